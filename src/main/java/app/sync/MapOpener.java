/*
 * Opens the container activity from the settings screen only after local membership checks and a
 * server confirmation. openMapActivity checks the session, VIP state, app check and map SDK
 * readiness, then posts a timestamped request. The success callback validates the signature
 * header, the elapsed time and the body flag before starting ContainerActivity through the
 * fragment. Every failed check calls notifyDenied. A network error reruns the local checks and
 * opens the activity if they still pass.
 */
package app.sync;

import android.os.Bundle;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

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
import me.taldano.bmap.ui.ContainerActivity;

public class MapOpener {
    public final void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Shared denial path, reached both synchronously and from the async callbacks; it asks the
     * fragment to show its restart confirmation.
     */
    public final void notifyDenied(SettingFragment fragment) {
        fragment.showConfirmRestart();
    }

    public void openMapActivity(SettingFragment fragment) {
        AppUtils.checkCommonHeaders();
        if (AppState.getCurrentSession() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(
                BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            // Reused in the header and in the elapsed-time test, so both refer to the moment the
            // request was sent.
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
                                // Must be positive: a session started at 1000 with a request at
                                // 1500 gives 500 and continues. A start equal to or after the
                                // request time denies.
                                long passedTime = now - AppState.getCurrentSession().getStartTime();
                                if (!StringUtils.isNullOrEmpty(singResponse) && 0 < passedTime) {
                                    // Only a true result from z_2.a, called with the signature
                                    // header, secret key, request time and session start time,
                                    // lets the body be inspected.
                                    if (z_2.a(
                                            singResponse, AppState.getCurrentSession().getSecretKey(), now, AppState.getCurrentSession().getStartTime())) {
                                        if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                            Bundle bundle = new Bundle();
                                            // onError builds the same bundle, so both paths open
                                            // ContainerActivity with identical extras.
                                            bundle.putInt(StringDecoder.decode(""), 27);
                                            fragment.startTargetActivity(ContainerActivity.class, bundle);
                                        } else {
                                            notifyDenied(fragment);
                                        }
                                    } else {
                                        notifyDenied(fragment);
                                    }
                                } else {
                                    notifyDenied(fragment);
                                }
                            } else {
                                notifyDenied(fragment);
                            }
                        }

                        @Override
                        public void onError(Response<ApiResponse<Boolean>> response) {
                            super.onError(response);
                            // Falls back to the current local state when the request fails.
                            // Nothing is shown if those checks no longer pass.
                            if (AppState.getCurrentSession() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(
                                    BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt(StringDecoder.decode(""), 27);
                                fragment.startTargetActivity(ContainerActivity.class, bundle);
                            }
                        }
                    });
        } else {
            notifyDenied(fragment);
        }
    }
}
