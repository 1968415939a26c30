/*
 * Gates turning auto-detect on or off, and there is no free case. Every call needs the local
 * checks (user, VIP, app, map SDK) and a POST whose reply must pass a header check before
 * SettingsStore.saveAutoDetect runs. Failures show the fragment's restart confirmation, and
 * success saves the setting without telling the fragment. After a transport error, the setting is
 * saved anyway when the local checks pass again.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.fragment.SettingFragment;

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

/**
 * 需 VIP 并经服务端签名校验。
 *
 * <p>成功后调用 {@code SettingsStore.saveAutoDetect(autoDetect)}。
 * <p>失败时调用 {@link #onVerifyFailed}；网络错误时若本地校验条件仍满足则视为通过。
 *
 * @see RouteLimitCheckStrict
 */
public class RouteLimitCheckSimple {

    /** 验证自动检测启用权限。 */
    public void verifyLimit(final SettingFragment fragment, final boolean autoDetect) {
        // Runs before the local checks, so it happens even when they fail.
        AppUtils.checkCommonHeaders();

        // Uses isMapSdkReady, the same check as the error path below.
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            onVerifyFailed(fragment);
            return;
        }
        // The request time goes out as a header and is reused in the reply check.
        final long now = System.currentTimeMillis();
        PostRequest<ApiResponse<Boolean>> req = OkGo.<ApiResponse<Boolean>>post(ServerConfig.getApiUrl() + StringDecoder.decode("")).tag(this);
        req.headers(StringDecoder.decode(""), "" + now);
        // The header value is chosen by VIP being inactive together with theme 0, theme 10 or mode
        // 3.
        req.headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getMode() == 3) ? "" : ""));
        req.execute(new JsonCallback<ApiResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                super.onSuccess(response);
                // The server's code is handed to ErrorCodeChecker before any other check.
                ErrorCodeChecker.handleErrorCode(response.body().getCode());

                if (response.headers() != null) {
                    String sign = response.headers().get(StringDecoder.decode(""));
                    // For example, user timestamp 1000 with now 5000 gives 4000, which passes,
                    // while a difference of 0 or less fails.
                    long passTime = now - AppState.getUser().getTimestamp();
                    if (!StringUtils.isNullOrEmpty(sign) && 0 < passTime) {
                        // Requires z_2.a to accept the header value, the token, the request time
                        // and the user timestamp. After that, the data field must match an
                        // expected value, compared ignoring case.
                        if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getTimestamp())) {
                            if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                SettingsStore.getInstance().saveAutoDetect(autoDetect);
                            } else {
                                notifyFailure(RouteLimitCheckSimple.this, fragment);
                            }
                        } else {
                            notifyFailure(RouteLimitCheckSimple.this, fragment);
                        }
                    } else {
                        notifyFailure(RouteLimitCheckSimple.this, fragment);
                    }
                } else {
                    notifyFailure(RouteLimitCheckSimple.this, fragment);
                }
            }

            @Override
            public void onError(Response<ApiResponse<Boolean>> response) {
                super.onError(response);
                // If the local checks fail here, nothing is saved and no failure is shown.
                if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                    SettingsStore.getInstance().saveAutoDetect(autoDetect);
                }
            }
        });
    }

    /**
     * Static bridge for the anonymous callback.
     */
    public static void notifyFailure(RouteLimitCheckSimple ref, SettingFragment fragment) {
        ref.onVerifyFailed(fragment);
    }

    public final void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public final void onVerifyFailed(SettingFragment fragment) {
        fragment.showConfirmRestart();
    }
}
