/*
 * Saves the locked flag to SettingsStore only after the local user, VIP, app and map engine checks
 * and a server response that passes the header and body checks. If the request itself errors, the
 * flag is saved when the local checks still pass. Each failed check calls finishSync, which
 * enables quick POI on ToolsFragment. The path that saves the flag does not call finishSync, and
 * neither does onError.
 */
package app.sync;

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

import app.fragment.ToolsFragment;

public class SyncStatusChecker {

    /**
     * locked is the value persisted when the checks pass.
     */
    public void checkAndSync(final ToolsFragment toolsFragment, final boolean locked) {
        AppUtils.updateState();
        // If a local check fails, finishSync runs and no request is sent.
        if (AppState.getUser() == null || !AppUtils.isVipActive() || !AppUtils.isLegitimateApp(BMapApplication.getInstance()) || !AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
            finishSync(toolsFragment);
            return;
        }
        final long now = System.currentTimeMillis();
        OkGo.<ApiResponse<Boolean>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .headers(StringDecoder.decode(""), "" + now)
                .headers(StringDecoder.decode(""), StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getLoginType() == 3) ? "" : ""))
                .execute(new JsonCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<Boolean>> response) {
                        super.onSuccess(response);
                        // Called for its side effects. Its return value is ignored.
                        ErrorCodeChecker.handleErrorCode(response.body().getCode());
                        // Four conditions gate the save: headers present, a non-empty header value
                        // with the login time before now, z_2.a returning true, and data equal to
                        // a fixed string ignoring case. Any miss leads to handleSyncFailure.
                        if (response.headers() != null) {
                            String sign = response.headers().get(StringDecoder.decode(""));
                            long time = now - AppState.getUser().getLoginTime();
                            if (!StringUtils.isEmpty(sign) && 0 < time) {
                                // only trust the result when the server signature checks out
                                if (z_2.a(sign, AppState.getUser().getToken(), now, AppState.getUser().getLoginTime())) {
                                    if (response.body().getData() != null && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())) {
                                        // The only path on success that writes the setting. The
                                        // fragment is not notified here.
                                        SettingsStore.getInstance().saveLocked(locked);
                                        return;
                                    }
                                    handleSyncFailure(SyncStatusChecker.this, toolsFragment);
                                    return;
                                }
                                handleSyncFailure(SyncStatusChecker.this, toolsFragment);
                                return;
                            }
                            handleSyncFailure(SyncStatusChecker.this, toolsFragment);
                            return;
                        }
                        handleSyncFailure(SyncStatusChecker.this, toolsFragment);
                    }

                    @Override
                    public void onError(Response<ApiResponse<Boolean>> response) {
                        // The error path re-checks locally using isMapSdkReady, where the gate
                        // above uses isMapEngineReady. When a check fails, the method does
                        // nothing.
                        super.onError(response);
                        if (AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
                            SettingsStore.getInstance().saveLocked(locked);
                        }
                    }
                });
    }

    /**
     * A static forwarder from the callback to finishSync.
     */
    public static void handleSyncFailure(SyncStatusChecker syncStatusChecker, ToolsFragment toolsFragment) {
        syncStatusChecker.finishSync(toolsFragment);
    }

    public final void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * Every failed check ends here, calling enableQuickPoi on the fragment.
     */
    public final void finishSync(final ToolsFragment toolsFragment) {
        toolsFragment.enableQuickPoi();
    }
}
