/*
 * Switches the app's theme index. It sets AppCompat's default night mode to yes for themes 9 and
 * 10 and to no for every other theme, saves the index and restarts the app. checkAndApplyNightMode
 * is the entry point: themes 10 and 0 apply at once. Other themes need the local user, VIP, app
 * and map engine checks plus a server response that passes the header and body checks. Any failed
 * check falls back to notifyThemeApplied, which asks SettingFragment to show its restart
 * confirmation. The static helpers only forward from the anonymous callback to the instance.
 */
package app.sync;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import app.model.ApiResponse;
import app.navigation.JsonCallback;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;

import app.fragment.SettingFragment;

public class NightModeSwitcher {

    /**
     * Does nothing when nightMode already equals ThemeManager.getThemeIndex().
     */
    public final void applyNightMode(final SettingFragment settingFragment, final int nightMode) {
        if (nightMode != ThemeManager.getThemeIndex()) {
            // Themes 9 and 10 need API 21 or higher. Below that, only a toast is shown, and
            // nothing is saved or restarted.
            if (nightMode == 9 || nightMode == 10) {
                if (Build.VERSION.SDK_INT >= 21) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    ThemeManager.saveTheme(settingFragment.getHostActivity(), nightMode);
                } else {
                    showToast(StringDecoder.decode(""));
                    return;
                }
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                ThemeManager.saveTheme(settingFragment.getHostActivity(), nightMode);
            }
            // The restart lets the new default night mode and the saved theme take effect. It is
            // reached on every path except the pre-21 dark case.
            settingFragment.restartApp();
        }
    }

    public void checkAndApplyNightMode(final int nightMode, final SettingFragment settingFragment) {
        AppUtils.updateState();
        // This check reads the theme through resolveThemeIndex on the host activity, while
        // applyNightMode uses getThemeIndex.
        if (nightMode != ThemeManager.resolveThemeIndex(settingFragment.getHostActivity())) {
            // Themes 10 and 0 skip both the local gate and the server request.
            if (nightMode == 10 || nightMode == 0) {
                applyNightMode(settingFragment, nightMode);
                return;
            }
            // If a local check fails, the restart confirmation is shown instead of switching. This
            // gate calls isMapEngineReady, while onError below calls isMapSdkReady.
            if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
                notifyThemeApplied(settingFragment);
                return;
            }
            // now is sent as a header and reused in the response check.
            final long now = System.currentTimeMillis();
            OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                    .tag(this)
                    .headers(StringDecoder.decode(""), "" + now)
                    .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getLoginType() == 3) ? "" : ""))
                    .execute(new JsonCallback<ApiResponse<Boolean>>() {
                        @Override
                        public void onSuccess(Response<ApiResponse<Boolean>> response) {
                            super.onSuccess(response);
                            // Called for its side effects. The result does not change the flow.
                            ErrorCodeChecker.handleErrorCode(response.body().getCode());
                            // The mode is applied only if all four conditions pass: headers
                            // present, a non-empty header value with the login time before now,
                            // z_2.a returning true, and data equal to a fixed string ignoring
                            // case. Any failure leads to handleNightFailure.
                            if (response.headers() != null) {
                                String sign = response.headers().get(StringDecoder.decode(""));
                                long time = now - AppState.getUser().getLoginTime();
                                if (!StringUtils.isEmpty(sign) && 0 < time) {
                                    // only trust the result when the server signature checks out
                                    if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getLoginTime())) {
                                        if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                            applyModeAndCheck(NightModeSwitcher.this, settingFragment, nightMode);
                                            return;
                                        }
                                        handleNightFailure(NightModeSwitcher.this, settingFragment);
                                        return;
                                    }
                                    handleNightFailure(NightModeSwitcher.this, settingFragment);
                                    return;
                                }
                                handleNightFailure(NightModeSwitcher.this, settingFragment);
                                return;
                            }
                            handleNightFailure(NightModeSwitcher.this, settingFragment);
                        }

                        @Override
                        public void onError(Response<ApiResponse<Boolean>> response) {
                            // On a request error, the mode is still applied if the local checks
                            // pass at that moment. Otherwise nothing happens.
                            super.onError(response);
                            if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                                applyModeAndCheck(NightModeSwitcher.this, settingFragment, nightMode);
                            }
                        }
                    });
        }
    }

    /**
     * A static forwarder from the callback to applyNightMode. applyNightMode's own equality check
     * still runs.
     */
    public static void applyModeAndCheck(NightModeSwitcher nightModeSwitcher, SettingFragment settingFragment, int nightMode) {
        nightModeSwitcher.applyNightMode(settingFragment, nightMode);
    }

    public static void handleNightFailure(NightModeSwitcher nightModeSwitcher, SettingFragment settingFragment) {
        nightModeSwitcher.notifyThemeApplied(settingFragment);
    }

    /**
     * Used by the pre-21 dark-theme branch of applyNightMode.
     */
    public final void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * Every failed check ends here, with the fragment's restart confirmation rather than a theme
     * change.
     */
    public final void notifyThemeApplied(final SettingFragment settingFragment) {
        settingFragment.showConfirmRestart();
    }
}
