/*
 * Runs the main map screen. One of three map child fragments, picked by AppState.getMode() (0
 * Baidu, 1 AMap, 2 thirdMapFragment), fills lay_content, with three bottom sheets laid over it: a
 * draggable main sheet that swaps placeholderFragment and searchFragment, a POI detail sheet and a
 * keyword result list. Most map actions pass through a mode switch to whichever map field matches
 * the mode and is non-null, and do nothing otherwise. Search rows flow from onPoiResults into
 * SearchResultAdapter and dispatchSearchResults, and a tapped row comes back through onSelect to
 * showPoiDetail. The sheet callbacks keep the panels consistent: opening one sheet usually closes
 * the POI detail, and main sheet states drive switchPanel and setSearchMode. onViewCreated must
 * run before the other methods, which use the sheets and views it assigns, and the menu item
 * fields stay null until onCreateOptionsMenu.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.SuggestionCity;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lihang.ShadowLayout;

import app.adapter.SearchResultAdapter;
import app.dialog.MarkerSettingDialog;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.navigation.PoiSearchCallback;
import app.sync.AppStorage;
import app.sync.PoiSearcher2;
import app.sync.SettingsStore;
import app.codec.StringDecoder;
import app.track2.BaseFragment2;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.SettingActivity;
import me.taldano.bmap.ui.StreetActivity;
import me.taldano.bmap.ui.UserActivity;

/**
 * Acts as click listener for the five header views registered in onViewCreated and as
 * SearchResultAdapter listener for row taps, which arrive in onSelect. The public view fields are
 * assigned in onViewCreated and the menu item fields in onCreateOptionsMenu.
 */
public class MainMapFragment extends BaseFragment2 implements View.OnClickListener, SearchResultAdapter.SearchResultListener {

    public FrameLayout statusBarLayout;
    public EditText searchEdit;
    public ImageView clearEditImage;
    public TextView searchText,searchKeywordText,poiNameText,poiDistanceText;
    public TextView streetText,collectionText,nearbyText,navigationText,detailsText,shareText;

    public FrameLayout searchResultLayout,userLayout,poiLayout,contentBottomLayout,bottomBarLayout;

    public RecyclerView resultRecycler;
    public SearchResultAdapter resultAdapter;
    public ShadowLayout moreResultLayout,cardView;

    public CircleImageView headImage;
    public ImageView vipImage,closeMoreResultButton;
    public MenuItem clearItem,listenItem,mapItem,deleteItem,closeItem;
    public MenuItem busMapItem,nightMapItem,hotMapItem,lookAngleItem;

    /**
     * After onModeChanged at most one of these is non-null, the one matching AppState.getMode().
     * showMapFragment sets the current one without clearing the other two.
     */
    public BaiduMapFragment baiduMapFragment;
    public AmapFragment amapFragment;
    public TencentMapFragment thirdMapFragment;
    /**
     * Created lazily by switchPanel and shown in lay_content_bottom while the main sheet is
     * collapsed, half-expanded or hidden; refreshRouteHeight reads its panel height.
     */
    public ToolsFragment2 placeholderFragment;
    /**
     * Created lazily by switchPanel when the main sheet expands. Its arguments are fixed at
     * creation, so later origin, type and keyword changes go through its setters.
     */
    public SearchFragment searchFragment;

    /**
     * bottomSheet drives bottomBarLayout, poiSheet drives poiLayout and searchResultSheet drives
     * searchResultLayout; all three are built in onViewCreated.
     */
    public BottomSheetBehavior bottomSheet,poiSheet,searchResultSheet;
    public CardView searchKeywordCard;
    public FloatingActionButton routeButton;
    public NestedScrollView bottomScrollView;
    /**
     * Set when the main sheet reaches STATE_HIDDEN and cleared on the next other state, so the
     * navigation bar colour is put back once when the sheet returns, not on every later state
     * change.
     */
    public boolean sheetPending = false;

    @Override
    public void onViewCreated(View view) {
        // Setting the toolbar as the host's support action bar lets the menu inflated in
        // onCreateOptionsMenu appear on it.
        Toolbar toolbar = findView(view, R.id.toolbar);
        toolbar.setTitle("");
        getHostActivity().setSupportActionBar(toolbar);

        vipImage = findView(view,R.id.image_vip);
        userLayout = findView(view,R.id.lay_user);
        searchEdit = findView(view,R.id.edit_search);
        clearEditImage = findView(view,R.id.img_clear_edit_content);
        searchText = findView(view,R.id.text_search);
        searchKeywordText = findView(view,R.id.text_search_keyword);

        poiNameText = findView(view,R.id.text_poi_name);
        poiDistanceText = findView(view,R.id.text_poi_distance);
        collectionText = findView(view,R.id.text_collection);
        streetText = findView(view,R.id.text_street);
        nearbyText = findView(view,R.id.text_nearby);
        navigationText = findView(view,R.id.text_navigation);
        detailsText = findView(view,R.id.text_details);
        shareText = findView(view,R.id.text_share);
        cardView = findView(view,R.id.card_view);
        searchKeywordCard = findView(view,R.id.card_search_keyword);
        closeMoreResultButton = findView(view,R.id.btn_close_more_result);

        poiLayout = findView(view,R.id.lay_poi);
        contentBottomLayout = findView(view,R.id.lay_content_bottom);
        bottomBarLayout = findView(view,R.id.lay_bottom_bar);
        searchResultLayout = findView(view,R.id.lay_search_result);
        resultRecycler = findView(view,R.id.recycler_result);
        moreResultLayout = findView(view,R.id.lay_main_more_result);

        headImage = findView(view,R.id.image_head);
        routeButton = findView(view,R.id.btn_route);
        bottomScrollView = findView(view,R.id.scroll_content_bottom);

        // Only these five views use this fragment as click listener; the POI panel actions get
        // per-POI lambdas in showPoiDetail instead.
        searchText.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        searchKeywordText.setOnClickListener(this);
        closeMoreResultButton.setOnClickListener(this);
        moreResultLayout.setOnClickListener(this);

        // Widths are applied before the sheets are set up, so a screen opened in landscape starts
        // with 360 dp panels.
        updateLayoutWidths(getHostActivity().getResources().getConfiguration());

        int statusBarHeight = ImmersionBarUtils.getStatusBarHeight(getHostActivity());
        // From Lollipop on the status bar gets colour 0 (transparent), so the floating keyword
        // card is moved down by the status bar height plus 10 dp, and a spacer view as tall as the
        // status bar is shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout.LayoutParams cardLayoutParams = (CoordinatorLayout.LayoutParams) searchKeywordCard.getLayoutParams();
            // When the card has no params yet, full-width params 46 dp tall are created so the
            // margin writes below have an object to change.
            if(cardLayoutParams == null){
                cardLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(getHostActivity(),46));
            }
            cardLayoutParams.topMargin = AppUtils.dp2px(getHostActivity(),10) + statusBarHeight;
            cardLayoutParams.rightMargin = AppUtils.dp2px(getHostActivity(),10);
            cardLayoutParams.leftMargin = AppUtils.dp2px(getHostActivity(),10);
            cardLayoutParams.bottomMargin = AppUtils.dp2px(getHostActivity(),10);

            searchKeywordCard.setLayoutParams(cardLayoutParams);

            statusBarLayout = findView(view,R.id.lay_status);
            statusBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
            statusBarLayout.setVisibility(View.VISIBLE);
            // Themes 9 and 10 pass false as the last flag and every other theme passes true;
            // onResume and the main sheet callback use the same split.
            ImmersionBarUtils.applyStatusBar(getHostActivity(), 0, ThemeManager.isTheme(10) ||
                    ThemeManager.isTheme(9) ? false : true);

            // Navigation bar colour by theme: theme 10 uses the primary colour, theme 9 black, the
            // rest colorBackground with the flag true. The main sheet callback repeats this block,
            // and the two copies must stay alike.
            if (ThemeManager.isTheme(10)) {
                ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                        ThemeManager.getPrimaryColor(getHostActivity()), false);
            } else if (ThemeManager.isTheme(9)) {
                ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                        Color.BLACK, false);
            } else {
                ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                        getHostActivity().getResources().getColor(R.color.colorBackground), true);
            }
        }
        // The sheet content is padded by the status bar height and the peek heights below add the
        // same amount, so the visible peek strip stays 75 or 61 dp tall.
        bottomBarLayout.setPadding(0, ImmersionBarUtils.getStatusBarHeight(getHostActivity()),0,0);

        bottomSheet = BottomSheetBehavior.from(bottomBarLayout);
        // BottomSheetBehavior only uses STATE_HALF_EXPANDED and the half-expanded ratio when
        // fitToContents is false, and the whole panel layout here relies on that state.
        bottomSheet.setFitToContents(false);
        // The stored factor must lie strictly between 0 and 1, because setHalfExpandedRatio throws
        // for any other value.
        bottomSheet.setHalfExpandedRatio(SettingsStore.getInstance().getScaleFactor());

        // Tall screens get a 75 dp peek and others 61 dp, each plus the status bar. setRouteHeight
        // always uses the 61 dp figure, whatever the screen.
        if(AppUtils.isTallScreen(getHostActivity())){
            bottomSheet.setPeekHeight(AppUtils.dp2px(getHostActivity(),75) + ImmersionBarUtils.getStatusBarHeight(getHostActivity()));
        }else {
            bottomSheet.setPeekHeight(AppUtils.dp2px(getHostActivity(),61) + ImmersionBarUtils.getStatusBarHeight(getHostActivity()));
        }

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                // switchPanel runs first so the right child fragment is showing before the label
                // and search mode updates that follow.
                switchPanel(newState);
                // Opening the main sheet while a POI detail is up closes the detail. Otherwise, a
                // settled half-expanded or collapsed sheet outside keyword search and active
                // search gets its resting label.
                if((newState == BottomSheetBehavior.STATE_HALF_EXPANDED || newState == BottomSheetBehavior.STATE_EXPANDED)
                        && poiSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    showPoiDetail(null, -1);
                }else if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED && !isSearchingKeyword() && !isSearchActive()){
                    searchText.setText(StringDecoder.decode(""));
                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED && !isSearchingKeyword() && !isSearchActive()){
                    searchText.setText(StringDecoder.decode(""));
                }

                // Dragging and settling are passing states, so search mode changes only on settled
                // ones: on for expanded, off for collapsed, half-expanded and hidden.
                if (newState == BottomSheetBehavior.STATE_EXPANDED){
                    setSearchMode(true);
                }else if(newState != BottomSheetBehavior.STATE_DRAGGING && newState != BottomSheetBehavior.STATE_SETTLING){
                    setSearchMode(false);
                }

                // The navigation bar gets colour 0 while the sheet is hidden. sheetPending makes
                // the next visible state restore the theme colour once.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    sheetPending = true;

                    ImmersionBarUtils.applyNavigationBar(getHostActivity(), 0, (ThemeManager.isTheme(10) ||
                            ThemeManager.isTheme(9)) ? false : true);
                }else if(sheetPending){
                    sheetPending = false;

                    if (ThemeManager.isTheme(10)) {
                        ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                                ThemeManager.getPrimaryColor(getHostActivity()), false);
                    } else if (ThemeManager.isTheme(9)) {
                        ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                                Color.BLACK, false);
                    } else {
                        ImmersionBarUtils.applyNavigationBar(getHostActivity(),
                                getHostActivity().getResources().getColor(R.color.colorBackground), true);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {
                // Crossing the half-expanded ratio swaps in searchFragment while the finger is
                // still dragging. This fires on every slide event past the ratio, so switchPanel's
                // expanded branch runs many times per drag and must cope with repeat calls.
                if(bottomSheet.getHalfExpandedRatio() < slideOffset){
                    switchPanel(BottomSheetBehavior.STATE_EXPANDED);
                }
                // Between collapsed (offset 0) and half-expanded, the map is moved by its share of
                // the sheet's travel. For example, a 2000 px sheet with a 200 px peek at offset
                // 0.25 gives -0.25 × 1800 = -450 px, used for both top and bottom offsets.
                if (slideOffset >= 0 && slideOffset <= bottomSheet.getHalfExpandedRatio()) {
                    float distance =  -slideOffset * (bottomBarLayout.getMeasuredHeight() - bottomSheet.getPeekHeight());
                    if(AppState.getMode() == 0 && baiduMapFragment != null){
                        baiduMapFragment.setTopOffset(distance);
                        baiduMapFragment.setBottomOffset(distance);
                    }else if(AppState.getMode() == 1 && amapFragment != null){
                        amapFragment.setTopOffset(distance);
                        amapFragment.setBottomOffset(distance);
                    }else if(AppState.getMode() == 2 && thirdMapFragment != null){
                        thirdMapFragment.setTopOffset(distance);
                        thirdMapFragment.setBottomOffset(distance);
                    }
                }
            }
        });

        // The POI sheet starts hidden and is only ever expanded or hidden: showPoiDetail expands
        // it, and a drag down to collapsed is turned into hidden.
        poiSheet = BottomSheetBehavior.from(poiLayout);
        poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        poiSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                // Reaching hidden clears the detail and its button listeners. The hide inside
                // showPoiDetail(null) finds the sheet already hidden, so this does not loop.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    showPoiDetail(null,-1);
                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {

            }
        });

        // The result list peeks over the part of the screen the main sheet leaves free when
        // half-expanded. For example, ratio 0.4 on a 2000 px screen gives a 1200 px peek. The peek
        // is set once here and does not follow later ratio changes from setRouteHeight.
        searchResultSheet = BottomSheetBehavior.from(searchResultLayout);
        searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        searchResultSheet.setPeekHeight((int) ((1.0f - bottomSheet.getHalfExpandedRatio()) * getScreenHeight()));
        searchResultSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                // Hiding the result list while a search with rows is still open shows the
                // more-results button so the list can be reopened. Any other change while the
                // button is showing hides it.
                if(BottomSheetBehavior.STATE_HIDDEN == newState && isSearchResultOpen()
                        && View.GONE == moreResultLayout.getVisibility()
                        && resultAdapter != null && !resultAdapter.getData().isEmpty()){
                    moreResultLayout.setVisibility(View.VISIBLE);
                }else if(moreResultLayout.getVisibility() == View.VISIBLE){
                     moreResultLayout.setVisibility(View.GONE);
                }

                // Any visible state of the result list closes an open POI detail, so the two are
                // not shown together.
                if(BottomSheetBehavior.STATE_HIDDEN != newState
                        && poiSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    showPoiDetail(null, -1);
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {

            }
        });
        // The map fragment is attached after an 80 ms delay. The POI detail is cleared at once,
        // which hides the POI sheet and strips its button listeners.
        TaskExecutor.getInstance().postDelayed(80, () -> showMapFragment());
        showPoiDetail(null, -1);
    }

    /**
     * Creates the map fragment for the current mode, links it to this fragment with attachTo and
     * puts it in lay_content in place of any earlier one. Until this fragment is added to its
     * host, the method posts itself again every 100 ms. commitNowAllowingStateLoss runs the
     * transaction at once and still works after instance state has been saved; a mode other than
     * 0, 1 or 2 attaches nothing.
     */
    public final void showMapFragment() {
        if(!isAdded()){
            TaskExecutor.getInstance().postDelayed(100, () -> showMapFragment());
            return;
        }
        if(AppState.getMode() == 0){
            baiduMapFragment = BaiduMapFragment.newInstance();
            baiduMapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,baiduMapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        }else if(AppState.getMode() == 1){
            amapFragment = AmapFragment.newInstance();
            amapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,amapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        }else if(AppState.getMode() == 2){
            thirdMapFragment = TencentMapFragment.newInstance();
            thirdMapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,thirdMapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
        }
    }

    /**
     * Leaving the screen resets the main sheet's resting state, calls resetState and stops all
     * services through the application with the flag false.
     */
    @Override
    public void onHide() {
        restorePanelState();
        resetState();
        BMapApplication.getInstance().stopAllServices(false);
    }


    /**
     * Reports false until onCreateOptionsMenu has cached nightMapItem.
     */
    @Override
    public boolean isNightMapChecked() {
        if(nightMapItem != null){
            return nightMapItem.isChecked();
        }else {
            return false;
        }
    }

    /**
     * True while anything sits above the plain map: a visible POI sheet, an open result list, a
     * main sheet in any state but collapsed (hidden counts as open), or an active search.
     * onBackPressed closes the same layers.
     */
    @Override
    public boolean isPanelOpen() {
        return poiSheet.getState() != BottomSheetBehavior.STATE_HIDDEN
                || isSearchResultOpen() || bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED || isSearchActive();
    }

    /**
     * Does nothing before onViewCreated has found the scroll view.
     */
    public void scrollBottomToTop(){
        if(bottomScrollView != null)
            bottomScrollView.scrollTo(0,0);
    }
    /**
     * Takes the height from placeholderFragment and does nothing before switchPanel has created
     * it.
     */
    public void refreshRouteHeight(){
        if(placeholderFragment != null){
            setRouteHeight(placeholderFragment.getPanelHeight());
        }
    }
    /**
     * Derives the half-expanded ratio from a panel height: (height + 61 dp + status bar) / screen
     * height. For example, 600 + 183 + 75 px over a 2000 px screen gives 0.429. A zero height, a
     * zero screen height and any ratio outside (0, 1) are ignored, since setHalfExpandedRatio
     * would throw.
     */
    public void setRouteHeight(int height){
        if(height != 0 && getScreenHeight() != 0){
            float ratio = (float) (height + AppUtils.dp2px(getHostActivity(),61) + ImmersionBarUtils.getStatusBarHeight(getHostActivity())) / (float)getScreenHeight();
            if(0 < ratio && ratio < 1){
                bottomSheet.setHalfExpandedRatio(ratio);
                SettingsStore.getInstance().saveRatio(ratio);
            }
        }

        // A sheet already half-expanded is collapsed and half-expanded again 300 ms later so it
        // settles at the new ratio.
        if(bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED){
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            TaskExecutor.getInstance().postDelayed(300,()->{
                bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            });
        }
    }

    /**
     * The POI detail is closed first. Only the first page of results is drawn on the map; later
     * pages only extend the list through onPoiResults, so the page index passed on is always 0.
     */
    public void dispatchSearchResults(List<MyPoiModel> results) {
        showPoiDetail(null,-1);
        if(getPageIndex() != 0){
            return;
        }
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.showPoiList(getPageIndex(), results);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.showPoiList(getPageIndex(), results);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.showPoiList(getPageIndex(), results);
        }
    }

    /**
     * Selects the POI on the current map, then collapses the main sheet so the map is in view.
     */
    public void selectPoi(MyPoiModel poi) {
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.selectPoi(poi, true);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.selectPoi(poi, true);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.selectPoi(poi, true);
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The mode 2 fragment uses a different callback that takes a view, and null is passed for it.
     */
    public final void onLocateClick(){
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.onMyLocationClick();
        }else if(1 == AppState.getMode() && amapFragment != null){
            amapFragment.onMyLocationClick();
        }else if(2 == AppState.getMode() && thirdMapFragment != null){
            thirdMapFragment.onMyLocationClicked(null);
        }
    }
    /**
     * True swaps the tappable search label for the edit field, shows the map-type menu item and
     * focuses the field. False does the reverse, clears the typed text and hides the keyboard.
     */
    public void setSearchMode(boolean searchMode){
        if(searchMode){
            searchText.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);

            if(mapItem != null){
                mapItem.setVisible(true);
            }

            searchEdit.requestFocus();
            // With the isRotateEnabled setting, the keyboard is hidden when the search fragment
            // reports its input visible and shown otherwise. Without it the keyboard is only
            // hidden here, never shown. Nothing happens to the keyboard before searchFragment
            // exists.
            if(SettingsStore.getInstance().isRotateEnabled()){
                if(searchFragment != null) {
                    if(searchFragment.isInputVisible()){
                        AppUtils.hideKeyboard(searchEdit, getHostActivity());
                    }else {
                        AppUtils.showKeyboard(searchEdit, getHostActivity());
                    }
                }
            }else {
                if(searchFragment != null && searchFragment.isInputVisible()){
                    AppUtils.hideKeyboard(searchEdit, getHostActivity());
                }
            }
            // Entering search mode ends an active search, which also hides its menu items through
            // setSearchActive.
            if(isSearchActive()){
                setSearchActive(false);
            }
        }else {
            searchEdit.setText("");
            searchEdit.setVisibility(View.GONE);

            if(mapItem != null){
                mapItem.setVisible(false);
            }
            userLayout.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.VISIBLE);
            AppUtils.hideKeyboard(searchEdit, getHostActivity());
        }
    }
    @Override
    public void hideProgress() {
        // Does nothing when the fragment has no view.
        if(getView() != null){
            findView(getView(), R.id.progress_map).setVisibility(View.GONE);
        }
    }


    /**
     * Opens MarkerSettingDialog. When the dialog calls back, the current map is refreshed so
     * marker changes show.
     */
    public final void showFavorites(MenuItem favoriteItem){
        new MarkerSettingDialog(getHostActivity(), dialog -> {
            if(AppState.getMode() == 0){
                if(baiduMapFragment != null){
                    baiduMapFragment.refreshMap();
                }
            }else if(1 == AppState.getMode()){
                if(amapFragment != null){
                    amapFragment.refreshMap();
                }
            }else if(2 == AppState.getMode()){
                if(thirdMapFragment != null){
                    thirdMapFragment.refreshMap();
                }
            }
        }).showDialog();
    }

    @Override
    public void onPoiResults(List<MyPoiModel> results) {
        // A pending load-more is ended first so the adapter can accept the next page.
        if(resultAdapter != null && resultAdapter.getLoadMoreModule().isLoading()){
            resultAdapter.getLoadMoreModule().loadMoreComplete();
        }

        // The first call builds the adapter around this list, attaches a vertical layout manager
        // and wires load-more to raise the page index and search again; that call ignores the page
        // index. Later calls replace the rows on page 0 and append them on higher pages.
        if(resultAdapter == null){
            resultAdapter = new SearchResultAdapter(getHostActivity(),results,getSearchOrigin());
            resultAdapter.setOnSelectSearchResultListener(this);
            resultAdapter.getLoadMoreModule().setOnLoadMoreListener(()->{
                setPageIndex(getPageIndex() + 1);
                searchPoi();
            });

            resultRecycler.setAdapter(resultAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            resultRecycler.setLayoutManager(layoutManager);
        }else {
            // The origin is updated on every call so existing and new rows use the current search
            // origin.
            resultAdapter.setOrigin(getSearchOrigin());
            if(getPageIndex() == 0){
                resultAdapter.setNewInstance(results);
            }else if(getPageIndex() > 0){
                resultAdapter.addData(results);
            }
        }
        dispatchSearchResults(results);
        // A page of fewer than 20 rows is taken as the last one and turns load-more off. A full
        // page, or a null list, leaves it on.
        if(results != null && results.size() < 20){
            resultAdapter.getLoadMoreModule().setEnableLoadMore(false);
        }else {
            resultAdapter.getLoadMoreModule().setEnableLoadMore(true);
        }
    }

    /**
     * True collapses the main sheet and, if it was hideable, makes it not hideable 500 ms later,
     * once the collapse has started. False makes it hideable and hides it. Any throwable is caught
     * and ignored.
     */
    @SuppressLint("RestrictedApi")
    public void setPanelExpanded(boolean isExpanded){
        try{
            if(isExpanded){
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if(bottomSheet.isHideable()){
                    TaskExecutor.getInstance().postDelayed(500,()->{
                        bottomSheet.setHideable(false);
                    });
                }
            }else {
                bottomSheet.setHideable(true);
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }catch (Throwable tr){
        }
    }

    /**
     * Picks the main sheet's resting state. If the stored count differs from 183, the sheet is
     * expanded and dropped to half 300 ms later. Otherwise night mode collapses it and anything
     * else half-expands it, with switchPanel called directly so the child fragment matches.
     * setRouteHeight then reapplies the ratio from the stored value.
     */
    public final void restorePanelState() {
        SettingsStore settings = SettingsStore.getInstance();
        if(settings.getCount() != 183 && bottomSheet != null){
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            TaskExecutor.getInstance().postDelayed(300,()->{
                bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            });
        }else if(settings.isNightMode()) {
            switchPanel(BottomSheetBehavior.STATE_COLLAPSED);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else {
            switchPanel(BottomSheetBehavior.STATE_HALF_EXPANDED);
            bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
        setRouteHeight(AppStorage.getInstance().getSortOrder());
    }

    @Override
    public void onMapStatusChanged(int x,int y,int z) {
    }

    /**
     * Shows one picked POI on the current map without opening the detail sheet.
     */
    @Override
    public void onPoiSelected(MyPoiModel poi) {
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.showPoiOnMap(poi);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.showPoiOnMap(poi);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.showPoiOnMap(poi);
        }
    }
    /**
     * Closes one layer per press, topmost first: POI detail, then result list (reset, reopening
     * the search panel), then main sheet back to collapsed, then active search. handleBackDefault
     * decides only when none of these is open; every other path returns true.
     */
    @Override
    public boolean onBackPressed() {
        if(poiSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
            poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }else if(isSearchResultOpen()){
            showKeywordResult(0,null,null,null,true);
        }else if(bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED){
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else if(isSearchActive()){
            setSearchActive(false);
        }else {
            return handleBackDefault();
        }
        return true;
    }

    /**
     * Lists the map types from R.array.type_map and rewrites the first entry whose text equals the
     * decoded label for the current mode, so the current type reads differently. The tapped index
     * becomes the new mode directly, so the array must be ordered by modes 0, 1 and 2.
     */
    @Override
    public void showMapTypeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        String[] mapTypes = getResources().getStringArray(R.array.type_map);
        if(mapTypes != null && mapTypes.length > 0){
            for(int i=0;i<mapTypes.length;i++){
                if(AppState.getMode() == 0 && StringDecoder.decode("").equals(mapTypes[i])){
                    mapTypes[i] = StringDecoder.decode("");
                    break;
                }else if(AppState.getMode() == 1 && StringDecoder.decode("").equals(mapTypes[i])){
                    mapTypes[i] = StringDecoder.decode("");
                    break;
                }else if(AppState.getMode() == 2 && StringDecoder.decode("").equals(mapTypes[i])){
                    mapTypes[i] = StringDecoder.decode("");
                    break;
                }
            }

            builder.setItems(mapTypes, (dialog, which) -> {
                // Tapping the current type does nothing. Otherwise the current location is tagged
                // with the new mode as coordinate type and its category, source and brand ids are
                // cleared, because onSelect reads brand ids in mode 0, source ids in mode 1 and
                // category ids in mode 2.
                if(which != AppState.getMode()){
                    AppState.setMode(which);
                    if(AppState.getCurrentLocation() != null){
                        AppState.getCurrentLocation().setCoordType(AppState.getMode());
                        AppState.getCurrentLocation().setCategoryId(null);
                        AppState.getCurrentLocation().setSourceId(null);
                        AppState.getCurrentLocation().setBrandId(null);
                    }
                    onModeChanged(AppState.getMode());
                }
            });
            DialogUtils.showDialogSafely(builder.create());
        }
    }
    /**
     * Swaps in a new map fragment for the mode, posting itself again every 100 ms until this
     * fragment is added. The other two fields are set to null so forwarded calls reach only the
     * current map. A mode other than 0, 1 or 2 replaces nothing but still updates the search
     * fragment and the saved level.
     */
    @Override
    public void onModeChanged(int mode) {
        super.onModeChanged(mode);

        if(!isAdded()){
            TaskExecutor.getInstance().postDelayed(100, () -> onModeChanged(mode));
            return;
        }

        if(mode == 1){
            amapFragment = AmapFragment.newInstance();
            amapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,amapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
            mapItem.setTitle(StringDecoder.decode(""));
            AppState.setMode(1);
            baiduMapFragment = null;
            thirdMapFragment = null;
        }else if(mode == 0){
            baiduMapFragment = BaiduMapFragment.newInstance();
            baiduMapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,baiduMapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
            mapItem.setTitle(StringDecoder.decode(""));
            AppState.setMode(0);
            amapFragment = null;
            thirdMapFragment = null;
        }else if(mode == 2){
            thirdMapFragment = TencentMapFragment.newInstance();
            thirdMapFragment.attachTo(this);
            getChildFragmentManager().beginTransaction().replace(R.id.lay_content,thirdMapFragment,StringDecoder.decode(""))
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();
            mapItem.setTitle(StringDecoder.decode(""));
            AppState.setMode(2);
            baiduMapFragment = null;
            amapFragment = null;
        }
        // An expanded sheet means searchFragment is on screen, so it switches mode in place;
        // otherwise the mode is only stored on it.
        if(searchFragment != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){
            searchFragment.switchMode(mode);
        }else if(searchFragment != null){
            searchFragment.setMode(mode);
        }
        // A half-expanded sheet is collapsed after the swap.
        if(bottomSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED){
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // The mode is saved through saveOptionalLevel. The heat-map item is offered only in mode
        // 0, the only mode where onOptionsItemSelected acts on it.
        SettingsStore.getInstance().saveOptionalLevel(AppState.getMode());
        if(hotMapItem != null){
            hotMapItem.setVisible(AppState.getMode() == 0);
        }
    }

    /**
     * Toggles map tilt and the item title. Mode 0 reads the live overlook and moves between -45
     * and 90. Modes 1 and 2 decide from the item's current title, going to 0 or else to 50 (mode
     * 1) or 45 (mode 2).
     */
    public final void toggleOverlook(MenuItem item) {
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            if(baiduMapFragment.getMapStatus().overlook != -45){
                item.setTitle(StringDecoder.decode(""));
                MapStatus ms = new MapStatus.Builder(baiduMapFragment.getMapStatus()).overlook(-45).build();
                baiduMapFragment.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }else {
                item.setTitle(StringDecoder.decode(""));
                MapStatus ms = new MapStatus.Builder(baiduMapFragment.getMapStatus()).overlook(90).build();
                baiduMapFragment.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
        }else if(AppState.getMode() == 1 && amapFragment != null){
            if(StringDecoder.decode("").equals(item.getTitle().toString())){
                amapFragment.setOverlook(0);
                item.setTitle(StringDecoder.decode(""));
            }else {
                amapFragment.setOverlook(50);
                item.setTitle(StringDecoder.decode(""));
            }
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            if(StringDecoder.decode("").equals(item.getTitle().toString())){
                thirdMapFragment.setOverlook(0);
                item.setTitle(StringDecoder.decode(""));
            }else {
                thirdMapFragment.setOverlook(45);
                item.setTitle(StringDecoder.decode(""));
            }
        }
    }

    /**
     * Result code 1000 carries a result list, a position and keyword data. Result code 555 carries
     * only a keyword code, which is stored when present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(1000 == resultCode){
            if(data != null && data.getExtras() != null){
                List<MyPoiModel> results = data.getExtras().getParcelableArrayList(StringDecoder.decode(""));
                int position = data.getExtras().getInt(StringDecoder.decode(""));
                // Outside keyword search and active search, the keyword result view is opened from
                // the extras and search mode is turned on. The other two branches only set the
                // label.
                if(isSearchingKeyword()){
                    searchText.setText(StringDecoder.decode(""));
                }else if(isSearchActive()){
                    searchText.setText(StringDecoder.decode(""));
                }else {
                    String keyword = data.getExtras().getString(StringDecoder.decode(""));
                    String keywordCode = data.getExtras().getString(StringDecoder.decode(""));
                    MyPoiModel poi = (MyPoiModel) data.getExtras().getParcelable(StringDecoder.decode(""));
                    showKeywordResult(data.getExtras().getInt(StringDecoder.decode("")), keyword, keywordCode, poi, false);
                    setSearchMode(true);
                }
                // Rows are applied 100 ms later, after the result view is set up. A position above
                // 0 scrolls there and, 300 ms after that, selects the row if it is still in range.
                // Position 0 is neither scrolled to nor selected.
                if(results != null && !results.isEmpty()){
                    TaskExecutor.getInstance().postDelayed(100, () -> {
                        onPoiResults(results);
                        if(position > 0){
                            resultRecycler.scrollToPosition(position);
                            TaskExecutor.getInstance().postDelayed(300, () -> {
                                if(position < results.size()){
                                    onSelect(position, results.get(position));
                                }
                            });
                        }
                    });
                }
            }
        }else if(555 == resultCode && data != null && data.getExtras() != null
                && data.getExtras().getString(StringDecoder.decode("")) != null){
            setKeywordCode(data.getExtras().getString(StringDecoder.decode("")));
        }
    }

    @Override
    public void onClick(View view) {
        // Search label: during an active search it only shows a message; an expanded sheet enters
        // search mode again; otherwise the sheet is expanded and its callback enters search mode.
        if(R.id.text_search == view.getId()){
            if(isSearchActive()){
                onMessage(StringDecoder.decode(""));
            }else if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){
                setSearchMode(true);
            }else {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }else if(R.id.text_search_keyword == view.getId()){
            // The current search type, keyword, code and origin are read before showKeywordResult
            // resets the result view. They are then written back to this fragment and to
            // searchFragment so the reopened search panel edits the same query.
            int searchType = getSearchType();
            String keyword = getKeyword();
            String keywordCode = getKeywordCode();
            MyPoiModel origin = getSearchOrigin();
            showKeywordResult(0,null,null,null,true);
            setSearchType(searchType);
            setKeyword(keyword);
            setKeywordCode(keywordCode);
            setSearchOrigin(origin);
            if(searchFragment != null){
                searchFragment.setType(searchType);
                searchFragment.setKeywordCode(keywordCode);
                searchFragment.setOrigin(origin);
                searchFragment.setKeyword(keyword);
            }
            AppUtils.showKeyboard(searchEdit, getHostActivity());
        }else if(R.id.btn_close_more_result == view.getId()){
            showKeywordResult(0,null,null,null,false);
        }else {
            // The more-results button reopens the list at its peek only when rows exist; otherwise
            // the tap falls through to the id check below, which does not match it.
            if(R.id.lay_main_more_result == view.getId()
                    && resultAdapter != null && !resultAdapter.getData().isEmpty()){
                searchResultSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                moreResultLayout.setVisibility(View.GONE);
                return;
            }
            // Avatar tap: on a collapsed sheet it first half-expands the sheet. In any other state
            // it opens the account screen, or login when there is no user.
            if(R.id.lay_user == view.getId()){
                if(bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }else if(AppState.getUser() != null){
                    startScreen(UserActivity.class);
                }else {
                    startScreen(LoginActivity.class);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutWidths(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Caches the menu items used elsewhere and restores their checks from SettingsStore. These
        // fields are null until this runs, which is why isNightMapChecked, updateLookAngleTitle
        // and setSearchMode test them.
        inflater.inflate(R.menu.main, menu);
        closeItem = menu.findItem(R.id.action_close);
        clearItem = menu.findItem(R.id.action_clear);
        deleteItem = menu.findItem(R.id.action_delete);
        listenItem = menu.findItem(R.id.action_listen);
        mapItem = menu.findItem(R.id.action_map);
        busMapItem = menu.findItem(R.id.action_bus_map);
        nightMapItem = menu.findItem(R.id.action_night_map);
        hotMapItem = menu.findItem(R.id.action_hot_map);
        lookAngleItem = menu.findItem(R.id.action_look_angle);
        menu.findItem(R.id.action_real_time_traffic).setChecked(SettingsStore.getInstance().isRealTimeTraffic());
        listenItem.setVisible(SettingsStore.getInstance().isListenEnabled());
        // The map-type item title follows the current mode; onModeChanged sets it again on each
        // switch.
        if(AppState.getMode() == 0){
            mapItem.setTitle(StringDecoder.decode(""));
        }else if(AppState.getMode() == 1){
            mapItem.setTitle(StringDecoder.decode(""));
        }else if(AppState.getMode() == 2){
            mapItem.setTitle(StringDecoder.decode(""));
        }
        // The satellite title follows the isLocationOn flag, the same flag toggleBusMap reads when
        // choosing the satellite-style type.
        if(SettingsStore.getInstance().isLocationOn()){
            menu.findItem(R.id.action_satellite_map).setTitle(StringDecoder.decode(""));
        }else {
            menu.findItem(R.id.action_satellite_map).setTitle(StringDecoder.decode(""));
        }
        busMapItem.setChecked(SettingsStore.getInstance().isBusMapOn());
        hotMapItem.setChecked(SettingsStore.getInstance().isHotMap());
        hotMapItem.setVisible(AppState.getMode() == 0);
        // Themes 9 and 10 start with the night map checked; other themes keep the menu's default.
        if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
            nightMapItem.setChecked(true);
        }
        // The compass check mirrors the compact-mode flag that toggleCompass writes, and
        // orientation 0 is the value saved for forced landscape.
        if(SettingsStore.getInstance().isCompactMode()){
            menu.findItem(R.id.action_show_compass).setChecked(true);
        }else {
            menu.findItem(R.id.action_show_compass).setChecked(false);
        }
        if(SettingsStore.getInstance().getOrientation() == 0){
            menu.findItem(R.id.action_landscape).setChecked(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onNoData(String message) {
        super.onNoData(message);
        // Reacts only to one decoded message. On the first page it reports and resets to the
        // search panel; on later pages it marks load-more as ended so no further page is
        // requested.
        if(StringDecoder.decode("").equals(message)){
            if(getPageIndex() == 0){
                onMessage(StringDecoder.decode(""));
                showKeywordResult(0,null,null,null,true);
            }else if(resultAdapter != null && resultAdapter.getLoadMoreModule() != null){
                resultAdapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(R.id.action_close == itemId){
            // Close ends keyword search and active search, clears the map overlays and the POI
            // detail, then restores the close and listen items and the label.
            if(isSearchingKeyword()){
                setSearchingKeyword(false);
            }
            if(isSearchActive()){
                setSearchActive(false);
            }
            if(AppState.getMode() == 0 && baiduMapFragment != null){
                baiduMapFragment.clearOverlays();
            }else if(AppState.getMode() == 1 && amapFragment != null){
                amapFragment.clearOverlays();
            }else if(AppState.getMode() == 2 && thirdMapFragment != null){
                thirdMapFragment.clearOverlays();
            }
            showPoiDetail(null,-1);
            closeItem.setVisible(false);
            listenItem.setVisible(SettingsStore.getInstance().isListenEnabled());
            searchText.setText(StringDecoder.decode(""));
        }else if(R.id.action_clear == itemId){
            // action_clear removes the ranging overlay through clearOverlays, and action_delete
            // calls deleteSelected.
            clearOverlays();
        }else if(R.id.action_delete == itemId){
            deleteSelected();
        }else if(R.id.action_real_time_traffic == itemId){
            toggleRealTimeTraffic(item);
        }else if(R.id.action_look_angle == itemId){
            toggleOverlook(item);
        }else if(R.id.action_satellite_map == itemId){
            toggleSatellite(item);
        }else if(R.id.action_listen == itemId){
            startListen();
        }else if(R.id.action_setting == itemId){
            startScreen(SettingActivity.class);
            AppUtils.hideKeyboard(searchEdit, getHostActivity());
        }else if(R.id.action_night_map == itemId){
            toggleNightMap(item);
        }else if(R.id.action_show_fav == itemId){
            showFavorites(item);
        }else if(R.id.action_map == itemId){
            showMapTypeDialog();
        }else if(R.id.action_bus_map == itemId){
            toggleBusMap(item);
        }else if(R.id.action_show_compass == itemId){
            toggleCompass(item);
        }else if(R.id.action_landscape == itemId){
            // Landscape is a toggle. On saves orientation 0 and forces landscape; off saves 2 and
            // hands orientation back to the user setting.
            boolean isLandscape = !item.isChecked();
            item.setChecked(isLandscape);
            if(isLandscape){
                SettingsStore.getInstance().saveOrientation(0);
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                SettingsStore.getInstance().saveOrientation(2);
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }else if(R.id.action_hot_map == itemId && AppState.getMode() == 0 && baiduMapFragment != null){
            // The heat-map item acts only in mode 0 with a Baidu fragment. Its check, the map
            // layer and the saved flag change together.
            boolean isHotMap = !item.isChecked();
            item.setChecked(isHotMap);
            baiduMapFragment.setHeatMapEnabled(isHotMap);
            SettingsStore.getInstance().saveHotMap(isHotMap);
        }
        // Every item also goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Updates the tilt title from the live camera each time the menu is prepared. Any
        // throwable raised here is caught and ignored.
        try{
            if(AppState.getMode() == 0 && baiduMapFragment != null){
                updateLookAngleTitle(baiduMapFragment.getBaiduMap().getMapStatus().overlook);
            }else if(AppState.getMode() == 1 && amapFragment != null){
                updateLookAngleTitle(amapFragment.getAMap().getCameraPosition().tilt);
            }else if(AppState.getMode() == 2 && thirdMapFragment != null){
                updateLookAngleTitle(thirdMapFragment.getMap().getCameraPosition().tilt);
            }
        }catch (Throwable tr){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsStore settings = SettingsStore.getInstance();
        // The listen item is left alone during an active search, because setSearchActive hid it.
        if(listenItem != null && !isSearchActive()){
            listenItem.setVisible(settings.isListenEnabled());
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= Build.VERSION_CODES.LOLLIPOP){
            // Status spacer colour: with the shade setting on it is 0x55000000, black at alpha 85
            // of 255; otherwise it is transparent. For themes 9 and 10, devices below Android M
            // also get the shade.
            if(!ThemeManager.isTheme(9) && !ThemeManager.isTheme(10)){
                if(statusBarLayout != null){
                    if(settings.isStatusBarShade()){
                        statusBarLayout.setBackgroundColor(0x55000000);
                    }else {
                        statusBarLayout.setBackgroundColor(0);
                    }
                }
                ImmersionBarUtils.applyStatusBar(getHostActivity(), 0, true);
            }else {
                if(statusBarLayout != null){
                    if(settings.isStatusBarShade()){
                        statusBarLayout.setBackgroundColor(0x55000000);
                    }else if(sdkInt >= Build.VERSION_CODES.M){
                        statusBarLayout.setBackgroundColor(0);
                    }else {
                        statusBarLayout.setBackgroundColor(0x55000000);
                    }
                }
                ImmersionBarUtils.applyStatusBar(getHostActivity(), 0, false);
            }
        }
        // With no user or an empty avatar the default account icon is set. Load errors are
        // printed, and the view is left as it was.
        if(AppState.getUser() != null && !StringUtils.isNullOrEmpty(AppState.getUser().getAvatar())){
            try{
                // relative avatar paths are loaded from the server
                if(!AppState.getUser().getAvatar().startsWith(StringDecoder.decode(""))
                        && !AppState.getUser().getAvatar().startsWith(StringDecoder.decode(""))){
                    Glide.with(this).load(ServerConfig.getServerUrl() + AppState.getUser().getAvatar()).into(headImage);
                }else {
                    Glide.with(this).load(AppState.getUser().getAvatar()).into(headImage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            headImage.setImageResource(R.drawable.ic_account_circle_black_36dp);
        }
        // A VIP user gets an icon that depends on AppUtils.isVipActive; for everyone else it is
        // hidden.
        if(AppState.getUser() != null && AppState.getUser().isVip()){
            if(AppUtils.isVipActive()){
                vipImage.setImageResource(R.drawable.icon_vip);
            }else {
                vipImage.setImageResource(R.drawable.icon_vip_time_out);
            }
            vipImage.setVisibility(View.VISIBLE);
        }else {
            vipImage.setVisibility(View.GONE);
        }
        // A pending reload clears its flag and rebuilds the Baidu map through onModeChanged(0). In
        // other modes the flag stays set.
        if(needsReload() && AppState.getMode() == 0){
            setNeedsReload(false);
            onModeChanged(0);
        }
    }

    /**
     * Row tap from the result adapter. Types 2 and 4 are sent to the map as a selection by uid
     * plus one id (brand in mode 0, source in mode 1, category in mode 2), and the detail, result
     * list and main sheet are closed. Other types are placed on the map at their row and shown in
     * the detail sheet.
     */
    @Override
    public void onSelect(int position, MyPoiModel poi) {
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            if(poi.getType() != 2 && poi.getType() != 4){
                baiduMapFragment.setPoiAt(position,poi);
                // Distance is the straight-line length in metres from
                // AMapUtils.calculateLineDistance, cut to an int, or 0 without a known location;
                // showPoiDetail shows no distance for 0.
                showPoiDetail(poi,AppState.getCurrentLocation() != null ? (int) AMapUtils.calculateLineDistance(
                        AppState.getCurrentLocation().getLatLng(), poi.getLatLng()) : 0);
            }else {
                // Only the Baidu fragment also receives the POI type.
                baiduMapFragment.poiType = poi.getType();
                baiduMapFragment.setSelectedPoiInfo(poi.getUid(),poi.getBrandId());
                showPoiDetail(null,-1);
                if(searchResultSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                if(bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }else if(1 == AppState.getMode() && amapFragment != null){
            if(poi.getType() != 2 && poi.getType() != 4){
                amapFragment.setPoiAt(position,poi);
                showPoiDetail(poi,AppState.getCurrentLocation() != null ? (int)AMapUtils.calculateLineDistance(
                        new LatLng(AppState.getCurrentLocation().getLatitude(), AppState.getCurrentLocation().getLongitude()),
                        new LatLng(poi.getLatitude(), poi.getLongitude())) : 0);
            }else {
                amapFragment.setSelectedPoiInfo(poi.getUid(),poi.getSourceId());
                showPoiDetail(null,-1);
                if(searchResultSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                if(bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }else if(2 == AppState.getMode() && thirdMapFragment != null){
            if(poi.getType() != 2 && poi.getType() != 4){
                thirdMapFragment.moveToPoi(position,poi);
                showPoiDetail(poi,AppState.getCurrentLocation() != null ? (int)AMapUtils.calculateLineDistance(
                        new LatLng(AppState.getCurrentLocation().getLatitude(), AppState.getCurrentLocation().getLongitude()),
                        new LatLng(poi.getLatitude(), poi.getLongitude())) : 0);
            }else {
                thirdMapFragment.setSelectedPoiInfo(poi.getUid(),poi.getCategoryId());
                showPoiDetail(null,-1);
                if(searchResultSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                if(bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED){
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }
    @Override
    public void setSearchActive(boolean isSearchActive) {
        // The POI detail is closed first. The flag then drives the map (setRangingEnabled in mode
        // 2) and the delete, clear and close items. Turning it on also hides the listen item and
        // collapses the main sheet.
        super.setSearchActive(isSearchActive);
        showPoiDetail(null, -1);
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.setSearchActive(isSearchActive);
        }else if(1 == AppState.getMode() && amapFragment != null){
            amapFragment.setSearchActive(isSearchActive);
        }else if(2 == AppState.getMode() && thirdMapFragment != null){
            thirdMapFragment.setRangingEnabled(isSearchActive);
        }
        deleteItem.setVisible(isSearchActive);
        clearItem.setVisible(isSearchActive);
        closeItem.setVisible(isSearchActive);
        if(isSearchActive){
            searchText.setText(StringDecoder.decode(""));
            listenItem.setVisible(false);
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else {
            searchText.setText(StringDecoder.decode(""));
        }
    }
    /**
     * Angles 0 and 90 set one title and 45 or -45 another; any other angle keeps the current
     * title. Does nothing before the menu exists.
     */
    public void updateLookAngleTitle(double angle){
        if(lookAngleItem == null)return;
        if(angle != 0.0 && angle != 90.0){
            if(angle == 45.0 || angle == -45.0){
                lookAngleItem.setTitle(StringDecoder.decode(""));
            }
        }else {
            lookAngleItem.setTitle(StringDecoder.decode(""));
        }
    }

    /**
     * Returns the main sheet's half-expanded ratio, or a fixed fallback before onViewCreated has
     * built the sheet.
     */
    public float getSheetRatio() {
        if(bottomSheet != null)
            return bottomSheet.getHalfExpandedRatio();
        return 6;
    }
    /**
     * Picks the child fragment in lay_content_bottom from a sheet state, posting itself again
     * every 100 ms until added. Collapsed, half-expanded and hidden show placeholderFragment;
     * expanded shows searchFragment; dragging and settling change nothing. Each fragment is added
     * once and afterwards only hidden and shown, so it keeps its state across swaps.
     */
    public final void switchPanel(int state) {
        if(!isAdded()){
            TaskExecutor.getInstance().postDelayed(100, () -> switchPanel(state));
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(BottomSheetBehavior.STATE_HALF_EXPANDED == state ||
                BottomSheetBehavior.STATE_COLLAPSED == state ||
                BottomSheetBehavior.STATE_HIDDEN == state){
            if(placeholderFragment == null){
                placeholderFragment = new ToolsFragment2();
            }
            // An already visible placeholder means the swap is done, so the label and search-view
            // updates below are skipped as well.
            if(placeholderFragment.isVisible())return;
            if(searchFragment != null && searchFragment.isAdded()) {
                searchFragment.setHiddenState(true);
                transaction.hide(searchFragment);
            }
            // The first use adds the fragment and later uses show it. The commit runs at once, so
            // the view updates after it see the swap applied.
            if(!placeholderFragment.isAdded()){
                transaction.add(R.id.lay_content_bottom,placeholderFragment);
            }else {
                transaction.show(placeholderFragment);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();

            setSearchMode(false);
            // The resting label has three cases: keyword search, half-expanded, and the rest.
            if(isSearchingKeyword()){
                searchText.setText(StringDecoder.decode(""));
            }else if(BottomSheetBehavior.STATE_HALF_EXPANDED == state){
                searchText.setText(StringDecoder.decode(""));
            }else {
                searchText.setText(StringDecoder.decode(""));
            }

            if(userLayout != null && userLayout.getVisibility() == View.GONE){
                userLayout.setVisibility(View.VISIBLE);
            }

            if(searchEdit != null && searchEdit.getVisibility() == View.VISIBLE){
                AppUtils.hideKeyboard(searchEdit, getHostActivity());
                searchEdit.setVisibility(View.GONE);
                searchText.setVisibility(View.VISIBLE);
            }

            if(mapItem != null && mapItem.isVisible()){
                mapItem.setVisible(false);
            }
        }else if(BottomSheetBehavior.STATE_EXPANDED == state){
            // searchFragment is built once. Its arguments carry an int flag of 1 with the search
            // origin when one is set (0 otherwise) and a fixed string. Later origin changes reach
            // it through setOrigin, as in onNearbyClick.
            if(searchFragment == null){
                Bundle bundle = new Bundle();
                if(getSearchOrigin() != null){
                    bundle.putInt(StringDecoder.decode(""),1);
                    bundle.putParcelable(StringDecoder.decode(""),getSearchOrigin());
                }else {
                    bundle.putInt(StringDecoder.decode(""),0);
                }
                bundle.putString(StringDecoder.decode(""),StringDecoder.decode(""));

                searchFragment = new SearchFragment();
                searchFragment.setArguments(bundle);
            }

            if(placeholderFragment != null && placeholderFragment.isAdded()){
                transaction.hide(placeholderFragment);
            }
            if(!searchFragment.isAdded()){
                transaction.add(R.id.lay_content_bottom,searchFragment);
            }else {
                transaction.show(searchFragment);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitNowAllowingStateLoss();

            // refresh runs on every expanded call, including the repeat calls from onSlide.
            searchFragment.refresh();
            if(userLayout != null && userLayout.getVisibility() == View.VISIBLE){
                userLayout.setVisibility(View.GONE);
            }
            if(searchEdit != null && searchEdit.getVisibility() == View.GONE){
                searchEdit.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.GONE);
            }

            if(mapItem != null && !mapItem.isVisible()){
                mapItem.setVisible(true);
            }
        }
    }
    /**
     * Bus map and night map exclude each other: checking one unchecks the other. The bus flag is
     * saved through saveNotify. Unchecking restores a base map: the satellite-style type when
     * isLocationOn is set, the night style for themes 9 and 10, or the standard type.
     */
    public final void toggleBusMap(MenuItem busMapItem) {
        boolean isChecked = !busMapItem.isChecked();
        busMapItem.setChecked(isChecked);
        if (busMapItem.isChecked()) {
            if(nightMapItem.isChecked()){
                nightMapItem.setChecked(false);
            }
        }
        SettingsStore.getInstance().saveNotify(busMapItem.isChecked());
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            if(isChecked){
                if(baiduMapFragment.getMapView() != null){
                    baiduMapFragment.setMapStyle(StringDecoder.decode(""),true);
                }
            }else {
                if(SettingsStore.getInstance().isLocationOn()){
                    baiduMapFragment.setMapType(2);
                }else if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
                    if(baiduMapFragment.getMapView() != null){
                        baiduMapFragment.setMapStyle(StringDecoder.decode(""),true);
                    }
                }else {
                    baiduMapFragment.setMapType(1);
                    if(baiduMapFragment.getMapView() != null){
                        baiduMapFragment.getMapView().setMapCustomStyleEnable(false);
                    }
                }
            }
        }else if(AppState.getMode() == 1 && amapFragment != null){
            if(isChecked){
                amapFragment.setMapType(5);
            }else {
                if(SettingsStore.getInstance().isLocationOn()){
                    amapFragment.setMapType(2);
                }else if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
                    amapFragment.setMapType(3);
                }else {
                    amapFragment.setMapType(1);
                }
            }
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            // In mode 2 checking changes nothing on the map. Unchecking picks 1011, 1008 or 1000
            // by the same three rules.
            if(!isChecked){
                if(SettingsStore.getInstance().isLocationOn()){
                    thirdMapFragment.setMapType2(1011);
                }else if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
                    thirdMapFragment.setMapType2(1008);
                }else {
                    thirdMapFragment.setMapType2(1000);
                }
            }
        }
    }

    /**
     * Turning the compass on needs an active VIP. Without one, the item stays unchecked, the flag
     * is saved as false, a confirm dialog offers to open the main screen and the compass is
     * hidden. Each change goes to every non-null map fragment, not only the current mode's.
     */
    public final void toggleCompass(MenuItem item){
        if(!item.isChecked()){
            if(!AppUtils.isVipActive()){
                item.setChecked(false);
                SettingsStore.getInstance().saveCompactMode(false);
                showConfirmDialog(null, StringDecoder.decode(""), (dialog, which) -> {
                    NavHelper.openMainWithType(getHostActivity(), null);
                }, (dialog, which) -> {

                });
                if(baiduMapFragment != null) {
                    baiduMapFragment.setCompassVisible(false);
                }
                if(amapFragment != null){
                    amapFragment.setCompassVisible(false);
                }
                if(thirdMapFragment != null){
                    thirdMapFragment.setCompassVisible(false);
                }
                return;
            }
            SettingsStore.getInstance().saveCompactMode(true);
            item.setChecked(true);
            if(baiduMapFragment != null) {
                baiduMapFragment.setCompassVisible(true);
            }
            if(amapFragment != null){
                amapFragment.setCompassVisible(true);
            }
            if(thirdMapFragment != null){
                thirdMapFragment.setCompassVisible(true);
            }
        }else {
            item.setChecked(false);
            SettingsStore.getInstance().saveCompactMode(false);
            if(baiduMapFragment != null) {
                baiduMapFragment.setCompassVisible(false);
            }
            if(amapFragment != null){
                amapFragment.setCompassVisible(false);
            }
            if(thirdMapFragment != null){
                thirdMapFragment.setCompassVisible(false);
            }
        }
    }
    @Override
    public void setCloseVisible(boolean isVisible) {
        // In mode 2 close visibility maps to setRangingMode. Showing the close item also collapses
        // the main sheet.
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.setCloseVisible(isVisible);
        }else if(1 == AppState.getMode() && amapFragment != null){
            amapFragment.setCloseVisible(isVisible);
        }else if(2 == AppState.getMode() && thirdMapFragment != null){
            thirdMapFragment.setRangingMode(isVisible);
        }
        closeItem.setVisible(isVisible);
        if(isVisible){
            searchText.setText(StringDecoder.decode(""));
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else {
            searchText.setText(StringDecoder.decode(""));
        }
    }

    /**
     * Switches between standard and satellite. The non-satellite types are 1 in mode 0, 1 and 3 in
     * mode 1, and 1000 and 1008 in mode 2. Any other type counts as satellite and goes back to
     * standard, with the night variant for themes 9 and 10 in modes 1 and 2. saveCloud stores true
     * when satellite turns on: in mode 0, type 1 gives isSatellite false, so type 2 is set and
     * true is saved.
     */
    public final void toggleSatellite(MenuItem satelliteMenuItem) {
        SettingsStore settings = SettingsStore.getInstance();
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            boolean isSatellite = baiduMapFragment.getMapType() != 1;
            if(isSatellite){
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                baiduMapFragment.setMapType(1);
            }else {
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                baiduMapFragment.setMapType(2);
            }
            settings.saveCloud(!isSatellite);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            boolean isSatellite = amapFragment.getMapType() != 1
                    && amapFragment.getMapType() != 3;
            if(isSatellite){
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
                    amapFragment.setMapType(3);
                }else {
                    amapFragment.setMapType(1);
                }
            }else {
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                amapFragment.setMapType(2);
            }
            settings.saveCloud(!isSatellite);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            boolean isSatellite = thirdMapFragment.getMapType2() != 1000
                    && thirdMapFragment.getMapType2() != 1008;
            if(isSatellite){
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                if(ThemeManager.isTheme(10) || ThemeManager.isTheme(9)){
                    thirdMapFragment.setMapType2(1008);
                }else {
                    thirdMapFragment.setMapType2(1000);
                }
            }else {
                satelliteMenuItem.setTitle(StringDecoder.decode(""));
                thirdMapFragment.setMapType2(1011);
            }
            settings.saveCloud(!isSatellite);
        }
    }

    /**
     * Night map and bus map exclude each other, as in toggleBusMap. The night choice is not saved
     * here; onCreateOptionsMenu checks it again for themes 9 and 10.
     */
    public void toggleNightMap(MenuItem nightMapItem) {
        boolean isChecked = !nightMapItem.isChecked();
        nightMapItem.setChecked(isChecked);
        if (nightMapItem.isChecked()) {
            if (busMapItem.isChecked())
                busMapItem.setChecked(false);
        }
        if (AppState.getMode() == 0 && baiduMapFragment != null) {
            baiduMapFragment.setNightMode(isChecked);
        }else if (AppState.getMode() == 1 && amapFragment != null) {
            amapFragment.setNightMode(isChecked);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.setNightMode(isChecked);
        }
    }

    @Override
    public void onFavoriteSelected(FavoriteModel favorite) {
        // A message is shown before the favourite is selected on the current map.
        onMessage(StringDecoder.decode(""));
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.selectFavorite(favorite);
        }else if(1 == AppState.getMode() && amapFragment != null){
            amapFragment.selectFavorite(favorite);
        }else if(2 == AppState.getMode() && thirdMapFragment != null){
            thirdMapFragment.selectFavorite(favorite);
        }
    }

    /** 当前地图是否显示实时路况 */
    public boolean isTrafficEnabled() {
        // Returns false when the current mode has no map fragment.
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            return baiduMapFragment.isTrafficEnabled();
        }else if(AppState.getMode() == 1 && amapFragment != null){
            return amapFragment.isTrafficEnabled();
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            return thirdMapFragment.isTrafficEnabled2();
        }
        return false;
    }

    /**
     * The flag is saved through saveOffline even when no map fragment exists.
     */
    public void setTrafficEnabled(boolean enabled) {
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.setTrafficEnabled(enabled);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.setTrafficEnabled(enabled);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.setTrafficEnabled2(enabled);
        }
        SettingsStore.getInstance().saveOffline(enabled);
    }

    /**
     * Reads the live traffic state from the map rather than the item's check, flips it and brings
     * the item and the saved flag in line. With no map fragment, neither changes.
     */
    public void toggleRealTimeTraffic(MenuItem realTimeTraffic) {
        SettingsStore settings = SettingsStore.getInstance();
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            boolean isRealTime = !baiduMapFragment.isTrafficEnabled();
            baiduMapFragment.setTrafficEnabled(isRealTime);
            realTimeTraffic.setChecked(isRealTime);
            settings.saveOffline(isRealTime);
        }else if(AppState.getMode() == 1 && amapFragment != null){
            boolean isRealTime = !amapFragment.isTrafficEnabled();
            amapFragment.setTrafficEnabled(isRealTime);
            realTimeTraffic.setChecked(isRealTime);
            settings.saveOffline(isRealTime);
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            boolean isRealTime = !thirdMapFragment.isTrafficEnabled2();
            thirdMapFragment.setTrafficEnabled2(isRealTime);
            realTimeTraffic.setChecked(isRealTime);
            settings.saveOffline(isRealTime);
        }
    }

    /**
     * Clears the ranging overlay of the current map; the clear menu item calls this.
     */
    public final void clearOverlays(){
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.clearRanging();
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.clearRanging();
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.clearRanging();
        }
    }

    /**
     * Landscape gives the five floating panels a fixed 360 dp width and portrait gives full width.
     * onViewCreated and onConfigurationChanged call it, and the params are changed in place.
     */
    public void updateLayoutWidths(Configuration newConfig){
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            int mWidth = AppUtils.dp2px(getHostActivity(),360);
            poiLayout.getLayoutParams().width = mWidth;
            moreResultLayout.getLayoutParams().width = mWidth;
            searchResultLayout.getLayoutParams().width = mWidth;
            bottomBarLayout.getLayoutParams().width = mWidth;
            searchKeywordCard.getLayoutParams().width = mWidth;
        }else {
            poiLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            moreResultLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchResultLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomBarLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchKeywordCard.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Returns latitude, longitude and zoom of the map centre, in that order. All three stay 0 when
     * the current mode has no map or camera position.
     */
    @Override
    public double[] getMapCenter() {
        double[] location = new double[3];
        if(AppState.getMode() == 0 && baiduMapFragment != null && baiduMapFragment.getBaiduMap() != null
                && baiduMapFragment.getBaiduMap().getMapStatus() != null){
            location[0] = baiduMapFragment.getBaiduMap().getMapStatus().target.latitude;
            location[1] = baiduMapFragment.getBaiduMap().getMapStatus().target.longitude;
            location[2] = baiduMapFragment.getBaiduMap().getMapStatus().zoom;
        }else if(1 == AppState.getMode() && amapFragment != null && amapFragment.getAMap() != null
                && amapFragment.getAMap().getCameraPosition() != null){
            location[0] = amapFragment.getAMap().getCameraPosition().target.latitude;
            location[1] = amapFragment.getAMap().getCameraPosition().target.longitude;
            location[2] = amapFragment.getAMap().getCameraPosition().zoom;
        }else if(2 == AppState.getMode() && thirdMapFragment != null && thirdMapFragment.getMap() != null
                && thirdMapFragment.getMap().getCameraPosition() != null){
            location[0] = thirdMapFragment.getMap().getCameraPosition().target.latitude;
            location[1] = thirdMapFragment.getMap().getCameraPosition().target.longitude;
            location[2] = thirdMapFragment.getMap().getCameraPosition().zoom;
        }
        return location;
    }

    /**
     * A non-empty keyword opens the keyword card and result list, hides the bottom bar and resets
     * the map offsets that onSlide set, since the bar no longer covers the map. A null or empty
     * keyword closes all of that and clears the list rows and map overlays.
     */
    @Override
    public void showKeywordResult(int mode, String keyword,String keywordCode,MyPoiModel poi, boolean isStartSearch) {
        super.showKeywordResult(mode,keyword,keywordCode,poi,isStartSearch);

        if(!StringUtils.isNullOrEmpty(keyword)){
            bottomBarLayout.setVisibility(View.GONE);
            searchKeywordCard.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.VISIBLE);
            searchKeywordText.setText(keyword);
            searchResultSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            showPoiDetail(null,-1);
            if(AppState.getMode() == 0 && baiduMapFragment != null){
                baiduMapFragment.setTopOffset(0);
                baiduMapFragment.setBottomOffset(0);
            }else if(AppState.getMode() == 1 && amapFragment != null){
                amapFragment.setTopOffset(0);
                amapFragment.setBottomOffset(0);
            }else if(AppState.getMode() == 2 && thirdMapFragment != null){
                thirdMapFragment.setTopOffset(0);
                thirdMapFragment.setBottomOffset(0);
            }
        }else {
            onPoiResults(null);
            moreResultLayout.setVisibility(View.GONE);
            searchKeywordCard.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            searchKeywordText.setText("");
            searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

            // isStartSearch expands the sheet for a new search. Otherwise a collapsed sheet is
            // moved to half-expanded and back after 200 ms: setting the state it already has fires
            // no callback, and the round trip makes switchPanel and the label run again.
            if(isStartSearch){
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }else {
                if(BottomSheetBehavior.STATE_COLLAPSED == bottomSheet.getState()){
                    bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    TaskExecutor.getInstance().postDelayed(200,()->{
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    });
                }else {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                showPoiDetail(null,-1);
            }
            bottomBarLayout.setVisibility(View.VISIBLE);
            if(AppState.getMode() == 0 && baiduMapFragment != null){
                baiduMapFragment.clearOverlays();
            }else if(AppState.getMode() == 1 && amapFragment != null){
                amapFragment.clearOverlays();
            }else if(AppState.getMode() == 2 && thirdMapFragment != null){
                thirdMapFragment.clearOverlays();
            }
        }
    }
    /**
     * Removes the selected item on the current map; in mode 2 the last ranging point is removed
     * instead.
     */
    public final void deleteSelected(){
        if(AppState.getMode() == 0 && baiduMapFragment != null){
            baiduMapFragment.deleteSelected();
        }else if(AppState.getMode() == 1 && amapFragment != null){
            amapFragment.deleteSelected();
        }else if(AppState.getMode() == 2 && thirdMapFragment != null){
            thirdMapFragment.undoRangingPoint();
        }
    }

    /**
     * A non-null POI opens the detail sheet, closing the result list and collapsing the main sheet
     * first. Null hides the sheet and removes every action listener so no lambda keeps a stale
     * POI.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void showPoiDetail(MyPoiModel poi, int distance) {
        if(poi != null){
            if(isSearchResultOpen()){
                searchResultSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            if(bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED
                    && bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            poiSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

            poiNameText.setText(poi.getName());
            poiDistanceText.setVisibility(View.VISIBLE);
            String distanceText = "";
            // Below 1000 the distance is shown as it is with one suffix. From 1000 up it is shown
            // in whole thousands with another suffix (2500 gives 2). Zero and -1 show none.
            if(1000 > distance && distance > 0){
                distanceText = distance + StringDecoder.decode("");
            }else if(1000 <= distance){
                distanceText = (distance / 1000) + StringDecoder.decode("");
            }
            // With an address and a regular name, the address goes on a second line. Otherwise
            // PoiSearcher2 looks the POI up for the current mode.
            if(!StringUtils.isNullOrEmpty(poi.getAddress()) && !StringDecoder.decode("").equals(poi.getName())){
                distanceText += "\n" + poi.getAddress();
            }else {
                // look up the missing name and address
                PoiSearcher2 searcher = new PoiSearcher2(getHostActivity(),AppState.getMode());
                searcher.search(poi,new PoiSearchCallback(){

                    @Override
                    public void onShowData(String query) {

                    }

                    @Override
                    public void onSuggestions(List<SuggestionCity> suggestions) {

                    }

                    @Override
                    public void onPoiResults(List<MyPoiModel> results) {
                        // Fills in the name only when it still equals that decoded name, and the
                        // address from the first result. The distance line is rebuilt the same way
                        // and written to poiDistanceText, replacing whatever either branch below
                        // put there.
                        if(results != null && !results.isEmpty()){
                            if(StringDecoder.decode("").equals(poi.getName())){
                                poi.setName(results.get(0).getName());
                                poiNameText.setText(poi.getName());
                            }
                            poi.setAddress(results.get(0).getAddress());
                            String distanceText = "";
                            if(1000 > distance && distance > 0){
                                distanceText = distance + StringDecoder.decode("");
                            }else if(1000 <= distance){
                                distanceText = (distance / 1000) + StringDecoder.decode("");
                            }
                            distanceText += "\n" + poi.getAddress();
                            poiDistanceText.setText(distanceText);
                        }
                        // The searcher is released after results, after a message, and after
                        // onResult, which calls this callback's own onMessage; onNoData does not
                        // release it.
                        searcher.release();
                    }

                    @Override
                    public void close() {

                    }

                    @Override
                    public void onMessage(String message) {
                        searcher.release();
                    }

                    @Override
                    public void onNoData(String message) {

                    }

                    @Override
                    public void onResult(int status, String message) {
                        // This resolves to the callback's onMessage, not the fragment's.
                        onMessage(message);
                    }
                });
            }
            poiDistanceText.setText(distanceText);
            // Regular names offer details when any source, brand or category id or sub-POIs exist,
            // otherwise share, and always route and navigation. The other name shows the
            // coordinates, an optional distance and duration and the address, with sharing of the
            // current location and an info dialog in place of routing.
            if(!StringDecoder.decode("").equals(poi.getName())){
                if(!StringUtils.isNullOrEmpty(poi.getSourceId())
                        || !StringUtils.isNullOrEmpty(poi.getBrandId())
                        || !StringUtils.isNullOrEmpty(poi.getCategoryId())
                        || poi.getSubPois() != null){
                    shareText.setVisibility(View.GONE);
                    detailsText.setVisibility(View.VISIBLE);
                    detailsText.setOnClickListener(v -> onDetailsClick(poi, v));
                }else {
                    shareText.setVisibility(View.VISIBLE);
                    detailsText.setVisibility(View.GONE);
                    shareText.setOnClickListener(v -> onShareClick(poi, v));
                }
                navigationText.setVisibility(View.VISIBLE);
                routeButton.setVisibility(View.VISIBLE);
                routeButton.setOnClickListener(v -> onRouteClick(poi, v));
            }else {
                String locationText = "";
                if(poi.getDistance() > 0){
                    locationText = locationText + StringDecoder.decode("") + (int)poi.getDistance() + StringDecoder.decode("");
                }
                if(poi.getDuration() != 0){
                    locationText = locationText + StringDecoder.decode("") + (int) poi.getDuration() + StringDecoder.decode("");
                }
                locationText = locationText + "\n" + poi.getLatitude() + StringDecoder.decode("") +
                        poi.getLongitude();
                if(!StringUtils.isNullOrEmpty(poi.getAddress())){
                    locationText += "\n" + poi.getAddress();
                }
                poiDistanceText.setText(locationText);
                poiDistanceText.setVisibility(View.VISIBLE);

                shareText.setVisibility(View.VISIBLE);
                detailsText.setVisibility(View.VISIBLE);
                navigationText.setVisibility(View.GONE);
                routeButton.setVisibility(View.GONE);
                shareText.setOnClickListener(v -> onShareCurrent(v));

                detailsText.setOnClickListener(v -> showPoiInfoDialog(poi, v));
            }
            // These three actions are wired for both kinds of name.
            streetText.setOnClickListener(v -> openPoiDetail(poi, v));
            collectionText.setOnClickListener(v -> onCollectClick(poi, v));
            nearbyText.setOnClickListener(v -> onNearbyClick(poi, v));
            navigationText.setOnClickListener(v -> onNavigateClick(poi, v));
        }else {
            // The label depends on whether the main sheet is half-expanded.
            if(bottomSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED){
                searchText.setText(StringDecoder.decode(""));
            }else {
                searchText.setText(StringDecoder.decode(""));
            }
            poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

            detailsText.setOnClickListener(null);
            navigationText.setOnClickListener(null);
            streetText.setOnClickListener(null);
            collectionText.setOnClickListener(null);
            nearbyText.setOnClickListener(null);
            shareText.setOnClickListener(null);
            routeButton.setOnClickListener(null);
        }
    }

    /**
     * The POI as origin and type 1 go to searchFragment when it exists; otherwise they go to this
     * fragment, where switchPanel reads them when it first builds searchFragment. Expanding the
     * sheet then shows the search panel.
     */
    private void onNearbyClick(MyPoiModel poi, View v) {
        if(searchFragment != null){
            searchFragment.setOrigin(poi);
            searchFragment.setType(1);
        }else {
            setSearchOrigin(poi);
            setSearchType(1);
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Opens StreetActivity with the POI and a fixed int extra of 55.
     */
    private void openPoiDetail(MyPoiModel poi, View view){
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(""),poi);
        bundle.putInt(StringDecoder.decode(""),55);
        startScreenWithBundle(StreetActivity.class, bundle);
    }
    /**
     * Shows the coordinates and address; the positive action only closes the dialog.
     */
    private void showPoiInfoDialog(MyPoiModel poi, View view){
        showConfirmDialog(StringDecoder.decode(""), StringDecoder.decode("") + poi.getLatitude() + StringDecoder.decode("")
        + poi.getLongitude() + "\n" + poi.getAddress(), (dialog, which) -> {

        }, null);
    }

    private void onDetailsClick(MyPoiModel poi, View v){
        NavHelper.showPoi(getHostActivity(),poi);
    }
    private void onShareClick(MyPoiModel poi, View v){
        NavHelper.sharePoi(getHostActivity(),poi);
    }
    /**
     * Route from the current location to the POI. onNavigateClick instead passes the POI first and
     * null second.
     */
    private void onRouteClick(MyPoiModel poi, View v){
        NavHelper.openRoute(getHostActivity(),AppState.getCurrentLocation(),poi);
    }
    private void onShareCurrent(View v){
        NavHelper.sharePoi(getHostActivity(),AppState.getCurrentLocation());
    }
    private void onNavigateClick(MyPoiModel poi, View v){
        NavHelper.openRoute(getHostActivity(),poi,null);
    }

    private void onCollectClick(MyPoiModel poi, View view) {
        collectPoi(poi);
    }

    public EditText getSearchEdit(){
        return searchEdit;
    }
    public ImageView getClearEditImage(){
        return clearEditImage;
    }

    /**
     * Opens a route with the current location as the first argument and null as the second.
     */
    public final void navigateFromMyLocation(){
        NavHelper.openRoute(getHostActivity(),AppState.getCurrentLocation(),null);
    }

    @Override
    public void onSuggestions(List<SuggestionCity> suggestions) {

    }

    /**
     * Inflates fragment_main_7; onViewCreated(View) then looks up the views inside it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_7, container, false);
    }
}
