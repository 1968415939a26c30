/*
 * Shows a web-based panorama for one location inside a WebView and closes the host activity when
 * there is nothing to show. `onViewCreated` runs `initView` first, which binds `webView` and
 * `loadingText` and configures settings, URL filtering and progress handling. It then runs
 * `loadPanorama`, which relies on those fields to load the page or show an offline message. When
 * the page reports that it has no data through `JsBridge.onNoData`, message 999 is sent to
 * `handler` on the main looper. The handler shows a toast and finishes the activity.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;

import app.literals.AppState;
import app.track2.BaseFragment;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.ImmersionBarUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.R;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 全景
 *
 */
public class PanoramaFragment extends BaseFragment {
    public WebView webView;
    public TextView loadingText;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initView(View inflate) {
        ImmersionBarUtils.applyStatusBar(getHostActivity(), Color.BLACK, false);
        ImmersionBarUtils.applyNavigationBar(getHostActivity(), Color.BLACK, false);
        findView(inflate, R.id.btn_close).setOnClickListener(this::onCloseClick);
        loadingText = findView(inflate, R.id.text_loading);

        webView = findView(inflate, R.id.web_panorama);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true); // 设置允许访问内容数据
        // The bridge is exposed to page scripts under the decoded name; its only method, onNoData,
        // is how the page signals that no panorama exists for the requested point.
        webView.addJavascriptInterface(new JsBridge(), StringDecoder.decode("")); //设置给JS交互H5接口

        webView.setWebViewClient(new WebViewClient() { //重定向URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the first prefix are swallowed (true means the WebView does nothing).
                // URLs with any of the next three prefixes are loaded into this same view. Every
                // other URL is blocked by the final return true.
                if (url.startsWith(StringDecoder.decode(""))) {
                    return true;
                } else if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) {
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Every origin is granted geolocation, and the grant is retained, so the page is
                // not asked again for that origin.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading text stays visible through partial progress and is hidden only when
                // progress reaches exactly 100.
                if (100 == newProgress) {
                    getLoadingText().setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    /**
     * Picks the location in this order: the parcelable argument, then AppState's current location;
     * if both are null it shows a message and finishes the activity without loading anything.
     */
    public final void loadPanorama() {
        //从参数中获取位置
        MyPoiModel poiModel = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            poiModel = arguments.getParcelable(StringDecoder.decode(""));
        }
        if (poiModel == null) {
            poiModel = AppState.getCurrentLocation();//如果参数中没有位置，则使用当前位置
        }
        if (poiModel == null) {//如果当前位置为空，则关闭页面
            onMessage(StringDecoder.decode(""));
            getHostActivity().finish();
            return;
        }
        //获取位置的纬度和经度
        double lat = poiModel.getCoordinates()[1];
        double lon = poiModel.getCoordinates()[0];

        loadingText.setVisibility(View.VISIBLE);
        // Loading proceeds if either network check passes; only when both fail is the WebView
        // hidden and the loading text reused as an offline notice.
        if (AppUtils.isNetworkAvailable(getHostActivity()) || AppUtils.isWifiConnected(getHostActivity())) { //判断网络是否可用
            // The URL is assembled as decoded prefix, longitude, separator, latitude, separator,
            // then the POI uid, so the order of lon before lat matters to the page.
            String URL = StringDecoder.decode("") + lon + StringDecoder.decode("") + lat + StringDecoder.decode("") + poiModel.getUid();
            AppLogger.debug(URL);
            webView.loadUrl(URL);//加载页面
            webView.setVisibility(View.VISIBLE);//显示页面
        } else {//网络不可用的情况下
            webView.setVisibility(View.GONE);//隐藏页面
            loadingText.setText(StringDecoder.decode(""));//设置加载文本
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.fragment_panorama, container, false);
        } catch (InflateException e) {
            AppLogger.printError(e);
        }
        //加载布局失败
        onMessage(StringDecoder.decode(""));
        getHostActivity().finish();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadPanorama();
    }
    public class JsBridge {
        @JavascriptInterface
        public void onNoData() {
            Message message = new Message();
            message.what = 999;
            getHandler().sendMessage(message);
        }
    }
    /**
     * Bound to the main looper so the toast and finish run on the UI thread; only what == 999 is
     * acted on, and any other message is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 999:
                    ToastUtils.show(StringDecoder.decode(""));
                    getHostActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView getLoadingText() {
        return loadingText;
    }
    private Handler getHandler() {
        return handler;
    }
    private void onCloseClick(View view) {
        getHostActivity().finish();
    }
}
