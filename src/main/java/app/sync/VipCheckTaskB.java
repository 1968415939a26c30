/*
 * Saves the highlight setting only after an entitlement check. First come local user, VIP and app
 * checks; then a POST whose response must pass a header check, a time check, a z_2.a check and a
 * body check. Any failed step calls the fragment's showClearDialog instead of saving. start is
 * only a second name for verifyAndRun.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.fragment.NavigationSettingFragment;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.navigation.JsonCallback;
import app.codec.StringDecoder;
import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;

import me.taldano.bmap.BMapApplication;

public class VipCheckTaskB {

    public VipCheckTaskB() {}

    public void verifyAndRun(NavigationSettingFragment fragment, boolean enabled) {
        AppUtils.checkCommonHeaders();
        // Every local check must pass before any request is sent; a single failure shows the
        // dialog at once.
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance())
                || !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            notifyDenied(fragment);
            return;
        }

        // The request time t is captured once, so the value sent as a header is the same one
        // compared in the response.
        long t = System.currentTimeMillis();
        PostRequest<ApiResponse<Boolean>> req = OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), t + "")
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getType() == 3) ? "" : ""));
        req.execute(new JsonCallback<ApiResponse<Boolean>>() {

            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                super.onSuccess(response);
                // The body's error code is handled before any of the checks below.
                ErrorCodeChecker.handleErrorCode(response.body().getCode());
                if (response.headers() == null) {
                    VipCheckTaskB.callFallback(VipCheckTaskB.this, fragment);
                    return;
                }

                String serverTimeStr = response.headers().get(StringDecoder.decode(""));
                // The request time minus the user's stored timestamp must be greater than zero, or
                // the dialog is shown.
                long latency = t - AppState.getUser().getTimestamp();
                if (StringUtils.isNullOrEmpty(serverTimeStr) || 0L >= latency) {
                    VipCheckTaskB.callFallback(VipCheckTaskB.this, fragment);
                    return;
                }

                // Saving continues only when z_2.a returns true for the header value, the token, t
                // and the stored timestamp.
                if (!z_2.a(serverTimeStr, AppState.getUser().getToken(), t, AppState.getUser().getTimestamp())) {
                    VipCheckTaskB.callFallback(VipCheckTaskB.this, fragment);
                    return;
                }

                // Null data, or data that differs from the decoded value (ignoring case), counts
                // as a denial.
                if (response.body().getData() == null || !StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                    VipCheckTaskB.callFallback(VipCheckTaskB.this, fragment);
                    return;
                }

                SettingsStore.getInstance().saveHighlight(enabled);
            }

            @Override
            public void onError(Response<ApiResponse<Boolean>> response) {
                super.onError(response);
                if (AppState.getUser() != null && AppUtils.isVipActive()
                        && AppUtils.isLegitimateApp(BMapApplication.getInstance())
                        && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                    SettingsStore.getInstance().saveHighlight(enabled);
                }
            }
        });
    }

    /**
     * Same as verifyAndRun, with the same arguments.
     */
    public void start(NavigationSettingFragment fragment, boolean enabled) {
        verifyAndRun(fragment, enabled);
    }

    /**
     * A static forwarder lets the anonymous callback call the instance's notifyDenied.
     */
    public static void callFallback(VipCheckTaskB task, NavigationSettingFragment fragment) {
        task.notifyDenied(fragment);
    }

    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public final void notifyDenied(NavigationSettingFragment fragment) {
        fragment.showClearDialog();
    }
}
