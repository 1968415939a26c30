/*
 * Drives the login screen: buttons lead to password login, one-click phone login through
 * HTSSOManager, QQ login through the Tencent SDK and WeChat login through IWXAPI, and the
 * credentials each route yields go to the UserApi presenter with this fragment as the
 * UserCallback. Results come back through onLoginSuccess, onMessage, showLoading and hideLoading,
 * which post their UI work with runOnUiThread. onCreateView runs initViews before initSso, because
 * initSso may hide phoneLoginButton. One-click login waits for the preLogin listener to set
 * policyAccepted, and the QQ listener reaches onQqLoginResult, which chains a profile lookup and a
 * union-id lookup before binding the account.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.baidu.haotian.sso.HTSSOManager;
import com.baidu.haotian.sso.model.SSOAuthThemeConfig;
import com.google.android.material.textfield.TextInputLayout;
import com.hjq.toast.ToastUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.JsonUtils;
import app.util.NavHelper;
import app.util.StringUtils;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.R;
import me.taldano.bmap.ui.ContainerActivity;

import app.track2.BaseFragment;

import app.literals.AppState;

import org.json.JSONException;
import org.json.JSONObject;

import app.sync.AppStorage;
import app.sync.SettingsStore;
import app.sync.TrackSyncManager;
import app.sync.UserApi;

import app.navigation.UserCallback;

import app.model.ApiResponse;
import app.model.UserInfo2;

public class LoginFragment extends BaseFragment implements View.OnClickListener, UserCallback {
    public TextInputLayout usernameLayout;
    public TextInputLayout passwordLayout;
    public ImageView phoneLoginButton;
    public ProgressBar progressBar;

    /**
     * Created in initViews; every login route hands its credentials here with this fragment as the
     * callback.
     */
    public UserApi loginPresenter;
    /**
     * Created lazily by startQqLogin and reused afterwards; onQqLoginResult does nothing while it
     * is null.
     */
    public Tencent tencent;
    /**
     * Built once by startQqLogin and also passed to Tencent.onActivityResultData, so the same
     * listener handles QQ results that arrive through onActivityResult.
     */
    public IUiListener qqListener;
    /**
     * Replaced with a new instance on every startWechatLogin call.
     */
    public IWXAPI wxApi;
    /**
     * Becomes true only through the preLogin listener in initSso or setPolicyAccepted;
     * openOneClickLogin will not open the auth page while it is false.
     */
    public boolean policyAccepted = false;

    /**
     * Accept handler of the QQ privacy dialog: stores the optional flag as true and grants the
     * Tencent permission flag before login starts, the same order onClick uses on its direct path.
     */
    private void grantQqConsentAndLogin() {
        SettingsStore.getInstance().saveOptionalFlag(true);
        Tencent.setIsPermissionGranted(true);
        startQqLogin();
    }

    /**
     * Accept handler of the phone-login privacy dialog; initSso runs here so that, when
     * SettingsStore reports isTerrain, the SDK is set up and preLogin started before
     * openOneClickLogin checks policyAccepted.
     */
    private void grantPhoneConsentAndSso() {
        SettingsStore.getInstance().saveOptionalFlag(true);
        initSso();
        openOneClickLogin();
    }

    /**
     * Always clears the progress bar first, then shows a toast only for a non-empty message and
     * only while the host activity exists and is not finishing; a null or empty message just hides
     * the loading indicator.
     */
    private void showToast(String message) {
        hideLoading();

        if (!StringUtils.isNullOrEmpty(message)) {
            if ((getHostActivity() != null) && !getHostActivity().isFinishing()) {
                ToastUtils.show(message);
            }
        }
    }

    /**
     * Dismiss target of the cloud-config dialog in onLoginSuccess; the dialogInterface argument is
     * unused and the activity is finished unless it already is finishing.
     */
    private void finishActivity(DialogInterface dialogInterface) {
        if ((getHostActivity() != null) && !getHostActivity().isFinishing()) {
            getHostActivity().finish();
        }
    }

    @Override
    public void hideLoading() {
        // Skips posting when the bar is missing or already GONE, so repeated calls queue no
        // redundant UI work.
        if ((progressBar != null) && (progressBar.getVisibility() != View.GONE)) {
            runOnUiThread(this::hideProgressBar);
        }
    }

    // 与“制作者”联系
    public final void openShareChooser(String url, String words) {
        try {
            // The URI is a decoded prefix followed by url, and words travels as an extra; the
            // intent is shown through a chooser with a decoded title.
            Uri uri = Uri.parse(StringDecoder.decode("") + url);
            Intent intent = new Intent(StringDecoder.decode(""), uri);
            intent.putExtra(StringDecoder.decode(""), words);
            startActivity(Intent.createChooser(intent, StringDecoder.decode("")));

        } catch (Exception e) {
            // If building or starting the chooser throws, the url is reported through onMessage
            // and copied to the clipboard as plain text so the user still has it.
            onMessage(StringDecoder.decode("") + url);

            ClipboardManager clipboard = (ClipboardManager) getHostActivity().getSystemService(StringDecoder.decode(""));
            ClipData clipData = ClipData.newPlainText(StringDecoder.decode(""), url);
            clipboard.setPrimaryClip(clipData);

            AppLogger.printError(e);
        }
    }


    // 加载布局中的控件
    @Override
    public void initViews(View rootView) {
        //用户名
        usernameLayout = findView(rootView, R.id.text_input_username);
        //密码
        passwordLayout = findView(rootView, R.id.text_input_password);
        // 一键登录
        phoneLoginButton = findView(rootView, R.id.btn_login_phone);
        // 进度条
        progressBar = findView(rootView, R.id.progress_bar);
        //登录按钮，事件监听
        findView(rootView, R.id.btn_login).setOnClickListener(this);
        //忘记密码，事件监听
        findView(rootView, R.id.btn_forget_pswd).setOnClickListener(this);
        //微信登录按钮，事件监听
        findView(rootView, R.id.btn_login_wechat).setOnClickListener(this);
        //QQ登陆，事件监听
        findView(rootView, R.id.btn_login_qq).setOnClickListener(this);
        //联系，事件监听
        findView(rootView, R.id.text_call_me).setOnClickListener(this);
        //手机登录，事件监听
        phoneLoginButton.setOnClickListener(this);
        // 登录用的做的事
        loginPresenter = new UserApi();
    }

    // 显示进度条
    @Override
    public void showLoading() {
        // Mirrors hideLoading: posts a UI update only when the bar exists and is not already
        // VISIBLE.
        if ((progressBar != null) && (progressBar.getVisibility() != View.VISIBLE)) {
            runOnUiThread(this::showProgressBar);
        }
    }

    // 登录成功
    @Override
    public void onLoginSuccess(UserInfo2 userInfo2) {
        // 设置已登录
        AppState.setLoggedIn(userInfo2);
        //登录浏览模式：否
        new AppStorage(getHostActivity().getApplicationContext()).saveLastLoginTime(false, null);
        //登陆，从云端设置轨迹列表
        new TrackSyncManager(getHostActivity().getApplicationContext()).getTrackListCloud(null);
        //云端配置
        String config = userInfo2.getConfig();
        // The cloud config is detached before saveLoginInfo so it is not stored with the login
        // info; the local copy feeds the dialog below.
        userInfo2.setConfig(null);
        //保存登录者的信息
        AppStorage.getInstance().saveLoginInfo(userInfo2);

        // The dialog appears only when the config is non-empty and AppUtils.isVipActive() holds;
        // for example an empty config with an active VIP goes to the else branch and the activity
        // finishes at once.
        if (!StringUtils.isNullOrEmpty(config) && AppUtils.isVipActive()) {
            // Either button dismisses the dialog, and dismissal finishes the activity, so the
            // screen closes whichever choice is made.
            DialogInterface.OnDismissListener dismissListener = dialogInterface -> finishActivity(dialogInterface);

            // The positive button hands the saved config string to clearSavedUser, which restores
            // storage from it; the negative button only closes the dialog.
            DialogInterface.OnClickListener clickListener = (dialog, which) -> clearSavedUser(config, dialog, which);

            AlertDialog alertDialog = new AlertDialog.Builder(getHostActivity())
                    .setMessage(StringDecoder.decode(""))
                    .setPositiveButton(StringDecoder.decode(""), clickListener)
                    .setNegativeButton(StringDecoder.decode(""), null)
                    .setOnDismissListener(dismissListener)
                    .create();

            DialogUtils.showDialogSafely(alertDialog);

        } else if ((getHostActivity() != null) && !getHostActivity().isFinishing()) {
            getHostActivity().finish();
        }
    }

    /**
     * Does work only when SettingsStore.isTerrain is true: initialises HTSSOManager once, guarded
     * by AppState.isInitialized, starts preLogin and hides the one-click button when no operator
     * name is available.
     */
    public final void initSso() {
        if (SettingsStore.getInstance().isTerrain()) {
            if (!AppState.isInitialized()) {
                try {
                    // Any Throwable from init is swallowed and AppState stays uninitialised, so
                    // openOneClickLogin attempts the init again later.
                    HTSSOManager.init(BMapApplication.getInstance(),
                            StringDecoder.decode(""), StringDecoder.decode(""));
                    AppState.setInitialized(true);

                } catch (Throwable t) {
                    // ignore
                }
            }

            // process and release are plain methods on this listener that return 0 and do nothing;
            // only onFinish has an effect.
            HTSSOManager.IHTSSOLoginListener listener = new HTSSOManager.IHTSSOLoginListener() {
                public int process(Object value) {
                    return 0;
                }

                public void release() {
                }

                @Override
                public void onFinish(String jsonResult) {
                    // Any finished preLogin, whatever jsonResult holds, sets policyAccepted, which
                    // unlocks openOneClickLogin.
                    policyAccepted = true;
                }
            };

            // policyAccepted changes only when this call reports back through the listener's
            // onFinish.
            HTSSOManager.preLogin(getHostActivity(), 8000L, listener);

            String carrier = HTSSOManager.getCurrentOperatorName(getHostActivity());

            // A null or empty operator name hides the button; a non-empty one leaves its
            // visibility as it was.
            if (StringUtils.isNullOrEmpty(carrier)) {
                // 无运营商信息时隐藏一键登录
                phoneLoginButton.setVisibility(View.GONE);
            }
        }
    }

    // QQ授权完成后获取用户信息并登录
    public void onQqLoginResult(String openId, String token, String expires) {
        // Nothing happens when tencent is null, so startQqLogin must have created the instance
        // first; the loading indicator shown here is cleared by showToast once onMessage runs.
        if (tencent != null) {
            showLoading();

            // 设置 open id
            tencent.setOpenId(openId);
            // 设置 access token
            tencent.setAccessToken(token, expires);

            // The openid and token set just above form the QQToken used for the profile request.
            UserInfo qqInfo = new UserInfo(getHostActivity(), tencent.getQQToken());

            qqInfo.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object response) {

                    String nickName = null;
                    String avatar = null;

                    // A parse failure is only logged and leaves nickName null, which the fallback
                    // below replaces.
                    try {
                        JSONObject object = new JSONObject(response.toString());

                        nickName = object.optString(StringDecoder.decode(""));
                        avatar = object.optString(StringDecoder.decode(""));

                    } catch (JSONException e) {
                        AppLogger.printError(e);
                    }

                    if (StringUtils.isNullOrEmpty(nickName)) {
                        // A missing nickname becomes a decoded prefix plus the current time in
                        // milliseconds, so bindAccount always gets a non-empty name.
                        nickName = StringDecoder.decode("") + System.currentTimeMillis();
                    }
                    // Copied into finals so the nested union-id listener can capture them.
                    final String nickname = nickName;
                    final String head = avatar;
                    UnionInfo unionInfo = new UnionInfo(getHostActivity(), tencent.getQQToken());
                    // The union id is fetched second; bindAccount runs in both branches, with
                    // unionId null when the response is null or its field cannot be read.
                    unionInfo.getUnionId(new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                            if (null != response) {
                                String unionId = null;

                                try {
                                    JSONObject json = new JSONObject(response.toString());
                                    unionId = json.getString(StringDecoder.decode(""));
                                } catch (JSONException e) {
                                    AppLogger.printError(e);
                                }

                                loginPresenter.bindAccount(nickname, head,
                                        tencent.getOpenId(), unionId, LoginFragment.this);
                            } else {
                                loginPresenter.bindAccount(nickname, head,
                                        tencent.getOpenId(), null, LoginFragment.this);
                            }

                        }

                        // bindAccount is not called when the union-id request reports an error,
                        // cancel or warning.
                        @Override
                        public void onError(UiError e) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onWarning(int warning) {

                        }
                    });
                }

                @Override
                public void onError(UiError uiError) {
                    // A null error is ignored; otherwise the error code and message are joined
                    // with decoded text and shown through onMessage.
                    if (null == uiError) {
                        return;
                    }

                    onMessage(StringDecoder.decode("") + uiError.errorCode
                            + StringDecoder.decode("") + uiError.errorMessage);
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is routed to Tencent.onActivityResultData, which reports through
        // qqListener; every result still reaches the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // 登录
        if (id == R.id.btn_login) {
            loginWithPassword();

        } else if (id == R.id.btn_forget_pswd) {
            // 忘记密码
            Bundle bundle = new Bundle();
            // Passes the int 6 under a decoded key to ContainerActivity through openPage.
            bundle.putInt(StringDecoder.decode(""), 6);
            openPage(ContainerActivity.class, bundle);

        } else if (id == R.id.btn_login_phone) {
            // 一键登陆
            if (SettingsStore.getInstance().isTerrain()) {
                // When isTerrain holds, one-click login opens directly; otherwise the privacy
                // dialog decides, and accepting runs grantPhoneConsentAndSso.
                openOneClickLogin();
            } else {
                // 弹出协议说明
                NavHelper.showPrivacyDialog(getHostActivity(),
                        this::grantPhoneConsentAndSso,
                        LoginFragment::showPhoneConsentDeclined,
                        LoginFragment::revokePhoneConsent);
            }

        } else if (id == R.id.btn_login_qq) {
            // QQ登陆
            if (!SettingsStore.getInstance().isTerrain()) {
                // 弹出协议说明
                NavHelper.showPrivacyDialog(getHostActivity(),
                        this::grantQqConsentAndLogin,
                        LoginFragment::onQqConsentDeclined,
                        LoginFragment::revokeQqConsent);
                // Returning here means the permission flag and login happen only through
                // grantQqConsentAndLogin after consent.
                return;
            }

            // 要使用此API，请将该值设置为 true
            Tencent.setIsPermissionGranted(true);

            // On HarmonyOS a dialog comes first; its positive action retryQqLogin calls
            // startQqLogin and the other does nothing.
            if (AppUtils.isHarmonyOs()) {
                // 显示提示信息
                showDialog(null, StringDecoder.decode(""),
                        this::retryQqLogin, LoginFragment::ignoreQqDialog);

            } else {
                startQqLogin();
            }


        } else if (id == R.id.btn_login_wechat) {
            // 微信登陆
            startWechatLogin();

        } else if (id == R.id.text_call_me) {
            // 与“制作者”联系
            openShareChooser(StringDecoder.decode(""),
                    getHostActivity().getString(R.string.app_name) + StringDecoder.decode("") +
                            StringDecoder.decode(""));
        }
    }

    /**
     * initViews must run before initSso, because initSso may hide phoneLoginButton, which
     * initViews assigns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 加载布局
        View fragmentView = inflater.inflate(R.layout.fragment_user_login, container, false);

        // 加载控件
        initViews(fragmentView);

        // 有一键登录时，提前初始化
        initSso();

        return fragmentView;
    }

    /**
     * Messages containing either of two decoded substrings become one replacement text, and any
     * containing a third become another; the checks run in that order, so the second sees already
     * replaced text. A null message still reaches showToast, which then only hides loading.
     */
    @Override
    public void onMessage(String message) {
        // 一些错误信息过滤
        if (!StringUtils.isNullOrEmpty(message)) {
            if (message.contains(StringDecoder.decode("")) || message.contains(StringDecoder.decode(""))) {
                message = StringDecoder.decode("");
            }
        }

        if (!StringUtils.isNullOrEmpty(message) && message.contains(StringDecoder.decode(""))) {
            message = StringDecoder.decode("");
        }

        final String toast = message;

        // 在主线程中显示提示
        runOnUiThread(() -> showToast(toast));
    }

    // 用密码登陆
    public final void loginWithPassword() {
        // Both fields are trimmed, so input of spaces alone counts as empty.
        String username = usernameLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();

        // Validation stops at the first failure: empty username, then empty password, then a
        // password under 6 characters; for example a 5-character password sets the error on
        // passwordLayout and sends no request.
        if (username.isEmpty()) {
            usernameLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.isEmpty()) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }

        if (password.length() < 6) {
            passwordLayout.setError(StringDecoder.decode(""));
            return;
        }
        // 判断有没有网络部弹窗提醒
        if (AppUtils.isNetworkAvailable(getHostActivity())) {
            // 登录
            loginPresenter.loginWithPhone(username, password, this);

        } else {
            // Without network a dialog with a no-op button is shown instead of calling the
            // presenter.
            showDialog(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    LoginFragment::ignoreLoginDialog, null);
        }

    }

    // 打开一键登录界面
    public final void openOneClickLogin() {
        // Repeats the guarded init from initSso, so the SDK is initialised even when initSso
        // skipped it; failures are swallowed here too.
        if (!AppState.isInitialized()) {
            try {
                HTSSOManager.init(BMapApplication.getInstance(),
                        StringDecoder.decode(""), StringDecoder.decode(""));
                AppState.setInitialized(true);

            } catch (Throwable t) {
                // ignore
            }
        }

        // 预登录完成前不打开授权页面
        if (!policyAccepted) {
            // Until the preLogin listener sets policyAccepted, the user only gets a message and
            // the auth page stays closed.
            onMessage(StringDecoder.decode(""));
            return;
        }

        // 配置授权页面
        SSOAuthThemeConfig config =
                new SSOAuthThemeConfig.Builder(getHostActivity(), 2)
                        .setLogBtnText(StringDecoder.decode(""))
                        .build();

        // The theme with the custom button text is applied before openLoginPage below uses it.
        HTSSOManager.setAuthThemeConfig(getHostActivity(), config);

        HTSSOManager.IHTSSOLoginListener listener = new HTSSOManager.IHTSSOLoginListener() {
            @Override
            public void onFinish(String jsonResult) {
                // An empty result skips all handling but the SDK page is still closed.
                if (!StringUtils.isNullOrEmpty(jsonResult)) {
                    // The JSON is read as an ApiResponse whose data is text: the login token on
                    // success, otherwise shown as an error.
                    ApiResponse<String> loginResult = JsonUtils.fromJson(jsonResult, ApiResponse.class);

                    // Success needs code and subCode both 0, and the data then goes to
                    // loginWithToken; any other result shows a dialog with the data unless subCode
                    // is 2017 or the data is empty, so subCode 2017 shows nothing.
                    if ((loginResult.getCode() == 0) && (loginResult.getSubCode() == 0)) {
                        // 登录
                        loginPresenter.loginWithToken(loginResult.getData(), LoginFragment.this);

                    } else if ((2017 != loginResult.getSubCode()) && !StringUtils.isNullOrEmpty(loginResult.getData())) {
                        // 显示错误信息
                        showDialog(null,
                                loginResult.getData() + StringDecoder.decode(""),
                                (dialogInterface, which) -> ignoreErrorDialog(dialogInterface, which), null);
                    }
                }

                // 登录完成后，可以关闭页面
                HTSSOManager.closePage();
            }

            public int process(Object value) {
                return 0;
            }

            public void release() {
            }

            // Button handler of the error dialog; closing is left to the dialog itself.
            public static void ignoreErrorDialog(DialogInterface dialogInterface, int which) {
                // 不做任何事
            }
        };

        // 打开授权页面，SDK处理登录逻辑
        HTSSOManager.openLoginPage(getHostActivity(), 8000L, listener);
    }

    // 启用QQ登录接口
    public final void startQqLogin() {
        // Without network only a message is shown; otherwise the Tencent instance and qqListener
        // are created on first use and reused by later calls.
        if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            onMessage(StringDecoder.decode(""));

        } else {
            if (tencent == null) {
                tencent = Tencent.createInstance(StringDecoder.decode(""), getHostActivity());
            }

            if (tencent == null) {
                onMessage(StringDecoder.decode(""));
            }

            // Built once, because onActivityResult passes this same field to
            // Tencent.onActivityResultData.
            if (qqListener == null) {
                qqListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        // Three decoded fields of the auth response go to onQqLoginResult as
                        // openid, token and expiry in that order; a parse error is only logged and
                        // login goes no further.
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            // 获取值并执行登录
                            onQqLoginResult(
                                    object.optString(StringDecoder.decode("")),
                                    object.optString(StringDecoder.decode("")),
                                    object.optString(StringDecoder.decode(""))
                            );

                        } catch (JSONException e) {
                            AppLogger.printError(e);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // A null error is ignored; otherwise the code and message are shown
                        // through onMessage.
                        if (null == uiError) {
                            return;
                        }

                        onMessage(StringDecoder.decode("") +
                                uiError.errorCode + StringDecoder.decode("") + uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        onMessage(StringDecoder.decode(""));
                    }

                    @Override
                    public void onWarning(int i) {

                    }

                };
            }

            // 显示登录授权页面
            tencent.login(getHostActivity(), StringDecoder.decode(""), qqListener);
        }
    }

    /**
     * Needs network; creates and registers a new IWXAPI on every call, then sends a SendAuth
     * request only when the WeChat app is installed and otherwise shows a message.
     */
    public final void startWechatLogin() {
        if (!AppUtils.isNetworkAvailable(getHostActivity())) {
            onMessage(StringDecoder.decode(""));

        } else {
            wxApi = WXAPIFactory.createWXAPI(getHostActivity(),
                    StringDecoder.decode(""));

            // 注册应用
            wxApi.registerApp(StringDecoder.decode(""));

            if (wxApi.isWXAppInstalled()) {
                // 微信授权登录
                SendAuth.Req req = new SendAuth.Req();

                // 获取用户信息
                req.scope = StringDecoder.decode("");
                // The state is the current time in milliseconds as text, so each request carries a
                // different value.
                req.state = "" + System.currentTimeMillis();

                // 显示登录页面
                wxApi.sendReq(req);

            } else {
                onMessage(StringDecoder.decode(""));
            }
        }
    }

    /**
     * Sets the field and returns the value that was passed in.
     */
    public static boolean setPolicyAccepted(LoginFragment fragment, boolean value) {
        fragment.policyAccepted = value;
        return value;
    }

    public static UserApi getLoginPresenter(LoginFragment fragment) {
        return fragment.loginPresenter;
    }

    public static Tencent getTencent(LoginFragment fragment) {
        return fragment.tencent;
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public static void ignoreLoginDialog(DialogInterface dialogInterface, int which) {
        // 不做任何事
    }

    public static void onQqConsentDeclined() {
        // -do nothing-
    }

    /**
     * Passed as the third callback of the QQ privacy dialog; stores the optional flag as false,
     * undoing what grantQqConsentAndLogin saves.
     */
    public static void revokeQqConsent() {
        SettingsStore.getInstance().saveOptionalFlag(false);
    }

    /**
     * Positive action of the HarmonyOS dialog; the dialog arguments are unused.
     */
    private void retryQqLogin(DialogInterface dialog, int which) {
        startQqLogin();
    }

    public static void ignoreQqDialog(DialogInterface dialogInterface, int which) {
        // 不做任何事
    }

    public static void showPhoneConsentDeclined() {
        // -do nothing-
    }

    /**
     * Third callback of the phone privacy dialog; stores the optional flag as false, undoing
     * grantPhoneConsentAndSso.
     */
    public static void revokePhoneConsent() {
        SettingsStore.getInstance().saveOptionalFlag(false);
    }

    /**
     * securityPolicy holds the cloud config from onLoginSuccess, and storage is restored from that
     * JSON; the activity is finished afterwards by the dialog's dismiss listener, not here.
     */
    public static void clearSavedUser(String securityPolicy, DialogInterface dialogInterface, int which) {
        // 设置安全策略
        AppStorage.getInstance().restoreFromJson(securityPolicy);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
