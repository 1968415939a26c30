/*
 * Sends the status POST from the settings screen and, in most outcomes, asks SettingFragment to
 * refresh its spinners. Unlike the other checkers, it has no local gate, so the request is sent
 * even with no logged-in user. Refresh is skipped only when handleErrorCode returns false and
 * every later check passes. A request error leaves the spinners untouched.
 */
package app.sync;

import com.baidu.mapapi.z_2;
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

import app.fragment.SettingFragment;

public class ServerTimeRefresher {

    public void refreshStatus(final SettingFragment settingFragment) {
        AppUtils.updateState();
        // Sent as a header, and compared with the login time when the response arrives.
        long now = System.currentTimeMillis();

        OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), "" + now)
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getLoginType() == 3) ? "" : ""))
                .execute(new JsonCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response) {
                        super.onSuccess(response);

                        // A true result triggers a refresh but does not return, so a later branch
                        // can refresh a second time for the same response.
                        if (ErrorCodeChecker.handleErrorCode(response.body().getCode())) {
                            settingFragment.refreshSpinners();
                        }
                        if (response.headers() == null) {
                            settingFragment.refreshSpinners();
                            return;
                        }

                        String serTime = response.headers().get(StringDecoder.decode(""));
                        // The user is checked for null before its login time is read, because no
                        // check was made before sending.
                        if (AppState.getUser() == null) {
                            settingFragment.refreshSpinners();
                            return;
                        }

                        long differTime = now - AppState.getUser().getLoginTime();
                        // An empty header value, or a login time not earlier than now, triggers a
                        // refresh.
                        if (StringUtils.isEmpty(serTime) || 0 >= differTime) {
                            settingFragment.refreshSpinners();
                            return;
                        }

                        // A false result from z_2.a for the header value, token, now and login
                        // time triggers a refresh.
                        if (!z_2.a(serTime, AppState.getUser().getToken(), now, AppState.getUser().getLoginTime())) {
                            settingFragment.refreshSpinners();
                            return;
                        }

                        // The last case requires code 1 and data equal to a fixed string, ignoring
                        // case. Anything else triggers a refresh.
                        if (1 != response.body().getCode() || response.body().getData() == null || !StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                            settingFragment.refreshSpinners();
                        }
                    }

                    @Override
                    public void onError(Response<ApiResponse<Boolean>> response) {
                        // Only the base handler runs, so a network error changes nothing on
                        // screen.
                        super.onError(response);
                    }
                });
    }
}
