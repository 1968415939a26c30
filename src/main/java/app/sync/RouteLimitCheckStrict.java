/*
 * Gates saving scale text from the TTS voice screen. Level 4 and below is saved and reported as
 * success directly, while higher levels need the local checks and a POST whose reply must pass a
 * header check. Each decided outcome ends with fragment.onVoiceStateChanged true or false, and
 * failures also show the install dialog. After a transport error, the fragment is told success
 * when the local checks still pass, though the scale text is not saved on that path. If those
 * checks fail, the fragment gets no callback.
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
 * 等级 ≤ 4 直接通过；等级 > 4 需 VIP 并经服务端签名校验。
 *
 * <p>成功 → {@code SettingsStore.saveScaleText(text)}，然后调用
 * {@code fragment.onVoiceStateChanged(level, text, index, true)}。
 * <p>失败 → {@link #onVerifyFailed}，并以 success=false 调用 {@code onLimitVerified}。
 * <p>网络错误 → 若本地校验条件仍满足则视为通过。
 *
 * @see RouteLimitCheckSimple
 */
public class RouteLimitCheckStrict {

    /**
     * 发起等级校验。
     *
     * @param level    等级
     * @param text     等级对应的显示文本
     * @param index    索引
     * @param fragment 接收校验结果的界面
     */
    public void verifyLimit(int level, String text, int index, final TtsVoiceFragment fragment) {
        // Runs for all levels, including the levels that are saved directly.
        AppUtils.checkCommonHeaders();

        // The threshold is 4, so level 4 is saved at once and level 5 needs verification.
        if (level > 4) {
            // Unlike RouteLimitCheckLoose, the pre-request check uses isMapSdkReady, which matches
            // the error path.
            if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                onVerifyFailed(fragment);
                // The fragment hears false right after the install dialog is requested, and no
                // request is sent.
                fragment.onVoiceStateChanged(level, text, index, false);
                return;
            }
            // Sent as a header and reused to check the reply, so both use one value.
            final long now = System.currentTimeMillis();
            PostRequest<ApiResponse<Boolean>> req = OkGo.<ApiResponse<Boolean>>post(ServerConfig.getApiUrl() + StringDecoder.decode("")).tag(this);
            req.headers(StringDecoder.decode(""), "" + now);
            // The header value is chosen by VIP being inactive together with theme 0, theme 10 or
            // mode 3.
            req.headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getMode() == 3) ? "" : ""));
            req.execute(new JsonCallback<ApiResponse<Boolean>>() {
                @Override
                public void onSuccess(Response<ApiResponse<Boolean>> response) {
                    super.onSuccess(response);
                    // The server's code is passed to ErrorCodeChecker whatever the later checks
                    // decide.
                    ErrorCodeChecker.handleErrorCode(response.body().getCode());

                    if (response.headers() != null) {
                        String sign = response.headers().get(StringDecoder.decode(""));
                        // For example, timestamp 1000 with now 5000 gives 4000 and passes, while
                        // an equal or later timestamp fails.
                        long passTime = now - AppState.getUser().getTimestamp();
                        if (!StringUtils.isNullOrEmpty(sign) && 0 < passTime) {
                            // Needs z_2.a to accept the header value, the token, the request time
                            // and the timestamp.
                            if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getTimestamp())) {
                                // The data field is compared, ignoring case after toString, with
                                // an expected value, and a null data field fails.
                                if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                    // The text is saved before the fragment is told of success.
                                    SettingsStore.getInstance().saveScaleText(text);
                                    fragment.onVoiceStateChanged(level, text, index, true);
                                } else {
                                    notifyFailure(RouteLimitCheckStrict.this, fragment);
                                    fragment.onVoiceStateChanged(level, text, index, false);
                                }
                            } else {
                                notifyFailure(RouteLimitCheckStrict.this, fragment);
                                fragment.onVoiceStateChanged(level, text, index, false);
                            }
                        } else {
                            notifyFailure(RouteLimitCheckStrict.this, fragment);
                            fragment.onVoiceStateChanged(level, text, index, false);
                        }
                    } else {
                        notifyFailure(RouteLimitCheckStrict.this, fragment);
                        fragment.onVoiceStateChanged(level, text, index, false);
                    }
                }

                @Override
                public void onError(Response<ApiResponse<Boolean>> response) {
                    super.onError(response);
                    // Uses the same local checks as before the request.
                    if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                        fragment.onVoiceStateChanged(level, text, index, true);
                    }
                }
            });
        } else {
            SettingsStore.getInstance().saveScaleText(text);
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
     * Static bridge for the anonymous callback.
     */
    public static void notifyFailure(RouteLimitCheckStrict ref, TtsVoiceFragment fragment) {
        ref.onVerifyFailed(fragment);
    }

    public final void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public final void onVerifyFailed(TtsVoiceFragment fragment) {
        fragment.showInstallDialog();
    }
}
