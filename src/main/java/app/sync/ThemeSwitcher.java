/*
 * Changes the app theme, switches AppCompat's night mode as needed and restarts the app.
 * switchNightMode compares the requested index with ThemeManager.resolveThemeIndex and applies
 * themes 0 and 10 at once. Other themes go through local membership checks and a server
 * confirmation before applyNightMode runs. applyNightMode compares again, this time with
 * ThemeManager.getThemeIndex. It sets night mode for themes 9 and 10 and day mode otherwise, saves
 * the index and asks the fragment to restart. Denials call finishSelf on the fragment.
 */
package app.sync;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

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

public class ThemeSwitcher {
    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public final void finishSelf(ThemeColorFragment fragment) {
        fragment.h1();
    }

    /**
     * Does nothing when theme matches the stored index. Below API 21, themes 9 and 10 show a toast
     * and return before anything is saved, so no restart happens.
     */
    public final void applyNightMode(ThemeColorFragment fragment, int theme) {
        if (theme != ThemeManager.getThemeIndex()) {
            if (theme == 9 || theme == 10) {
                if (Build.VERSION.SDK_INT < 21) {
                    showToast(StringDecoder.decode(""));
                    return;
                }
                // Both branches save the index right after setting the mode, and restartApp runs
                // only once a theme has been saved.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                ThemeManager.saveTheme(fragment.getContext(), theme);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                ThemeManager.saveTheme(fragment.getContext(), theme);
            }
            fragment.restartApp();
        }
    }

    public void switchNightMode(int theme, ThemeColorFragment fragment) {
        AppUtils.checkCommonHeaders();
        
        // A request for the theme already resolved from the fragment's context is ignored without
        // any call.
        if (theme != ThemeManager.resolveThemeIndex(fragment.getContext())) {
            // Themes 0 and 10 skip the membership checks and the server request.
            if (theme == 10 || theme == 0) {
                applyNightMode(fragment, theme);
                return;
            }

            // The onError fallback below checks isMapSdkReady where this gate checks
            // isMapEngineReady.
            if (AppState.getCurrentSession() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(
                    BMapApplication.getInstance()) && AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
                long now = System.currentTimeMillis();
                OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                        .headers(StringDecoder.decode(""), "" + now)
                        .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getUserType() == 3) ? "" : ""))
                        .execute(new JsonCallback<ApiResponse<Boolean>>() {
                            @Override
                            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                                super.onSuccess(response);
                                ErrorCodeChecker.handleErrorCode(response.body().getCode());

                                if (response.headers() != null) {
                                    String singResponse = response.headers().get(StringDecoder.decode(""));
                                    // Elapsed time from session start to the request: a start of
                                    // 1000 and a request at 1500 give 500 and continue. Zero or
                                    // less ends in finishSelf.
                                    long passedTime = now - AppState.getCurrentSession().getStartTime();
                                    if (!StringUtils.isNullOrEmpty(singResponse) && 0 < passedTime) {
                                        // Only a true result from z_2.a, called with the signature
                                        // header, secret key, request time and session start time,
                                        // lets the body flag be read.
                                        if (z_2.a(
                                                singResponse, AppState.getCurrentSession().getSecretKey(), now, AppState.getCurrentSession().getStartTime())) {
                                            if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                                applyNightMode(fragment, theme);
                                            } else {
                                                finishSelf(fragment);
                                            }
                                        } else {
                                            finishSelf(fragment);
                                        }
                                    } else {
                                        finishSelf(fragment);
                                    }
                                } else {
                                    finishSelf(fragment);
                                }
                            }

                            @Override
                            public void onError(Response<ApiResponse<Boolean>> response) {
                                super.onError(response);
                                // On a network error the theme is still applied if the local
                                // checks pass against current state. Otherwise nothing happens,
                                // not even finishSelf.
                                if (AppState.getCurrentSession() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(
                                        BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                                    applyNightMode(fragment, theme);
                                }
                            }
                        });
            } else {
                finishSelf(fragment);
            }
        }
    }
}
