/*
 * Builds a tabbed settings screen. initViews sets up the toolbar and its menu, places the tab
 * strip, fills a ViewPager from SettingsPagerBuilder, and links the tabs to it. openInitialTab
 * then selects the tab given in the arguments. Public refresh helpers reach into the pager
 * adapter's fragment list by fixed index to update particular pages. onResume shows or hides a
 * warning banner, and navigateBack may upload or clear settings before leaving. initViews must run
 * before openInitialTab or setCurrentTab, because both use viewPager.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.XXPermissions;

import app.util.AppUtils;
import app.util.BackgroundPermissionHelper;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;

import setting.SettingsPagerBuilder;

import app.codec.StringDecoder;

import java.util.List;

import app.adapter.MapPagerAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.BaseScreenA;

import app.track2.BaseActivity;
import app.track2.BaseFragment;

import app.sync.AppStorage;
import app.sync.SettingsStore;

/**
 * Handles clicks on the warning text and on the "don't need" text.
 */
public class SettingFragment2 extends BaseFragment implements View.OnClickListener{

    /**
     * The TAB_PAGE values double as pager page indexes in setCurrentTab and the refresh helpers.
     */
    public static final int TAB_PAGE_0 = 0;
    public static final int TAB_PAGE_1 = 1;
    public static final int TAB_PAGE_2 = 2;
    public static final int TAB_PAGE_3 = 3;
    public static final int TAB_PAGE_4 = 4;
    /**
     * Arguments key read by openInitialTab for the starting tab index.
     */
    public static final String tabIndexKey=StringDecoder.decode("");
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout warningLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_new, container, false);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initViews(View view) {
        Toolbar toolbar = findView(R.id.toolbar);

        toolbar.setTitle(StringDecoder.decode(""));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            navigateBack();
        });

        toolbar.inflateMenu(R.menu.setting);
        // Toolbar menu clicks go to onOptionsItemSelected, so one handler serves both the toolbar
        // and the options menu.
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

        FrameLayout layStatus = findView(R.id.lay_status);
        // Sizes the placeholder to the status bar height so the content starts below it.
        layStatus.getLayoutParams().height = ImmersionBarUtils.getStatusBarHeight(getHostActivity());


        View tabLayoutView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_tab, null, false);
        // In landscape, where width is greater than height, the tabs sit centered inside the
        // toolbar. Otherwise they are appended to the app bar below it.
        if (getScreenWidth() > getScreenHeight()) {
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            toolbar.addView(tabLayoutView, lp);
        } else {
            AppBarLayout appBar = findView(R.id.lay_app_bar);
            appBar.addView(tabLayoutView);
        }

        // The inflated view_tab root may itself be the TabLayout or may contain one with id tab.
        if (tabLayoutView instanceof TabLayout) {
            tabLayout = (TabLayout) tabLayoutView;
        } else {
            tabLayout = findChildView(tabLayoutView, R.id.tab);
        }
        viewPager = findView(R.id.pager);
        warningLayout = findView(R.id.lay_warring);
        TextView dontNeedText = findView(R.id.text_dont_need);
        dontNeedText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dontNeedText.getPaint().setAntiAlias(true);
        dontNeedText.setOnClickListener(this);

        findView(R.id.text_warring).setOnClickListener(this);

        // Casts the host activity to BaseActivity, so the host must be one.
        viewPager.setAdapter(new SettingsPagerBuilder((BaseActivity) getHostActivity()).build());
        // Keeps one page on each side of the current page alive, which lets the refresh helpers
        // reach neighbouring pages.
        viewPager.setOffscreenPageLimit(TAB_PAGE_1);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Clears every stored setting, then opens the main screen with the back stack cleared.
     */
    private void resetSettings(DialogInterface dialog, int which) {
        SettingsStore.getInstance().clearAll();
        NavHelper.openMainAndClearStack(getHostActivity(), null);
    }

    public static void ignoreReset(DialogInterface dialog, int which) {
    }

    private void enableAutoClone(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(getHostActivity(), null);
    }

    public static void ignoreCancel(DialogInterface dialog, int which) {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.setting, menu);

        // The checked state reflects SettingsStore.isAuthorized() each time the menu is built.
        menu.findItem(R.id.action_auto_clone).setChecked(SettingsStore.getInstance().isAuthorized());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            navigateBack();
            return true;
        } else if (R.id.action_auto_clone == id) {
            // When AppUtils.isVipActive() is true, the item toggles and the new state is saved.
            // Otherwise a confirm dialog is shown and the item is forced back to unchecked.
            if (AppUtils.isVipActive()) {
                item.setChecked(!item.isChecked());

                SettingsStore.getInstance().saveSilent(item.isChecked());
            } else {
                showConfirmDialog(null, StringDecoder.decode(""),
                        (dialog, which) -> enableAutoClone(dialog, which),
                        (dialog, which) -> ignoreCancel(dialog, which));

                item.setChecked(false);
            }
        } else if (R.id.action_reset == id) {
            // Reset runs only after the dialog's positive button is pressed.
            showConfirmDialog(null, StringDecoder.decode(""),
                    (dialog, which) -> resetSettings(dialog, which),
                    (dialog, which) -> ignoreReset(dialog, which));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Index 0 refreshes the page at index 2 as a NavigationSettingFragment, and any other index
     * refreshes the page at index 3 as a TtsSettingFragment. The method returns early when there
     * is no pager, no adapter or too short a list. For example, refreshTab(0) with five pages
     * passes the size check (5 > 3) and refreshes list.get(2). The cast expects a MapPagerAdapter.
     */
    public void refreshTab(int index){
        if (viewPager==null||viewPager.getAdapter()==null){
            return;
        }
        List<Fragment> list=((MapPagerAdapter) viewPager.getAdapter()).getFragments();
       if (index==TAB_PAGE_0){
            if (list==null||list.size()<=TAB_PAGE_3){
                return;
            }
            NavigationSettingFragment fragment = (NavigationSettingFragment) list.get(TAB_PAGE_2);
            if (fragment != null) {
                fragment.refresh();
            }
        }else{
            if (list==null||list.size()<=TAB_PAGE_2){
                return;
            }
            TtsSettingFragment fragment = (TtsSettingFragment) list.get(TAB_PAGE_3);
            if (fragment != null) {
                fragment.refreshStatus();
            }
        }

    }

    /**
     * Updates the page at index 1 as a SettingFragment. At least three pages must exist.
     */
    public  void refreshFirstTab(){
        if (viewPager==null||viewPager.getAdapter()==null){
            return;
        }
        List<Fragment> list=((MapPagerAdapter) viewPager.getAdapter()).getFragments();

        if (list==null||list.size()<=TAB_PAGE_2){
            return;
        }
        SettingFragment fragment = (SettingFragment) list.get(TAB_PAGE_1);
        if (fragment != null) {
            fragment.updateIconText();
        }

    }
    /**
     * Passes the list to the page at index 1 to show the route tab sort. The guards are the same
     * as in refreshFirstTab.
     */
    public void dispatchListToPage(List<String> list){
        if (viewPager==null||viewPager.getAdapter()==null){
            return;
        }
        List<Fragment> fragmentList=((MapPagerAdapter) viewPager.getAdapter()).getFragments();
        if (fragmentList==null||fragmentList.size()<=TAB_PAGE_2){
            return;
        }
        SettingFragment fragment = (SettingFragment) fragmentList.get(TAB_PAGE_1);
        if (fragment != null) {
            fragment.showRouteTabSort(list);
        }
    }
    /**
     * Switches tabs without smooth scrolling. viewPager must already be set by initViews.
     */
    public void setCurrentTab(int index){
        viewPager.setCurrentItem(index,false);
    }
    @Override
    public void onResume() {
        super.onResume();

        // When SettingsStore.isCompassOn() is true, the banner stays hidden. Otherwise it shows
        // when battery use is restricted or when the three permissions are not all granted.
        boolean isResetPage = SettingsStore.getInstance().isCompassOn();
        if (!isResetPage) {
                if(!new BackgroundPermissionHelper(getHostActivity()).isBatteryUnrestricted()||!XXPermissions.isGranted(getHostActivity(), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))){
                    warningLayout.setVisibility(View.VISIBLE);
                }else{
                    warningLayout.setVisibility(View.GONE);
                }
        } else {
            warningLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        openInitialTab();
    }

    public final void openInitialTab(){
        if (getArguments()==null){
            return;
        }

        // With arguments but no tab key, the first tab is selected. With no arguments at all, the
        // pager stays on its default page.
        int defaultIndex=getArguments().getInt(tabIndexKey,TAB_PAGE_0);
        setCurrentTab(defaultIndex);
    }
    @Override
    public void onClick(View v) {
        if (R.id.text_warring == v.getId()) {
            Bundle bundle = new Bundle();
            // Opens BaseScreenA with the int extra 10 under a fixed key.
            bundle.putInt(StringDecoder.decode(""), 10);
            openActivity(BaseScreenA.class, bundle);
        } else if (R.id.text_dont_need == v.getId()) {
            showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> hideWarning(dialog, which), (dialog, which) -> noOpClick(dialog, which));
        }
    }

    public static void noOpClick(DialogInterface dialog, int which) {
    }

    private void hideWarning(DialogInterface dialog, int which) {
        // Saves the switch and hides the banner right away.
        SettingsStore.getInstance().saveOptionalSwitch(true);

        warningLayout.setVisibility(View.GONE);
    }


    @Override
    public void navigateBack() {
        // Settings are uploaded only when both AppUtils.isVipActive() and a network connection are
        // present.
        if (AppUtils.isVipActive() && AppUtils.isNetworkAvailable(getHostActivity())) {
            SettingsStore.getInstance().uploadSettings();
        }

        // If the map engine is not ready, both SettingsStore and AppStorage are cleared before
        // leaving.
        if (!AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }

        super.navigateBack();
    }

}
