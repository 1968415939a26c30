/*
 * Applies an auto-night mode on the theme screen. Modes 0 and 2 are applied at once; any other
 * mode first needs local account and app checks and a server reply whose header and body pass.
 * Applying means saving the raw int in SettingsStore and then calling onAutoNightModeChanged with
 * the speed level and mode. Failed checks call fallback, and a transport error applies the mode
 * when the local checks pass.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.fragment.ThemeColorFragment;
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

public class SyncCheckTask {

    public void check(int mode, ThemeColorFragment fragment) {
        AppUtils.checkCommonHeaders();

        // The speed level is read once here, so the later callbacks pass the value read before the
        // request was sent.
        int speed = SettingsStore.getInstance().getSpeedLevel();

        // E.g. mode 2 is saved and applied immediately, while mode 1 goes to the server.
        if (mode == 0 || mode == 2) {
            SettingsStore.getInstance().saveRawInt(mode);
            fragment.onAutoNightModeChanged(speed, mode);
            return;
        }

        if (AppState.getAuthInfo() == null || !AppUtils.isVipActive() ||
                !AppUtils.isLegitimateApp(BMapApplication.getInstance()) ||
                !AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            fallback(fragment);
            return;
        }

        final long now = System.currentTimeMillis();
        final int currentMode = mode;

        OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), now + "")
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getUserType() == 3) ? "" : ""))
                .execute(new JsonCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response) {
                        super.onSuccess(response);

                        ErrorCodeChecker.handleErrorCode(response.body().getCode());

                        // The change is applied only when the response signature verifies
                        if (response.headers() != null) {
                            String sign = response.headers().get(StringDecoder.decode(""));

                            // diff must be above zero; e.g. now 3,000 with window 2,000 continues,
                            // while window 3,000 falls back.
                            long diff = now - AppState.getAuthInfo().getTimeWindow();

                            if (!StringUtils.isNullOrEmpty(sign) && 0L < diff) {
                                if (z_2.a(sign, AppState.getAuthInfo().getAuthKey(), now, AppState.getAuthInfo().getTimeWindow())) {
                                    if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                        // The mode is saved before the fragment is notified, both
                                        // here and on the error path.
                                        SettingsStore.getInstance().saveRawInt(currentMode);
                                        fragment.onAutoNightModeChanged(speed, currentMode);
                                    } else {
                                        fallback(fragment);
                                    }
                                } else {
                                    fallback(fragment);
                                }
                            } else {
                                fallback(fragment);
                            }
                        } else {
                            fallback(fragment);
                        }
                    }

                    @Override
                    public void onError(Response<ApiResponse<Boolean>> response) {
                        super.onError(response);
                        if (AppState.getAuthInfo() != null &&
                                AppUtils.isVipActive() &&
                                AppUtils.isLegitimateApp(BMapApplication.getInstance()) &&
                                AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                            SettingsStore.getInstance().saveRawInt(currentMode);
                            fragment.onAutoNightModeChanged(speed, currentMode);
                        }
                    }
                });
    }

    public final void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Delegates to the fragment's h1 and nothing else; the mode is left unsaved.
     */
    public final void fallback(ThemeColorFragment fragment) {
        fragment.h1();
    }
}
