/*
 * Wraps the account endpoints of a server in asynchronous OkGo requests, each aimed at
 * ServerConfig's base URL plus a decoded path and tagged with this instance. Outcomes reach
 * callers through ResultCallback as a code and message, through UserCallback as a UserInfo2, or
 * through MessageResultListener, and most transport failures map to code -1. The login, register
 * and bind methods share one success path: parse an ApiResponse<UserInfo2>, cross-check the VIP
 * flag against a nested JSON object, hand the body to AppUtils.parseConfig, then call
 * updateCommonHeaders. State is shared through OkGo's global common headers, AppState's current
 * user and AppStorage's saved login, and logout clears all three.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import me.taldano.bmap.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import app.util.AppUtils;
import app.util.ErrorCodeChecker;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import app.codec.StringDecoder;

import app.track2.ResultCallback;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.navigation.JsonCallback;
import app.navigation.MessageResultListener;
import app.navigation.UserCallback;
import app.model.ApiResponse;
import app.model.UserInfo2;
import app.pay.Base64Codec;

import java.io.File;

import me.taldano.bmap.BMapApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User account REST API client.
 * Handles login, registration, profile management and related endpoints.
 */
public class UserApi {

    /** Refresh common headers with the latest user credentials. */
    public void updateCommonHeaders(UserInfo2 user) {
        // A null user or a missing token leaves OkGo's headers exactly as they were, so nothing
        // user-specific is ever installed for an anonymous session.
        if (user == null || StringUtils.isNullOrEmpty(user.getToken()))
            return;

        // The device-describing headers are built only when OkGo holds no common headers yet. On
        // later calls only the per-user entries set below are overwritten, so the device values
        // from the first call stay in place.
        HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
        if (headers == null) {
            headers = new HttpHeaders();
            // Prefixing with "" turns the int version code into the String that HttpHeaders.put
            // takes, e.g. 42 becomes "42".
            headers.put(StringDecoder.decode(""), "" + AppUtils.getVersionCode(BMapApplication.getInstance()));
            headers.put(StringDecoder.decode(""), "" + AppUtils.getVersionName(BMapApplication.getInstance()));
            headers.put(StringDecoder.decode(""), AppUtils.getPackageName(BMapApplication.getInstance()));

            // The OS-family header and its version header come from one of two branches chosen by
            // AppUtils.isHarmonyOs; the else branch reports Build.VERSION.RELEASE as the version.
            if (AppUtils.isHarmonyOs()) {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
                headers.put(StringDecoder.decode(""), AppUtils.getHarmonyVersion());
            } else {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
                headers.put(StringDecoder.decode(""), android.os.Build.VERSION.RELEASE);
            }

            headers.put(StringDecoder.decode(""), android.os.Build.BRAND);
            headers.put(StringDecoder.decode(""), android.os.Build.MODEL);
            // This value is chosen by comparing a decoded constant with the app_name string
            // resource, and whichever literal wins is itself passed through StringDecoder before
            // being stored.
            headers.put(StringDecoder.decode(""),
                    StringDecoder.decode(StringDecoder.decode("").equals(BMapApplication.getInstance().getString(R.string.app_name)) ? "" : ""));
            // The unique device id is sent with its characters reversed, so an id of "abc123" goes
            // out as "321cba".
            headers.put(StringDecoder.decode(""),
                    new StringBuilder(AppUtils.getUniqueId(BMapApplication.getInstance())).reverse().toString());
        }
        // The token, the login time in milliseconds as decimal text and the VIP flag are rewritten
        // on every call, so a refreshed token only needs another call to this method to reach
        // later requests.
        headers.put(StringDecoder.decode(""), user.getToken());
        headers.put(StringDecoder.decode(""), "" + user.getLoginTime());
        headers.put(StringDecoder.decode(""), StringDecoder.decode(AppUtils.isVipActive() ? "" : ""));
        // addCommonHeaders merges into OkGo's global set; each request created after this point
        // copies those values when it is constructed.
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /** Request a verification code for the given phone number. */
    public void sendVerifyCode(String phone, int scene, ResultCallback callback) {
        // Without a callback no request is sent, because nobody could receive the outcome.
        if (callback == null) return;
        // OkGo copies its common headers into a request when the request object is constructed, so
        // this check must run before OkGo.post for its effect to reach this request.
        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), phone)
                .params(StringDecoder.decode(""), scene);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport failure is reported as -1 with a decoded message, a code kept apart
                // from the codes the server returns.
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                // An empty body calls neither callback method, so the caller receives no result at
                // all for that response.
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    // The server's code and message are forwarded unchanged, leaving the caller to
                    // decide what counts as success.
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /** Login via phone number and verification code. */
    public void loginWithCode(final String code, final UserCallback callback) {
        // Same guard as the other methods: with no callback the login is not attempted.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), code);
        // Every response is handled on OkGo's callback, so this method returns before the login
        // finishes.
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime,
                    // letting Gson fill getData() with a UserInfo2 rather than a map.
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    // Code 1 is the success code throughout this class; any other code is passed
                    // to onResult together with the server's message.
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // The body is parsed a second time with org.json. If the nested object
                            // exists and the user is flagged VIP while that object's boolean
                            // (false when absent) disagrees, the method returns without touching
                            // headers or config and without calling back. Example: data vip true,
                            // nested flag false gives a silent return; nested object absent lets
                            // the login continue.
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            // A parse failure in this second pass is only logged; the login then
                            // proceeds as though the cross-check had passed.
                            e.printStackTrace();
                        }
                        // The whole body goes to parseConfig with true; code login, account login,
                        // register and the code-based bindPhone pass true, the other login-style
                        // methods pass false.
                        AppUtils.parseConfig(response.body(), true);
                        // Headers are installed before onUserInfo so that any request the callback
                        // starts already carries the new token.
                        updateCommonHeaders(u);
                        // Only the callback receives the user; this method neither stores it in
                        // AppState nor persists it, which is left to the caller.
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /** Login via account name and password. */
    public void loginWithAccount(String account, String password, String deviceId, String extra, final UserCallback callback) {
        // A missing callback aborts the login before any header or network work.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        // Four form fields are posted: account, password, device id and the extra value, each
        // under a decoded key.
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), account)
                .params(StringDecoder.decode(""), password)
                .params(StringDecoder.decode(""), deviceId)
                .params(StringDecoder.decode(""), extra);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // Parsed with the same TypeToken pattern as the code login, so getData() is a
                    // UserInfo2.
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Identical VIP cross-check: a VIP user whose nested flag disagrees
                            // ends the handler without any callback.
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Passes true to parseConfig, matching the code login rather than the
                        // phone and token logins further down.
                        AppUtils.parseConfig(response.body(), true);
                        updateCommonHeaders(u);
                        // On success the caller gets the user, and nothing reaches onResult.
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /** Register a new account. */
    public void register(String account, String nickname, String avatar, String extra, final UserCallback callback) {
        // Registration also requires a callback before anything is sent.
        if (callback == null) return;
        AppUtils.checkCommonHeaders();
        // Posts account, nickname, avatar and extra; none is checked for emptiness, unlike the
        // optional fields in deleteItem or uploadImages.
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), account)
                .params(StringDecoder.decode(""), nickname)
                .params(StringDecoder.decode(""), avatar)
                .params(StringDecoder.decode(""), extra);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // A newly registered user goes through the same VIP cross-check, so a
                            // mismatch leaves the caller without a reply.
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Registration configures the session with the true flag and installs
                        // headers exactly as a login does.
                        AppUtils.parseConfig(response.body(), true);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends a DELETE in which the keyword and location id are always present, the three optional
     * strings only when non-empty, and batchCount only when it has six characters.
     */
    public void deleteItem(String keyword, String locationId, String aliasFlag, String noteFlag,
                           String parentId, int batchCount, ResultCallback callback) {
        if (callback == null) return;
        // Runs before HttpParams and the request are built so that the request picks up current
        // common headers.
        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        params.put(StringDecoder.decode(""), keyword);
        params.put(StringDecoder.decode(""), locationId);
        // An empty or null alias flag is left out of the request entirely rather than sent as an
        // empty value.
        if (!StringUtils.isNullOrEmpty(aliasFlag)) {
            params.put(StringDecoder.decode(""), aliasFlag);
        }
        if (!StringUtils.isNullOrEmpty(noteFlag)) {
            params.put(StringDecoder.decode(""), noteFlag);
        }
        if (!StringUtils.isNullOrEmpty(parentId)) {
            params.put(StringDecoder.decode(""), parentId);
        }
        // batchCount is included only when its decimal text is six characters long: 123456 and
        // 100000 pass, 99999 and 0 are omitted, and -12345 also passes because the minus sign
        // counts as a character.
        if (("" + batchCount).length() == 6) {
            params.put(StringDecoder.decode(""), batchCount);
        }
        // The assembled params object is attached in one call, so the conditional fields above
        // decide exactly what is sent.
        DeleteRequest<String> req = OkGo.<String>delete(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this).params(params);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // Only the code and message matter here; any data field in the response is
                    // ignored.
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /**
     * Posts the flag, scope or keyword and the first key unconditionally, adds the remaining keys
     * and the map style only when they are non-empty, and adds batchCount under the six-character
     * rule.
     */
    public void submitInfo(int flag, String scopeOrKeyword, String latApiKey, String latApiSecret,
                           String dataApiKey, String dataApiSecret, String mapStyle, int batchCount,
                           ResultCallback callback) {
        if (callback == null) return;
        // Header check first, before the request object exists, so that the request copies the
        // current common headers.
        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        params.put(StringDecoder.decode(""), flag);
        params.put(StringDecoder.decode(""), scopeOrKeyword);
        // latApiKey is sent even when empty or null, unlike the secret and data keys that follow.
        params.put(StringDecoder.decode(""), latApiKey);
        if (!StringUtils.isNullOrEmpty(latApiSecret)) {
            params.put(StringDecoder.decode(""), latApiSecret);
        }
        if (!StringUtils.isNullOrEmpty(dataApiKey)) {
            params.put(StringDecoder.decode(""), dataApiKey);
        }
        if (!StringUtils.isNullOrEmpty(dataApiSecret)) {
            params.put(StringDecoder.decode(""), dataApiSecret);
        }
        if (!StringUtils.isNullOrEmpty(mapStyle)) {
            params.put(StringDecoder.decode(""), mapStyle);
        }
        // Same six-character test as in deleteItem: 654321 is sent, 65432 is not.
        if (("" + batchCount).length() == 6) {
            params.put(StringDecoder.decode(""), batchCount);
        }
        // A POST to its own decoded path; the response handling matches deleteItem.
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this).params(params);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // The response is parsed as a raw ApiResponse because only its code and
                    // message are forwarded.
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /**
     * Feedback skips checkCommonHeaders and goes out with whatever common headers OkGo holds;
     * since both fields are optional, a call with two empty strings posts an empty form.
     */
    public void submitFeedback(String feedbackType, String content, ResultCallback callback) {
        if (callback == null) return;
        HttpParams params = new HttpParams();
        if (!StringUtils.isNullOrEmpty(feedbackType)) {
            params.put(StringDecoder.decode(""), feedbackType);
        }
        if (!StringUtils.isNullOrEmpty(content)) {
            params.put(StringDecoder.decode(""), content);
        }
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this).params(params);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed send still reports -1, so the caller can tell a transport failure apart
                // from a server rejection.
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }


    /**
     * Works in two modes. With a token it fetches a user for that token and only reports it. With
     * no token it refreshes the logged-in session on a second path, requiring a current user and
     * an existing credential header, and may store a new token. Unlike most methods here, callback
     * may be null.
     */
    public void loadUserInfo(String tokenOrNull, final UserCallback callback) {
        String baseUrl = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        // The no-token mode applies to both null and empty strings.
        if (StringUtils.isNullOrEmpty(tokenOrNull)) {
            // With no token and no logged-in user there is nothing to refresh, so the method
            // returns without calling back.
            if (AppState.getCurrentUser() == null)
                return;

            HttpHeaders commonHeaders = OkGo.getInstance().getCommonHeaders();
            // If the common headers are missing or lack the checked entry, a header update is
            // scheduled and the method returns without sending anything or calling back.
            if (commonHeaders == null || StringUtils.isNullOrEmpty(commonHeaders.get(StringDecoder.decode("")))) {
                AppUtils.scheduleHeaderUpdate();
                return;
            }

            // The no-token mode replaces the URL built above with a different decoded path.
            baseUrl = ServerConfig.getBaseUrl() + StringDecoder.decode("");
        }
        // The token parameter is attached in both modes, including when it is empty.
        GetRequest<String> getParams =
            OkGo.<String>get(baseUrl).tag(this).
                params(StringDecoder.decode(""), tokenOrNull);

        // Add the encoded theme and login-type header
        String themeInfo = ThemeManager.getThemeIndex() + StringDecoder.decode("") +
                AppState.getLoginType();
        // themeInfo is the theme index, a decoded separator and the login type; getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        byte[] themeBytes = themeInfo.getBytes();

        // The bytes are Base64Codec-encoded into a header on this request only; the shared common
        // headers are not changed.
        getParams.headers(StringDecoder.decode(""), Base64Codec.encode(themeBytes));
        getParams.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(), new TypeToken<ApiResponse<UserInfo2>>() {
                    }.getType());
                    // handleErrorCode sees every parsed code, including success, before this
                    // method branches on it.
                    ErrorCodeChecker.handleErrorCode(res.getCode());
                    if (1 == res.getCode()) {
                        // Only the no-token mode touches session state; the token mode skips
                        // straight to the callback.
                        if (StringUtils.isNullOrEmpty(tokenOrNull)) {
                            // The current user is checked again because logout can null it while
                            // the request is in flight, and the code below dereferences it.
                            if (AppState.getCurrentUser() == null)
                                return;

                            try {
                                JSONObject json = new JSONObject(response.body());
                                // Unlike the login handlers, this cross-check also guards against
                                // a null getData() before reading the VIP flag.
                                if (json.optJSONObject(StringDecoder.decode("")) != null && res.getData() != null && res.getData().isVip() && res.getData().isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Inside this branch the token is always empty, so parseConfig
                            // receives true here.
                            AppUtils.parseConfig(response.body(), StringUtils.isNullOrEmpty(tokenOrNull));
                            // A non-empty token in the response replaces the stored one, stamps
                            // the current time as login time, reinstalls headers and persists the
                            // user; without one the stored session stays as it was.
                            if (res.getData() != null && !StringUtils.isNullOrEmpty(res.getData().getToken())) {
                                AppState.getCurrentUser().setToken(res.getData().getToken());
                                AppState.getCurrentUser().setLoginTime(System.currentTimeMillis());
                                updateCommonHeaders(AppState.getCurrentUser());
                                AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                            }
                        }
                        // In token mode the fetched user reaches the callback without being stored
                        // in AppState or AppStorage.
                        if (callback != null)
                            callback.onUserInfo(res.getData());
                    } else {
                        if (callback != null) {
                            // Failure calls onNoData first and then onResult, so listeners can
                            // clear their display before handling the code.
                            callback.onNoData(StringDecoder.decode(""));
                            callback.onResult(res.getCode(), res.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (callback != null) {
                    // Transport errors follow the same two-step order as server failures, with -1
                    // as the code.
                    callback.onNoData(StringDecoder.decode(""));
                    callback.onResult(-1, StringDecoder.decode(""));
                }
            }
        });
    }

    /**
     * A GET with one query parameter whose only outcome is the response code and message.
     */
    public void fetchRecord(String latitude, ResultCallback callback) {
        if (callback == null) return;
        GetRequest<String> getParams = OkGo.<String>get(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this).params(StringDecoder.decode(""), latitude);
        getParams.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // Parsed as ApiResponse<String>; the data string is never read, and a null
                    // parse result sends nothing to the callback.
                    ApiResponse<String> res = JsonUtils.fromJsonType(response.body(), new TypeToken<ApiResponse<String>>() {
                    }.getType());
                    if (res != null)
                        callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /**
     * Clears session state in memory, in OkGo's headers and in storage, optionally resets
     * settings, then empties Glide's caches.
     */
    public void logout(Context ctx, boolean restoreDefaults) {
        AppState.setCurrentUser(null);
        AppState.setLoggedIn(false);
        AppState.setLoginTime(0);
        // Login type 3 survives logout; every other type is reset to 0.
        if (AppState.getLoginType() != 3)
            AppState.setLoginType(0);

        // Three entries are removed from the shared headers so that requests created afterwards no
        // longer carry them; requests already built keep their own copies.
        HttpHeaders commonHeaders = OkGo.getInstance().getCommonHeaders();
        if (commonHeaders != null) {
            commonHeaders.remove(StringDecoder.decode(""));
            commonHeaders.remove(StringDecoder.decode(""));
            commonHeaders.remove(StringDecoder.decode(""));
        }

        // Saving null persists the logged-out state, so a restart does not restore the old user.
        AppStorage.getInstance().saveLoginInfo(null);

        // Restore default settings if requested
        if (restoreDefaults) {
            SettingsStore appSettings = SettingsStore.getInstance();
            if (appSettings.getDisplayMode() != 0 || appSettings.getDisplayMode() != 10) {
                appSettings.applyMapMode(0);
            }
            if (appSettings.getSpeedLevel() != 0 || appSettings.getSpeedLevel() != 2) {
                appSettings.saveRawInt(0);
            }
            // The settings that follow are overwritten with fixed values; the numbers, such as
            // refresh 2, max speed 5 and timestamp 500, are defaults applied regardless of their
            // current values.
            appSettings.saveLayerIndex(0);
            appSettings.saveOverSpeed(false);
            appSettings.saveScreenOn(true);
            appSettings.saveAutoDetect(false);
            appSettings.saveRouteTips(false);
            appSettings.saveStringIfPremium(null);
            appSettings.saveRefresh(2);
            appSettings.saveMaxSpeed(5);
            appSettings.saveLocked(true);
            appSettings.saveTimestamp(500);
            appSettings.saveThemeName(StringDecoder.decode(""));
            appSettings.saveThemeName(StringDecoder.decode(""));
            appSettings.saveScaleText(StringDecoder.decode(""));
            appSettings.saveCappedInt(0);

            if (3 != AppState.getLoginType() && AppState.getLoginType() != 0) {
                appSettings.saveIntWithFallback(0);
                ThemeManager.updateNightMode(BMapApplication.getInstance());
                if (BMapApplication.getInstance().getActivityStack() != null
                        && BMapApplication.getInstance().getActivityStack().size() > 1) {
                    // Walks the activity stack from top to bottom and recreates each activity that
                    // is not finishing; this runs only when the stack holds more than one entry.
                    for (int i = BMapApplication.getInstance().getActivityStack().size() -
                                 1; i >= 0; i--) {
                        Activity activity = BMapApplication.getInstance().getActivityStack().get(i);
                        if (activity != null && !activity.isFinishing()) {
                            activity.recreate();
                        }
                    }
                }
            }
        }

        // Clear Glide caches
        Glide.get(BMapApplication.getInstance()).clearMemory();
        // Glide's disk cache must be cleared off the main thread, so it is handed to TaskExecutor,
        // while clearMemory above runs on the calling thread.
        app.util.TaskExecutor.getInstance().execute(() -> {
            UserApi.clearImageCache();
        });
    }

    /** Login via phone number and password. */
    public void loginWithPhone(String phone, String password, final UserCallback callback) {
        // This login does not call checkCommonHeaders, so the request carries whatever common
        // headers OkGo holds at construction.
        if (callback == null) return;
        // Posts the phone number and password as two form fields.
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), phone)
                .params(StringDecoder.decode(""), password);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    // Only this login guards against a null parse result; in that case the handler
                    // ends without calling back.
                    if (res == null)
                        return;
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // The same VIP cross-check as the other logins; a mismatch ends the
                            // handler silently.
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Phone login passes false to parseConfig, unlike the code and account
                        // logins.
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Signs in with an existing token; like loginWithPhone, it skips the header check before
     * building the request.
     */
    public void loginWithToken(String token, final UserCallback callback) {
        if (callback == null) return;
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), token);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    // Success delivers a fresh UserInfo2 whose own token is then installed by
                    // updateCommonHeaders.
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Uses the false flag, like the phone login.
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the same four fields as loginWithAccount to a different path, and on success installs
     * headers using the false flag.
     */
    public void bindAccount(String account, String password, String deviceId, String extra, final UserCallback callback) {
        if (callback == null) return;
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), account)
                .params(StringDecoder.decode(""), password)
                .params(StringDecoder.decode(""), deviceId)
                .params(StringDecoder.decode(""), extra);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // A bound account with a mismatched VIP flag produces no callback,
                            // just as in the logins.
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * A password reset returns a user object; on success its token replaces the common headers,
     * much like a login.
     */
    public void resetPassword(String phone, String verifyCode, String newPass, String extra, final UserCallback callback) {
        if (callback == null) return;
        // Posts phone, verification code, new password and extra in that order.
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), phone)
                .params(StringDecoder.decode(""), verifyCode)
                .params(StringDecoder.decode(""), newPass)
                .params(StringDecoder.decode(""), extra);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Uses the false flag for parseConfig.
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /** Login via a third-party platform. */
    public void loginByThirdParty(String thirdPartyToken, final UserCallback callback) {
        // Sends a single token field and follows the shared login success path.
        if (callback == null) return;
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), thirdPartyToken);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Third-party sign-in also uses the false flag.
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Renews the stored token once the login is older than the threshold, without taking a
     * callback; any failure is silent.
     */
    public void refreshUserIfStale() {
        // The header check runs first, even when the method then returns early.
        AppUtils.checkCommonHeaders();
        // Nothing is sent without a logged-in user or an available network.
        if (AppState.getCurrentUser() == null || !AppUtils.isNetworkAvailable(BMapApplication.getInstance()))
            return;

        // Skip the refresh while the login is younger than 3,600,000,000 ms (1000 hours)
        if (System.currentTimeMillis() < AppState.getCurrentUser().getLoginTime() + 3600 * 1000 * 1000L)
            return;

        // The request body is empty; JsonCallback parses the response straight into
        // ApiResponse<String>, whose data is the new token.
        PostRequest<ApiResponse<String>> req = OkGo.<ApiResponse<String>>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this);
        // No onError is overridden, so a failed renewal leaves the old token and login time in
        // place and the next call tries again.
        req.execute(new JsonCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ApiResponse<String>> response) {
                // A new token is only accepted with code 1 and a non-empty data string.
                if (response.body() != null && 1 == response.body().getCode()) {
                    if (!StringUtils.isNullOrEmpty(response.body().getData())) {
                        // The user is checked again because a logout may have happened while the
                        // request was running.
                        if (AppState.getCurrentUser() != null) {
                            AppState.getCurrentUser().setToken(response.body().getData());
                            AppState.getCurrentUser().setLoginTime(System.currentTimeMillis());
                            updateCommonHeaders(AppState.getCurrentUser());
                            AppStorage.getInstance().saveLoginInfo(AppState.getCurrentUser());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the four values as a PUT, without a prior header check, and returns the updated user.
     */
    public void updateUserInfo(String paramA, String paramB, String paramC,
                               String paramD, final UserCallback callback) {
        if (callback == null)
            return;
        PutRequest<String> request =
                OkGo.<String>put(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                        .tag(this)
                        .params(StringDecoder.decode(""), paramA)
                        .params(StringDecoder.decode(""), paramB)
                        .params(StringDecoder.decode(""), paramC)
                        .params(StringDecoder.decode(""), paramD);
        request.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res =
                            JsonUtils.fromJsonType(response.body(), new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        // A successful response whose user is VIP, or whose VIP expiry time is
                        // positive, ends the handler without a callback. Example: vip false with
                        // expiry 0 is delivered; vip false with expiry 1 is not.
                        if (u.isVip() || u.getVipExpireTime() > 0L) {
                            return;
                        }

                        // The false flag is used here, and headers are reinstalled from the
                        // returned user.
                        AppUtils.parseConfig(response.body(), false);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Reports through the listener whether the server confirms the status; local checks can answer
     * false before any request is made.
     */
    public void checkServerStatus(MessageResultListener listener) {
        // The header check runs even when the listener is null and the method then returns.
        AppUtils.checkCommonHeaders();
        if (listener == null)
            return;

        // When the application instance exists and AppUtils.isLegitimateApp rejects it, the
        // listener gets false at once; a null instance skips this check.
        if (BMapApplication.getInstance() != null && !AppUtils.isLegitimateApp(BMapApplication.getInstance())) {
            listener.onResult(false);
            return;
        }

        // Without an active VIP state the answer is false locally and no request is sent.
        if (!AppUtils.isVipActive()) {
            listener.onResult(false);
            return;
        }

        // Despite its name, this value is the device's current clock in milliseconds, sent as a
        // request header.
        long serverTime = System.currentTimeMillis();
        PostRequest<String> req = OkGo.<String>post(
                ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                .headers(StringDecoder.decode(""), serverTime + "");

        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Transport errors reach onMessage rather than onResult(false), so callers can
                // tell a failed request apart from a negative answer.
                listener.onMessage(StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The body is only examined when the response carries headers and a non-empty
                // body; otherwise the listener gets nothing.
                if (response.headers() != null && !StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<Boolean> res = JsonUtils.fromJsonType(response.body(), new TypeToken<ApiResponse<Boolean>>() {
                    }.getType());
                    // Only code 1 together with a true data value reaches onResult, so onResult
                    // here receives true; for example, code 1 with data false goes to onMessage.
                    if (1 == res.getCode() && res.getData()) {
                        listener.onResult(res.getData());
                    } else {
                        listener.onMessage(res.getMessage());
                    }
                }
            }
        });
    }

    /** Unbind the phone number from the account. */
    public void unbindPhone(final ResultCallback callback) {
        // The request has no parameters, so what it sends beyond the path is only the common
        // headers.
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // Forwards the server's code and message just like the other parameterless
                    // unbind calls.
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /** Unbind QQ from the account. */
    public void unbindQQ(final ResultCallback callback) {
        // Same structure as unbindPhone, differing only in the decoded path.
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /** Unbind WeChat from the account. */
    public void unbindWechat(final ResultCallback callback) {
        // Same structure again, with yet another decoded path.
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /**
     * The form posts newPass before oldPass, each under its own decoded key, so field order does
     * not follow the argument order.
     */
    public void changePassword(String oldPass, String newPass, final ResultCallback callback) {
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), newPass)
                .params(StringDecoder.decode(""), oldPass);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // Only the code and message are forwarded; the session and headers are left
                    // unchanged after a password change.
                    ApiResponse res = JsonUtils.fromJson(response.body(), ApiResponse.class);
                    callback.onResult(res.getCode(), res.getMessage());
                }
            }
        });
    }

    /**
     * Sends only the non-empty text fields and only the files that exist; OkGo sends File params
     * as a multipart form. On success the user goes to the callback without any config or header
     * update.
     */
    public void uploadImages(String nickname, String gender, String phone, String extra,
                             File avatarFileA, File avatarFileB, final UserCallback callback) {
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        HttpParams params = new HttpParams();
        if (!StringUtils.isNullOrEmpty(nickname)) {
            params.put(StringDecoder.decode(""), nickname);
        }
        if (!StringUtils.isNullOrEmpty(gender)) {
            params.put(StringDecoder.decode(""), gender);
        }
        if (!StringUtils.isNullOrEmpty(phone)) {
            params.put(StringDecoder.decode(""), phone);
        }
        if (!StringUtils.isNullOrEmpty(extra)) {
            params.put(StringDecoder.decode(""), extra);
        }
        // A null file or a path that does not exist is left out, so the upload can carry zero, one
        // or two files.
        if (avatarFileA != null && avatarFileA.exists()) {
            params.put(StringDecoder.decode(""),
                    avatarFileA);
        }
        if (avatarFileB != null && avatarFileB.exists()) {
            params.put(StringDecoder.decode(""),
                    avatarFileB);
        }

        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this)
                .params(params);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    // The outer try catches any exception while handling the response, such as a
                    // malformed body, and reports it as -1.
                    try {
                        ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                                new TypeToken<ApiResponse<UserInfo2>>() {
                                }.getType());
                        // Success here also requires isError() to be false, a check the other
                        // handlers do not make.
                        if (1 == res.getCode() && !res.isError()) {
                            UserInfo2 u = res.getData();
                            try {
                                JSONObject json = new JSONObject(response.body());
                                if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The user is passed on without parseConfig or updateCommonHeaders, so
                            // the existing token stays in the headers.
                            callback.onUserInfo(u);
                        } else {
                            callback.onResult(res.getCode(), res.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(-1, StringDecoder.decode(""));
                    }
                }
            }
        });
    }

    /** Bind a phone number to the current account. */
    public void bindPhone(String phone, String code, final UserCallback callback) {
        // Binds a phone with a verification code and treats the reply as a fresh login.
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), phone)
                .params(StringDecoder.decode(""), code);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.optJSONObject(StringDecoder.decode("")) != null && u.isVip() && u.isVip() != json.optJSONObject(StringDecoder.decode("")).optBoolean(StringDecoder.decode(""), false)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Uses the true flag, like the code login that takes the same kind of
                        // input.
                        AppUtils.parseConfig(response.body(), true);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /** Bind the phone number behind a one-tap (carrier) sign-in token to the current account. */
    public void bindPhone(String token, final UserCallback callback) {
        // This overload posts one token and omits the VIP cross-check, so any code-1 response goes
        // straight to parseConfig, the headers and the callback.
        if (callback == null) return;

        AppUtils.checkCommonHeaders();
        PostRequest<String> req = OkGo.<String>post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                .tag(this)
                .params(StringDecoder.decode(""), token);
        req.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onResult(-1, StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!StringUtils.isNullOrEmpty(response.body())) {
                    ApiResponse<UserInfo2> res = JsonUtils.fromJsonType(response.body(),
                            new TypeToken<ApiResponse<UserInfo2>>() {
                            }.getType());
                    if (1 == res.getCode()) {
                        UserInfo2 u = res.getData();
                        // The true flag is used here as well.
                        AppUtils.parseConfig(response.body(), true);
                        updateCommonHeaders(u);
                        callback.onUserInfo(u);
                    } else {
                        callback.onResult(res.getCode(), res.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Static so that the logout lambda can call it without an instance; it blocks while Glide
     * deletes files, which is why logout runs it on TaskExecutor.
     */
    public static void clearImageCache() {
        Glide.get(BMapApplication.getInstance()).clearDiskCache();
    }

}
