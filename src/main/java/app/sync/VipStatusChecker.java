/*
 * Confirms the user's VIP status with the server before storing a route-tips setting taken from
 * SettingFragment. Every failed check ends in notifyUnchecked instead. Local checks on the user,
 * VIP state, app and map engine run first. A POST then sends the request time and a chosen header
 * value. The reply's header value, the user's token, the request time and the login time are
 * passed to z_2.a. Only a true result plus the expected data value stores the setting.
 */
package app.sync;

import com.baidu.mapapi.z_2;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.codec.StringDecoder;

import app.fragment.SettingFragment;

import app.literals.AppState;
import app.literals.ServerConfig;

import app.model.ApiResponse;

import app.navigation.JsonCallback;

import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;
import app.util.ThemeManager;

import me.taldano.bmap.BMapApplication;

public class VipStatusChecker {

    public final void showMessage(String text) {
        ToastUtils.show(text);
    }

    /**
     * Every failed check in checkVipStatus ends here, asking the fragment to show its restart
     * confirmation.
     */
    public final void notifyUnchecked(SettingFragment fragment) {
        fragment.showConfirmRestart();
    }

    public void checkVipStatus(SettingFragment fragment, final boolean vip) {
        AppUtils.checkCommonHeaders();
        // The null-user test comes first, so the later getUser() calls in this method do not run
        // on a null user.
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            notifyUnchecked(fragment);
            return;
        }
        // The time is captured once and reused as a header and in the reply checks, so both sides
        // see the same value.
        long time = System.currentTimeMillis();
        PostRequest postRequest = OkGo.post(ServerConfig.getBaseUrl() + StringDecoder.decode("NeMINKAXPcYQGa6yQGwc6za9a035480d00f6bh")).tag(this);
        postRequest.headers(StringDecoder.decode("4mmamAZahm88lmIi"), time + "");
        // && binds tighter than ||. So the first value is chosen when VIP is active, or when the
        // theme is neither 0 nor 10 and the user status is not 3. For example, with VIP inactive
        // and theme 10 the second value is sent.
        postRequest.headers(StringDecoder.decode("Ya1mma155kmmScW2"),
                StringDecoder.decode(AppUtils.isVipActive() || !ThemeManager.isTheme(0) && !ThemeManager.isTheme(10) && AppState.getUserStatus() != 3 ? "2mmmY25P78n7aHBB2IokVb3E2B92M22ysSUKpDYB" : "7mmmHmGXfDOaLmHFn"));
        postRequest.execute(new JsonCallback<ApiResponse<Boolean>>() {
            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                super.onSuccess(response);
                int code = response.body().getCode();
                ErrorCodeChecker.handleErrorCode(code);
                if (response.headers() != null) {
                    String str = response.headers().get(StringDecoder.decode("vcccc"));
                    // The request time must be later than the login time. A login time of 5000
                    // with a request time of 4000 gives -1000, so the check fails.
                    long diff = time - AppState.getUser().getLoginTime();
                    if (StringUtils.isNullOrEmpty(str) || 0 >= diff) {
                        notifyUnchecked(fragment);
                        return;
                    }
                    if (z_2.a(str, AppState.getUser().getToken(), time, AppState.getUser().getLoginTime())) {
                        // The data is compared as a string, ignoring case, with a fixed value;
                        // null data fails.
                        if (response.body().getData() == null || !StringDecoder.decode("VPrE95M2").equalsIgnoreCase(response.body().getData().toString())) {
                            notifyUnchecked(fragment);
                        } else {
                            // Only this path, after every reply check passes, stores the flag.
                            SettingsStore.getInstance().saveRouteTips(vip);
                        }
                    } else {
                        notifyUnchecked(fragment);
                    }
                } else {
                    notifyUnchecked(fragment);
                }
            }

            @Override
            public void onError(Response<ApiResponse<Boolean>> response) {
                super.onError(response);
                // On a transport failure the local checks are repeated, using isMapSdkReady here
                // in place of isMapEngineReady. The flag is then saved without any server
                // confirmation, and the fragment is not notified either way.
                if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                    SettingsStore.getInstance().saveRouteTips(vip);
                }
            }
        });
    }
}
