/*
 * Runs the signed-in user's profile screen: it shows nickname, sign, avatar, background, VIP badge
 * and the QQ, WeChat and phone binding states, and opens the related pages. onCreate leaves at
 * once when no user is cached in AppState. Otherwise onResume redraws from that cached user and
 * quietly refreshes VIP data from the server. QQ and WeChat linking go through their SDKs, and
 * phone linking through HTSSOManager, which needs initSso's pre-login first. Avatar and background
 * changes run through TakePhoto: storage permission, then gallery and crop, then a copy into app
 * storage, then a main-thread handler that uploads the file and caches its path. The shared
 * pickTarget field tells that last step which image it is handling.
 */
package app.navi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.baidu.haotian.sso.HTSSOManager;
import com.baidu.haotian.sso.model.SSOAuthThemeConfig;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.util.NavHelper;
import app.util.ErrorCodeChecker;
import app.util.ThemeManager;
import app.util.ImmersionBarUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.TaskExecutor;
import app.util.JsonUtils;
import app.util.AppLogger;
import app.util.PermissionUtils;
import app.util.DialogUtils;
import app.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.codec.StringDecoder;

import java.io.File;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.PageActivity;
import app.navi.FavoriteActivity;
import app.navi.LoginActivity;
import me.taldano.bmap.ui.SettingsActivity;
import me.taldano.bmap.ui.HomeActivity;
import me.taldano.bmap.ui.TrackActivity;

import app.track2.ResultCallback;
import app.track2.BaseActivity;

import app.literals.ServerConfig;
import app.literals.AppState;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.SettingsStore;
import app.sync.AppStorage;
import app.sync.UserApi;

import app.navigation.UserCallback;

import app.model.UserInfo2;
import model.SsoResult;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, UserCallback, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * The what code the photo handler listens for; onRun sends it with the copied file path as
     * msg.obj.
     */
    public static final int MSG_PHOTO_READY = 1000;
    public TextView tvBindQqStatus;
    public TextView tvBindWechatStatus;
    public TextView tvBindPhoneStatus;
    public TextView tvBindQq;
    public TextView tvBindWechat;
    public TextView tvBindPhone;
    public TextView tvSign;
    public CollapsingToolbarLayout toolbarLayout;
    public ImageView imageBg;
    public CircleImageView imageUserVip;
    public CircleImageView imageUserTrack;
    public CircleImageView imageUserFav;
    public CircleImageView imageHead;
    public ImageView imageVip;
    public IWXAPI wxApi;
    public Tencent tencent;
    /**
     * Says which image the current pick is for: 0 none, 1 avatar, 2 background. invokeClick and
     * invokePermissionCallback set it when they open the picker, and onClick and showEditMenu
     * reset it to 0. uploadPhoto reads it at the end of the pick, so it must still hold the value
     * set when the picker opened.
     */
    public int pickTarget = 0;
    public TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that is waiting on a runtime permission, so
     * onRequestPermissionsResult can resume it.
     */
    public InvokeParam invokeParam;
    /**
     * Set once the HTSSOManager pre-login reports back; bindPhone will not open the SSO login page
     * until it is true.
     */
    public boolean preLoginDone = false;

    /**
     * Bound to the main looper, so the upload and the Glide preview in uploadPhoto run on the UI
     * thread whichever thread onRun posted from. Progress is hidden only after uploadPhoto
     * returns.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PHOTO_READY) {
                uploadPhoto((String) msg.obj);
                hideProgress();
            }
        }
    };

    /**
     * Runs after the privacy dialog is accepted, or directly when isTerrain is set. It marks the
     * Tencent SDK permission as granted before any QQ call is made.
     */
    private void onMoreClick() {
        Tencent.setIsPermissionGranted(true);
        bindQq();
    }

    /**
     * Used after the privacy dialog is accepted for phone binding; initSso runs first so the
     * pre-login can start before bindPhone checks preLoginDone.
     */
    private void onConfirmClick() {
        initSso();
        bindPhone();
    }

    /**
     * Opens the gallery with crop for the background image; PermissionUtils calls it only after
     * storage access is granted. The target file sits in the app's external Pictures folder and
     * its name joins the user id and the current time, so each pick gets a new name.
     */
    private void invokePermissionCallback() {
        if (AppState.getCurrentUser() == null) {
            return;
        }
        File imgPath = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                StringDecoder.decode("") + AppState.getCurrentUser().getUserId() + StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""));

        // The Pictures folder may not exist yet on first use, and the crop output needs its parent
        // directory.
        if (!imgPath.getParentFile().exists()) {
            imgPath.getParentFile().mkdirs();
        }

        pickTarget = 2;

        Uri imageUri = Uri.fromFile(imgPath);
        // The 850:520 crop matches the app bar height set in initView, so a background fills the
        // header without stretching.
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(850)
                .setAspectY(520)
                .setOutputX(850)
                .setOutputY(520)
                .setWithOwnCrop(true)
                .create();
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    /**
     * Same flow as the background pick, but for the avatar: pickTarget becomes 1 and the crop is a
     * 300 by 300 square.
     */
    private void invokeClick() {
        if (AppState.getCurrentUser() == null) {
            return;
        }
        File imgPath = new File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                StringDecoder.decode("") + AppState.getCurrentUser().getUserId() + StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""));

        if (!imgPath.getParentFile().exists()) {
            imgPath.getParentFile().mkdirs();
        }

        pickTarget = 1;
        Uri imageUri = Uri.fromFile(imgPath);
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(300)
                .setAspectY(300)
                .setOutputX(300)
                .setOutputY(300)
                .setWithOwnCrop(true)
                .create();
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
    }

    /**
     * Runs after takeSuccess's delay. It takes the compressed file when TakePhoto made one and the
     * original otherwise. It then copies the file into internal storage under a timestamp name
     * with the same extension, and hands that new path to the main-thread handler.
     */
    private void onRun(TResult result) {
        String path;
        if (result.getImage().isCompressed()) {
            path = result.getImage().getCompressPath();
        } else {

            path = result.getImage().getOriginalPath();
        }

        // A copy under getFilesDir keeps the uploaded file apart from the picker's own output. For
        // example, a path ending in .jpg becomes files/<millis><part>.jpg.
        String newPath = getFilesDir().getPath() + File.separator +
                System.currentTimeMillis() + StringDecoder.decode("") + FileUtils.getExtension(path);

        FileUtils.copyFile(path, newPath);

        Message msg = new Message();
        msg.what = MSG_PHOTO_READY;
        msg.obj = newPath;
        handler.sendMessage(msg);
    }

    /**
     * With a QQ open id cached, it asks for confirmation and unbinds; with none, it starts a QQ
     * login that binds the account. It makes no attempt when the network is down.
     */
    public final void bindQq() {
        if (!AppUtils.isNetworkAvailable(this)) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getOpenIdQq())) {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                    (dialog, which) -> {
                        new UserApi().unbindQQ(new ResultCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                // A code of 1 means success. Only then is the open id cleared and
                                // the user saved again, so the next refreshUserInfo shows QQ as
                                // unbound.
                                if (1 == code) {
                                    if (AppState.getCurrentUser() != null) {
                                        AppState.getCurrentUser().setOpenIdQq(null);
                                        AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                                    }
                                    tvBindQq.setText(StringDecoder.decode(""));
                                    tvBindQqStatus.setText(StringDecoder.decode(""));
                                } else {
                                    onMessage(msg);
                                }
                            }

                            @Override
                            public void onMessage(String msg) {
                                UserCenterActivity.this.onMessage(msg);
                            }

                            @Override
                            public void onNoData(String msg) {

                            }

                            @Override
                            public void onShowData(String msg) {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    }, (dialog, which) -> {

                    });
        } else {
            loginQq();
        }
    }

    /**
     * Same unbind-or-bind choice as bindQq, for WeChat. Binding sends an auth request through the
     * WeChat SDK only when the WeChat app is installed.
     */
    public final void bindWechat() {
        if (!AppUtils.isNetworkAvailable(this)) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (AppState.getCurrentUser() != null && !StringUtils.isNullOrEmpty(AppState.getCurrentUser().getOpenIdWx())) {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                    (dialog, which) -> {
                        new UserApi().unbindWechat(new ResultCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                if (1 == code) {
                                    if (AppState.getCurrentUser() != null) {
                                        AppState.getCurrentUser().setOpenIdWx(null);
                                        AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                                    }
                                    tvBindWechat.setText(StringDecoder.decode(""));
                                    tvBindWechatStatus.setText(StringDecoder.decode(""));
                                } else {
                                    onMessage(msg);
                                }
                            }

                            @Override
                            public void onMessage(String msg) {
                                UserCenterActivity.this.onMessage(msg);
                            }

                            @Override
                            public void onNoData(String msg) {

                            }

                            @Override
                            public void onShowData(String msg) {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    }, (dialog, which) -> {

                    });
        } else {
            // The API object is rebuilt and registered on each bind attempt before the request is
            // sent.
            wxApi = WXAPIFactory.createWXAPI(this, StringDecoder.decode(""));
            wxApi.registerApp(StringDecoder.decode(""));
            if (wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = StringDecoder.decode("");
                // The state is the current time in milliseconds as text, so each auth request
                // carries a different value.
                req.state = System.currentTimeMillis() + "";
                wxApi.sendReq(req);
            } else {
                onMessage(StringDecoder.decode(""));
            }
        }
    }

    /**
     * Finishes a QQ login in three calls: it applies the open id and token to the Tencent
     * instance, reads the QQ profile, then fetches the union id, and finally signs in to the
     * server through UserApi.loginWithAccount. The server reply reaches onUserLoaded. Nothing
     * happens when tencent is null.
     */
    public void onQqLoginSuccess(String openId, String token, String expiresIn) {
        if (tencent != null) {
            showProgress();
            tencent.setOpenId(openId);
            tencent.setAccessToken(token, expiresIn);
            UserInfo userInfo = new UserInfo(this, tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object obj) {
                    String nickName = null;
                    String avatar = null;
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        nickName = jsonObject.optString(StringDecoder.decode(""));
                        avatar = jsonObject.optString(StringDecoder.decode(""));
                    } catch (JSONException e) {
                        AppLogger.printError(e);
                    }

                    // A missing nickname is replaced by a fixed prefix plus the current time in
                    // milliseconds, so the server always receives a non-empty name.
                    if (StringUtils.isNullOrEmpty(nickName)) {
                        nickName = StringDecoder.decode("") + System.currentTimeMillis();
                    }
                    final String finalNickName = nickName;
                    final String finalAvatar = avatar;

                    new UnionInfo(UserCenterActivity.this, tencent.getQQToken()).getUnionId(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            if (o != null) {
                                String unionId = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(o.toString());
                                    // getString throws when the key is absent. The catch leaves
                                    // unionId null, and the login still goes ahead.
                                    unionId = jsonObject.getString(StringDecoder.decode(""));
                                } catch (JSONException e) {
                                    AppLogger.printError(e);
                                }
                                new UserApi().loginWithAccount(finalNickName, finalAvatar, tencent.getOpenId(), unionId, UserCenterActivity.this);
                            } else {
                                new UserApi().loginWithAccount(finalNickName, finalAvatar, tencent.getOpenId(), null, UserCenterActivity.this);
                            }
                        }

                        // A failed union-id lookup does not block the login; the account is sent
                        // with a null union id.
                        @Override
                        public void onError(UiError uiError) {
                            new UserApi().loginWithAccount(finalNickName, finalAvatar, tencent.getOpenId(), null, UserCenterActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onWarning(int i) {
                        }
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    // A profile read that fails ends the flow here, and the error code and message
                    // are shown if the SDK provided them.
                    hideProgress();
                    if (uiError == null) {
                        return;
                    }
                    onMessage(StringDecoder.decode("") + uiError.errorCode + StringDecoder.decode("") + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    hideProgress();
                    onMessage(StringDecoder.decode(""));
                }

                @Override
                public void onWarning(int i) {

                }
            });
        }
    }

    /**
     * Creates the TakePhoto instance once, wrapped by TakePhotoInvocationHandler so permission
     * checks go through invoke below. Each call sets the options again: the app's own gallery, and
     * compression to at most 1024*1024 bytes and 1080 pixels.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(1024 * 1024).setMaxPixel(1080)
                .create();
        takePhoto.onEnableCompress(config, false);
        return takePhoto;
    }

    /**
     * Redraws the screen from AppState's cached user and does no network call. When no user is
     * cached it opens LoginActivity instead.
     */
    public final void refreshUserInfo() {
        if (AppState.getCurrentUser() != null) {
            setTitle(AppState.getCurrentUser().getNickname());
            if (toolbarLayout != null) {
                toolbarLayout.setTitle(AppState.getCurrentUser().getNickname());
            }
            // A blank or whitespace-only sign falls back to the app_info string.
            if (AppState.getCurrentUser().getSign() != null && !AppState.getCurrentUser().getSign().trim().isEmpty()) {
                tvSign.setText(AppState.getCurrentUser().getSign());
            } else {
                tvSign.setText(getString(R.string.app_info));
            }

            if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getOpenIdWx())) {
                tvBindWechat.setText(StringDecoder.decode(""));
                tvBindWechatStatus.setText(StringDecoder.decode(""));
            } else {
                tvBindWechat.setText(StringDecoder.decode(""));
                tvBindWechatStatus.setText(StringDecoder.decode(""));
            }

            if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getOpenIdQq())) {
                tvBindQq.setText(StringDecoder.decode(""));
                tvBindQqStatus.setText(StringDecoder.decode(""));
            } else {
                tvBindQq.setText(StringDecoder.decode(""));
                tvBindQqStatus.setText(StringDecoder.decode(""));
            }

            if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getPhone())) {
                tvBindPhone.setText(StringDecoder.decode(""));
                tvBindPhoneStatus.setText(AppState.getCurrentUser().getPhone());
            } else {
                tvBindPhone.setText(StringDecoder.decode(""));
                tvBindPhoneStatus.setText(StringDecoder.decode(""));
            }

            try {
                // A head value that starts with neither of the two prefixes counts as a
                // server-relative path and gets ServerConfig's base URL in front. Values that do
                // start with a prefix, such as the local path uploadPhoto stores, are loaded as
                // they are.
                if (AppState.getCurrentUser().getHead() != null && !AppState.getCurrentUser().getHead().isEmpty()) {
                    if (!AppState.getCurrentUser().getHead().startsWith(StringDecoder.decode("")) &&
                            !AppState.getCurrentUser().getHead().startsWith(StringDecoder.decode(""))) {
                        Glide.with(this)
                                .load(ServerConfig.getBaseUrl() + AppState.getCurrentUser().getHead())
                                .into(imageHead);
                    } else {
                        Glide.with(this)
                                .load(AppState.getCurrentUser().getHead())
                                .into(imageHead);
                    }
                } else {
                    // With no avatar set, the default icon follows SettingsStore.getPageSize(): 1
                    // to 4 map to ic_launcher_2 to ic_launcher_5, and 6 maps to ic_launcher_6. Any
                    // other value, 5 or 0 for example, gets ic_launcher_1.
                    if (SettingsStore.getInstance().getPageSize() == 1) {
                        imageHead.setImageResource(R.mipmap.ic_launcher_2);
                    } else if (SettingsStore.getInstance().getPageSize() == 2) {
                        imageHead.setImageResource(R.mipmap.ic_launcher_3);
                    } else if (SettingsStore.getInstance().getPageSize() == 3) {
                        imageHead.setImageResource(R.mipmap.ic_launcher_4);
                    } else if (SettingsStore.getInstance().getPageSize() == 4) {
                        imageHead.setImageResource(R.mipmap.ic_launcher_5);
                    } else if (SettingsStore.getInstance().getPageSize() == 6) {
                        imageHead.setImageResource(R.mipmap.ic_launcher_6);
                    } else {
                        imageHead.setImageResource(R.mipmap.ic_launcher_1);
                    }
                }

                if (AppState.getCurrentUser().getBackground() != null && !AppState.getCurrentUser().getBackground().isEmpty()) {
                    if (!AppState.getCurrentUser().getBackground().startsWith(StringDecoder.decode("")) &&
                            !AppState.getCurrentUser().getBackground().startsWith(StringDecoder.decode(""))) {
                        Glide.with(this)
                                .load(ServerConfig.getBaseUrl() + AppState.getCurrentUser().getBackground())
                                .into(imageBg);
                    } else {
                        Glide.with(this)
                                .load(AppState.getCurrentUser().getBackground())
                                .into(imageBg);
                    }
                }

                // The badge shows only for VIP users; AppUtils.isVipActive picks the active or the
                // expired icon.
                if (AppState.getCurrentUser().isVip()) {
                    if (AppUtils.isVipActive()) {
                        imageVip.setImageResource(R.drawable.icon_vip);
                    } else {
                        imageVip.setImageResource(R.drawable.icon_vip_time_out);
                    }
                    imageVip.setVisibility(View.VISIBLE);
                } else {
                    imageVip.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLogger.printError(e);
            }
        } else {
            openActivity(LoginActivity.class, true);
        }
    }

    /**
     * True when the username has at least 15 characters and starts with one of three prefixes. It
     * reads the current user without a null check, so a user and username must be cached. When
     * true, the edit menu gets a fifth item, update-password opens page 18 instead of 14, and
     * onCreate may show a prompt.
     */
    public final boolean hasValidLoginName() {
        return AppState.getCurrentUser().getUsername().length() >= 15 &&
                (AppState.getCurrentUser().getUsername().startsWith(StringDecoder.decode("")) ||
                        AppState.getCurrentUser().getUsername().startsWith(StringDecoder.decode("")) ||
                        AppState.getCurrentUser().getUsername().startsWith(StringDecoder.decode("")));
    }

    /**
     * Creates the Tencent instance on first use and then starts the QQ login. The second null
     * check covers createInstance returning null.
     */
    public final void loginQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance(StringDecoder.decode(""), this);
        }

        if (tencent == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        tencent.login(this, StringDecoder.decode(""), new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    onQqLoginSuccess(jsonObject.optString(StringDecoder.decode("")),
                            jsonObject.optString(StringDecoder.decode("")),
                            jsonObject.optString(StringDecoder.decode("")));
                } catch (JSONException e) {
                    AppLogger.printError(e);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (uiError == null) {
                    return;
                }

                onMessage(StringDecoder.decode("") + uiError.errorCode + StringDecoder.decode("") + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                onMessage(StringDecoder.decode(""));
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * After confirmation it logs out with the application context and closes the screen. Closing
     * runs the finish override, which can also clear stored settings.
     */
    public final void confirmLogoff() {
        showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                (dialog, which) -> {
                    new UserApi().logout(getApplicationContext(), true);
                    finish();
                }, (dialog, which) -> {

                });
    }

    /**
     * Two separate steps. First, HTSSOManager is initialised once per process, tracked by
     * AppState.isSsoReady, and only when isTerrain is set. A failed init leaves the flag false, so
     * a later call tries again. Second, a pre-login with an 8000 ms timeout starts only for a
     * cached user who has no phone number.
     */
    public void initSso() {
        if (!AppState.isSsoReady() && SettingsStore.getInstance().isTerrain()) {
            try {
                HTSSOManager.init(BMapApplication.getInstance(), StringDecoder.decode(""), StringDecoder.decode(""));
                AppState.setSsoReady(true);
            } catch (Throwable e) {
                // ignore sdk init failure
            }
        }

        if (!preLoginDone && AppState.getCurrentUser() != null && StringUtils.isNullOrEmpty(AppState.getCurrentUser().getPhone()) && SettingsStore.getInstance().isTerrain()) {
            HTSSOManager.preLogin(this, 8000L, new HTSSOManager.IHTSSOLoginListener() {
                public int getResultCode(Object o) {
                    return 0;
                }

                @Override
                public void onFinish(String s) {
                    // Any finish, whatever string it carries, counts as done, which lets bindPhone
                    // go on to its login page.
                    preLoginDone = true;
                }

                public void onCancel() {

                }
            });
        }
    }

    /**
     * Receives the user that loginWithAccount and other UserApi calls return. A null user or a
     * missing token is dropped. Otherwise the user replaces AppState's user, is saved, and the
     * screen is redrawn.
     */
    @Override
    public void onUserLoaded(UserInfo2 userInfo) {
        hideProgress();
        if (userInfo == null || StringUtils.isNullOrEmpty(userInfo.getToken())) {
            return;
        }

        onMessage(StringDecoder.decode(""));
        AppState.setCurrentUser(userInfo);
        AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
        refreshUserInfo();
    }

    /**
     * Every way this screen closes passes through here. When the map SDK is not ready,
     * SettingsStore and AppStorage are both cleared after the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        if (!AppUtils.isMapSdkReady(BMapApplication.getInstance())) {
            SettingsStore.getInstance().clearAll();
            AppStorage.getInstance().clearAll();
        }
    }

    /**
     * Offers four edit actions, or five when hasValidLoginName is true. Indexes 0 and 1 open pages
     * 17 and 13, 2 picks the avatar, 3 picks the background and 4 opens page 18. Nothing is shown
     * when no username is cached.
     */
    public final void showEditMenu() {
        pickTarget = 0;

        if (AppState.getCurrentUser() == null || StringUtils.isNullOrEmpty(AppState.getCurrentUser().getUsername())) {
            return;
        }

        CharSequence[] items;
        if (hasValidLoginName()) {
            items = new CharSequence[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
        } else {
            items = new CharSequence[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(""));
        builder.setItems(items, (dialog, which) -> {
            final Bundle bundle = new Bundle();
            if (which == 0) {
                bundle.putInt(StringDecoder.decode(""), 17);
                openActivity(PageActivity.class, bundle, false);
            } else if (1 == which) {
                bundle.putInt(StringDecoder.decode(""), 13);
                openActivity(PageActivity.class, bundle, false);
            } else if (2 == which) {
                pickHeadWithPermission();
            } else if (3 == which) {
                pickBackgroundWithPermission();
            } else if (4 == which) {
                bundle.putInt(StringDecoder.decode(""), 18);
                openActivity(PageActivity.class, bundle, false);
            }
        });
        AlertDialog dialog = builder.create();
        DialogUtils.showDialogSafely(dialog);
    }

    /**
     * Runs on the main thread through the handler. It previews the file at once with Glide and
     * uploads it in the avatar or background slot of uploadImages, chosen by pickTarget. The local
     * path with its prefix is then saved on the cached user, so refreshUserInfo loads the file as
     * it is and skips the base URL. When pickTarget is 0 the method does nothing.
     */
    public final void uploadPhoto(String file) {
        if (file == null || file.isEmpty()) {
            return;
        }

        UserApi userApi = new UserApi();
        try {
            if (1 == pickTarget) {
                Glide.with(this)
                        .load(StringDecoder.decode("") + file)
                        .into(imageHead);
                userApi.uploadImages(null, null, null, null, new File(file), null, this);
                AppState.getCurrentUser().setHead(StringDecoder.decode("") + file);
                AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
            } else if (2 == pickTarget) {
                Glide.with(this)
                        .load(StringDecoder.decode("") + file)
                        .into(imageBg);
                userApi.uploadImages(null, null, null, null, null, new File(file), this);
                AppState.getCurrentUser().setBackground(StringDecoder.decode("") + file);
                AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
            }
        } catch (Exception e) {
            AppLogger.printError(e);
        }
    }

    @Override
    public void initView(int layoutResID) {
        super.initView(layoutResID);

        ImmersionBarUtils.applyStatusBar(this, 0, false);
        ImmersionBar.with(this)
                .autoStatusBarDarkModeEnable(true)
                .init();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The header height keeps the 850:520 ratio of the background crop. On a screen 1080
        // pixels wide that gives 1080*520/850 = 660.7, which the int cast cuts to 660.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ((double) getScreenWidth() * 520 / 850));
        appBarLayout.setLayoutParams(lp);
        toolbarLayout = findViewById(R.id.toolbar_layout);

        tvSign = findViewById(R.id.text_sign);
        tvBindWechatStatus = findViewById(R.id.text_bind_wechat_status);
        tvBindQqStatus = findViewById(R.id.text_bind_qq_status);
        tvBindPhoneStatus = findViewById(R.id.text_bind_phone_status);
        tvBindQq = findViewById(R.id.text_bind_qq);
        tvBindWechat = findViewById(R.id.text_bind_wechat);
        tvBindPhone = findViewById(R.id.text_bind_phone);
        imageHead = findViewById(R.id.image_head);
        imageBg = findViewById(R.id.image_bg);
        imageUserFav = findViewById(R.id.image_user_fav);
        imageUserTrack = findViewById(R.id.image_user_track);
        imageUserVip = findViewById(R.id.image_user_vip);
        imageVip = findViewById(R.id.image_vip);

        tvSign.setOnClickListener(this);
        imageHead.setOnClickListener(this);

        int color = ThemeManager.getPrimaryColor(this);

        // In theme 11 the three shortcut circles use the accent colour instead of the primary one,
        // and the status bar is set up again with the other flag.
        if (ThemeManager.isTheme(11)) {
            color = ThemeManager.getAccentColor(this);
            ImmersionBarUtils.applyStatusBar(this, 0, true);
            ImmersionBar.with(this)
                    .autoStatusBarDarkModeEnable(true)
                    .init();
        }

        imageUserFav.setBorderColor(color);
        imageUserTrack.setBorderColor(color);
        imageUserVip.setBorderColor(color);

        imageUserFav.setCircleBackgroundColor(color);
        imageUserTrack.setCircleBackgroundColor(color);
        imageUserVip.setCircleBackgroundColor(color);

        getView(R.id.btn_logoff).setOnClickListener(this);
        getView(R.id.lay_update_password).setOnClickListener(this);
        getView(R.id.lay_question).setOnClickListener(this);
        getView(R.id.lay_mail).setOnClickListener(this);
        getView(R.id.lay_delete_user).setOnClickListener(this);
        getView(R.id.lay_feedback).setOnClickListener(this);
        getView(R.id.lay_car_info).setOnClickListener(this);
        getView(R.id.lay_fav).setOnClickListener(this);
        getView(R.id.lay_track).setOnClickListener(this);
        getView(R.id.lay_my_vip).setOnClickListener(this);
        getView(R.id.lay_bind_qq).setOnClickListener(this);
        getView(R.id.lay_bind_wechat).setOnClickListener(this);
        getView(R.id.lay_bind_phone).setOnClickListener(this);

        tvSign.setOnClickListener(this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets every result first, then only request code 11101 is passed to the Tencent
        // SDK, which reports through the same JSON handling as loginQq.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object obj) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        onQqLoginSuccess(jsonObject.optString(StringDecoder.decode("")),
                                jsonObject.optString(StringDecoder.decode("")),
                                jsonObject.optString(StringDecoder.decode("")));
                    } catch (JSONException e) {
                        AppLogger.printError(e);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (uiError == null) {
                        return;
                    }
                    onMessage(StringDecoder.decode("") + uiError.errorCode + StringDecoder.decode("") + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    onMessage(StringDecoder.decode(""));
                }

                @Override
                public void onWarning(int i) {

                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Each tap clears pickTarget; only a new avatar or background pick sets it again.
        pickTarget = 0;
        final Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.image_head:
                pickHeadWithPermission();
                break;
            case R.id.image_bg:
                pickBackgroundWithPermission();
                break;
            case R.id.btn_logoff:
                confirmLogoff();
                break;
            case R.id.lay_car_info:
                bundle.putInt(StringDecoder.decode(""), 4);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_fav:
                bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                openActivity(FavoriteActivity.class, bundle, false);
                break;
            case R.id.lay_track:
                openActivity(TrackActivity.class);
                break;
            case R.id.lay_mail:
                bundle.putInt(StringDecoder.decode(""), 16);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_my_vip:
                bundle.putInt(StringDecoder.decode(""), 19);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_feedback:
                bundle.putString(StringDecoder.decode(""), getString(R.string.link_feedback));
                bundle.putInt(StringDecoder.decode(""), 53);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_question:
                bundle.putInt(StringDecoder.decode(""), 15);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_update_password:
                if (hasValidLoginName()) {
                    onMessage(StringDecoder.decode(""));
                    bundle.putInt(StringDecoder.decode(""), 18);
                } else {
                    bundle.putInt(StringDecoder.decode(""), 14);
                }
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_delete_user:
                bundle.putInt(StringDecoder.decode(""), 5);
                openActivity(PageActivity.class, bundle, false);
                break;
            case R.id.lay_bind_qq:
                // When isTerrain is off, the privacy dialog must be accepted before QQ binding
                // starts. The other two dialog callbacks do nothing.
                if (!SettingsStore.getInstance().isTerrain()) {
                    NavHelper.showPrivacyDialog(this, this::onMoreClick, () -> {
                    }, () -> {
                    });
                } else {
                    onMoreClick();
                }
                break;
            case R.id.lay_bind_wechat:
                bindWechat();
                break;
            case R.id.lay_bind_phone:
                // Phone binding follows the same privacy gate. After the dialog it goes through
                // onConfirmClick so initSso runs first; with isTerrain on it calls bindPhone
                // directly.
                if (!SettingsStore.getInstance().isTerrain()) {
                    NavHelper.showPrivacyDialog(this, this::onConfirmClick, () -> {
                    }, () -> {
                    });
                } else {
                    bindPhone();
                }
                break;
            case R.id.text_sign:
                bundle.putInt(StringDecoder.decode(""), 13);
                openActivity(PageActivity.class, bundle, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its state from the saved bundle before the base class creates the
        // activity, so a pick interrupted by process death can complete.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        initView(R.layout.activity_user);

        if (AppState.getCurrentUser() != null) {
            // The prompt shows only for qualifying usernames while AppStorage.isSoundEnabled is
            // true. Its neutral button calls setLocationEnabled(false), and its positive button
            // opens page 18.
            if (hasValidLoginName() && AppStorage.getInstance().isSoundEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(StringDecoder.decode(""));
                builder.setPositiveButton(StringDecoder.decode(""), (dialog, which) -> {
                    final Bundle bundle = new Bundle();
                    bundle.putInt(StringDecoder.decode(""), 18);
                    openActivity(PageActivity.class, bundle, false);
                });
                builder.setNegativeButton(StringDecoder.decode(""), null);
                builder.setNeutralButton(StringDecoder.decode(""), (dialog, which) -> {
                    AppStorage.getInstance().setLocationEnabled(false);
                });
                AlertDialog dialog = builder.create();
                DialogUtils.showDialogSafely(dialog);
            }

            initSso();
        } else {
            // Without a cached user the screen closes at once, going through the finish override.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user, menu);

        // In theme 11 the edit and settings icons are tinted black. Each icon is changed only if
        // its drawable loads.
        if (ThemeManager.isTheme(11)) {
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_edit_24dp);
            if (icon != null) {
                Drawable tinted = ImageUtils.tintDrawable(icon, Color.BLACK);
                menu.findItem(R.id.action_edit).setIcon(tinted);
            }
            icon = ContextCompat.getDrawable(this, R.drawable.ic_settings_24dp);
            if (icon != null) {
                Drawable tinted = ImageUtils.tintDrawable(icon, Color.BLACK);
                menu.findItem(R.id.action_setting).setIcon(tinted);
            }
        }
        return true;
    }

    @Override
    public void onMessage(String msg) {
        if (!StringUtils.isNullOrEmpty(msg) && (msg.contains(StringDecoder.decode("")) || msg.contains(StringDecoder.decode("")))) {
            msg = StringDecoder.decode("");
        }

        super.onMessage(!StringUtils.isNullOrEmpty(msg) && msg.contains(StringDecoder.decode("")) ?
                StringDecoder.decode("") : msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Only the up arrow is handled here and consumed; settings and edit still pass on to the
        // base class after opening their targets.
        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (R.id.action_setting == id) {
            openActivity(SettingsActivity.class);
        } else if (R.id.action_edit == id) {
            showEditMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Turns the grant result into a TakePhoto permission type and, through
        // handlePermissionsResult, resumes the call stored in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onResult(int code, String msg) {
        // The base class handles the result first. When ErrorCodeChecker flags the code, the
        // session is logged out, HomeActivity is closed and the login screen opens.
        super.onResult(code, msg);

        if (ErrorCodeChecker.handleErrorCode(code)) {
            new UserApi().logout(this, false);
            BMapApplication.getInstance().finishActivity(HomeActivity.class);
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // A result with no image reports a message and never reaches onRun.
        if (result == null || result.getImage() == null) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        // Progress stays visible from here until the handler finishes the upload. onRun is posted
        // to TaskExecutor after a 1000 ms delay.
        showProgress();
        TaskExecutor.getInstance().postDelayed(1000L, () -> {
            TaskExecutor.getInstance().post(() -> onRun(result));
        });
    }

    /**
     * Unbinds a linked phone after confirmation, or binds one through HTSSOManager's one-tap
     * login. It reads the current user without a null check, so a cached user is required.
     */
    public final void bindPhone() {
        if (!AppUtils.isNetworkAvailable(this)) {
            onMessage(StringDecoder.decode(""));
            return;
        }

        if (!StringUtils.isNullOrEmpty(AppState.getCurrentUser().getPhone())) {
            showAlertDialog(StringDecoder.decode(""), StringDecoder.decode(""),
                    (dialog, which) -> {
                        new UserApi().unbindPhone(new ResultCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                if (1 == code) {
                                    if (AppState.getCurrentUser() != null) {
                                        AppState.getCurrentUser().setPhone(null);
                                        AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                                    }
                                    tvBindPhone.setText(StringDecoder.decode(""));
                                    tvBindPhoneStatus.setText(StringDecoder.decode(""));
                                    // With the phone cleared, initSso can start a new pre-login.
                                    // That only happens if preLoginDone is still false.
                                    initSso();
                                } else {
                                    onMessage(msg);
                                }
                            }

                            @Override
                            public void onMessage(String msg) {
                                UserCenterActivity.this.onMessage(msg);
                            }

                            @Override
                            public void onNoData(String msg) {

                            }

                            @Override
                            public void onShowData(String msg) {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    }, (dialog, which) -> {

                    });
        } else {
            // Unlike initSso, this init does not check isTerrain.
            if (!AppState.isSsoReady()) {
                try {
                    HTSSOManager.init(BMapApplication.getInstance(), StringDecoder.decode(""), StringDecoder.decode(""));
                    AppState.setSsoReady(true);
                } catch (Throwable e) {
                    // ignore sdk init failure
                }
            }

            // An empty operator name means no carrier login is possible, so it stops with a
            // message.
            if (StringUtils.isNullOrEmpty(HTSSOManager.getCurrentOperatorName(this))) {
                onMessage(StringDecoder.decode(""));
                return;
            }

            if (!preLoginDone) {
                onMessage(StringDecoder.decode(""));
                return;
            }

            HTSSOManager.setAuthThemeConfig(this,
                    new SSOAuthThemeConfig.Builder(this, 2).setLogBtnText(StringDecoder.decode("")).build());
            HTSSOManager.openLoginPage(this, 8000L, new HTSSOManager.IHTSSOLoginListener() {
                @Override
                public void onFinish(String s) {
                    // A result with code 0 and status 0 sends its data to UserApi.bindPhone, and
                    // the reply reaches onUserLoaded. Any other status except 2017 shows the
                    // returned data in a dialog when there is some. Status 2017 or an empty result
                    // string shows nothing, and the page is closed in every case.
                    if (!StringUtils.isNullOrEmpty(s)) {
                        SsoResult ssoResult = JsonUtils.fromJson(s, SsoResult.class);
                        if (ssoResult.getCode() == 0 && ssoResult.getStatus() == 0) {
                            new UserApi().bindPhone(ssoResult.getData(), UserCenterActivity.this);
                        } else if (2017 != ssoResult.getStatus() && !StringUtils.isNullOrEmpty(ssoResult.getData())) {
                            showAlertDialog(null, ssoResult.getData() + StringDecoder.decode(""),
                                    (dialog, which) -> {

                                    }, null);
                        }
                    }
                    HTSSOManager.closePage();
                }

                public int getResultCode(Object o) {
                    return 0;
                }

                public void onCancel() {

                }
            });
        }
    }

    /**
     * The background pick starts only through the storage permission request, which then runs
     * invokePermissionCallback.
     */
    public void pickBackgroundWithPermission() {
        PermissionUtils.requestStorage(this, this::invokePermissionCallback);
    }

    /**
     * The avatar pick goes through the same storage permission step, then runs invokeClick.
     */
    public void pickHeadWithPermission() {
        PermissionUtils.requestStorage(this, this::invokeClick);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // TakePhoto's failure text is passed on unchanged, though onMessage may still rewrite it.
        onMessage(msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached user is drawn first. The server fetch below changes only the stored VIP data
        // and does not redraw, so a VIP change shows on the next refreshUserInfo.
        refreshUserInfo();
        new UserApi().loadUserInfo(null, new UserCallback() {
            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onUserLoaded(UserInfo2 userInfo2) {
                // The cached VIP flag and expiry are overwritten only by a later expiry. For
                // example, a server time of 200 replaces a cached 100, while 100 leaves a cached
                // 200 alone.
                if (userInfo2 != null && AppState.getCurrentUser() != null &&
                        userInfo2.getVipExpireTime() > AppState.getCurrentUser().getVipExpireTime()) {
                    AppState.getCurrentUser().setVip(userInfo2.isVip());
                    AppState.getCurrentUser().setVipExpireTime(userInfo2.getVipExpireTime());
                    AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onNoData(String msg) {

            }

            @Override
            public void onShowData(String msg) {

            }

            @Override
            public void close() {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // TakePhoto saves its state before the base class does, matching the order in onCreate.
        getTakePhoto().onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }
}
