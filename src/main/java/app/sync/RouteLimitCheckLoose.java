/*
 * Gates choosing a theme name from the TTS voice screen. Level 1 and below is saved and reported
 * as success at once. Higher levels need the local checks and a POST whose reply must pass a
 * header check. Every decided outcome ends in fragment.onVoiceStateChanged with true or false, and
 * each failure also shows the install dialog. After a transport error, the fragment is told
 * success if the local checks still pass, but no theme name is saved on that path.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.fragment.TtsVoiceFragment;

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
 * 等级 ≤ 1 直接通过；等级 > 1 需 VIP 并经服务端签名校验。
 *
 * <p>成功后调用 {@code SettingsStore.saveThemeName(text)}，然后调用
 * {@code fragment.onVoiceStateChanged(level, text, index, true)}。
 * <p>失败时，调用 {@link #onVerifyFailed}，并以 success=false 调用 {@code onLimitVerified}。
 * <p>网络错误时，若本地校验条件仍满足则视为通过。
 *
 * @see RouteLimitCheckSimple
 * @see RouteLimitCheckStrict
 */
public class RouteLimitCheckLoose {

    /** 验证主题选择权限。 */
    public void verifyLimit(int level, String text, int index, final TtsVoiceFragment fragment) {
        // Runs for every level, including the levels that need no request.
        AppUtils.checkCommonHeaders();

        // For example, level 1 goes to the else branch and is saved at once, while level 2 needs
        // verification.
        if (level > 1) {
            if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
                // The install dialog is shown first and then false is reported, with no request
                // sent.
                onVerifyFailed(fragment);
                fragment.onVoiceStateChanged(level, text, index, false);
                return;
            }
            // The same request time is sent as a header and used again to check the reply.
            final long now = System.currentTimeMillis();
            PostRequest<ApiResponse<Boolean>> req = OkGo.<ApiResponse<Boolean>>post(ServerConfig.getApiUrl() + StringDecoder.decode("")).tag(this);
            req.headers(StringDecoder.decode(""), "" + now);
            // The header value depends on VIP being inactive together with theme 0, theme 10 or
            // mode 3.
            req.headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getMode() == 3) ? "" : ""));
            req.execute(new JsonCallback<ApiResponse<Boolean>>() {
                @Override
                public void onSuccess(Response<ApiResponse<Boolean>> response) {
                    super.onSuccess(response);
                    ErrorCodeChecker.handleErrorCode(response.body().getCode());

                    if (response.headers() != null) {
                        String sign = response.headers().get(StringDecoder.decode(""));
                        // The user's timestamp must be before now. A zero or negative difference
                        // fails, while timestamp 1000 with now 5000 gives 4000 and passes.
                        long passTime = now - AppState.getUser().getTimestamp();
                        if (!StringUtils.isNullOrEmpty(sign) && 0 < passTime) {
                            // Passes only when z_2.a accepts the header value together with the
                            // user's token, the request time and the user's timestamp.
                            if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getTimestamp())) {
                                if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                    // The name is saved before the fragment is notified of
                                    // success.
                                    SettingsStore.getInstance().saveThemeName(text);
                                    fragment.onVoiceStateChanged(level, text, index, true);
                                } else {
                                    notifyFailure(RouteLimitCheckLoose.this, fragment);
                                    fragment.onVoiceStateChanged(level, text, index, false);
                                }
                            } else {
                                notifyFailure(RouteLimitCheckLoose.this, fragment);
                                fragment.onVoiceStateChanged(level, text, index, false);
                            }
                        } else {
                            notifyFailure(RouteLimitCheckLoose.this, fragment);
                            fragment.onVoiceStateChanged(level, text, index, false);
                        }
                    } else {
                        // A reply with no headers at all counts as a failed check.
                        notifyFailure(RouteLimitCheckLoose.this, fragment);
                        fragment.onVoiceStateChanged(level, text, index, false);
                    }
                }

                @Override
                public void onError(Response<ApiResponse<Boolean>> response) {
                    super.onError(response);
                    // Rechecks locally with isMapSdkReady, whereas the pre-request check used
                    // isMapEngineReady. When these checks fail, this request gives the fragment no
                    // callback.
                    if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                        fragment.onVoiceStateChanged(level, text, index, true);
                    }
                }
            });
        } else {
            SettingsStore.getInstance().saveThemeName(text);
            fragment.onVoiceStateChanged(level, text, index, true);
        }
    }

    /**
     * Plain alias for verifyLimit.
     */
    public void check(int level, String text, int index, TtsVoiceFragment fragment) {
        verifyLimit(level, text, index, fragment);
    }

    /**
     * Static bridge that the anonymous callback uses to reach onVerifyFailed.
     */
    public static void notifyFailure(RouteLimitCheckLoose ref, TtsVoiceFragment fragment) {
        ref.onVerifyFailed(fragment);
    }

    public final void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public final void onVerifyFailed(TtsVoiceFragment fragment) {
        fragment.showInstallDialog();
    }
}
