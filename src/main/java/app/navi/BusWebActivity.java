/*
 * Hosts a WebView bus-query page for one city and the user's coordinates, and keeps that page in
 * step with location fixes and a city picker. onCreate picks a mode from a setting or an extras
 * override. Mode 0 builds the views, and loadInitialRoute then either loads the saved city at once
 * or fetches a city list that comes back through onBusCitiesLoaded. Location runs through
 * requestLocation, which reuses the LocationHelper or first sets it up, with runtime permission on
 * newer systems; each accepted fix in onLocationChanged reloads the page. The WebViewClient copies
 * city fields from in-page links into currentCity and saves them, so the field, the stored city
 * and the title stay in step.
 */
package app.navi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.core.SuggestionCity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.BackgroundPermissionHelper;
import app.util.DialogUtils;
import app.util.ImmersionBarUtils;
import app.util.NavHelper;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.ThemeManager;

import app.literals.AppState;

import app.codec.StringDecoder;

import app.track2.BaseActivity;

import app.sync.AppStorage;
import app.sync.CityRepository;
import app.sync.PoiSearcher2;
import app.sync.SettingsStore;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import me.taldano.bmap.R;
import me.taldano.bmap.model.BusCityModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.BaseScreenA;

import app.navigation.BusCityListener;
import app.navigation.LocationHelper;
import app.navigation.PoiSearchCallback;

public class BusWebActivity extends BaseActivity implements LocationHelper.OnLocationChangedListener, BusCityListener {

    /**
     * Index into cityList of the selected city. It stays 0 when no stored name matches in
     * onBusCitiesLoaded, so the first city in the list is the fallback.
     */
    public int cityIndex = 0;
    /**
     * mFirstIn stays true until a fix arrives while a city is known. isLocating is set by
     * requestLocation and cleared once that fix is handled. When both are false, onLocationChanged
     * ignores the fix.
     */
    public boolean mFirstIn = true, isLocating = false;
    /**
     * Request code that onActivityResult matches to pick out the city picker's result.
     */
    public static final int REQUEST_CITY = 123;
    /**
     * Set only by onBusCitiesLoaded with a non-empty list. loadRoute indexes into it, so loadRoute
     * must not run before that.
     */
    public List<BusCityModel> cityList;
    /**
     * Start from AppState's current POI, are replaced by an extras POI, then by each accepted fix,
     * and are appended to every page URL built here.
     */
    public double longitude, latitude;
    /**
     * Optional search term from extras. loadRoute and onLocationChanged clear it after appending
     * it, so those paths send it once. loadInitialRoute appends it without clearing it.
     */
    public String word;
    public BusCityModel currentCity;

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Both stay null until initLocator runs; requestLocation uses that to tell whether location
     * has been set up yet.
     */
    public LocationManager locationManager;
    public LocationHelper myLocationSource;

    /**
     * Swipe-to-refresh does not reload the page directly. It asks for a fix, and the reload
     * follows in onLocationChanged.
     */
    private void onRefresh() {
        requestLocation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode defaults to the stored setting; 0 shows the page in this activity.
        int value = SettingsStore.getInstance().getZoomRange();

        // The -1 default tells an absent key from a stored 0, so the override applies only when
        // the key exists. Values outside 0..4 fall back to 0: an extra of 7 gives 0 and the page
        // loads here, while 2 hands off to an external URI.
        if (getExtras() != null && -1 != getExtras().getInt(StringDecoder.decode(""), -1)) {
            value = getExtras().getInt(StringDecoder.decode(""), 0);
            if (value < 0 || value > 4) {
                value = 0;
            }
        }

        if (value == 0) {
            // If inflation fails, the error is logged, a message is shown and the activity
            // finishes, so no screen is left with a null webView.
            try {
                initView(R.layout.activity_bus);
                loadInitialRoute();
            } catch (InflateException ex) {
                AppLogger.printError(ex);
                onMessage(StringDecoder.decode(""));
                finish();
            }
        } else {
            // Any nonzero mode opens an external URI and closes without building views.
            NavHelper.openUri(this, StringDecoder.decode(""));
            finish();
        }
    }

    // 加载初始路线数据
    public final void loadInitialRoute() {
        // Coordinates come from the current POI first. When extras exist, an extras POI overrides
        // them, and if extras carry no POI the current POI is used again.
        longitude = AppState.getCurrentPoi().getLongitude();
        latitude = AppState.getCurrentPoi().getLatitude();
        // With a saved city the page loads at once. Without one, the list is fetched and this
        // activity, as the listener, finishes the job in onBusCitiesLoaded.
        currentCity = AppStorage.getInstance().getBusCity();
        if (getExtras() != null) {
            word = getExtras().getString(StringDecoder.decode(""));

            MyPoiModel poi = (MyPoiModel) getExtras().getParcelable(StringDecoder.decode(""));
            if (poi == null) {
                poi = AppState.getCurrentPoi();
            }

            longitude = poi.getLongitude();
            latitude = poi.getLatitude();
        }

        if (currentCity != null) {
            // Joins the URL-encoded name, code, region and type, then longitude and latitude in
            // default double formatting. loadRoute and onActivityResult build the same shape.
            String url = StringDecoder.decode("") + URLEncoder.encode(currentCity.getName()) + StringDecoder.decode("") + currentCity.getCode() + StringDecoder.decode("") + currentCity.getRegion() + StringDecoder.decode("") + currentCity.getType() + StringDecoder.decode("") + longitude + StringDecoder.decode("") + latitude;
            if (!StringUtils.isNullOrEmpty(word)) {
                url = url + StringDecoder.decode("") + URLEncoder.encode(word);
            }

            webView.loadUrl(url);
            setTitle(currentCity.getName() + StringDecoder.decode(""));
        } else {
            new CityRepository(this).getBusCity(this);
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back walks the web history first and finishes only when there is no earlier page.
        // Returning true keeps the default back handling from also running.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(key, event);
        }
    }

    /**
     * 打开城市选择界面
     */
    public final void openCityPicker() {
        // The picker's answer returns to onActivityResult under REQUEST_CITY.
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 22);
        Intent intent = new Intent(this, BaseScreenA.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CITY);
    }

    @Override
    public void onBusCitiesLoaded(List<BusCityModel> list) {
        // A null or empty list is ignored entirely: no page load and no location request.
        if (list != null && !list.isEmpty()) {
            this.cityList = list;
            AppStorage store = AppStorage.getInstance();

            // 默认城市
            String defaultCity = store.getDefaultName();
            // 根据名称对比城市列表找出下标
            int i = 0;
            while (i < this.cityList.size()) {
                BusCityModel tmp = this.cityList.get(i);
                if (defaultCity.equalsIgnoreCase(tmp.getName()) || defaultCity.equalsIgnoreCase(tmp.getName() + StringDecoder.decode(""))) {
                    cityIndex = i;
                    break;
                }

                i++;
            }

            // Second pass: a non-empty stored token overrides the first match when it matches a
            // name or one of two suffixed forms. If neither pass matches, cityIndex keeps its
            // prior value.
            String cityName = store.getToken();
            if (!StringUtils.isNullOrEmpty(cityName)) {
                i = 0;

                while (i < this.cityList.size()) {
                    BusCityModel tmp = this.cityList.get(i);
                    if (cityName.equalsIgnoreCase(tmp.getName()) || cityName.equalsIgnoreCase(tmp.getName() + StringDecoder.decode(""))
                            || cityName.equalsIgnoreCase(tmp.getName() + StringDecoder.decode(""))) {
                        cityIndex = i;
                        break;
                    }

                    i++;
                }
            }


            // With a network the chosen city loads; without one, a local HTML page is shown
            // instead.
            if (AppUtils.isNetworkAvailable(this) || AppUtils.isNetworkAvailable(this)) {
                loadRoute(cityIndex);
            } else {
                webView.loadDataWithBaseURL("", StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), null);
            }
            AppLogger.debug(webView.getUrl());
            // Location is requested after the load starts. This first call does not set
            // isLocating, so the first fix is accepted through mFirstIn.
            requestLocation();
        }
    }

    // 加载指定城市的路线数据
    public final void loadRoute(int cityIdx) {
        // Needs cityList set and cityIdx in range, or List.get throws. Saving the city makes the
        // next loadInitialRoute take its immediate branch.
        cityIndex = cityIdx;
        currentCity = cityList.get(cityIdx);
        String url = StringDecoder.decode("") + URLEncoder.encode(currentCity.getName()) + StringDecoder.decode("") + currentCity.getCode() + StringDecoder.decode("") + currentCity.getRegion() + StringDecoder.decode("") + currentCity.getType() + StringDecoder.decode("") + longitude + StringDecoder.decode("") + latitude;
        if (!StringUtils.isNullOrEmpty(word)) {
            url = url + StringDecoder.decode("") + URLEncoder.encode(word);
            word = null;
        }

        webView.loadUrl(url);
        setTitle(currentCity.getName() + StringDecoder.decode(""));
        AppStorage.getInstance().saveBusCity(currentCity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The toolbar's up arrow closes the screen.
        if (android.R.id.home == i) {
            finish();
            return true;
        }

        // Each shortcut item opens a fixed URI or URL.
        if (R.id.action_city == i) {
            openCityPicker();
        } else if (R.id.action_location == i) {
            requestLocation();
        } else if (R.id.action_wechat_baidu == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_wechat_amap == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_wechat_next_bus == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_wechat_zsgj == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_wechat_chelaile == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_alipay == i) {
            NavHelper.openUrl(this, StringDecoder.decode(""));
        } else if (R.id.action_wechat == i) {
            NavHelper.openUri(this, StringDecoder.decode(""));
        } else if (R.id.action_wallet == i) {
            // Checks are tried in order and the first match picks the package to launch; when none
            // match, nothing happens.
            BackgroundPermissionHelper permissionHelper = new BackgroundPermissionHelper(this);
            if (permissionHelper.needsSpecialSettings()) {
                NavHelper.launchApp(this, StringDecoder.decode(""));
            } else if (permissionHelper.isHuaweiRestricted()) {
                NavHelper.launchApp(this, StringDecoder.decode(""));
            } else if (permissionHelper.isVendorSevenRestricted()) {
                NavHelper.launchApp(this, StringDecoder.decode(""));
            } else if (permissionHelper.isVendorFourRestricted()) {
                // launchApp returns false when the first candidate cannot be launched, and then
                // the second is tried.
                if (!NavHelper.launchApp(this, StringDecoder.decode(""))) {
                    NavHelper.launchApp(this, StringDecoder.decode(""));
                }

            } else if (permissionHelper.isVendorFiveRestricted()) {
                NavHelper.launchApp(this, StringDecoder.decode(""));
            } else if (permissionHelper.isVendorTwoRestricted()) {
                NavHelper.launchApp(this, StringDecoder.decode(""));
            }

        }

        // Every item, handled here or not, also passes to the base handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationChanged(MyPoiModel poi) {
        // The progress indicator hides on every fix, even one that is then ignored.
        hideProgress();
        if (mFirstIn || isLocating) {
            longitude = poi.getLongitude();
            latitude = poi.getLatitude();
            // Without a city, the coordinates are kept but nothing reloads, and mFirstIn stays
            // true, so the next fix tries again.
            if (currentCity != null) {
                // In this URL the coordinates come before the city fields, unlike the other
                // builders.
                String url = StringDecoder.decode("") + longitude + StringDecoder.decode("") + latitude + StringDecoder.decode("") + URLEncoder.encode(currentCity.getName()) + StringDecoder.decode("") + currentCity.getCode() + StringDecoder.decode("") + currentCity.getRegion() + StringDecoder.decode("") + currentCity.getType();
                if (!StringUtils.isNullOrEmpty(word)) {
                    url = url + StringDecoder.decode("") + URLEncoder.encode(word);
                    word = null;
                }

                if (mFirstIn) {
                    mFirstIn = false;
                }

                // An explicit request also runs a reverse lookup and appends what
                // StringUtils.secondPart takes from the current page URL, so that state carries
                // into the reload.
                if (isLocating) {
                    resolveCurrentCity();
                    isLocating = false;
                    String url2 = StringUtils.secondPart(webView.getUrl());
                    url = url + StringDecoder.decode("") + url2;
                }

                webView.loadUrl(url);
            }

        }
    }

    @Override
    public void onLocateResult(boolean success) {
        // Only failures reach the user; success is shown by the fix itself.
        if (!success) {
            onMessage(StringDecoder.decode(""));
        }

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(int layoutId) {
        super.initView(layoutId);
        setTitle(StringDecoder.decode(""));
        ImmersionBarUtils.applyStatusBar(this, -10975766, false);
        // 设置 Toolbar
        setSupportActionBar((Toolbar) getView(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = getView(R.id.lay_refresh);

        webView = getView(R.id.web_bus);
        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(this));
        // Pull-to-refresh starts disabled, so onRefresh runs only if it is enabled elsewhere.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        WebSettings webSettings = webView.getSettings();
        // The page relies on JavaScript, DOM storage and geolocation. Mixed-content mode needs API
        // 21 and force-dark needs API 29, hence the version checks.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 29 && (ThemeManager.isTheme(10) || ThemeManager.isTheme(9))) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        // Links starting with the first prefix go to an external Intent, with failures logged, and
        // return true so the WebView does not load them. The two city prefixes are parsed and then
        // return false, so the WebView loads them itself. Any other link returns true and opens
        // nowhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // shouldOverrideUrlLoading()方法返回值不同，是否要加载根据情况判断
                if (url.startsWith(StringDecoder.decode(""))) {
                    try {
                        Intent intent = new Intent(StringDecoder.decode(""));
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        AppLogger.printError(ex);
                    }

                    return true;
                } else if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) {
                    Map<String, String> params = StringUtils.parseQueryString(url);
                    // A blank city is created when none exists, so the page can supply one.
                    if (currentCity == null) {
                        currentCity = new BusCityModel();
                    }

                    // Only non-empty parameters overwrite fields, so a partial query keeps the
                    // earlier values.
                    if (!StringUtils.isNullOrEmpty(params.get(StringDecoder.decode("")))) {
                        currentCity.setName(params.get(StringDecoder.decode("")));
                    }

                    if (!StringUtils.isNullOrEmpty(params.get(StringDecoder.decode("")))) {
                        currentCity.setCode(params.get(StringDecoder.decode("")));
                    }

                    if (!StringUtils.isNullOrEmpty(params.get(StringDecoder.decode("")))) {
                        currentCity.setRegion(params.get(StringDecoder.decode("")));
                    }

                    if (!StringUtils.isNullOrEmpty(params.get(StringDecoder.decode("")))) {
                        currentCity.setType(params.get(StringDecoder.decode("")));
                    }

                    if (!StringUtils.isNullOrEmpty(params.get(StringDecoder.decode("")))) {
                        currentCity.setExtra(params.get(StringDecoder.decode("")));
                    }

                    // The city is saved and the title set only once both code and name are known.
                    if (!StringUtils.isNullOrEmpty(currentCity.getCode()) && !StringUtils.isNullOrEmpty(currentCity.getName())) {
                        AppStorage.getInstance().saveBusCity(currentCity);
                        setTitle(currentCity.getName() + StringDecoder.decode(""));
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only when the requesting origin matches the current page's
                // scheme, host and port. The false retain flag means the grant is not remembered
                // and is checked again on the next request.
                callback.invoke(origin, isSameOrigin(origin, webView.getUrl()), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Stops the swipe spinner once loading reaches 100.
                if (100 == newProgress && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and missing extras. The picked city replaces the current
        // one, reloads with the present coordinates and is saved; word is not appended on this
        // path.
        if (REQUEST_CITY == requestCode && data != null && data.getExtras() != null) {
            if (data.getExtras().getParcelable(StringDecoder.decode("")) != null) {
                BusCityModel city = (BusCityModel) data.getExtras().getParcelable(StringDecoder.decode(""));
                if (city == null) {
                    return;
                }

                this.currentCity = city;
                String url = StringDecoder.decode("") + URLEncoder.encode(this.currentCity.getName()) + StringDecoder.decode("") + currentCity.getCode() + StringDecoder.decode("") + currentCity.getRegion() + StringDecoder.decode("") + currentCity.getType() + StringDecoder.decode("") + longitude + StringDecoder.decode("") + latitude;

                webView.loadUrl(url);
                setTitle(currentCity.getName() + StringDecoder.decode(""));
                AppStorage.getInstance().saveBusCity(currentCity);
            }

        }
    }

    /**
     * Searches nearby POIs in mode 1 around the current POI, then copies the first result's title
     * and address into that shared POI. The found, message and no-data callbacks release the
     * searcher; onResult reaches the release through this callback's own onMessage.
     */
    public void resolveCurrentCity() {
        if (AppState.getCurrentPoi() != null) {
            PoiSearcher2 searcher = new PoiSearcher2(this, AppState.getSearchPoi());
            searcher.setMode(1);
            searcher.searchNearby(AppState.getCurrentPoi().getLongitude(), AppState.getCurrentPoi().getLatitude(), new PoiSearchCallback() {
                @Override
                public void onPoiFound(List<MyPoiModel> list) {
                    if (list != null && !list.isEmpty()) {
                        AppState.getCurrentPoi().setTitle(list.get(0).getTitle());
                        AppState.getCurrentPoi().setAddress(list.get(0).getAddress());
                        AppState.getCurrentPoi().setCityCode(StringDecoder.decode(""));
                        // The toast shows only when the tilt setting is on. Map mode 3 uses the
                        // platform Toast. Otherwise the shared toast is moved near the top, 130 dp
                        // down, and reset to center after 1000 ms so later toasts are not shifted.
                        if (SettingsStore.getInstance().isTilt()) {
                            if (AppState.getMapMode() == 3) {
                                Toast.makeText(BusWebActivity.this, StringDecoder.decode("") + AppState.getCurrentPoi().getName(), Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dp2px(BusWebActivity.this, 130.0F));
                                ToastUtils.show(StringDecoder.decode("") + AppState.getCurrentPoi().getName());
                                TaskExecutor.getInstance().schedule(1000L, () -> resetToastGravity());
                            }
                        }

                        // The resolved title and city are persisted for later use.
                        AppStorage store = AppStorage.getInstance();
                        store.saveRawString(AppState.getCurrentPoi().getTitle());
                        store.saveValueOrRemove(AppState.getCurrentPoi().getCity());
                    }

                    searcher.release();
                }

                private void resetToastGravity() {
                    ToastUtils.setGravity(Gravity.CENTER);
                }

                @Override
                public void onShowData(String message) {
                }

                @Override
                public void onMessage(String message) {
                    searcher.release();
                }

                @Override
                public void onSuggestions(List<SuggestionCity> cities) {
                }

                @Override
                public void close() {
                }

                @Override
                public void onResult(int code, String message) {
                    onMessage(message);
                }

                @Override
                public void onNoData(String message) {
                    searcher.release();
                }
            });
        }

    }

    /**
     * The listener is registered before updates are requested, so fixes have a receiver.
     */
    public final void initLocator() {
        myLocationSource = new LocationHelper(this);
        myLocationSource.setOnMyLocationChangedListener(this);
        locationManager = (LocationManager) getSystemService(StringDecoder.decode(""));
        myLocationSource.requestUpdates(locationManager);
    }

    /**
     * Once set up, this marks isLocating and shows progress unless the swipe spinner is already
     * showing. Otherwise API 23 and later first asks for permission, and older systems set up the
     * locator directly.
     */
    public final void requestLocation() {
        if (locationManager != null && myLocationSource != null) {
            isLocating = true;
            if (!refreshLayout.isRefreshing()) {
                showProgress();
            }

            myLocationSource.requestUpdates(locationManager);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestLocationPermission();
        } else {
            initLocator();
        }
    }

    /**
     * Two permissions are requested. Any non-empty granted list starts the locator. A denial
     * reported with the denied flag, for a user who is not VIP, shows a dialog: the positive
     * button opens permission settings, the neutral one sets the muted flag, and the negative one
     * just dismisses.
     */
    public final void requestLocationPermission() {
        XXPermissions.with(this)
                .permission(StringDecoder.decode(""), StringDecoder.decode(""))
                .request(new OnPermissionCallback() {
                    // Falls back from the library's permission screen to the app's settings page,
                    // and to a message when both throw.
                    private void startPermissionSettings(List<String> permissions, DialogInterface dialog, int which) {
                        try {
                            XXPermissions.startPermissionActivity(BusWebActivity.this, permissions);
                        } catch (Throwable t) {
                            try {
                                AppUtils.openPackageSettings(BusWebActivity.this, StringDecoder.decode(""));
                            } catch (Throwable e) {
                                BusWebActivity.this.onMessage(StringDecoder.decode(""));
                            }
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (permissions != null && !permissions.isEmpty()) {
                            restartLocator(BusWebActivity.this);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean denied) {
                        if (denied && !AppStorage.getInstance().isVipActive()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BusWebActivity.this);
                            builder.setMessage(StringDecoder.decode(""));
                            builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> startPermissionSettings(permissions, dialog, which));
                            builder.setNegativeButton(StringDecoder.decode(""), null);
                            builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> onNeutralClick(dialog, which));
                            DialogUtils.showDialogSafely(builder.create());
                        }
                    }

                    private void onNeutralClick(DialogInterface dialog, int which) {
                        AppStorage.getInstance().setSoundMuted(true);
                    }
                });
    }

    /**
     * Static entry that builds the locator for the given activity.
     */
    public static void restartLocator(BusWebActivity activity) {
        activity.initLocator();
    }

    /**
     * Same scheme, host and port, compared case-insensitively. For example, an https origin and an
     * https page on the same host with no explicit ports both give port -1 and match, while http
     * against https does not. A null argument gives false.
     */
    private static boolean isSameOrigin(String origin, String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri a = Uri.parse(origin);
        Uri b = Uri.parse(pageUrl);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }
}
