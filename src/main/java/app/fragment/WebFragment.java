/*
 * Shows a web page in a fragment and sends links the page opens either to in-app screens (route
 * planning, POI detail) or to outside apps, while the page's file chooser is answered with images
 * from the TakePhoto picker. onCreateView sets up TakePhoto and inflates the layout, then
 * onViewCreated runs initWebView before loadArguments, which picks one of three ways to load the
 * URL argument. fileCallback is the shared hand-off: onShowFileChooser stores it, and takeSuccess
 * or takeCancel answers and clears it. pendingParam carries a TakePhoto call that waits for a
 * permission from invoke to onRequestPermissionsResult, and poiModel from the arguments drives the
 * collect menu item and the share text.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.CoordTransform;
import app.util.DialogUtils;
import app.util.HashUtils;
import app.util.ImageUtils;
import app.util.NavHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

import app.navi.FragmentHostActivity;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.ui.PoiDetailActivity;

import app.track2.BaseFragment;

import app.literals.AppState;
import app.literals.ServerConfig;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import app.sync.AppStorage;
import app.sync.FavoriteStore;
import app.sync.SettingsStore;

/**
 * Implements TakeResultListener to receive picker results and InvokeListener so the proxied
 * TakePhoto can check permissions before each of its calls.
 */
public class WebFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {

    public WebView webView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public TextView hintView;
    public TextView hintInfoView;
    /**
     * Set only inside onShowFileChooser's permission callback; takeSuccess or takeCancel answers
     * it and sets it back to null so it is not answered twice.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Created lazily by getTakePhoto; use that method rather than reading this field directly.
     */
    public TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that invoke found waiting on a permission, so
     * onRequestPermissionsResult can resume it.
     */
    public InvokeParam pendingParam;
    public String currentUrl;
    /**
     * Read from the arguments in loadArguments; when non-null it shows the collect menu item and
     * adds the POI's name, address and phone to the share text.
     */
    public MyPoiModel poiModel;

    /**
     * Must run after the layout is inflated, since it looks up every view it configures;
     * onViewCreated calls it before loadArguments.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWebView(View rootView) {
        refreshLayout = findView(rootView, R.id.lay_refresh);
        webView = findView(rootView, R.id.web);
        progressBar = findView(rootView, R.id.progress_bar);
        hintView = findView(rootView, R.id.text_hint);
        hintInfoView = findView(rootView, R.id.text_hint_info);

        //刷新控件颜色
        refreshLayout.setColorSchemeColors(ThemeManager.getAccentColor(getHostActivity()));
        // The swipe gesture is turned off, so only onProgressChanged clears the refreshing state.
        refreshLayout.setEnabled(false);

        //设置webView属性
        WebSettings webSettings = webView.getSettings();
        /* 设置布局方式 */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /* 以概览模式加载页面 */
        webSettings.setLoadWithOverviewMode(true);
        /* 启用JavaScript */
        webSettings.setJavaScriptEnabled(true);
        /* 允许JavaScript自动打开窗口 */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* 开启数据库 */
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing, and the geolocation database is
        // kept there.
        String dir = getHostActivity().getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).getPath();
        /* 设置定位的数据库路径 */
        webSettings.setGeolocationDatabasePath(dir);
        /* 启用地理定位 */
        webSettings.setGeolocationEnabled(true);
        /* 启用或禁用DOM缓存 */
        webSettings.setDomStorageEnabled(true);
        /* 设置内容访问权限 */
        webSettings.setAllowContentAccess(true);
        /* 设置适应屏幕 */
        webSettings.setUseWideViewPort(true);
        /* 支持页面缩放 */
        webSettings.setSupportZoom(true);
        /* 设置内置的缩放控件 */
        webSettings.setBuiltInZoomControls(true);
        /* 设置是否允许访问文件数据 */
        webSettings.setAllowFileAccess(true);
        /* 设置内容访问权限 */
        webSettings.setAllowContentAccess(true);
        /* 设置Http和Https混合模式 */
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
            // Blocks insecure subresources on secure pages; the call exists only on API 21 and up,
            // so it is guarded.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Forced dark rendering is an API 29 setting and is applied only while theme 9 or 10 is
        // active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                (ThemeManager.isTheme(10) || ThemeManager.isTheme(9))) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        webView.setWebViewClient(new WebViewClient() {

            // Branches are tested top to bottom and the first match wins. Every matched branch
            // ends at return true, which stops the WebView from loading the URL itself. The final
            // else returns false, letting the WebView load the page, only when the URL starts with
            // one of its three prefixes; any other URL is blocked.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.logError(url);

                // Hands the URL to whatever activity answers the decoded intent action; a failure
                // such as no matching activity is only logged, so the page stays as it is.
                if (url.startsWith(StringDecoder.decode(""))) {
                    try {
                        Intent intent = new Intent(StringDecoder.decode(""));
                        Uri data = Uri.parse(url);
                        intent.setData(data);
                        startActivity(intent);
                    } catch (Exception e) {
                        AppLogger.printError(e);
                    }
                } else if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) {
                    // Only URLs with this marker start routing; other URLs with these prefixes are
                    // still consumed and do nothing.
                    if (url.contains(StringDecoder.decode(""))) {
                        try {
                            // Malformed coordinates make Double.parseDouble or the array indexing
                            // throw inside routeFromCoordinates, and the exception is caught here.
                            routeFromCoordinates(url);
                        } catch (Exception e) {
                            AppLogger.printError(e);
                        }
                    }
                } else if (url.startsWith(StringDecoder.decode(""))) {
                    // The route check is made first, so a URL that carries both markers opens a
                    // route and not the detail page.
                    if (url.contains(StringDecoder.decode(""))) {
                        openPoiRoute(url);
                    } else if (url.contains(StringDecoder.decode(""))) {
                        openPoiDetail(url);
                    }
                } else if (url.startsWith(StringDecoder.decode(""))) {
                    if (url.contains(StringDecoder.decode(""))) {
                        openTwoPointRoute(url);
                    }
                } else if (url.contains(StringDecoder.decode(""))
                        || url.contains(StringDecoder.decode(""))
                        || url.contains(StringDecoder.decode(""))
                        || url.contains(StringDecoder.decode(""))
                        || url.contains(StringDecoder.decode(""))) {
                    // The page stays where it is; the user must tap the snackbar action to open
                    // the link outside the app.
                    Snackbar.make(webView, StringDecoder.decode(""), Snackbar.LENGTH_SHORT)
                            .setAction(StringDecoder.decode(""), v -> openExternal(url, v)).show();
                } else if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))
                        || url.startsWith(StringDecoder.decode(""))) {
                    NavHelper.openUrl(getHostActivity(), url);
                } else if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) {
                    NavHelper.openUrl(getHostActivity(), url);
                } else if (url.startsWith(StringDecoder.decode(""))) {
                    // Swallowed outright: neither loaded in the WebView nor passed to another app.
                    return true;
                } else return !url.startsWith(StringDecoder.decode(""))
                        && !url.startsWith(StringDecoder.decode(""))
                        && !url.startsWith(StringDecoder.decode(""));

                return true;
            }

            // The View argument is unused and is only there to fit the snackbar's click-listener
            // signature.
            private void openExternal(String url, View v) {
                NavHelper.openUrl(getHostActivity(), url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading a page whose certificate failed to
                // validate.
                if (handler != null) {
                    handler.cancel(); // 拒绝无效证书
                }
            }
        });

        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {

            //file upload callback    (Android 5.0 (API level 21) and above)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored only after the permission is granted, then the picker is
                // opened for up to 6 images. Returning true tells the WebView that the app will
                // answer the callback.
                PermissionUtils.runWithPermission(getHostActivity(), () -> {
                    fileCallback = filePathCallback;
                    getTakePhoto().onPickMultiple(6);
                });
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                builder.setTitle(origin);
                builder.setMessage("是否允许该网站获取您的位置？");
                // Each choice answers with retain set to false, so the site is asked again next
                // time; dismissing the dialog counts as a refusal.
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false));
                builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false));
                builder.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
                DialogUtils.showDialogSafely(builder.create());
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, 40 makes the bar visible and sets it to 40; 100 hides the bar and
                // ends any refresh spinner.
                if (100 != newProgress) {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title becomes the activity title; the URL is shown as a subtitle only
                // when the host is a FragmentHostActivity.
                getHostActivity().setTitle(title);
                if (getHostActivity() instanceof FragmentHostActivity) {
                    ((FragmentHostActivity) getHostActivity()).setSubtitleText(webView.getUrl());
                }
            }

        });

        // Downloads are not saved by the WebView; the URL is passed to NavHelper.openUrl like an
        // outside link.
        webView.setDownloadListener(this::onDownloadStart);
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        NavHelper.openUrl(getHostActivity(), url);
    }

    /**
     * An empty or missing URL finishes the host activity. Otherwise the URL is loaded in one of
     * three ways, checked in order: POST with account fields when the first marker is present and
     * a current AppState exists, GET with an extended user agent and a hint for the second marker,
     * or a plain GET.
     */
    public final void loadArguments() {
        if (getArguments() != null) {
            String url = getArguments().getString(StringDecoder.decode(""));
            AppLogger.debug(StringUtils.isNullOrEmpty(url) ? StringDecoder.decode("") : url);
            poiModel = getArguments().getParcelable(StringDecoder.decode(""));

            if (!StringUtils.isNullOrEmpty(url)) {
                if (url.contains(StringDecoder.decode("")) && AppState.current() != null) {
                    // Cached copies are preferred for this page, and the setting stays on this
                    // WebView for every later load.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                    // The id is turned into a string before hashing, so partid is the hex digest
                    // of its decimal text.
                    String partid = HashUtils.hexStringDigest(AppState.current().getId() + "");
                    String partname = AppState.current().getName();
                    String purl;
                    // Three cases: a non-empty URL without the prefix is joined to the base URL, a
                    // URL that already has the prefix is used as is, and an empty URL is built
                    // from the base URL and the id.
                    if (!StringUtils.isNullOrEmpty(AppState.current().getUrl())
                            && !AppState.current().getUrl().startsWith(StringDecoder.decode(""))) {
                        purl = ServerConfig.getBaseUrl() + AppState.current().getUrl();
                    } else if (!StringUtils.isNullOrEmpty(AppState.current().getUrl())
                            && AppState.current().getUrl().startsWith(StringDecoder.decode(""))) {
                        purl = AppState.current().getUrl();
                    } else {
                        purl = ServerConfig.getBaseUrl() + StringDecoder.decode("") + AppState.current().getId() + StringDecoder.decode("");
                    }

                    String postStr = StringDecoder.decode("") + partname
                            + StringDecoder.decode("") + partid
                            + StringDecoder.decode("") + purl;

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    webView.postUrl(url, postStr.getBytes());
                } else if (url.contains(StringDecoder.decode(""))) {
                    // The suffix is appended to the current agent string and kept for every later
                    // request from this WebView.
                    String ua = webView.getSettings().getUserAgentString() + StringDecoder.decode("");
                    webView.getSettings().setUserAgentString(ua);
                    webView.loadUrl(url);

                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(StringDecoder.decode("") + getHostActivity().getString(R.string.app_name) + StringDecoder.decode(""));
                    hintView.setOnClickListener(this::hideHintView);
                } else {
                    webView.loadUrl(url);
                }

                // This check runs on its own after any of the three load paths, so the info hint
                // can appear with or without the tap-to-hide hint.
                if (url.contains(StringDecoder.decode(""))) {
                    hintInfoView.setVisibility(View.VISIBLE);
                    hintInfoView.setText(StringDecoder.decode(""));
                } else {
                    hintInfoView.setVisibility(View.GONE);
                }

                AppLogger.debug(url);
            } else {
                getHostActivity().finish();
            }
        }
    }

    /**
     * Wrapping TakePhotoImpl in the TakePhotoInvocationHandler proxy routes each call through
     * invoke() first, so calls that need a permission are held back until it is granted. The
     * options ask the library to use its own gallery.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(this).bind(new TakePhotoImpl(this, this));
            takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is under way, so the call is kept to be replayed once
        // the result arrives.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The Uri array has one slot per returned image, so 3 images give 3 slots. An image with a
        // null original path leaves its slot null.
        if (result != null && result.getImages() != null && fileCallback != null) {
            Uri[] uris = new Uri[result.getImages().size()];
            for (int n = 0; n < result.getImages().size(); n++) {
                if (result.getImages().get(n).getOriginalPath() != null) {
                    uris[n] = Uri.fromFile(new File(result.getImages().get(n).getOriginalPath()));
                }
            }

            fileCallback.onReceiveValue(uris);
            // Cleared right after answering so a later result cannot reach a callback the WebView
            // has already consumed.
            fileCallback = null;

            onMessage(StringDecoder.decode(""));
        } else {
            onMessage(StringDecoder.decode(""));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // After the message, takeCancel answers the page's callback with null, which the WebView
        // treats as a cancelled choice.
        onMessage(msg);
        takeCancel();
    }

    @Override
    public void takeCancel() {
        if (fileCallback != null) {
            // A null value tells the WebView the choice was cancelled, which frees the page to
            // open its chooser again.
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * The field starts out filled with the current URL and has 20dp side margins. The GO action or
     * the Enter key loads the text and closes the dialog; the positive button loads through
     * loadUrlFromInput.
     */
    public void showUrlInputDialog() {
        final EditText editText = new EditText(getHostActivity());
        editText.setMaxLines(3);
        editText.setHint(StringDecoder.decode(""));
        editText.setText(webView.getUrl());
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = AppUtils.dp2px(getHostActivity(), 20);

        LinearLayout container = new LinearLayout(getHostActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(editText, lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringDecoder.decode(""));
        builder.setView(container);
        builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> loadUrlFromInput(editText, dialog, which));
        builder.setNegativeButton(StringDecoder.decode(""), WebFragment::ignoreDialog);

        AlertDialog dialog = builder.create();
        DialogUtils.showDialogSafely(dialog);

        // 监听编辑框的输入事件
        editText.setOnEditorActionListener((v, actionId, event) -> loadUrlOnEnter(dialog, v, actionId, event));
    }

    private void hideHintView(View v) {
        hintView.setVisibility(View.GONE);
    }

    /**
     * A new FavoriteStore is opened on each call, and the model is added with a null second
     * argument.
     */
    public final void collectPoi(MyPoiModel model) {
        final FavoriteStore db = new FavoriteStore(getHostActivity());
        db.addFavorite(model, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles the result first so it can turn the picker's reply into a takeSuccess,
        // takeFail or takeCancel callback.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.web, menu);
        // The layout defines the collect item, and it is made visible only when a POI was passed
        // in the arguments.
        if (poiModel != null) {
            menu.findItem(R.id.action_collection).setVisible(true);
        }

        // Under theme 11 the four white icons are tinted black; an icon whose drawable fails to
        // load keeps its default look.
        if (ThemeManager.isTheme(11)) {
            Drawable f = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_grade_white_24dp);
            if (f != null) {
                MenuItem menuCollection = menu.findItem(R.id.action_collection);
                Drawable drawable = ImageUtils.tintDrawable(f, Color.BLACK);
                menuCollection.setIcon(drawable);
            }

            f = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_launch_white_24dp);
            if (f != null) {
                MenuItem menuCollection = menu.findItem(R.id.action_open_browser);
                Drawable drawable = ImageUtils.tintDrawable(f, Color.BLACK);
                menuCollection.setIcon(drawable);
            }

            f = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_share_white_24dp);
            if (f != null) {
                MenuItem menuCollection = menu.findItem(R.id.action_share);
                Drawable drawable = ImageUtils.tintDrawable(f, Color.BLACK);
                menuCollection.setIcon(drawable);
            }

            f = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_action_refresh);
            if (f != null) {
                MenuItem menuCollection = menu.findItem(R.id.action_refresh);
                Drawable drawable = ImageUtils.tintDrawable(f, Color.BLACK);
                menuCollection.setIcon(drawable);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // TakePhoto gets the saved state before anything else, matching what onSaveInstanceState
        // stored.
        getTakePhoto().onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        try {
            return inflater.inflate(R.layout.fragment_web, container, false);
        } catch (InflateException e) {
            AppLogger.printError(e);
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        // When the map SDK is not ready, both stores are cleared as this view is torn down.
        if (!AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The share text is the page title, two spaces and the URL, plus the POI's name, address
        // and phone when a POI is present; it is sent through a chooser.
        if (R.id.action_share == id) {
            Intent shareIntent = new Intent(StringDecoder.decode(""));
            shareIntent.setType(StringDecoder.decode(""));
            shareIntent.putExtra(StringDecoder.decode(""), webView.getTitle());
            String shareText = webView.getTitle() + "  " + webView.getUrl();
            if (poiModel != null) {
                shareText += StringDecoder.decode("") + poiModel.getName() + StringDecoder.decode("")
                        + poiModel.getAddress() + StringDecoder.decode("") + poiModel.getPhone();
            }

            shareIntent.putExtra(StringDecoder.decode(""), shareText);
            // The flag lets the chooser start even when the context is not an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, StringDecoder.decode("")));
        } else if (R.id.action_collection == id) {
          if (poiModel != null) {
              collectPoi(poiModel);
          }
        } else if (R.id.action_open_browser == id) {
            NavHelper.openUrl(getHostActivity(), webView.getUrl());
        } else if (R.id.action_refresh == id) {
            if (webView != null) {
                webView.reload();
            }
        }

        // The base result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Turns the raw grant results into a TakePhoto permission type, then lets the library
        // resume pendingParam or report the denial.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getHostActivity(), type, pendingParam, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves TakePhoto's state so that onCreateView can hand it back after the fragment is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters because loadArguments uses the WebView and the hint views that
        // initWebView looks up.
        initWebView(view);
        loadArguments();
    }

    /**
     * A do-nothing listener; the dialog still closes by default when the negative button is
     * pressed.
     */
    public static void ignoreDialog(DialogInterface dialog, int which) {
    }

    private void loadUrlFromInput(EditText editText, DialogInterface dialog, int which) {
        // The text is only trimmed and loaded as typed; no scheme is added.
        String urlEditText = editText.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(urlEditText)) {
            onMessage(StringDecoder.decode(""));
        } else {
            webView.loadUrl(urlEditText);
        }
    }

    private boolean loadUrlOnEnter(AlertDialog dialog, TextView v, int actionId, KeyEvent event) {
        // Action id 2 is EditorInfo.IME_ACTION_GO; a hardware Enter key is also accepted. Empty
        // input shows a message and leaves the dialog open, while the event is still consumed.
        if (2 == actionId || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String inputText = v.getText().toString().trim();
            if (StringUtils.isNullOrEmpty(inputText)) {
                onMessage(StringDecoder.decode(""));
            } else {
                webView.loadUrl(inputText);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The whole URL is percent-decoded before the query is parsed. Each point needs at least two
     * parts, longitude first, so parts ["116.40", "39.90"] give longitude 116.40 and latitude
     * 39.90. A point with fewer parts stays null and is passed to NavHelper as null.
     */
    public final void openTwoPointRoute(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        Map<String, String> params = StringUtils.parseQueryString(URLDecoder.decode(url));
        if (params == null || params.isEmpty()) {
            return;
        }

        String[] fromPointArr = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")),
                StringDecoder.decode(""));

        String[] toPointArr = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")),
                StringDecoder.decode(""));

        MyPoiModel from = null;
        MyPoiModel to = null;
        if (fromPointArr != null && fromPointArr.length >= 2) {
            from = new MyPoiModel();
            from.setLongitude(StringUtils.parseDecimal(fromPointArr[0]));
            from.setLatitude(StringUtils.parseDecimal(fromPointArr[1]));
            // If the name parameter is missing, a fixed decoded default name is used instead.
            if (params.get(StringDecoder.decode("")) != null) {
                from.setName(params.get(StringDecoder.decode("")));
            } else {
                from.setName(StringDecoder.decode(""));
            }
        }

        if (toPointArr != null && toPointArr.length >= 2) {
            to = new MyPoiModel();
            to.setLongitude(StringUtils.parseDecimal(toPointArr[0]));
            to.setLatitude(StringUtils.parseDecimal(toPointArr[1]));
            to.setName(params.get(StringDecoder.decode("")));

            if (params.get(StringDecoder.decode("")) != null) {
                to.setName(params.get(StringDecoder.decode("")));
            } else {
                to.setName(StringDecoder.decode(""));
            }
        }

        // Route mode 0 and the user's stored route mode from AppState are passed together with a
        // false flag.
        NavHelper.openRouteWithMode(getHostActivity(), from, to, 0, AppState.getRouteMode(), false);
    }

    /**
     * Returns true only when the key was used to go back in the WebView history; false lets the
     * caller handle Back itself.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public final void openPoiDetail(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        Map<String, String> params = StringUtils.parseQueryString(URLDecoder.decode(url));
        if (params == null || params.isEmpty()) {
            return;
        }

        // Without a non-empty id no screen opens.
        String id = params.get(StringDecoder.decode(""));
        if (StringUtils.isNullOrEmpty(id)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(""), 0);
        // The second int is 1 when the URL contains the marker and 0 otherwise; the first is
        // always 0.
        bundle.putInt(StringDecoder.decode(""), url.contains(StringDecoder.decode("")) ? 1 : 0);
        bundle.putString(StringDecoder.decode(""), id);

        Intent i = new Intent(getHostActivity(), PoiDetailActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Returns early unless the two parameters checked first are present. The destination is always
     * built, while the origin is built only when its own two coordinate parameters exist and stays
     * null otherwise. Each point falls back to a fixed name when its name parameter is missing.
     */
    public final void openPoiRoute(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        Map<String, String> params = StringUtils.parseQueryString(URLDecoder.decode(url));
        if (params == null || params.isEmpty()) {
            return;
        }

        if (params.get(StringDecoder.decode("")) == null
                || params.get(StringDecoder.decode("")) == null) {
            return;
        }

        MyPoiModel from = null;
        MyPoiModel to = null;

        if (params.get(StringDecoder.decode("")) != null
                && params.get(StringDecoder.decode("")) != null) {
            from = new MyPoiModel();
            from.setLongitude(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
            from.setLatitude(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));

            if (params.get(StringDecoder.decode("")) != null) {
                from.setName(params.get(StringDecoder.decode("")));
            } else {
                from.setName(StringDecoder.decode(""));
            }
        }

        to = new MyPoiModel();
        to.setLongitude(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));
        to.setLatitude(StringUtils.parseDecimal(params.get(StringDecoder.decode(""))));

        if (params.get(StringDecoder.decode("")) != null) {
            to.setName(params.get(StringDecoder.decode("")));
        } else {
            to.setName(StringDecoder.decode(""));
        }

        NavHelper.openRouteWithMode(getHostActivity(), from, to, 0, AppState.getRouteMode(), false);
    }

    /**
     * The type parameter selects how coordinates are read. Each of the origin and destination
     * values is split into segments: one prefix marks a name, with the first 5 characters dropped,
     * and another marks coordinates, with the first 7 dropped. Later segments overwrite earlier
     * ones.
     */
    public final void routeFromCoordinates(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return;
        }

        Map<String, String> params = StringUtils.parseQueryString(URLDecoder.decode(url));
        if (params == null || params.isEmpty()) {
            return;
        }

        StringDecoder.decode("");
        String type = params.get(StringDecoder.decode(""));
        String[] fromArr = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")),
                StringDecoder.decode(""));

        MyPoiModel from = null;
        MyPoiModel to = null;
        // The origin is created whenever the value splits into any segments, even if no segment
        // sets its coordinates.
        if (fromArr != null) {
            from = new MyPoiModel();
            for (String fr : fromArr) {
                if (fr.startsWith(StringDecoder.decode(""))) {
                    from.setName(fr.substring(5));
                } else if (fr.startsWith(StringDecoder.decode(""))) {
                    fr = fr.substring(7);
                    // An empty type, or one starting with this prefix, means the converted input:
                    // an exact type match uses bdMercatorToLngLat and anything else uses
                    // bd09ToGcj02. Both are called with coords[1] before coords[0], and both
                    // results are read as index 0 latitude and index 1 longitude.
                    if (StringUtils.isNullOrEmpty(type) || type.startsWith(StringDecoder.decode(""))) {
                        double[] latLng;
                        String[] coords = StringUtils.splitNonEmpty(fr, StringDecoder.decode(""));
                        if (StringDecoder.decode("").equals(type)) {
                            latLng = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(coords[1]),
                                    StringUtils.parseDecimal(coords[0]));
                        } else {
                            latLng = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(coords[1]),
                                    StringUtils.parseDecimal(coords[0]));
                        }

                        from.setLongitude(latLng[1]);
                        from.setLatitude(latLng[0]);
                    } else {
                        // The first type takes the coordinates as they are, in
                        // longitude-then-latitude order. The second converts them with
                        // wgs84ToGcj02. Any other type leaves the coordinates unset.
                        if (StringDecoder.decode("").equals(type)) {
                            String[] coords = StringUtils.splitNonEmpty(fr, StringDecoder.decode(""));
                            from.setLongitude(StringUtils.parseDecimal(coords[0]));
                            from.setLatitude(StringUtils.parseDecimal(coords[1]));
                        } else if (StringDecoder.decode("").equals(type)) {
                            String[] coords = StringUtils.splitNonEmpty(fr, StringDecoder.decode(""));
                            double[] latLng = CoordTransform.wgs84ToGcj02(Double.parseDouble(coords[1]),
                                    Double.parseDouble(coords[0]));
                            from.setLongitude(latLng[1]);
                            from.setLatitude(latLng[0]);
                        }
                    }
                }
            }
        }

        String[] toArr = StringUtils.splitNonEmpty(params.get(StringDecoder.decode("")),
                StringDecoder.decode(""));

        // The destination is parsed exactly like the origin above, using the same type.
        if (toArr != null) {
            to = new MyPoiModel();
            for (String dest : toArr) {
                if (dest.startsWith(StringDecoder.decode(""))) {
                    to.setName(dest.substring(5));
                } else if (dest.startsWith(StringDecoder.decode(""))) {
                    dest = dest.substring(7);
                    if (StringUtils.isNullOrEmpty(type) || type.startsWith(StringDecoder.decode(""))) {
                        double[] latLng;
                        String[] coords = StringUtils.splitNonEmpty(dest, StringDecoder.decode(""));
                        if (StringDecoder.decode("").equals(type)) {
                            latLng = CoordTransform.bdMercatorToLngLat(StringUtils.parseDecimal(coords[1]),
                                    StringUtils.parseDecimal(coords[0]));
                        } else {
                            latLng = CoordTransform.bd09ToGcj02(StringUtils.parseDecimal(coords[1]),
                                    StringUtils.parseDecimal(coords[0]));
                        }

                        to.setLongitude(latLng[1]);
                        to.setLatitude(latLng[0]);
                    } else {
                        if (StringDecoder.decode("").equals(type)) {
                            String[] coords = StringUtils.splitNonEmpty(dest, StringDecoder.decode(""));
                            to.setLongitude(StringUtils.parseDecimal(coords[0]));
                            to.setLatitude(StringUtils.parseDecimal(coords[1]));
                        } else if (StringDecoder.decode("").equals(type)) {
                            String[] coords = StringUtils.splitNonEmpty(dest, StringDecoder.decode(""));
                            double[] latLng = CoordTransform.wgs84ToGcj02(Double.parseDouble(coords[1]),
                                    Double.parseDouble(coords[0]));
                            to.setLongitude(latLng[1]);
                            to.setLatitude(latLng[0]);
                        }
                    }
                }
            }
        }

        // Either point may be null here when its parameter was absent.
        NavHelper.openRouteWithMode(getHostActivity(), from, to, 0, AppState.getRouteMode(), false);
    }

    /**
     * Static call-throughs that let other classes reach the routing and detail handlers of a given
     * fragment.
     */
    public static void callRouteFromCoordinates(WebFragment fragment, String url) {
        fragment.routeFromCoordinates(url);
    }

    public static void callOpenPoiRoute(WebFragment fragment, String url) {
        fragment.openPoiRoute(url);
    }

    public static void callOpenPoiDetail(WebFragment fragment, String url) {
        fragment.openPoiDetail(url);
    }

    public static void callOpenTwoPointRoute(WebFragment fragment, String url) {
        fragment.openTwoPointRoute(url);
    }

    /**
     * Static accessors that return the fragment's view fields as they currently are.
     */
    public static WebView getWebView(WebFragment fragment) {
        return fragment.webView;
    }

    public static ProgressBar getProgressBar(WebFragment fragment) {
        return fragment.progressBar;
    }

    public static SwipeRefreshLayout getRefreshLayout(WebFragment fragment) {
        return fragment.refreshLayout;
    }

    /**
     * Replaces the pending chooser callback and returns the callback that was just assigned.
     */
    public static ValueCallback setFileCallback(WebFragment fragment, ValueCallback callback) {
        return fragment.fileCallback = callback;
    }

}
