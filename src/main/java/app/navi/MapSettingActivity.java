/*
 * Hosts the settings tabs built by SettingsPagerBuilder together with a warning banner about
 * background running. initView places the tab strip inside the toolbar in landscape and under the
 * app bar in portrait, onCreate then jumps to the page index passed in the extras, and onResume
 * decides each time whether the banner is shown. The options menu toggles auto clone for VIP users
 * and resets all settings, and finish uploads or wipes stored settings before closing.
 * updateCityList, notifyPageChanged and refreshFragment reach sibling tabs by their fixed position
 * in the adapter's fragment list.
 */
package app.navi;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.XXPermissions;

import app.util.AppUtils;
import app.util.NavHelper;
import app.util.BackgroundPermissionHelper;

import setting.SettingsPagerBuilder;

import app.codec.StringDecoder;

import java.util.List;

import app.adapter.MapPagerAdapter;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.WarningGuideActivity;

import app.track2.BaseActivity;

import app.fragment.SettingFragment;
import app.fragment.TtsSettingFragment;
import app.fragment.NavigationSettingFragment;

import app.sync.AppStorage;
import app.sync.SettingsStore;

public class MapSettingActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH = 4;

    /**
     * Key of the int extra that selects the starting tab; if the key is missing, tab 0 opens.
     */
    public static final String EXTRA_PAGE_INDEX = StringDecoder.decode("");

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout warningLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(R.layout.activity_setting_new);

        // Must come after initView, because setCurrentPage uses the ViewPager bound there.
        readIntentExtras();
    }

    public final void readIntentExtras(){
        if(getExtras() != null){
            int pageIndex = getExtras().getInt(EXTRA_PAGE_INDEX, 0);
            setCurrentPage(pageIndex);
        }
    }

    @Override
    public void initView(int resId) {
        super.initView(resId);

        setTitle(StringDecoder.decode(""));
        Toolbar toolbar = getView(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the layout params it ends up with depend on where it is
        // added below.
        View tabView = inflater.inflate(R.layout.view_tab, null, false);

        // A screen wider than it is tall counts as landscape, and the tabs sit centred inside the
        // toolbar; otherwise they are added as a separate row of the app bar.
        if(getScreenWidth() > getScreenHeight()){
            ActionBar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            toolbar.addView(tabView, lp);
        } else {
            AppBarLayout appBarLayout = getView(R.id.lay_app_bar);
            appBarLayout.addView(tabView);
        }

        // The inflated root may be the TabLayout itself; if it is not, the TabLayout is looked up
        // by ID inside the inflated view.
        if(tabView instanceof TabLayout !=false){
            tabLayout = (TabLayout) tabView;
        } else {
            tabLayout = getView(tabView, R.id.tab);
        }

        viewPager = getView(R.id.pager);
        warningLayout = getView(R.id.lay_warring);
        TextView dontNeed = getView(R.id.text_dont_need);

        // Underlines the text of text_dont_need, and anti-aliasing keeps the drawn underline
        // smooth.
        dontNeed.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dontNeed.getPaint().setAntiAlias(true);

        dontNeed.setOnClickListener(this);
        getView(R.id.text_warring).setOnClickListener(this);

        SettingsPagerBuilder builder = new SettingsPagerBuilder(this);
        viewPager.setAdapter(builder.build());
        // Keeps one page on each side of the visible one.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so returning from the guide or a permission screen updates
        // the banner. It is hidden if the user turned it off, or if battery use is unrestricted
        // and all three permissions are granted.
        if(SettingsStore.getInstance().isWarningDisabled() || (new BackgroundPermissionHelper(this).isBatteryUnrestricted() && XXPermissions.isGranted(this, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))){
            warningLayout.setVisibility(View.GONE);
        } else {
            warningLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        // The check mark follows the stored auto clone flag each time the menu is created.
        menu.findItem(R.id.action_auto_clone).setChecked(SettingsStore.getInstance().isAutoClone());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
            return true;
        } else if(R.id.action_auto_clone == id){
            // Only VIP users can flip the flag, and the new check state is saved at once. Other
            // users get a dialog whose positive button opens the main screen, and the item is
            // forced back to unchecked.
            if(AppUtils.isVipActive()){
                item.setChecked(!item.isChecked());
                SettingsStore.getInstance().setAutoClone(item.isChecked());
            } else {
                showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> onAutoCloneConfirm(dialog, which), (dialog, which) -> onAutoCloneCancel(dialog, which));
                item.setChecked(false);
            }
        } else if(R.id.action_reset == id){
            // Confirming clears the stored settings and returns to the main screen with the back
            // stack cleared.
            showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> resetSettings(dialog, which), (dialog, which) -> onResetCancel(dialog, which));
        }

        return super.onOptionsItemSelected(item);
    }

    private static void ignoreWarning(DialogInterface dialog, int which) {
    }

    /**
     * Stores the opt-out so later onResume calls keep the banner hidden, and hides it right away.
     */
    private void disableWarning(DialogInterface dialog, int which) {
        SettingsStore.getInstance().setWarningDisabled(true);
        warningLayout.setVisibility(View.GONE);
    }

    private void onAutoCloneConfirm(DialogInterface dialog, int which) {
        NavHelper.openMainWithType(this, null);
    }

    private static void onAutoCloneCancel(DialogInterface dialog, int which) {
    }

    private void resetSettings(DialogInterface dialog, int which) {
        SettingsStore.getInstance().reset();
        NavHelper.openMainAndClearStack(this, null);
    }

    private static void onResetCancel(DialogInterface dialog, int which) {
    }

    @Override
    public void finish(){
        // Every way of leaving the screen, including the home button, passes through here.
        // Settings are uploaded only for VIP users with a network connection, and the upload
        // happens before any reset below.
        if(AppUtils.isVipActive() && AppUtils.isNetworkAvailable(this)){
            SettingsStore.getInstance().uploadSettings();
        }

        // When the map engine is not ready, both the settings and the app storage are wiped on the
        // way out.
        if(!AppUtils.isMapEngineReady(BMapApplication.getInstance())){
            SettingsStore store = SettingsStore.getInstance();
            store.reset();

            AppStorage storage = AppStorage.getInstance();
            storage.clearAll();
        }

        super.finish();
    }

    /**
     * Forwards the city list to the SettingFragment at index 1, but only when the adapter holds
     * more than two fragments.
     */
    public void updateCityList(List<String> city) {
        if(viewPager == null || viewPager.getAdapter() == null) return;

        List<Fragment> fragments = ((MapPagerAdapter) viewPager.getAdapter()).getFragments();
        if(fragments == null || fragments.size() <= 2) return;

        SettingFragment fragment = (SettingFragment) fragments.get(1);
        if(fragment == null) return;
        fragment.showRouteTabSort(city);
    }

    /**
     * Jumps to the page without the scroll animation; viewPager must already be set.
     */
    public void setCurrentPage(int currentPage){
        viewPager.setCurrentItem(currentPage, false);
    }

    /**
     * TAB_FIRST refreshes the NavigationSettingFragment at index 2; any other value refreshes the
     * TtsSettingFragment at index 3.
     */
    public void notifyPageChanged(int newPage){
        if(viewPager == null || viewPager.getAdapter() == null) return;

        List<Fragment> fragments = ((MapPagerAdapter) viewPager.getAdapter()).getFragments();

        if(newPage == TAB_FIRST){
            if(fragments == null || fragments.size() <= 3) return;

            NavigationSettingFragment tabFragment = (NavigationSettingFragment) fragments.get(2);
            if(tabFragment == null) return;
            tabFragment.refresh();
        } else {
            if(fragments == null || fragments.size() <= 2) return;

            TtsSettingFragment tabFragment = (TtsSettingFragment) fragments.get(3);
            if(tabFragment == null) return;
            tabFragment.refreshStatus();
        }
    }

    /**
     * Asks the SettingFragment at index 1 to update its icon text, using the same size check as
     * updateCityList.
     */
    public void refreshFragment() {
        if(viewPager == null || viewPager.getAdapter() == null) return;

        List<Fragment> fragments = ((MapPagerAdapter) viewPager.getAdapter()).getFragments();
        if(fragments == null || fragments.size() <= 2) return;

        SettingFragment fragment = (SettingFragment) fragments.get(1);
        if(fragment == null) return;
        fragment.updateIconText();
    }

    @Override
    public void onClick(View v) {
        if(R.id.text_warring == v.getId()){
            Bundle bundle = new Bundle();
            // The guide is opened with an int extra of 10 and false as the last argument.
            bundle.putInt(StringDecoder.decode(""), 10);
            openActivity(WarningGuideActivity.class, bundle, false);
        } else if(R.id.text_dont_need == v.getId()){
            // The banner is turned off only if the user confirms; the other button leaves it
            // shown.
            showAlertDialog(null, StringDecoder.decode(""), (dialog, which) -> disableWarning(dialog, which), (dialog, which) -> ignoreWarning(dialog, which));
        }
    }
}
