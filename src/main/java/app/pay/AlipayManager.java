/*
 * Starts an Alipay payment, turns the result into local VIP state, and builds signed parameter
 * strings for an Alipay order. pay hands a BuildQueryTask to TaskExecutor. The task blocks on
 * PayTask.payV2 off the UI thread and posts the result map to the main-looper handler as a MSG_PAY
 * message. The handler extends the VIP expiry in AppState, saves it through AppStorage, notifies
 * the listener, and two seconds later reloads user info from UserApi. buildQueryString,
 * buildSignedParams and rsaSign share buildParamPair and the same sorted-key order.
 */
package app.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import app.literals.AppState;
import app.model.AlipayResult;
import app.model.UserInfo2;
import app.navigation.UserCallback;
import app.codec.StringDecoder;
import app.sync.AppStorage;
import app.sync.UserApi;
import app.track2.ResultCallback;
import app.util.AppLogger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlipayManager {
    /**
     * What value the handler checks so that it reacts only to messages posted by BuildQueryTask.
     */
    public static final int MSG_PAY = 55;
    public Activity activity;
    public ResultCallback listener;

    /**
     * Bound to the main looper, so AppState changes, saves and listener calls all run on the UI
     * thread even though payV2 runs on an executor thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_PAY) {
                // message.obj must be the Map that payV2 returns; parse() must run before the
                // result status or memo is read.
                AlipayResult result = new AlipayResult((Map<String, String>) message.obj);
                result.parse();

                // Only an exact match with the decoded status constant counts as success; every
                // other status, including a null one, takes the failure branch.
                if (TextUtils.equals(result.getResultStatus(), StringDecoder.decode(""))) {
                    // 设置 VIP 信息
                    if (AppState.getVipPackage() != null && AppState.getUserInfo() != null) {
                        AppState.getUserInfo().setVip(true);
                        // The user is marked VIP before the expiry is worked out, so a package
                        // with negative days still grants VIP but leaves the expiry time
                        // unchanged.
                        AppState.setVipPaid(true);
                        
                        // 计算过期时间
                        if (999 == AppState.getVipPackage().getDays()) {
                            // 999 天套餐：设置固定的到期时间
                            AppState.getUserInfo().setVipExpireTime(1795363199000L);
                            AppState.setVipValidUntil(1795363199000L);
                        } else {
                            // A 999-day package ends at a fixed timestamp instead of adding days;
                            // other non-negative day counts are added to the expiry.
                            if (AppState.getVipPackage().getDays() >= 0) {
                                long currentExpireTime = AppState.getUserInfo().getVipExpireTime();
                                // Days are stacked on the later of the existing expiry and now, so
                                // a lapsed or unset (0) expiry restarts from the current time.
                                if (0 == currentExpireTime || currentExpireTime < System.currentTimeMillis()) {
                                    currentExpireTime = System.currentTimeMillis();
                                }
                                // 在当前过期时间基础上叠加
                                AppState.getUserInfo().setVipExpireTime(currentExpireTime + AppState.getVipPackage().getDays() * 1000L * 60 * 60 * 24);
                                // Example: a 30-day package adds 30 * 86,400,000 = 2,592,000,000
                                // ms; an expiry three days from now becomes 33 days from now. The
                                // sum is computed twice, and both copies must stay the same.
                                AppState.setVipValidUntil(currentExpireTime + AppState.getVipPackage().getDays() * 1000L * 60 * 60 * 24);
                            }
                        }
                        
                        // 保存到本地
                        AppStorage.getInstance().saveLoginInfo(AppState.getUserInfo());
                        // Clearing the package means a later success message without a newly
                        // selected package skips this whole block instead of adding the days
                        // again.
                        AppState.setVipPackage(null);
                    }
                    
                    if (listener != null) {
                        try {
                            // The listener gets code 9000 after local state is saved; an exception
                            // it throws is logged so the refresh below is still scheduled.
                            listener.onResult(9000, StringDecoder.decode(""));
                        } catch (Exception e) {
                            AppLogger.printError(e);
                        }
                    }
                    
                    // 稍后从服务器刷新用户信息
                    TaskExecutor.getInstance().postDelayed(2000, () -> refreshUserInfo());
                } else {
                    if (listener != null) {
                        try {
                            // Falls back to the decoded default text when Alipay returns no memo,
                            // so the listener always receives a non-empty message.
                            listener.onMessage(!StringUtils.isNullOrEmpty(result.getMemo()) ? result.getMemo() : StringDecoder.decode(""));
                        } catch (Exception e) {
                            AppLogger.printError(e);
                        }
                    }
                }
            }
        }
        
        /**
         * 从服务器刷新用户信息
         */
        private void refreshUserInfo() {
            // Passes a null first argument to loadUserInfo; only onUserInfo is handled, and the
            // other callbacks are left empty.
            UserApi userApi = new UserApi();
            userApi.loadUserInfo(null, new UserCallback() {
                @Override
                public void onResult(int code, String response) {}
                
                @Override
                public void onUserInfo(UserInfo2 userInfo) {
                    // Server data is used only when its expiry is later than the local one, so a
                    // server that has not yet seen the payment cannot roll back the extension just
                    // saved.
                    if (userInfo != null && AppState.getUserInfo() != null) {
                        // 同步 VIP 状态
                        if (userInfo.getVipExpireTime() > AppState.getUserInfo().getVipExpireTime()) {
                            AppState.getUserInfo().setVip(userInfo.isVip());
                            AppState.getUserInfo().setVipExpireTime(userInfo.getVipExpireTime());
                            AppStorage.getInstance().saveLoginInfo(AppState.getUserInfo());
                        }
                    }
                }
                
                @Override
                public void onMessage(String message) {}
                
                @Override
                public void onNoData(String message) {}
                
                @Override
                public void onShowData(String data) {}
                
                @Override
                public void close() {}
            });
        }
    };

    public AlipayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Carries bizType through the payment so that the handler's result map records which business
     * type it belongs to.
     */
    public class BuildQueryTask implements Runnable {
        public String bizType;
        public String orderInfo;

        public BuildQueryTask(String bizType, String orderInfo) {
            this.bizType = bizType;
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask payTask = new PayTask(getActivity(AlipayManager.this));
            // payV2 blocks until the Alipay flow finishes, which is why this runs on TaskExecutor
            // and not on the calling thread.
            Map<String, String> resultMap = payTask.payV2(orderInfo, true);
            // Writes into the map that payV2 returned, so that map must be mutable.
            resultMap.put(StringDecoder.decode(""), bizType);

            Message msg = new Message();
            msg.what = MSG_PAY;
            msg.obj = resultMap;
            // Hands the result to the main-looper handler, where all state changes happen.
            getHandler(AlipayManager.this).sendMessage(msg);
        }
    }

    /**
     * Gives key, separator, value; with encodeValue the value is URL-encoded in the decoded
     * charset, and if that charset is unsupported the raw value is appended instead.
     */
    public final String buildParamPair(String key, String value, boolean encodeValue) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append(key);
        paramBuilder.append(StringDecoder.decode(""));

        if (encodeValue) {
            try {
                paramBuilder.append(URLEncoder.encode(value, StringDecoder.decode("")));
            } catch (UnsupportedEncodingException e) {
                paramBuilder.append(value);
            }
        } else {
            paramBuilder.append(value);
        }

        return paramBuilder.toString();
    }

    /**
     * Keys are sorted in natural String order and every value is URL-encoded; keys b and a give
     * pair(a), separator, pair(b), with no trailing separator. params must not be empty, or
     * keys.get(-1) throws.
     */
    public String buildQueryString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder queryBuilder = new StringBuilder();

        for (int index = 0; index < keys.size() - 1; index++) {
            String currentKey = keys.get(index);
            queryBuilder.append(buildParamPair(currentKey, params.get(currentKey), true));
            queryBuilder.append(StringDecoder.decode(""));
        }

        // The last pair is added outside the loop so that the separator goes only between pairs.
        String lastKey = keys.get(keys.size() - 1);
        queryBuilder.append(buildParamPair(lastKey, params.get(lastKey), true));

        return queryBuilder.toString();
    }

    /**
     * Builds a new PayTask from the stored activity on each call just to read the SDK version.
     */
    public String getSdkVersion() {
        return new PayTask(activity).getVersion();
    }

    /**
     * Returns at once; the outcome arrives later through the handler and the listener.
     */
    public void pay(String bizType, String orderInfo) {
        TaskExecutor.getInstance().execute(new BuildQueryTask(bizType, orderInfo));
    }

    /**
     * Signs the sorted, unencoded pair string. The returned string holds only a decoded prefix and
     * the URL-encoded signature, not the parameters. Like buildQueryString, it needs a non-empty
     * map.
     */
    public String buildSignedParams(Map<String, String> params, String privateKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder paramBuilder = new StringBuilder();

        for (int index = 0; index < keys.size() - 1; index++) {
            String key = keys.get(index);
            paramBuilder.append(buildParamPair(key, params.get(key), false));
            paramBuilder.append(StringDecoder.decode(""));
        }

        String lastKey = keys.get(keys.size() - 1);
        paramBuilder.append(buildParamPair(lastKey, params.get(lastKey), false));

        String signature = rsaSign(paramBuilder.toString(), privateKey);
        // Stays empty if URL-encoding fails, so the prefix is then returned alone.
        String encodedSignature = "";

        try {
            encodedSignature = URLEncoder.encode(signature, StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            AppLogger.printError(e);
        }

        return StringDecoder.decode("") + encodedSignature;
    }

    /**
     * privateKey must be Base64 of a PKCS#8 key; the key algorithm, signature algorithm and
     * content charset all come from decoded constants. Any exception is logged and null is
     * returned.
     */
    public String rsaSign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(""));
            PrivateKey key = keyFactory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance(StringDecoder.decode(""));
            signature.initSign(key);
            signature.update(content.getBytes(StringDecoder.decode("")));

            byte[] signatureBytes = signature.sign();
            return Base64Codec.encode(signatureBytes);
        } catch (Exception e) {
            AppLogger.printError(e);
        }

        return null;
    }

    /**
     * Static accessors used by the inner BuildQueryTask to reach the outer instance's fields.
     */
    public static ResultCallback getListener(AlipayManager manager) {
        return manager.listener;
    }

    public static Activity getActivity(AlipayManager manager) {
        return manager.activity;
    }

    public static Handler getHandler(AlipayManager manager) {
        return manager.handler;
    }

    /**
     * Replaces any earlier listener; with none set, results are still applied to AppState but
     * nobody is notified.
     */
    public void setOnBreezeListener(ResultCallback listener) {
        this.listener = listener;
    }
}
