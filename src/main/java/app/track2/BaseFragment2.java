package app.track2;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.navi.FragmentHostActivity;
import app.navigation.PoiSearchCallback;
import app.navigation.TextListener;
import app.sync.PoiSearcher2;
import app.track.VoiceInputHelper;
import app.util.NavHelper;
import app.util.ThemeManager;
import me.taldano.bmap.model.FavoriteModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.ContainerActivity;

/**
 * Base of the main-screen pages (map, drive, blind mode) that MainActivity hosts. It keeps the search
 * state (keyword, type, origin, page, whether results show), runs the place search and voice search,
 * handles the bundles other screens and shared links send to the main screen, the back key, and the
 * cruise (navigating) state, and offers the hooks the main-screen pages override.
 * <p>
 * Several names in the pages mean the same thing (they come from different versions of the main
 * screen): {@code popTo}/{@code setPanelState} are {@link #showKeywordResult}, {@code startVoice}/
 * {@code startListen}/{@code startVoiceInput} start voice search, {@code collectPoi}/{@code addFavorite}/
 * {@code addToFavorites} open the favourite editor; the hooks chain to each other the same way.
 */
public abstract class BaseFragment2 extends BaseFragment implements PoiSearchCallback
{
    /** Page code of the favourite editor in the screen host. */
    public static final int PAGE_FAVORITE_EDIT = 26;
    public static final int CODE_ROUTE = 123;
    public static final int CODE_POI = 124;
    public static final int CODE_KEYWORD = 125;
    public static final int CODE_TEXT = 126;
    public static final int PAGE_SIZE = 20;

    public boolean searchActive = false;
    public boolean searchingKeyword = false;
    public boolean searchResultOpen = false;
    public boolean searchVisible = true;
    public boolean navigating = false;
    public boolean needsReload = false;
    public int searchType = 0;
    public int pageIndex = 0;
    public int resumeCount = 0;
    public String keyword;
    public String keywordCode;
    public MyPoiModel searchOrigin;
    public PoiSearcher2 searcher;

    /** A main page sets its toolbar as the screen's action bar and fills its menu. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onViewCreated(view);
        initData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumeCount++;
        if (resumeCount == 1 && getArguments() != null)
        {
            // The bundle the main screen was started with.
            handleBundle(getArguments());
        }
    }

    @Override
    public void onDestroyView()
    {
        releaseResources();
        super.onDestroyView();
    }

    /** Loads the page's data once its views are found. */
    public void initData()
    {
    }

    /** Whether this is the page's first time in front. */
    public boolean isFirstResume()
    {
        return resumeCount <= 1;
    }

    public int getDisplayWidth()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getDisplayHeight()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    // ---- what the main screen asks of its page ----

    /** Reloads what the page shows (after the server was chosen, or on request). */
    @Override
    public void refresh()
    {
        refreshData();
    }

    @Override
    public void refreshData()
    {
        refreshMapState();
    }

    /** Brings the map type and settings the page shows up to date. */
    public void refreshMapState()
    {
    }

    /** Continues ({@code true}) or ends the current cruise. */
    public void applyState(boolean isContinue)
    {
        setNavigating(isContinue);
    }

    /** Starts ({@code true}) or stops the cruise (e-dog) mode. */
    public void setActive(boolean active)
    {
        setNavigating(active);
    }

    /** The map centre as {latitude, longitude, zoom}. */
    public double[] getMapState()
    {
        return getMapCenter();
    }

    public double[] getMapCenter()
    {
        return new double[3];
    }

    /** Whether the dark (night) look is on. */
    public boolean isAvailable()
    {
        return isDarkMode();
    }

    public boolean isDarkMode()
    {
        return ThemeManager.isTheme(10) || ThemeManager.isTheme(9)
                || (getHostActivity() != null && ThemeManager.isNightMode(getHostActivity()));
    }

    public boolean isNightMapChecked()
    {
        return isDarkMode();
    }

    /** Whether a panel (search, results, place card) is open over the map. */
    public boolean isLoaded()
    {
        return isPanelOpen();
    }

    public boolean isPanelOpen()
    {
        return isTrafficVisible();
    }

    public boolean isTrafficVisible()
    {
        return isSearchResultOpen() || isSearchActive();
    }

    /**
     * Handles a bundle sent to the main screen: a route (123) opens the route screen, a place (124) is
     * shown on the map, a keyword or shared text (125, 126) is searched, and a page code (below 123)
     * opens that page in the page host.
     */
    public void handleBundle(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }
        int code = bundle.getInt(StringDecoder.decode(""), 0);
        if (CODE_ROUTE == code)
        {
            MyPoiModel start = bundle.getParcelable(StringDecoder.decode(""));
            MyPoiModel end = bundle.getParcelable(StringDecoder.decode(""));
            if (getHostActivity() != null && end != null)
            {
                NavHelper.openRoute(getHostActivity(), start != null ? start : AppState.getCurrentLocation(), end);
            }
        }
        else if (CODE_POI == code)
        {
            MyPoiModel poi = bundle.getParcelable(StringDecoder.decode(""));
            if (poi != null)
            {
                onPoiSelected(poi);
                showPoiInfo(poi, distanceTo(poi));
            }
        }
        else if (CODE_KEYWORD == code || CODE_TEXT == code)
        {
            String text = bundle.getString(StringDecoder.decode(""));
            if (text != null && !text.trim().isEmpty())
            {
                showKeywordResult(0, text.trim(), null, null, false);
            }
        }
        else if (code > 0 && code < CODE_ROUTE)
        {
            // A page code (the pages callers open through the main screen): the page host shows it.
            openActivity(FragmentHostActivity.class, bundle);
        }
    }

    /** Metres from the current position to {@code poi}, or -1 when either is unknown. */
    public int distanceTo(MyPoiModel poi)
    {
        MyPoiModel here = AppState.getCurrentLocation();
        if (here == null || poi == null)
        {
            return -1;
        }
        float[] result = new float[1];
        android.location.Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                poi.getLatitude(), poi.getLongitude(), result);
        return (int) result[0];
    }

    // ---- back key ----

    /** The back key: true when the page used it. */
    public boolean handleBackPress()
    {
        return onBackPressed();
    }

    /** Back from a child map page: closes what is open, else leaves the main screen. */
    public void handleBack()
    {
        if (!handleBackPress() && getActivity() != null)
        {
            getActivity().finish();
        }
    }

    /** Closes the cruise or the search results; at the top, leaves it to the screen. */
    public boolean onBackPressed()
    {
        if (isNavigating())
        {
            setNavigating(false);
            return true;
        }
        if (isTopLevel())
        {
            showKeywordResult(0, null, null, null, false);
            return true;
        }
        return handleBackDefault();
    }

    /** Whether back may leave the page: nothing is open on it. */
    public boolean canGoBack()
    {
        return !isTopLevel();
    }

    /** Whether search results are on top of the map. */
    public boolean isTopLevel()
    {
        return isSearchResultOpen() || isSearchingKeyword();
    }

    /** Nothing left to close: the screen handles back. */
    public boolean handleBackDefault()
    {
        return false;
    }

    public boolean backFallback()
    {
        return handleBackDefault();
    }

    // ---- search ----

    public boolean isSearchActive()
    {
        return searchActive;
    }

    public void setSearchActive(boolean searchActive)
    {
        this.searchActive = searchActive;
    }

    public boolean isSearchingKeyword()
    {
        return searchingKeyword;
    }

    public void setSearchingKeyword(boolean searchingKeyword)
    {
        this.searchingKeyword = searchingKeyword;
    }

    public boolean isSearchResultOpen()
    {
        return searchResultOpen;
    }

    /** Whether the search result list covers the map (map taps then do nothing). */
    public boolean isPoiListShowing()
    {
        return isSearchResultOpen();
    }

    public boolean isSearchVisible()
    {
        return searchVisible;
    }

    public void setSearchVisible(boolean searchVisible)
    {
        this.searchVisible = searchVisible;
    }

    public boolean isSearchEnabled()
    {
        return true;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public String getKeywordCode()
    {
        return keywordCode;
    }

    public void setKeywordCode(String keywordCode)
    {
        this.keywordCode = keywordCode;
    }

    public int getSearchType()
    {
        return searchType;
    }

    public void setSearchType(int searchType)
    {
        this.searchType = searchType;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public MyPoiModel getSearchOrigin()
    {
        return searchOrigin;
    }

    public void setSearchOrigin(MyPoiModel searchOrigin)
    {
        this.searchOrigin = searchOrigin;
    }

    public boolean needsReload()
    {
        return needsReload;
    }

    public void setNeedsReload(boolean needsReload)
    {
        this.needsReload = needsReload;
    }

    /**
     * Shows the results of {@code keyword} (type {@code mode}: 0 keyword, 1 nearby {@code origin}) and
     * starts the search from its first page; an empty keyword closes the results.
     */
    public void showKeywordResult(int mode, String keyword, String keywordCode, MyPoiModel origin, boolean isStartSearch)
    {
        if (keyword != null && !keyword.isEmpty())
        {
            this.searchType = mode;
            this.keyword = keyword;
            this.keywordCode = keywordCode;
            this.searchOrigin = origin;
            this.pageIndex = 0;
            this.searchingKeyword = true;
            this.searchResultOpen = true;
            searchPoi();
        }
        else
        {
            this.searchingKeyword = false;
            this.searchResultOpen = false;
            this.keyword = null;
            this.keywordCode = null;
            this.searchOrigin = null;
            this.searchType = 0;
            this.pageIndex = 0;
        }
    }

    public void popTo(int mode, String keyword, String keywordCode, MyPoiModel origin, boolean isStartSearch)
    {
        showKeywordResult(mode, keyword, keywordCode, origin, isStartSearch);
    }

    public void setPanelState(int mode, String keyword, String keywordCode, MyPoiModel origin, boolean isStartSearch)
    {
        showKeywordResult(mode, keyword, keywordCode, origin, isStartSearch);
    }

    /** Searches the current keyword (page {@link #getPageIndex()}); the answer comes to this page. */
    public void searchPoi()
    {
        if (keyword == null || keyword.isEmpty() || getHostContext() == null)
        {
            return;
        }
        if (searcher == null)
        {
            searcher = new PoiSearcher2(getHostContext(), AppState.getMode());
        }
        searcher.setPageSize(PAGE_SIZE);
        searcher.searchKeyword(keyword, keywordCode, searchOrigin, searchType, pageIndex, this);
    }

    /** Clears the search state (results, keyword, ranging). */
    public void resetState()
    {
        searchActive = false;
        showKeywordResult(0, null, null, null, false);
    }

    /** Stops the search in progress and lets go of the searcher. */
    public void releaseResources()
    {
        if (searcher != null)
        {
            searcher.release();
            searcher = null;
        }
    }

    /** Voice search: the recognised words are searched as a keyword. */
    public void startVoice()
    {
        Activity activity = getHostActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        VoiceInputHelper.showVoiceDialog(activity, new TextListener()
        {
            @Override
            public void onTextLoaded(String result)
            {
                if (result != null && !result.trim().isEmpty())
                {
                    showKeywordResult(0, result.trim(), null, null, false);
                }
            }

            @Override
            public void onResult(int code, String msg)
            {
                BaseFragment2.this.onMessage(msg);
            }

            @Override
            public void onMessage(String msg)
            {
                BaseFragment2.this.onMessage(msg);
            }

            @Override
            public void onNoData(String msg)
            {
            }

            @Override
            public void onShowData(String msg)
            {
            }

            @Override
            public void close()
            {
            }
        });
    }

    public void startListen()
    {
        startVoice();
    }

    public void startVoiceInput()
    {
        startVoice();
    }

    // ---- cruise (navigating) ----

    public boolean isNavigating()
    {
        return navigating;
    }

    /** Turns the cruise mode on or off; turning it off stops the cruise services. */
    public void setNavigating(boolean navigating)
    {
        this.navigating = navigating;
        setNavigationMode(navigating);
        if (!navigating)
        {
            onStopFragment();
        }
    }

    /** Shows the page in (or out of) cruise mode. */
    public void setNavigationMode(boolean turnOn)
    {
    }

    /** The cruise ended: the page lets go of what it used. */
    public void onStopFragment()
    {
        onHide();
    }

    public void onHide()
    {
        onDataCleared();
    }

    public void onDataCleared()
    {
    }

    // ---- places ----

    /** Shows {@code poi} in the place card ({@code null}: hides it); distance in metres, -1 unknown. */
    public void showPoiInfo(MyPoiModel poi, int distance)
    {
        showPoiDetail(poi, distance);
    }

    public void showPoiDetail(MyPoiModel poi, int distance)
    {
        updatePoiCard(poi, distance);
    }

    public void updatePoiCard(MyPoiModel poi, int distance)
    {
    }

    /** A place was chosen (from a list or a link): the map shows it. */
    public void onPoiSelected(MyPoiModel poi)
    {
    }

    public void onPoiItemClick(MyPoiModel poi, int position)
    {
        onPoiSelected(poi);
    }

    public void onPoiLongClick(MyPoiModel poi)
    {
    }

    public void onPoiListLoaded(List<MyPoiModel> pois)
    {
    }

    public void onFavoriteSelected(FavoriteModel favorite)
    {
    }

    /** Opens the favourite editor for {@code poi}. */
    public void collectPoi(MyPoiModel poi)
    {
        if (poi == null)
        {
            return;
        }
        Bundle extras = new Bundle();
        extras.putInt(StringDecoder.decode(""), PAGE_FAVORITE_EDIT);
        extras.putParcelable(StringDecoder.decode(""), poi);
        extras.putInt(StringDecoder.decode(""), distanceTo(poi));
        openActivity(ContainerActivity.class, extras);
    }

    public void addFavorite(MyPoiModel poi)
    {
        collectPoi(poi);
    }

    public void addToFavorites(MyPoiModel poi)
    {
        collectPoi(poi);
    }

    /** The first position came in. */
    public void onFirstLocation()
    {
    }

    // ---- map ----

    public void onModeChanged(int mode)
    {
    }

    public void setMapMode(int mode)
    {
        onModeChanged(mode);
    }

    public void onMapTypeChanged(int type)
    {
        onModeChanged(type);
    }

    public void switchMapMode()
    {
    }

    public void showMapTypeDialog()
    {
    }

    public void onMapStatusChanged(int mode, int width, int height)
    {
    }

    public void setCloseVisible(boolean visible)
    {
    }

    // ---- opening screens ----

    public void startScreen(Class<?> cls)
    {
        openActivity(cls, null);
    }

    public void startScreenWithBundle(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }

    public void startPageWithArgs(Class<?> cls, Bundle extras)
    {
        openActivity(cls, extras);
    }
}
