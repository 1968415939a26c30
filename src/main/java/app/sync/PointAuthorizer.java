/*
 * Decides whether a chosen voice may be applied, and tells TtsVoiceFragment the outcome through
 * onVoiceStateChanged with a granted flag. Voice types of 1 or less save the label text and report
 * true straight away. Higher types need a signed-in VIP user, passing app checks and a server POST
 * whose response header and body both verify. A refusal shows the fragment's install dialog and
 * then reports false. check only delegates to authorize.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.fragment.TtsVoiceFragment;

import app.model.ApiResponse;

import app.navigation.JsonCallback;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;

public class PointAuthorizer {

    public void authorize(int voiceType, String voiceTextCh, int labelTextId, TtsVoiceFragment fragment) {
        AppUtils.checkCommonHeaders();
        // Any voice type of 1 or less, including 0 and negative values, skips authorization. For
        // example, type 1 saves directly, while type 2 goes through verification.
        if (voiceType > 1) {
            // If a local condition fails, no request is sent and the fragment receives an
            // immediate refusal.
            if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                // The timestamp is sent as a request header and later compared with the user's
                // last check time.
                long timeStamp = System.currentTimeMillis();
                OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                        .headers(StringDecoder.decode(""), timeStamp + "")
                        .headers(StringDecoder.decode(""), StringDecoder.decode((!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getMode() == 3)) ? "" : ""))
                        .execute(new JsonCallback<ApiResponse<Boolean>>() {

                            @Override
                            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                                super.onSuccess(response);
                                // The body's code reaches ErrorCodeChecker regardless of whether
                                // the grant succeeds.
                                ErrorCodeChecker.handleErrorCode(response.body().getCode());
                                if (null != response.headers()) {
                                    String response_str = response.headers().get(StringDecoder.decode(""));
                                    // A request timestamp at or before the user's last check time
                                    // makes the difference zero or negative, which refuses the
                                    // voice.
                                    long _diff = (timeStamp - AppState.getUser().getLastCheckTime());
                                    if (!StringUtils.isNullOrEmpty(response_str) && 0 < _diff) {
                                        // Only a true result from z_2.a, given the header value,
                                        // token, timestamp and last check time, moves on to the
                                        // body check.
                                        if (z_2.a(response_str, AppState.getUser().getToken(), timeStamp, AppState.getUser().getLastCheckTime())) {
                                            // Null data, or data whose string form differs from
                                            // the decoded value ignoring case, refuses the voice.
                                            if (null != response.body().getData() && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                                // The label text is saved only on granted paths, and
                                                // it is saved before the fragment is told, so the
                                                // stored choice is in place when the fragment
                                                // reacts.
                                                SettingsStore.getInstance().saveLabelText(voiceTextCh);
                                                fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, true);
                                            } else {
                                                // Each refusal pairs the install dialog with a false
                                                // report, so the fragment always learns the choice
                                                // was not granted.
                                                denyAccess(fragment);
                                                fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, false);
                                            }
                                        } else {
                                            denyAccess(fragment);
                                            fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, false);
                                        }
                                    } else {
                                        denyAccess(fragment);
                                        fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, false);
                                    }
                                } else {
                                    denyAccess(fragment);
                                    fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, false);
                                }
                            }

                            @Override
                            public void onError(Response<ApiResponse<Boolean>> response) {
                                super.onError(response);
                                // On a transport error the fragment is told true if the local
                                // checks pass. Unlike the verified path, this path does not save
                                // the label text. If the checks fail, the fragment gets no call at
                                // all.
                                if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                                    fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, true);
                                }
                            }
                        });

            } else {
                denyAccess(fragment);
                fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, false);
            }
        } else {
            SettingsStore.getInstance().saveLabelText(voiceTextCh);
            fragment.onVoiceStateChanged(voiceType, voiceTextCh, labelTextId, true);
        }
    }

    /**
     * This is a plain alias with the same arguments and the same effects as authorize.
     */
    public void check(int voiceType, String voiceTextCh, int labelTextId, TtsVoiceFragment fragment) {
        authorize(voiceType, voiceTextCh, labelTextId, fragment);
    }

    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public final void denyAccess(TtsVoiceFragment fragment) {
        fragment.showInstallDialog();
    }
}
