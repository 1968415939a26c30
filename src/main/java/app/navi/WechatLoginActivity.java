/*
 * Completes a WeChat sign-in on a screen with no open or close animation. The SDK delivers its
 * response to onResp, and an auth code is exchanged through UserApi.loginByThirdParty.
 * onRouteResult then calls resetPassword when nobody is signed in, or register when a user exists.
 * onLoginSuccess stores the user; a first sign-in also syncs favorites and tracks and may offer to
 * restore a cloud configuration. Each failure path shows its message, if any, and finishes the
 * activity.
 */
package app.navi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.literals.AppState;
import app.model.RouteResult;
import app.model.UserInfo2;
import app.navigation.RouteResultListener;
import app.navigation.UserCallback;
import app.sync.AppStorage;
import app.sync.FavoriteStore;
import app.sync.TrackSyncManager;
import app.sync.UserApi;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ErrorCodeChecker;
import app.util.StringUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.LoginActivity;

public class WechatLoginActivity extends navi.TransientActivity implements IWXAPIEventHandler, RouteResultListener, UserCallback {

    /**
     * Created once in onCreate. onActivityResult and onNewIntent rely on it being set.
     */
    public IWXAPI wxApi;

    public UserApi loginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super so no opening animation plays. If the SDK does not recognise the
        // launch intent, or throws, the screen finishes, though setContentView below still runs in
        // that pass.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, StringDecoder.decode(""));
            wxApi.registerApp(StringDecoder.decode(""));
            try {
                if (!wxApi.handleIntent(getIntent(), this)) {
                    AppLogger.debug(StringDecoder.decode(""));
                    finish();
                }
            } catch (Exception e) {
                AppLogger.printError(e);
                finish();
            }
        }
        if (loginHelper == null) {
            loginHelper = new UserApi();
        }
        setContentView(R.layout.activity_wechat);
        findViewById(R.id.lay_wechat).setOnClickListener(this::onBackClicked);
    }

    /**
     * Tapping the root layout closes the screen.
     */
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Removes the closing animation on every finish path.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wxApi.handleIntent(data, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which is then passed to the SDK so a
        // later response reaches onResp on this same instance.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only a successful response of type 1 with a non-empty code continues the login, and the
        // code is sent through a new UserApi rather than loginHelper. Type 5, any other type, a
        // failed cast, a cancel, a denial or any other error code just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                try {
                    if (resp.getType() == 1) {//登录成功，接口回调
                        SendAuth.Resp auth = (SendAuth.Resp) resp;
                        String code = auth.code;
                        if (!StringUtils.isNullOrEmpty(code)) {
                            new UserApi().loginByThirdParty(code, this);
                        } else {
                            onMessage(StringDecoder.decode(""));
                            finish();
                        }
                    } else if (resp.getType() == 5) {
                        finish();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    AppLogger.printError(e);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                finish();
                break;
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void onNoData(String message) {

    }

    @Override
    public void onMessage(String error) {
        // Null or empty messages are ignored, so callbacks with nothing to say show no empty
        // toast.
        if(StringUtils.isNullOrEmpty(error)){
            return;
        }
        ToastUtils.show(error);
    }

    @Override
    public void onResult(int code, String message){
        // When ErrorCodeChecker handles the code, the user is logged out and the screen closes
        // without showing the message; otherwise the message is shown before finishing.
        if(ErrorCodeChecker.handleErrorCode(code)){
            new UserApi().logout(this, false);
            finish();
            return;
        }
        onMessage(message);
        finish();
    }

    @Override
    public void onShowData(String message) {

    }

    @Override
    public void onRouteResult(RouteResult location) {
        // An access token is required. The openId, unionId, token and nickname go to resetPassword
        // when AppState has no user and to register when it has one; both report back to this
        // activity.
        if(location == null || StringUtils.isNullOrEmpty(location.getAccessToken())){
            onMessage(StringDecoder.decode(""));
            finish();
            return;
        }
        if(AppState.getUser() == null){
            loginHelper.resetPassword(location.getOpenId(), location.getUnionId(),
                    location.getAccessToken(), location.getNickname(), this);
        } else {
            loginHelper.register(location.getOpenId(), location.getUnionId(),
                    location.getAccessToken(), location.getNickname(), this);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo2 userInfo) {
        // On a first sign-in, the config is taken out and cleared before saveLoginInfo, so the
        // stored login info never holds it. The restore dialog appears only when that config is
        // non-empty and VIP is active, and it uses the previous activity as context if this one is
        // already finishing. With no dialog, the login screen and this one close at once. When a
        // user already existed, the user is only replaced, with no cloud sync.
        if(AppState.getUser() == null){
            //用户登录成功，需要查询用户收藏夹数据并同步到本地
            AppState.setUser(userInfo);
            new FavoriteStore(getApplicationContext()).syncFavorites(false, null);
            new TrackSyncManager(getApplicationContext()).getTrackListCloud(null);
            //取出用户云端配置，满足条件时提示用户是否恢复
            String cloudConfig = userInfo.getConfig();
            userInfo.setConfig(null);
            AppStorage.getInstance().saveLoginInfo(userInfo);
            if(!StringUtils.isNullOrEmpty(cloudConfig) && AppUtils.isVipActive()){
                DialogUtils.showDialogSafely(new AlertDialog.Builder(isFinishing() ? BMapApplication.getInstance().getPreviousActivity() : this)
                        .setMessage(StringDecoder.decode(""))
                        .setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
                            AppStorage.getInstance().restoreFromJson(cloudConfig);
                        })
                        .setNegativeButton(StringDecoder.decode(""), null)
                        .setOnDismissListener(WechatLoginActivity::onMainDialogDismissed)
                        .setOnDismissListener(this::onAlertDismissed)
                        .create());
            } else {
                onMessage(StringDecoder.decode(""));
                BMapApplication.getInstance().finishActivity(LoginActivity.class);
                finish();
            }
        } else {
            AppState.setUser(userInfo);
            onMessage(StringDecoder.decode(""));
            finish();
        }
    }

    /**
     * Closes the login screen and then this activity.
     */
    private void onAlertDismissed(DialogInterface dialog) {
        BMapApplication.getInstance().finishActivity(LoginActivity.class);
        finish();
    }

    /**
     * Closes only the login screen and leaves this activity open.
     */
    public static void onMainDialogDismissed(DialogInterface dialogInterface) {
        BMapApplication.getInstance().finishActivity(LoginActivity.class);
    }
}
