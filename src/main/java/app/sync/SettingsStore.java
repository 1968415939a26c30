/*
 * Keeps the app's settings in MMKV key-value storage reached through a lazily created shared
 * instance, with one reading or writing member per setting. Many readers clamp stored values to a
 * range or fall back to a default, and many depend on AppUtils.isVipActive, AppState's user and
 * user type, so the same stored value can read differently as those change. applyRemoteConfig
 * routes each field present in a JSON object to its save method, and exportSettings gathers the
 * readers' current values into a map that syncSettings posts to the server together with
 * AppStorage data. getAppConfig and applyMapMode also call the server through OkGo, and their
 * callbacks write to storage after the request returns. Most keys come from StringDecoder.decode
 * at each call, while many later members use literal string keys; some methods open storage
 * through MMKV.mmkvWithID on each call instead of using the field.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import app.codec.StringDecoder;
import app.literals.AppState;
import app.literals.ServerConfig;
import app.model.ApiResponse;
import app.model.ConfigModel;
import app.navigation.JsonCallback;
import app.navigation.NavigationResultListener;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ThemeManager;

import com.baidu.mapapi.z_2;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.ToolsModel;

import org.json.JSONObject;

/**
 * Holds no setting in memory: every getter reads storage at call time and every setter writes
 * through at once, so a change made by one caller is seen by the next read anywhere in the app.
 */
public class SettingsStore {

    /**
     * Used by most members of the class. It stays null when both attempts in the constructor fail,
     * and those members then throw NullPointerException on first use.
     */
    public MMKV store;//存储数据的

    /**
     * Opens storage by ID. Any exception that is not a RuntimeException is swallowed with no retry
     * and leaves store null.
     */
    public SettingsStore(){
        try {
            this.store = MMKV.mmkvWithID(StringDecoder.decode(""));
        }catch (Exception  e)
        {
            if(e instanceof RuntimeException)
            {
                // MMKV has not been initialized yet: initialize it and try again
                MMKV.initialize(BMapApplication.getInstance());
                // The second attempt runs only once; if it also throws, the exception is swallowed
                // and store stays null.
                try {
                    this.store = MMKV.mmkvWithID(StringDecoder.decode(""));
                }catch (Exception  e2)
                {
                }
            }

        }
    }

    public static SettingsStore instance = null;
    /**
     * Builds the instance on the first call and returns that same object on later calls. The field
     * is public and static, so assigning it from elsewhere changes what later calls return.
     */
    public static SettingsStore getInstance(){
        if (instance == null){
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Null or empty input returns at once. Each field is applied only when opt finds a value for
     * its key, so a field missing from the JSON leaves its stored setting untouched. A JSON null
     * still counts as present, because org.json's opt returns JSONObject.NULL for it rather than
     * Java null, and the typed opt call then yields its fallback.
     */
    public void applyRemoteConfig(String jsonString) {
        if (StringUtils.isNullOrEmpty(jsonString)) return;
        // All fields share this one try block. An exception from any parse or save call stops
        // every field after it, while fields already written stay written.
        try {
            // A malformed string makes the JSONObject constructor throw JSONException. The catch
            // at the end prints it, and nothing at all is applied.
            JSONObject jsonObject = new JSONObject(jsonString);
            // optBoolean with no fallback returns false for a value that is neither a boolean nor
            // the text true or false. A wrongly typed field is therefore saved as false rather
            // than skipped.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveInitial(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveAutoDetect(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveOffline(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveCalibrate(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveShowCompass(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveShowSpeed(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveAllowed(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveMirror(jsonObject.optBoolean(StringDecoder.decode("")));
            // optInt returns 0 when the value cannot be read as a number, so a wrongly typed field
            // stores 0. A value of 1 removes the key instead, as saveIndexNotOne does for 1.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveIndexNotOne(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveSortAsc(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveGpsBeep(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveFloating(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveTutorial(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveVolume(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveHighlight(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveRemember(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveInterval(jsonObject.optInt(StringDecoder.decode("")));
            // applyMapMode may start a server request and write the mode only in its callback. The
            // mode can therefore still change after this method has returned.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                applyMapMode(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveHaptic(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveScreenOn(jsonObject.optBoolean(StringDecoder.decode("")));
            // saveRawInt writes with no checks, unlike the two calls that follow, which drop their
            // value unless the VIP conditions hold.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveRawInt(jsonObject.optInt(StringDecoder.decode("")));
            // When a user is missing, VIP is inactive or z_2.g returns false, this field is
            // dropped silently and any older stored value stays.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveLevelIfPremium(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveCodeIfPremium(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLabels(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null) {
                // The array is turned back into JSON text with toString and parsed into a list.
                // saveStringListIfEnabled then writes nothing for non-VIP users, so the parse work
                // has no effect for them.
                List<String> array = (List<String>)JsonUtils.fromJsonType(jsonObject.opt(StringDecoder.decode("")).toString(),
                        new TypeToken<List<String>>(){}.getType());
                saveStringListIfEnabled(array);
            }
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveRouteTips(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveWideView(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveSpeech(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null) {
                // saveToolsModels filters out three codes before storing. A null or empty list
                // removes the stored list, and getToolsModels then falls back to the asset file.
                List<ToolsModel> toolsModels = (List<ToolsModel>)JsonUtils.fromJsonType(jsonObject.opt(StringDecoder.decode("")).toString(),
                        new TypeToken<List<ToolsModel>>(){}.getType());
                saveToolsModels(toolsModels);
            }
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLayerIndex(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveOverSpeed(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveRetries(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveCode(jsonObject.optInt(StringDecoder.decode("")));
            // saveIndexedInt appends 1, 2 or 3 to a base key. getLimit reads those suffixed keys,
            // and exportSettings exports them through getLimit(1) to getLimit(3).
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveIndexedInt(1,jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveIndexedInt(2,jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveIndexedInt(3,jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveRefresh(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveMaxSpeed(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLocked(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveHideBar(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveDebug(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveBadge(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveMaxItems(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveSafety(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveSilent(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveCompactMode(jsonObject.optBoolean(StringDecoder.decode("")));
            // optLong returns 0 when the value is not a number, so a wrongly typed timestamp is
            // stored as 0.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveTimestamp(jsonObject.optLong(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveUserKey(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveScaleText(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveThemeName(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLabelText(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveAnimated(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveCompact(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveTimeout(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLowPower(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveClampedIndex(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveTrack(jsonObject.optBoolean(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveOptionalIndex(jsonObject.optInt(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveOptionalText(jsonObject.optString(StringDecoder.decode("")));
            // saveTokenIfLong and saveLongKey keep only strings of at least 32 characters, and
            // saveLongerKey needs 35. Anything shorter, including a missing string, removes its
            // key.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveTokenIfLong(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLongKey(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLongerKey(jsonObject.optString(StringDecoder.decode("")));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveOptionalInt(jsonObject.optInt(StringDecoder.decode("")));
            // From here on, each call passes an explicit fallback. It applies when the value is
            // present but cannot be read as the wanted type.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveMuteAlert(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLeftHand(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveAdvanced(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveAutoRotate(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveAudioCue(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveNightOverlay(jsonObject.optBoolean(StringDecoder.decode(""),false));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveGrid(jsonObject.optBoolean(StringDecoder.decode(""),false));
            // These four fall back to true, so a present but unreadable value turns the setting on
            // rather than off.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveTurnByTurn(jsonObject.optBoolean(StringDecoder.decode(""),true));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveShowTips(jsonObject.optBoolean(StringDecoder.decode(""),true));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveAutoPlay(jsonObject.optBoolean(StringDecoder.decode(""),true));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveLock(jsonObject.optBoolean(StringDecoder.decode(""),true));
            // The fallback 3 matches the default getBufferSize reads, so an unreadable value and
            // an unset key read the same.
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
            saveBufferSize(jsonObject.optInt(StringDecoder.decode(""),3));
            if(jsonObject.opt(StringDecoder.decode(""))!=null)
                saveAnimatedTransitions(jsonObject.optBoolean(StringDecoder.decode(""),false));

            // Runs only when a user is signed in, VIP is active and z_2.g returns true. Otherwise
            // the values are stored, but the screens already open keep what they were built with.
            if (AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
                // Night mode is updated before the recreation below, so the rebuilt activities
                // pick up the new mode.
                ThemeManager.updateNightMode(BMapApplication.getInstance());
                // recreate every activity below the top one so the new settings apply
                if (BMapApplication.getInstance().getActivityStack() != null && BMapApplication.getInstance().getActivityStack().size() > 1) {
                    // Starting at size - 2 skips the last element of the stack, and the loop then
                    // walks down to index 0. The guard above prevents the loop for a stack of zero
                    // or one element.
                    for (int i = BMapApplication.getInstance().getActivityStack().size() - 2; i >= 0; i--) {
                        Activity activity = (Activity) BMapApplication.getInstance().getActivityStack().get(i);
                        // Activities already finishing are skipped, so none is recreated while it
                        // is being torn down.
                        if (activity != null && !activity.isFinishing()) {
                            activity.recreate();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed. Callers get no signal that some fields after the failing
            // one were not applied.
            e.printStackTrace();
        }
    }

    /**
     * The stored switch defaults to true. From API 23 (M) on, the result is true only when the
     * switch is on and the system also grants overlay permission; below API 23 the switch alone
     * decides. exportSettings calls this with the application instance.
     */
    public boolean canDrawOverlays(Context context) {
        boolean showFloating = store.decodeBool(StringDecoder.decode(""), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (showFloating && Settings.canDrawOverlays(context)) {
                return true;
            }
        } else {
            return showFloating;
        }
        return false;
    }

    /**
     * Both the key and the default come from decode calls, so an unset key reads as that fixed
     * default, not null.
     */
    public String getFontName() {
        return store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * A stored non-empty label is returned as it is. Otherwise a label is derived from
     * getMapScale: levels 0 to 5 become their decimal digits, and levels 6 to 9 each pick a fixed
     * string. For non-VIP users getMapScale already returns 0 above 4, so a derived label passes
     * the final check; only a stored label can be replaced there.
     */
    public String getLevelLabel() {
        String value = store.decodeString(StringDecoder.decode(""),null);
        if (StringUtils.isNullOrEmpty(value)){
            int level = getMapScale();
            if (level > 5) {
                switch (level){
                    case 6:
                        value = StringDecoder.decode("");
                        break;
                    case 7:
                        value = StringDecoder.decode("");
                        break;
                    case 8:
                        value = StringDecoder.decode("");
                        break;
                    case 9:
                        value = StringDecoder.decode("");
                        break;
                    default:
                        value = StringDecoder.decode("");
                        break;
                }
            } else {
                // For example, a level of 3 gives the label "3".
                value = "" + level;
            }
        }
        // A stored label whose parsed value is above 4, such as "4.5", is replaced for non-VIP
        // users, while "4" passes. The stored value itself is not changed.
        if (!AppUtils.isVipActive() && StringUtils.parseDecimal(value) > 4){
            value = StringDecoder.decode("");
        }
        return value;
    }

    public String getFontLevel() {
        return store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Non-VIP users may keep only two particular values. Any other stored value reads as a fixed
     * replacement without being changed in storage, so it returns once VIP is active again.
     */
    public String getLanguage() {
        String language = store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
        if (!AppUtils.isVipActive() &&
                !StringDecoder.decode("").equals(language) &&
                !StringDecoder.decode("").equals(language))
            language = StringDecoder.decode("");

        return language;
    }

    /**
     * Same rule as getLanguage, applied to the theme name. saveThemeName performs the same kind of
     * check on write.
     */
    public String getSkinName() {
        String themeName = store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
        if (!AppUtils.isVipActive() &&
                !StringDecoder.decode("").equals(themeName) &&
                !StringDecoder.decode("").equals(themeName))
            themeName = StringDecoder.decode("");
        return themeName;
    }

    /**
     * Sends a GET to the config URL, tagged with this instance. The listener is called only when a
     * non-empty body parses and saves without an exception. There is no error callback here, so a
     * failed request never reaches the listener, and the listener may be null.
     */
    public void getAppConfig(NavigationResultListener listener)
    {
        GetRequest request = (GetRequest) OkGo.get(ServerConfig.getConfigUrl() + StringDecoder.decode("")).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if(response!=null&&!StringUtils.isNullOrEmpty(response.body()))
                {
                    try {
                        // Any exception in this block, such as one from a parse failure, is
                        // swallowed. Then nothing is saved and the listener is not called.
                        ConfigModel config = JsonUtils.fromJson(response.body(), ConfigModel.class);
                        // The parsed config is stamped with the current time before it is saved,
                        // so the stored copy always carries the time of this fetch.
                        config.setUpdatedAt(DateUtils.formatNow(StringDecoder.decode("")));
                        saveConfig(config);
                        // The listener runs after saveConfig, so a getConfig call inside it
                        // already sees the new config.
                        if (listener != null) listener.onNavigationResult(config);
                    } catch (Exception e){
                    }
                }
            }
        });
    }

    /**
     * A negative stored value is reset to 0 in storage as well as in the result, so the next read
     * finds 0 directly. For example, a stored -4 returns 0 and rewrites the key to 0.
     */
    public int getRetryCount() {
        int brightness = store.decodeInt(StringDecoder.decode(""), 0);
        if (brightness < 0) {
            saveRetryCount(0);
            brightness = 0;
        }
        return brightness;
    }

    /**
     * An unset key reads 0.5. getStartMode truncates this value to an int.
     */
    public float getOpacity() {
        return store.decodeFloat(StringDecoder.decode(""), 0.5f);
    }

    /**
     * Empties the field's storage first, then the storage mmkvWithID returns for the ID given
     * here. Data under any other ID is left in place.
     */
    public void clearAll()
    {
        store.clear();
        MMKV.mmkvWithID(StringDecoder.decode("")).clear();
    }

    /**
     * Modes 0 and 10, and user type 3, are stored at once. Any other mode is first forced to 0
     * when there is no user or VIP is inactive, so it takes the direct path and stores 0. For
     * example, a mode of 5 with no user and user type 1 becomes 0. Surviving modes pass more
     * checks and may be stored only after a server reply.
     */
    public void applyMapMode(int type) {
        if(type!=0&&type!=10&&AppState.getUserType()!=3&&(AppState.getUser()==null||!AppUtils.isVipActive()))
        {
            type = 0;
        }
        if(type!=0&&type!=10&&AppState.getUserType()!=3){
            // Reaching this point means the user and VIP checks above passed. A failed app or map
            // SDK check here returns without storing anything and without the setCachedTheme call
            // at the end.
            if(AppState.getUser()==null||!AppUtils.isVipActive()||!AppUtils.isLegitimateApp(BMapApplication.getInstance())||!AppUtils.isMapSdkReady(BMapApplication.getInstance()))
            {
                return;
            }
            // The same time value goes into the request header and into the callback's checks, so
            // both compare against one moment.
            long time = System.currentTimeMillis();
            // While the current time is before the user's expire time, the mode is stored without
            // asking the server. This early return also skips setCachedTheme at the end.
            if(time<AppState.getUser().getExpireTime()) {
                MMKV store = MMKV.mmkvWithID(StringDecoder.decode(""));
                store.encode(StringDecoder.decode(""), type);
                return;
            }

            // type is reassigned above, so it is not effectively final. The anonymous callback
            // needs this final copy to capture it.
            int finalType = type;
            // the mode is stored only after the server has confirmed it
            PostRequest request = (PostRequest)((PostRequest)((PostRequest) OkGo.post(ServerConfig.getBaseUrl() + StringDecoder.decode(""))
                    .tag(this))
                    .headers(StringDecoder.decode(""),String.valueOf(time)))
                    .headers(StringDecoder.decode(""),StringDecoder.decode(!AppUtils.isVipActive() &&
                            (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) ||
                            AppState.getUserType() == 3)?"":""));

            // onSuccess runs after this method has already returned, so the stored mode lags
            // behind the cached one set at the end.
            request.execute(new JsonCallback<ApiResponse<Boolean>>() {
                @Override
                public void onSuccess(Response<ApiResponse<Boolean>> response) {
                    super.onSuccess(response);
                    // Every condition must hold before the mode is stored. The response needs a
                    // non-empty header value that passes z_2.a, the body's data must match a fixed
                    // text ignoring case, and the app and map engine checks must pass again.
                    // Otherwise the reply leaves storage unchanged.
                    if(response.headers()!=null) {
                        String timeText = response.headers().get(StringDecoder.decode(""));
                        // The earlier branch returned whenever the time was below the expire time.
                        // diff is therefore positive here unless the two are exactly equal, and
                        // then the mode is not stored.
                        long diff = time - AppState.getUser().getExpireTime();
                        if (!StringUtils.isNullOrEmpty(timeText) && 0L < diff
                                && z_2.a(timeText, AppState.getUser().getSecret(), time, AppState.getUser().getExpireTime())
                                && response.body().getData() != null
                                && StringDecoder.decode("").equalsIgnoreCase(response.body().getData().toString())
                                && AppUtils.isLegitimateApp(BMapApplication.getInstance())
                                && AppUtils.isMapEngineReady(BMapApplication.getInstance())) {
                            MMKV store = MMKV.mmkvWithID(StringDecoder.decode(""));
                            store.encode(StringDecoder.decode(""), finalType);
                        }
                    }
                }
                @Override
                public void onError(Response<ApiResponse<Boolean>> response) {
                    // On a failed request, the mode is still stored when the user, VIP, app and
                    // map SDK checks pass once more. An unreachable server therefore does not stop
                    // the change.
                    super.onError(response);
                    if(AppState.getUser() != null && AppUtils.isVipActive() && AppUtils.isLegitimateApp(BMapApplication.getInstance()) && AppUtils.isMapSdkReady(BMapApplication.getInstance())){
                        MMKV store = MMKV.mmkvWithID(StringDecoder.decode(""));
                        store.encode(StringDecoder.decode(""), finalType);
                    }
                }
            });
        }else {
            // Covers modes 0 and 10, user type 3, and modes forced to 0 above. The value is
            // written at once, with no server call.
            MMKV store = MMKV.mmkvWithID(StringDecoder.decode(""));
            store.encode(StringDecoder.decode(""), type);
        }
        // Runs right after the request has been started and before any reply. The cached theme
        // therefore changes even when the callback later decides not to store the mode.
        ThemeManager.setCachedTheme(type);
    }

    /**
     * Filters a copy, so the caller's list is never modified. An item with a null code is kept,
     * because equals against null returns false. When filtering empties the copy, it is still
     * encoded rather than removed; only a null or empty input removes the key.
     */
    public void saveToolsModels(final List<ToolsModel> models) {
        if (models != null && !models.isEmpty()) {
            final List<ToolsModel> modelsNew = new ArrayList<>(models);
            for (Iterator<ToolsModel> iterator = modelsNew.iterator(); iterator.hasNext(); ) {
                ToolsModel item = iterator.next();
                if (StringDecoder.decode("").equals(item.getCode())||
                        StringDecoder.decode("").equals(item.getCode())||
                        StringDecoder.decode("").equals(item.getCode())
                )
                    iterator.remove();
            }
            store.encode(StringDecoder.decode(""), JsonUtils.toJson(modelsNew));
        }else {
            store.remove(StringDecoder.decode(""));
        }
    }

    /**
     * When nothing is stored, the list comes from an asset file bundled with the app, so a first
     * launch gets that list. Once saveToolsModels has written a list, the stored one wins.
     */
    public List<ToolsModel> getToolsModels(Context context) {
        String json = store.decodeString(StringDecoder.decode(""), null);
        String text = StringUtils.isNullOrEmpty(json) ?
                FileUtils.readAssetFile(context, StringDecoder.decode("")):
                json;
        return (List<ToolsModel>) JsonUtils.fromJsonType(text,new TypeToken<List<ToolsModel>>(){}.getType());
    }

    /**
     * Modes other than 0 and 10 read as 0 for non-VIP users unless the user type is 3. After that,
     * any value outside 0 to 11 reads as 0, so a stored 12 gives 0 even for a VIP user.
     */
    public int getDisplayMode() {
        int mode = MMKV.mmkvWithID(StringDecoder.decode("")).decodeInt(StringDecoder.decode(""), 0);
        if(mode!=0&&mode!=10){
            if(AppState.getUserType()!=3&&(AppState.getUser()==null||!AppUtils.isVipActive()))
                mode = 0;
        }
        if(mode < 0 || mode > 11)
            mode = 0;
        return  mode;
    }

    /**
     * The default is 1. Without network, every mode other than 0 and 1 reads as 1, and for non-VIP
     * users modes of 4 and above read as 1 as well. For example, a stored 3 offline gives 1, while
     * a stored 5 online for a VIP user stays 5.
     */
    public int getMapMode() {
        int mode = store.decodeInt(StringDecoder.decode(""),1);
        if (mode != 0 && mode != 1 && !AppUtils.isNetworkAvailable(BMapApplication.getInstance()))
            mode = 1;
        if(!AppUtils.isVipActive())
        {
            mode = mode < 4 ? mode :1;
        }
        return mode;
    }

    /**
     * Values outside 0 to 9 read as 0, and 5 to 9 also read as 0 for non-VIP users. saveMapScale
     * applies the same VIP rule when writing.
     */
    public int getMapScale() {
        int scale = store.decodeInt(StringDecoder.decode(""),0);
        if (scale < 0 || scale > 9) scale = 0;
        if (scale > 4 && !AppUtils.isVipActive()) scale = 0;
        return scale;
    }

    /**
     * A pos of 0 always gives 0 without reading storage, matching saveIndexedInt, which ignores
     * pos 0. Otherwise the base key's value is the default for the key with pos appended, so an
     * unset indexed key inherits the base value.
     */
    public int getLimit(int pos) {
        if(pos==0) return 0;
        int cursorRadius = store.decodeInt(StringDecoder.decode(""),0);
        cursorRadius = store.decodeInt(StringDecoder.decode("") + pos,cursorRadius);
        // Values outside 0 to 20000 read as 200 for user type 3 and 0 for others. For example,
        // with a base of 500 and nothing stored at index 2, getLimit(2) returns 500, while a
        // stored 30000 at index 1 gives 0 or 200.
        if (cursorRadius < 0 || cursorRadius > 20000) {
            if (AppState.getUserType() == 3) {
                cursorRadius = 200;
                return cursorRadius;
            }
            cursorRadius = 0;
        }
        return cursorRadius;
    }

    public int getStyle() {
        int value = store.decodeInt(StringDecoder.decode(""),1);
        // Only 4, 8, 16, 128, 256, 512 and 1024 are kept. Anything else, including the default 1,
        // reads as 1, so a stored 32 gives 1.
        if(8 == value || 16 == value || 128==value || 256 == value || 512==value || 4 == value || 1024 == value)
        {

        }else {
            value = 1;
        }
        return  value;
    }

    public long getDelay() {
        // The default is 500. For non-VIP users a stored 0 also reads as 500, while VIP users get
        // 0 as stored.
        long delay = store.decodeLong(StringDecoder.decode(""),500);
        if(AppUtils.isVipActive()) {
            return delay;
        }else{
            return delay==0?500:delay;
        }
    }

    public int getPageIndex()
    {
        // The mode index, whose own default is 4, becomes the default for this key, with anything
        // above 3 replaced by 0. When neither key is set the result is 0; with a mode index of 2
        // and nothing stored here, the result is 2.
        int version = getModeIndex();
        version = version > 3 ? 0 : version;
        return store.decodeInt(StringDecoder.decode(""),version);
    }

    public void saveLocationSharing(boolean in) {
        // true is stored only for VIP users. false, or true from a non-VIP user, removes the key
        // instead.
        if (in && AppUtils.isVipActive()) store.encode(StringDecoder.decode(""), true);
        else store.remove(StringDecoder.decode(""));
    }

    public boolean getHelmet() {
        // VIP is checked first, so for non-VIP users storage is not read and the result is false.
        return AppUtils.isVipActive() && store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean getOpto() {
        boolean value = store.decodeBool(StringDecoder.decode(""), false);
        // A stored false reads false. A stored true reads true only for VIP users, which makes
        // this the same as value && isVipActive().
        return !value || AppUtils.isVipActive() ? value : false;
    }

    public boolean isOfflineMode() {
        // Always false; nothing is read from storage.
        return false;
    }

    public List<String> getStringList()
    {
        String sortNow = store.decodeString(StringDecoder.decode(""), null);
        if(!StringUtils.isNullOrEmpty(sortNow)) {
            return (List<String>) JsonUtils.fromJsonType(sortNow, new TypeToken<List<String>>() {}.getType());
        }else {
            return null;
        }
    }

    public void saveStringList(List<String> sort)
    {
        // A null or empty list removes the key rather than storing an empty JSON array.
        if(sort==null||sort.isEmpty()) {
            store.remove(StringDecoder.decode(""));
            return;
        }
        store.encode(StringDecoder.decode(""), JsonUtils.toJson(sort));
    }

    public List<Integer> getIntList()
    {
        String sortNow = store.decodeString(StringDecoder.decode(""), null);
        if(!StringUtils.isNullOrEmpty(sortNow)) {
            return (List<Integer>) JsonUtils.fromJsonType(sortNow, new TypeToken<List<Integer>>() {}.getType());
        }else {
            return null;
        }
    }

    public void saveIntList(List<Integer> sort)
    {
        if(sort==null||sort.isEmpty())
        {
            store.remove(StringDecoder.decode(""));
            return;
        }
        store.encode(StringDecoder.decode(""), JsonUtils.toJson(sort));
    }

    public void saveOptionalSwitch(boolean in) {
        // false removes the key rather than storing false, so a reader falls back to its own
        // default.
        if (in) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveOptionalText(String in) {
        // A null or empty string removes the key, so it never stores empty text.
        if (!StringUtils.isNullOrEmpty(in)) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveConfig(ConfigModel config) {
        // Stores the text from config.toString(). getConfig parses that text back with
        // JsonUtils.fromJson, so the two agree only while toString produces the JSON that fromJson
        // expects.
        if (config != null) {
            store.encode(StringDecoder.decode(""), config.toString());
        } else {
            new ConfigModel().setUpdatedAt(DateUtils.formatNow(StringDecoder.decode("")));
            // With a null config the stored config is removed, and the next getConfig call writes
            // a fresh one.
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveOptionalInt(int in) {
        // A negative value removes the key, while 0 and above are stored. For example, -1 clears
        // the key and 0 stores 0.
        if (in < 0) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public void saveCodeIfPremium(int in) {
        // Written only when a user is signed in, VIP is active and z_2.g returns true. Otherwise
        // the call does nothing and leaves any older value.
        if (AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
            MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), in);
        }
    }

    public void saveLevelIfPremium(int in) {
        // Same conditions as saveCodeIfPremium.
        if (AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
            MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), in);
        }
    }

    public void saveExtraMode(int in) {
        MMKV mmkv = MMKV.mmkvWithID(StringDecoder.decode(""));
        // If mmkvWithID returns null, the call does nothing.
        if (mmkv == null) {
            return;
        }
        // 0 removes the key. Both later branches encode the value, so every nonzero value is
        // stored whatever the VIP state; getExtraMode applies the VIP rule when reading.
        if (in == 0) {
            mmkv.remove(StringDecoder.decode(""));
        } else if (in != 3 && AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
            mmkv.encode(StringDecoder.decode(""), in);
        } else {
            mmkv.encode(StringDecoder.decode(""), in);
        }
    }

    public int getBackgroundMode() {
        // The default depends on the device. It is 0 when AppUtils reports neither a special
        // manufacturer nor a legacy brand and the permission is granted, and 2 otherwise. It is
        // worked out on every call, so it can change with the permission until a value is stored.
        return store.decodeInt(StringDecoder.decode(""),
                !AppUtils.isSpecialManufacturer() && !AppUtils.isLegacyBrand()
                        && AppUtils.isPermissionGranted(BMapApplication.getInstance(), StringDecoder.decode("")) ? 0 : 2);
    }

    public void saveRawInt(int in) {
        // Writes with no user or VIP check, unlike saveCodeIfPremium and saveLevelIfPremium.
        MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), in);
    }

    public void saveOptionalCount(int in) {
        // Same rule as saveOptionalInt: negative removes the key, and 0 and above are stored.
        if (in < 0) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public List<String> getEnabledStringList() {
        String value = store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
        // Non-VIP users always get the split of a fixed text instead of the stored one.
        String text = !AppUtils.isVipActive() ? StringDecoder.decode("") : value;
        // Wrapping the split result in a new ArrayList gives callers a list they can modify.
        List<String> list = new ArrayList<>(Arrays.asList(StringUtils.split(text, StringDecoder.decode(""))));
        // fall back to the six default entries when the stored list is incomplete
        if (list.size() != 6) {
            list = new ArrayList<>();
            list.add(StringDecoder.decode(""));
            list.add(StringDecoder.decode(""));
            list.add(StringDecoder.decode(""));
            list.add(StringDecoder.decode(""));
            list.add(StringDecoder.decode(""));
            list.add(StringDecoder.decode(""));
        }
        return list;
    }

    public void saveTextList(List<String> list) {
        // Stored as JSON. A null or empty list removes the key, so getTextList returns null for
        // it.
        if (list != null && !list.isEmpty()) {
            store.encode(StringDecoder.decode(""), JsonUtils.toJson(list));
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void savePremiumText(String in) {
        // A null or empty value always removes the key, even for non-VIP users. A non-empty value
        // is stored only when the user, VIP and z_2.g checks pass; otherwise the older value
        // stays.
        if (StringUtils.isNullOrEmpty(in)) {
            store.remove(StringDecoder.decode(""));
        } else if (AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public void syncSettings() {
        // Does nothing unless isSyncEnabled, which itself requires VIP.
        if (!isSyncEnabled()) {
            return;
        }
        // exportSettings returns null when storage is empty. Then no AppStorage data is merged,
        // and JsonUtils.toJson receives null as the parameter's value.
        Map<String, Object> map = exportSettings();
        if (map != null) {
            // putAll runs after the export, so an AppStorage entry replaces any setting with an
            // equal key.
            map.putAll(AppStorage.getInstance().getAllData());
        }
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(ServerConfig.getBaseUrl() + StringDecoder.decode("")).tag(this))
                .headers(StringDecoder.decode(""),
                        StringDecoder.decode(!AppUtils.isVipActive() && (ThemeManager.isTheme(0) || ThemeManager.isTheme(10) || AppState.getUserType() == 3) ? "" : "")))
                .params(StringDecoder.decode(""), JsonUtils.toJson(map), new boolean[0])).execute(new JsonCallback<ApiResponse<Boolean>>() {
            // Both callbacks only call the base class, so the reply is not acted on here.
            @Override
            public void onError(Response<ApiResponse<Boolean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<ApiResponse<Boolean>> response) {
                super.onSuccess(response);
            }
        });
    }

    public void savePremiumNote(String in) {
        // Same rules as savePremiumText: empty always removes, and non-empty text is stored only
        // under the VIP checks.
        if (StringUtils.isNullOrEmpty(in)) {
            store.remove(StringDecoder.decode(""));
        } else if (AppState.getUser() != null && AppUtils.isVipActive() && z_2.g(BMapApplication.getInstance())) {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public void saveStringListIfEnabled(List<String> list) {
        // Non-VIP calls return without touching the key, so an older value stays even when the
        // list is empty.
        if (!AppUtils.isVipActive()) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            // The entries are joined with a separator into one string rather than stored as JSON.
            String text = StringUtils.join(list, StringDecoder.decode(""));
            store.encode(StringDecoder.decode(""), text);
            return;
        }
        store.remove(StringDecoder.decode(""));
    }

    public Map<String, Object> exportSettings() {
        // Returns null, not an empty map, when storage holds no keys. Values come through the
        // public readers, so they carry the same clamping and VIP rules; a non-VIP user's map
        // scale of 7, for example, is exported as 0. In the HashMap a later put with an equal key
        // replaces an earlier one.
        if (store.count() > 0L) {
            Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder.decode(""), isMapLocked());
            map.put(StringDecoder.decode(""), isLandscapeLocked());
            map.put(StringDecoder.decode(""), isShowPoiLabels());
            map.put(StringDecoder.decode(""), isShowLogo());
            map.put(StringDecoder.decode(""), isShowMiniMap());
            map.put(StringDecoder.decode(""), isShowZoomLevel());
            map.put(StringDecoder.decode(""), isShowTrafficBar());
            map.put(StringDecoder.decode(""), isVibrateEnabled());
            map.put(StringDecoder.decode(""), isShowSpeedometer());
            map.put(StringDecoder.decode(""), getMapMode());
            map.put(StringDecoder.decode(""), isShowTraffic());
            map.put(StringDecoder.decode(""), isShowSatellite());
            map.put(StringDecoder.decode(""), isShowScale());
            map.put(StringDecoder.decode(""), isShowBusStops());
            map.put(StringDecoder.decode(""), getLineStyle());
            map.put(StringDecoder.decode(""), isUseGps());
            map.put(StringDecoder.decode(""), getOpto());
            map.put(StringDecoder.decode(""), isShowSubway());
            map.put(StringDecoder.decode(""), getStyle());
            map.put(StringDecoder.decode(""), getFontStyle());
            map.put(StringDecoder.decode(""), getLevelLabel());
            map.put(StringDecoder.decode(""), getLanguage());
            map.put(StringDecoder.decode(""), getSkinName());
            map.put(StringDecoder.decode(""), getDisplayMode());
            map.put(StringDecoder.decode(""), isShowDirection());
            map.put(StringDecoder.decode(""), isShowScaleBar());
            map.put(StringDecoder.decode(""), getNightModeType());
            map.put(StringDecoder.decode(""), getNightStartTime());
            map.put(StringDecoder.decode(""), getDayStartTime());
            map.put(StringDecoder.decode(""), isShowAccuracy());
            map.put(StringDecoder.decode(""), store.decodeString(StringDecoder.decode(""), null));
            map.put(StringDecoder.decode(""), isShowTrafficLights());
            map.put(StringDecoder.decode(""), isShowSpeedLimit());
            map.put(StringDecoder.decode(""), isShowHints());
            map.put(StringDecoder.decode(""), store.decodeString(StringDecoder.decode(""), null));
            map.put(StringDecoder.decode(""), getUnitType());
            map.put(StringDecoder.decode(""), isShowZoomButtons());
            map.put(StringDecoder.decode(""), getVolumePercent());
            map.put(StringDecoder.decode(""), getBrightnessPercent());
            // The three indexed values written by saveIndexedInt, each read through getLimit's
            // fallback and range rules.
            map.put(StringDecoder.decode(""), getLimit(1));
            map.put(StringDecoder.decode(""), getLimit(2));
            map.put(StringDecoder.decode(""), getLimit(3));
            map.put(StringDecoder.decode(""), getTrackWidth());
            map.put(StringDecoder.decode(""), getTrackSpeed());
            map.put(StringDecoder.decode(""), isShowTurnArrow());
            map.put(StringDecoder.decode(""), isVoiceEnabled());
            map.put(StringDecoder.decode(""), isShowTrack());
            map.put(StringDecoder.decode(""), getMapType());
            // Queries the system overlay permission at export time, so the exported value can
            // differ from the stored switch.
            map.put(StringDecoder.decode(""), canDrawOverlays(BMapApplication.getInstance()));
            map.put(StringDecoder.decode(""), isSyncEnabled());
            map.put(StringDecoder.decode(""), isShowCompassButton());
            map.put(StringDecoder.decode(""), getDelay());
            map.put(StringDecoder.decode(""), isShowNavigationBar());
            map.put(StringDecoder.decode(""), getOrientation());
            map.put(StringDecoder.decode(""), isShowPoi());
            map.put(StringDecoder.decode(""), isShowFootprints());
            map.put(StringDecoder.decode(""), getSortMode());
            // Exports null when no token is stored, since getClientToken reads with no default.
            map.put(StringDecoder.decode(""), getClientToken());
            map.put(StringDecoder.decode(""), getFontLevel());
            map.put(StringDecoder.decode(""), getFontName());
            map.put(StringDecoder.decode(""), getVoiceName());
            map.put(StringDecoder.decode(""), getBackgroundMode());
            map.put(StringDecoder.decode(""), isPreferMainRoad());
            map.put(StringDecoder.decode(""), isPreferWalking());
            map.put(StringDecoder.decode(""), isNightVision());
            map.put(StringDecoder.decode(""), isAvoidCongestion());
            map.put(StringDecoder.decode(""), isAvoidToll());
            map.put(StringDecoder.decode(""), isAvoidHighway());
            map.put(StringDecoder.decode(""), isAvoidFerry());
            map.put(StringDecoder.decode(""), isShowServiceArea());
            map.put(StringDecoder.decode(""), isCloudBackup());
            map.put(StringDecoder.decode(""), isShowCameraAlert());
            map.put(StringDecoder.decode(""), isShowRouteLabel());
            map.put(StringDecoder.decode(""), isShowLaneGuide());
            map.put(StringDecoder.decode(""), getBufferSize());
            return map;
        }
        return null;
    }

    public ConfigModel getConfig() {
        // When nothing is stored, a new ConfigModel stamped with the current time is saved and
        // returned, so the first call writes to storage. Later calls parse the stored text into a
        // new object each time; changes made to a returned config are not stored unless saveConfig
        // is called.
        String json = store.decodeString(StringDecoder.decode(""), null);
        ConfigModel config;
        if (!StringUtils.isNullOrEmpty(json)) {
            config = JsonUtils.fromJson(json, ConfigModel.class);
        } else {
            config = new ConfigModel();
            config.setUpdatedAt(DateUtils.formatNow(StringDecoder.decode("")));
            saveConfig(config);
        }
        return config;
    }

    public void saveSelectedIndex(int in) {
        // 0 removes the key instead of storing it.
        if (in == 0) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public int getDayStartTime() {
        // Values outside 0 to 2400 read as the default 700; for example, 2500 gives 700 and 0
        // gives 0.
        int value = MMKV.mmkvWithID(StringDecoder.decode("")).decodeInt(StringDecoder.decode(""), 700);
        return value >= 0 && value <= 2400 ? value : 700;
    }

    public int getNightStartTime() {
        // Same range rule with the default 1900; a stored -1 reads 1900.
        int value = MMKV.mmkvWithID(StringDecoder.decode(""))
                .decodeInt(StringDecoder.decode(""), 1900);
        return value >= 0 && value <= 2400 ? value : 1900;
    }

    public void saveOptionalHint(boolean in) {
        // false removes the key, so a reader falls back to its own default.
        if (in) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public int getNightModeType() {
        // Only 0 to 3 are kept, and anything else reads as 0.
        int value = MMKV.mmkvWithID(StringDecoder.decode("")).decodeInt(StringDecoder.decode(""), 0);
        return value >= 0 && value <= 3 ? value : 0;
    }

    public int getExtraMode() {
        MMKV mmkv = MMKV.mmkvWithID(StringDecoder.decode(""));
        // If mmkvWithID returns null, the result is 0.
        if (mmkv == null) {
            return 0;
        }
        int value = mmkv.decodeInt(StringDecoder.decode(""), 0);
        if (value < 0) {
            value = 0;
        }
        // && binds tighter than ||, so this is (user && VIP) || value == 3 || value == 0. A stored
        // 3 passes for everyone; a stored 2 with no user reads 0.
        return AppState.getUser() != null && AppUtils.isVipActive() || value == 3 || value == 0 ? value : 0;
    }

    public String getModeLabel(int mode) {
        // 4, 1 and 2 each get their own label. Every other mode, including 0 and 3, gets one
        // shared label.
        return mode == 4 ? StringDecoder.decode("")
                : mode == 1 ? StringDecoder.decode("") : mode == 2 ? StringDecoder.decode("") : StringDecoder.decode("");
    }

    public void saveOptionalIndex(int in) {
        // 0 removes the key, so a reader with default 0 sees 0 either way.
        if (in == 0) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    // the stored value is read, but the fixed default is always returned
    public int getStreamVolume(Context context) {
        ((AudioManager) context.getSystemService(StringDecoder.decode(""))).getStreamMaxVolume(3);
        store.decodeInt(StringDecoder.decode(""), -233);
        return -233;
    }

    public void saveIndexNotOne(int in) {
        // Storing 1 removes the key, so a reader whose default is 1 sees the same value with
        // nothing stored.
        if (1 == in) {
            store.remove(StringDecoder.decode(""));
            return;
        }
        store.encode(StringDecoder.decode(""), in);
    }

    public String getStoragePath(Context context) {
        // Below API 29 a stored path overrides the app's external files directory. From API 29 on,
        // the stored value is ignored. The default directory is looked up even when a path is
        // stored, because the argument is evaluated before the read.
        if (Build.VERSION.SDK_INT < 29) {
            return store.decodeString(StringDecoder.decode(""), context.getExternalFilesDir("").getPath());
        }
        return context.getExternalFilesDir("").getPath();
    }

    public List<String> getTextList() {
        // Returns null when nothing is stored, matching saveTextList, which removes the key for an
        // empty list.
        String json = store.decodeString(StringDecoder.decode(""), null);
        if (!StringUtils.isNullOrEmpty(json)) {
            return (List<String>) JsonUtils.fromJsonType(json, new TypeToken<List<String>>() {}.getType());
        }
        return null;
    }

    public void saveMapScale(int in) {
        // Non-VIP levels above 4 are stored as 0, so 6 becomes 0. VIP values are stored unchecked,
        // and getMapScale clamps out-of-range values when reading.
        int value = in > 4 && !AppUtils.isVipActive() ? 0 : in;
        store.encode(StringDecoder.decode(""), value);
    }

    public String getCustomStoragePath() {
        // Always null from API 29 on, whatever is stored.
        if (Build.VERSION.SDK_INT < 29) {
            return store.decodeString(StringDecoder.decode(""), null);
        }
        return null;
    }

    public void saveThemeName(String in) {
        // The same kind of check as getSkinName, applied before writing. A non-VIP choice outside
        // the allowed pair is saved as the replacement, so it does not come back when VIP is
        // turned on later.
        String value = !AppUtils.isVipActive() && !StringDecoder.decode("").equals(in) && !StringDecoder.decode("").equals(in)
                ? StringDecoder.decode("") : in;
        store.encode(StringDecoder.decode(""), value);
    }

    public void saveScaleText(String in) {
        // A value whose parsed number is above 4 is replaced for non-VIP users before writing, so
        // "6" is saved as the fixed text.
        String value = !AppUtils.isVipActive() && StringUtils.parseDecimal(in) > 4.0 ? StringDecoder.decode("") : in;
        store.encode(StringDecoder.decode(""), value);
    }

    public void saveLabelText(String in) {
        // Same two-value rule as saveThemeName, for the label text.
        String value = !AppUtils.isVipActive() && !StringDecoder.decode("").equals(in) && !StringDecoder.decode("").equals(in)
                ? StringDecoder.decode("") : in;
        store.encode(StringDecoder.decode(""), value);
    }

    public void saveLongKey(String in) {
        // Strings shorter than 32 characters, or null, remove the key.
        if (in != null && in.length() >= 32) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveTokenIfLong(String in) {
        if (in != null && in.length() >= 32) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveLongerKey(String in) {
        // Needs 35 characters; for example, a 34-character string removes the key.
        if (in != null && in.length() >= 35) {
            store.encode(StringDecoder.decode(""), in);
        } else {
            store.remove(StringDecoder.decode(""));
        }
    }

    public void saveStoragePath(String in) {
        // A null or empty path removes the key, so getStoragePath falls back to the external files
        // directory below API 29.
        if (StringUtils.isNullOrEmpty(in)) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public void saveSelectedType(int in) {
        // 0 removes the key instead of storing it.
        if (in == 0) {
            store.remove(StringDecoder.decode(""));
        } else {
            store.encode(StringDecoder.decode(""), in);
        }
    }

    public int getWeekIndex() {
        // Values outside 0 to 6 read as 0; for example, 7 gives 0.
        int value = store.decodeInt(StringDecoder.decode(""), 0);
        return value >= 0 && value <= 6 ? value : 0;
    }

    public boolean isAutoLocateEnabled() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveFontScale(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getFontSize() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public boolean isShowScale() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveVoiceEngine(String in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveRetries(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowZoomButtons() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveTimeout(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveMaxItems(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowIndoor() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveHideNotice(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveCompassStyle(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getVoiceName() {
        // Both the key and the default come from decode calls, so an unset voice reads as that
        // fixed default, not null.
        return store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public boolean isShowBuildings() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveShowTips(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveCompact(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveTimestamp(long in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowPoi() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveSilent(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveAnimated(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveOpacity(float in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getCompassMode() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public boolean isShowHeatMap() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveHighlight(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveDebug(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowTrafficLights() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveAutoBrightness(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveOffline(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getNickname() {
        return store.decodeString(StringDecoder.decode(""), null);
    }

    public boolean isShowTraffic() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveShowLegend(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowSatellite() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveFullScreen(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getHistoryLimit() {
        // An unset key reads 10, and the value is returned unclamped.
        return store.decodeInt(StringDecoder.decode(""), 10);
    }

    public boolean isShowLocationButton() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveSpeech(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveMuteOnCall(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLocateInterval(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getLayoutMode() {
        // The default follows isShowPoi: 0 when it is on, 2 when it is off. Any value outside 0 to
        // 5 then reads as 0.
        int value = store.decodeInt(StringDecoder.decode(""), isShowPoi() ? 0 : 2);
        return value >= 0 && value <= 5 ? value : 0;
    }

    public boolean isShowRuler() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveShowMarkers(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLabels(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveSearchCount(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowWeather() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveNightOverlay(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveClampedIndex(int in) {
        // Values outside 0 to 5 are stored as 0, so -1 and 6 both write 0.
        int value = in < 0 || in > 5 ? 0 : in;
        store.encode(StringDecoder.decode(""), value);
    }

    public void saveShowRoutePreview(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getLocationMode() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public void saveGrid(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveAutoReroute(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveScreenOn(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getBufferSize() {
        return store.decodeInt(StringDecoder.decode(""), 3);
    }

    public boolean isShowSearchHistory() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveAudioCue(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveHaptic(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLineColor(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowBusStops() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveAutoRotate(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveMirror(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getExtraFlags() {
        // Always 0; nothing is read from storage.
        return 0;
    }

    public boolean isShowSubway() {
        // The default is true only for user type 3, so an unset key reads differently for each
        // user type.
        return store.decodeBool(StringDecoder.decode(""), AppState.getUserType() == 3);
    }

    public void saveFloating(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveCompactMode(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLayerIndex(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getTrafficLevel() {
        return store.decodeInt(StringDecoder.decode(""), 2);
    }

    public boolean isSimpleMode() {
        // Always false; nothing is read from storage.
        return false;
    }

    public void saveHideBar(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveShowCompass(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isNightVision() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowStatusBar() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveInterval(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveAllowed(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getSavedVersion() {
        // An unset key reads -1, which getCount passes on.
        return store.decodeInt(StringDecoder.decode(""), -1);
    }

    public int getSortMode() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public boolean isShowNavigationBar() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveOverSpeed(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveSortType(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isDebugMode() {
        // Always false; nothing is read from storage.
        return false;
    }

    public void saveMuteAlert(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveBadge(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isKeepScreenOn() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void savePreferSubway(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveShow3dBuildings(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowDistance() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveDimScreen(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveAnimatedTransitions(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowAltitude() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveVolume(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveAutoPlay(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getFontStyle() {
        return store.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public boolean isShowCoordinates() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveLowPower(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveBufferSize(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowAccuracy() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveShowFavorites(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLock(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowDirection() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveRouteTips(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveShowSpeed(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getLastKeyword() {
        return store.decodeString(StringDecoder.decode(""), null);
    }

    public boolean isShowSpeedometer() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public int getBrightnessPercent() {
        int value = store.decodeInt(StringDecoder.decode(""), 50);
        return value >= 0 && value <= 100 ? value : 50;
    }

    public boolean isShowCompassButton() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveSortAsc(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveDrivingMode(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getClientToken() {
        // decodeString with no default returns null when the key is missing.
        return store.decodeString(StringDecoder.decode(""));
    }

    public boolean isVoiceEnabled() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveGpsBeep(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getOrientation() {
        int value = store.decodeInt(StringDecoder.decode(""), 3);
        // Only 2 and 3 are kept, and anything else reads as 3.
        return value == 3 || value == 2 ? value : 3;
    }

    public int getVolumePercent() {
        int value = store.decodeInt(StringDecoder.decode(""), 50);
        return value >= 0 && value <= 100 ? value : 50;
    }

    public boolean isVibrateEnabled() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveCycleMode(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveInitial(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getMapType() {
        int value = store.decodeInt(StringDecoder.decode(""), 3);
        // A stored 10 reads as 3, the default; every other value is returned as stored.
        return value != 10 ? value : 3;
    }

    public boolean isShowTrack() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveCityName(String in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveTileQuality(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAutoZoom() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveTurnByTurn(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isShowRouteLabel() {
        // True only when the stored flag is on and isShowCameraAlert, which defaults to true, is
        // off. With both keys unset, the result is false.
        return store.decodeBool(StringDecoder.decode(""), false) && !isShowCameraAlert();
    }

    public void saveCalibrate(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAvoidHighway() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowCameraAlert() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveAdvanced(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAvoidFerry() {
        // Always false; nothing is read from storage.
        return false;
    }

    public boolean isShowLaneGuide() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveSafety(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveRouteStrategy(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAvoidToll() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowTrafficBar() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveWideView(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAvoidCongestion() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public int getRouteCount() {
        return store.decodeInt(StringDecoder.decode(""), 1);
    }

    public boolean isPreferHighway() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveWalkingMode(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveLocked(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getPremiumText() {
        // Returns null without a user and VIP, while the stored value itself is kept.
        return AppState.getUser() != null && AppUtils.isVipActive() ? store.decodeString(StringDecoder.decode(""), null) : null;
    }

    public int getModeIndex() {
        return store.decodeInt(StringDecoder.decode(""), 4);
    }

    public boolean isLandscapeLocked() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveRetryCount(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveFollowHeading(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getRefreshInterval() {
        return store.decodeInt(StringDecoder.decode(""), 2000);
    }

    public boolean isShowServiceArea() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveTutorial(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveSmoothZoom(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isPreferMainRoad() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public String getCurrentModeLabel() {
        // Goes through getInstance() rather than this, so it always reads the shared instance.
        return getModeLabel(getInstance().getModeIndex());
    }

    public boolean isShowMiniMap() {
        // Same user-type default as isShowSubway.
        return store.decodeBool(StringDecoder.decode(""), AppState.getUserType() == 3);
    }

    public void saveLeftHand(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveTrack(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getLineStyle() {
        return store.decodeInt(StringDecoder.decode(""), 2);
    }

    public boolean isShowSpeedLimit() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveLastTab(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public String getPremiumNote() {
        // Same rule as getPremiumText.
        return AppState.getUser() != null && AppUtils.isVipActive() ? store.decodeString(StringDecoder.decode(""), null) : null;
    }

    public boolean isShowTurnArrow() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveRemember(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isAutoRotateMap() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveBatterySaver(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getUnitType() {
        int value = store.decodeInt(StringDecoder.decode(""), 0);
        // Only 0 to 2 are kept, and anything else reads as 0.
        return value >= 0 && value <= 2 ? value : 0;
    }

    public boolean isShowStreetView() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveRefresh(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isUseGps() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowFootprints() {
        // Same user-type default as isShowSubway.
        return store.decodeBool(StringDecoder.decode(""), AppState.getUserType() == 3);
    }

    public void saveMaxSpeed(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isMapLocked() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowPoiLabels() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveStartPage(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveUserKey(String in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isCompassLocked() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isShowLogo() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveCoordinateType(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public boolean isPreferWalking() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isCloudBackup() {
        // False whenever no user is signed in, whatever is stored.
        return store.decodeBool(StringDecoder.decode(""), true) && AppState.getUser() != null;
    }

    public void saveAutoDetect(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public int getLastTabIndex() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public boolean isSyncEnabled() {
        // The default follows VIP, and the result is also ANDed with VIP. A stored true reads
        // false for non-VIP users, and an unset key reads true for VIP users.
        return store.decodeBool(StringDecoder.decode(""), AppUtils.isVipActive()) && AppUtils.isVipActive();
    }

    public boolean isShowScaleBar() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveIndexedInt(int pos, int in) {
        // pos 0 is ignored, and getLimit returns 0 for pos 0 without reading.
        if (pos == 0) {
            return;
        }
        // The key is the base key with pos appended, so 2 writes the base followed by "2".
        store.encode(StringDecoder.decode("") + pos, in);
    }

    public int getTrackWidth() {
        return store.decodeInt(StringDecoder.decode(""), 2);
    }

    public boolean isShowZoomLevel() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public int getTrackSpeed() {
        return store.decodeInt(StringDecoder.decode(""), 5);
    }

    public boolean isShowHints() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public void saveHideSplash(boolean in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveCode(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    // ---- Members the screens call under their own names. A getter that a screen pairs with a setter
    // ---- above reads that setter's key; values that have no member above get a key of their own.

    public boolean isOnline() {
        // Shares the literal key firstRun with saveAutoSync; an unset key reads true.
        return store.decodeBool("firstRun", true);
    }

    public void saveAutoSync(boolean in) {
        store.encode("firstRun", in);
    }

    public boolean isTerrain() {
        // Shares privacyAgreed with saveOptionalFlag and setPrivacyAgreed.
        return store.decodeBool("privacyAgreed", false);
    }

    public void saveOptionalFlag(boolean in) {
        // false removes the key, so isTerrain then reads false from its default.
        if (in) {
            store.encode("privacyAgreed", in);
        } else {
            store.remove("privacyAgreed");
        }
    }

    public void setPrivacyAgreed(boolean in) {
        saveOptionalFlag(in);
    }

    public int getCount() {
        // Returns getSavedVersion, so an unset key gives -1.
        return getSavedVersion();
    }

    public Map<String, Object> collectSettings() {
        // Same map as exportSettings, including null for empty storage.
        return exportSettings();
    }

    public void uploadSettings() {
        // Same VIP-gated upload as syncSettings.
        syncSettings();
    }

    public void reset() {
        // Same as clearAll.
        clearAll();
    }

    public String getExternalDir(Context context) {
        // Same API 29 rule as getStoragePath.
        return getStoragePath(context);
    }

    public String getOfflineMapPath(Context context) {
        return getStoragePath(context);
    }

    public void setOfflineMapPath(String in) {
        // Empty or null removes the stored path, as saveStoragePath does.
        saveStoragePath(in);
    }

    public String getLegacyPath() {
        // Always null from API 29 on, as getCustomStoragePath is.
        return getCustomStoragePath();
    }

    public boolean isOfflineMapEnabled() {
        // Reads a literal key with default true; no member here writes it.
        return store.decodeBool("offlineMapEnabled", true);
    }

    // first-run setup: the home page mode (0 map ... 3 blind) and the route mode
    public void saveIntWithFallback(int in) {
        // 0 removes homeMode, and getNavMode defaults to 0, so both read the same.
        if (in == 0) {
            store.remove("homeMode");
        } else {
            store.encode("homeMode", in);
        }
    }

    public int getNavMode() {
        return store.decodeInt("homeMode", 0);
    }

    public int getMainMapType() {
        // Returns the homeMode value from getNavMode.
        return getNavMode();
    }

    public int getStartMode() {
        // The float is truncated toward zero: the default 0.5 gives 0, and a stored 1.9 gives 1.
        return (int) getOpacity();
    }

    public void saveOptionalLevel(int in) {
        // Writes the value as given, with no range check.
        store.encode(StringDecoder.decode(""), in);
    }

    public int getSpeedLimitMax() {
        // Shares walkDistance with saveDensity; an unset key reads 1000.
        return store.decodeInt("walkDistance", 1000);
    }

    public void saveDensity(int in) {
        store.encode("walkDistance", in);
    }

    // auto night mode: the type, its start (night) and end (day) time, as getNightModeType / getNightStartTime / getDayStartTime read them
    public int getAutoNightMode() {
        return getNightModeType();
    }

    public int getSpeedLevel() {
        // Returns the night mode type, clamped to 0 to 3 as getNightModeType does.
        return getNightModeType();
    }

    public int getAutoNightStartTime() {
        return getNightStartTime();
    }

    public int getThresholdLow() {
        // Returns getNightStartTime, with its 0 to 2400 range and default 1900.
        return getNightStartTime();
    }

    public void setAutoNightStartTime(int in) {
        // Writes the value as given, with no range check.
        MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), in);
    }

    public int getAutoNightEndTime() {
        return getDayStartTime();
    }

    public int getThresholdHigh() {
        // Returns getDayStartTime, with its 0 to 2400 range and default 700.
        return getDayStartTime();
    }

    public void setAutoNightEndTime(int in) {
        // Writes the value as given, with no range check.
        MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), in);
    }

    // settings page
    public String getBackgroundPath() {
        return store.decodeString("backgroundPath", null);
    }

    public void setBackgroundPath(String in) {
        // An empty or null path removes the key, so getBackgroundPath then reads null.
        if (StringUtils.isNullOrEmpty(in)) {
            store.remove("backgroundPath");
        } else {
            store.encode("backgroundPath", in);
        }
    }

    public String getSessionKey() {
        // Returns the stored background path.
        return getBackgroundPath();
    }

    public String getCompassPath() {
        return store.decodeString("compassPath", null);
    }

    public void setCompassPath(String in) {
        // An empty or null path removes the key, so getCompassPath then reads null.
        if (StringUtils.isNullOrEmpty(in)) {
            store.remove("compassPath");
        } else {
            store.encode("compassPath", in);
        }
    }

    public int getExitWay() {
        return store.decodeInt("exitWay", 0);
    }

    public void setExitWay(int in) {
        store.encode("exitWay", in);
    }

    public int getIconType() {
        return store.decodeInt("launcherIcon", 0);
    }

    public int getPageSize() {
        // Returns the launcherIcon value, default 0.
        return getIconType();
    }

    public boolean isScreenLight() {
        return store.decodeBool("screenLight", false);
    }

    public void setScreenLight(boolean in) {
        store.encode("screenLight", in);
    }

    public boolean isShowFavName() {
        return store.decodeBool("showFavName", false);
    }

    public void setShowFavName(boolean in) {
        store.encode("showFavName", in);
    }

    public int getScreenOrientation() {
        // An unset key reads ActivityInfo.SCREEN_ORIENTATION_USER.
        return store.decodeInt("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    public void setScreenOrientation(int in) {
        store.encode("screenOrientation", in);
    }

    public boolean isKeyboardEnabled() {
        return store.decodeBool("keyboardEnabled", false);
    }

    public void setKeyboardEnabled(boolean in) {
        store.encode("keyboardEnabled", in);
    }

    public boolean isRotateEnabled() {
        // Returns the keyboardEnabled flag.
        return isKeyboardEnabled();
    }

    public List<String> getRouteTabSort() {
        // Both this and getToolOrder return a new list from getEnabledStringList on each call,
        // with its VIP and six-entry rules.
        return getEnabledStringList();
    }

    public List<String> getToolOrder() {
        return getEnabledStringList();
    }

    public void saveToolOrder(List<String> in) {
        // Writes through saveStringList, which stores JSON and removes the key for a null or empty
        // list.
        saveStringList(in);
    }

    // what saveAutoDetect stores
    public boolean isStatusHalfTransparent() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isStatusBarShade() {
        // Returns isStatusHalfTransparent.
        return isStatusHalfTransparent();
    }

    public boolean isNorthUp() {
        return isStatusHalfTransparent();
    }

    // what saveRouteTips stores
    public boolean isColorNavibar() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveOverSpeed stores
    public boolean isBarCollapse() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isNightMode() {
        // Returns isBarCollapse.
        return isBarCollapse();
    }

    public boolean isFullscreen() {
        return store.decodeBool("fullScreen", false);
    }

    public void saveTrueFlag(boolean in) {
        // Shares fullScreen with isFullscreen, which defaults to false.
        store.encode("fullScreen", in);
    }

    // the full-screen setting (hides the status bar)
    public boolean isVipActive() {
        // Reads only the fullScreen key. The VIP checks elsewhere in this class call
        // AppUtils.isVipActive, not this member.
        return isFullscreen();
    }

    // what saveLayerIndex stores
    public int getZoomMode() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public long getTimeStartActivity() {
        // Returns getDelay, including its rule that non-VIP users read 0 as 500.
        return getDelay();
    }

    public void saveStringIfPremium(String in) {
        // Same VIP rules as savePremiumText.
        savePremiumText(in);
    }

    public void saveCappedInt(int in) {
        // Stores values outside 0 to 5 as 0, as saveClampedIndex does.
        saveClampedIndex(in);
    }

    // map setting page
    // what saveSilent stores
    public boolean isAuthorized() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isAutoClone() {
        // Returns isAuthorized.
        return isAuthorized();
    }

    public void setAutoClone(boolean in) {
        // Writes through saveSilent.
        saveSilent(in);
    }

    // what saveOptionalSwitch stores
    public boolean isCompassOn() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isWarningDisabled() {
        // Returns isCompassOn.
        return isCompassOn();
    }

    public void setWarningDisabled(boolean in) {
        // Writes through saveOptionalSwitch, so false removes the key.
        saveOptionalSwitch(in);
    }

    // main map menu
    public float getScaleFactor() {
        // Shares halfExpandedRatio with saveRatio; an unset key reads 0.5.
        return store.decodeFloat("halfExpandedRatio", 0.5f);
    }

    public void saveRatio(float in) {
        store.encode("halfExpandedRatio", in);
    }

    // what saveOffline stores
    public boolean isRealTimeTraffic() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isSoundOn() {
        // Returns isRealTimeTraffic.
        return isRealTimeTraffic();
    }

    // what saveCompactMode stores
    public boolean isCompactMode() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isFavorite() {
        // Returns isCompactMode.
        return isCompactMode();
    }

    public boolean isListenEnabled() {
        // Returns isVoiceEnabled, default true.
        return isVoiceEnabled();
    }

    public boolean isLocationOn() {
        // Shares satellite with saveCloud; isRecording returns the same value.
        return store.decodeBool("satellite", false);
    }

    public void saveCloud(boolean in) {
        store.encode("satellite", in);
    }

    public boolean isRecording() {
        return isLocationOn();
    }

    public boolean isBusMapOn() {
        // Shares busMap with saveNotify.
        return store.decodeBool("busMap", false);
    }

    public void saveNotify(boolean in) {
        store.encode("busMap", in);
    }

    public boolean isHotMap() {
        return store.decodeBool("hotMap", false);
    }

    public void saveHotMap(boolean in) {
        store.encode("hotMap", in);
    }

    public boolean isShowAll() {
        // isShowAll and saveRepeat both go through the hotMap key.
        return isHotMap();
    }

    public void saveRepeat(boolean in) {
        saveHotMap(in);
    }

    // landscape lock, read by getOrientation
    public void saveOrientation(int in) {
        store.encode(StringDecoder.decode(""), in);
    }

    public void saveSpeedLimit(int in) {
        // Writes through saveOrientation. getOrientation keeps only 2 and 3, so another value such
        // as 1 reads back as 3.
        saveOrientation(in);
    }

    // tools page: rows, columns and the quick POI switch, as saveRefresh / saveMaxSpeed / saveLocked store them
    public int getFontScale() {
        // An unset key reads 2.
        return store.decodeInt(StringDecoder.decode(""), 2);
    }

    public int getGridSize() {
        // An unset key reads 5.
        return store.decodeInt(StringDecoder.decode(""), 5);
    }

    public boolean isCrosshair() {
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    public boolean isLocked() {
        // Returns isCrosshair, default true.
        return isCrosshair();
    }

    // navigation setting page: each switch reads what its listener saves
    public boolean isOverlayEnabled() {
        // Shares autoDog with saveOverlayEnabled.
        return store.decodeBool("autoDog", false);
    }

    public void saveOverlayEnabled(boolean in) {
        store.encode("autoDog", in);
    }

    public void saveCluster(boolean in) {
        store.encode("useAmap", in);
    }

    // what saveSpeech stores
    public boolean isShowLabels() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveSortAsc stores
    public boolean isRoute() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveGpsBeep stores
    public boolean isAvoidTolls() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveFloating stores
    public boolean isEnabledA() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveTutorial stores
    public boolean isSnap() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveMirror stores
    public boolean isExpanded() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveSnapToRoad(boolean in) {
        store.encode("twoD", in);
    }

    // what saveTrack stores
    public boolean isWeatherShown() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isWeatherShow() {
        // Returns isWeatherShown.
        return isWeatherShown();
    }

    // what saveBadge stores
    public boolean isCollapsedFlag() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isSplitView() {
        // Shares naviNotify with saveRotate.
        return store.decodeBool("naviNotify", false);
    }

    public void saveRotate(boolean in) {
        store.encode("naviNotify", in);
    }

    // what saveMuteAlert stores
    public boolean isHighPrecision() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveAdvanced stores
    public boolean isAlwaysOn() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveLeftHand stores
    public boolean isRoaming() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveGrid stores
    public boolean isStarted() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveAutoRotate stores
    public boolean isLabelOn() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveHighlight stores
    public boolean isMapVisible() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveAudioCue stores
    public boolean isGridOn() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveDebug stores
    public boolean isLegacyMode() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // the car route options of the second route mode, as the navigation setting page saves them
    public boolean isBigRoad() {
        // Returns isHighPrecision.
        return isHighPrecision();
    }

    public boolean isHighway() {
        // Returns isRoaming.
        return isRoaming();
    }

    public boolean isShortTime() {
        // Returns isAlwaysOn.
        return isAlwaysOn();
    }

    public boolean isAvoidCovidArea() {
        // Returns isStarted.
        return isStarted();
    }

    public boolean isSound() {
        // Reads walkRoute with default false.
        return store.decodeBool("walkRoute", false);
    }

    public int getLimitForIndex(int pos) {
        // Same rules as getLimit, including 0 for pos 0.
        return getLimit(pos);
    }

    // voice setting page
    // what saveRetries stores
    public int getBrightnessLevel() {
        // An unset key reads 50, and the value is returned unclamped.
        return store.decodeInt(StringDecoder.decode(""), 50);
    }

    // what saveCode stores
    public int getAlpha() {
        // An unset key reads 50, and the value is returned unclamped.
        return store.decodeInt(StringDecoder.decode(""), 50);
    }

    // what saveVolume stores
    public int getFrameRate() {
        return store.decodeInt(StringDecoder.decode(""), 2);
    }

    // what saveTimeout stores
    public int getSpeedUnit() {
        // The default is the AudioManager constant AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, whose value
        // is 3.
        return store.decodeInt(StringDecoder.decode(""), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    // what saveMaxItems stores
    public int getScreenMode() {
        // The default is AudioManager.STREAM_MUSIC, whose value is 3.
        return store.decodeInt(StringDecoder.decode(""), AudioManager.STREAM_MUSIC);
    }

    // what saveIndexNotOne stores (1 is kept by removing the key)
    public int getMapLayer() {
        // An unset key reads 1, matching saveIndexNotOne's removal of 1.
        return store.decodeInt(StringDecoder.decode(""), 1);
    }

    // read by getStreamVolume
    public void saveFontIndex(int in) {
        // Writes the value as given, with no range check.
        store.encode(StringDecoder.decode(""), in);
    }

    // what saveOptionalText stores
    public String getLastKey() {
        return store.decodeString(StringDecoder.decode(""), null);
    }

    public boolean isClusterOn() {
        // Shares autoSystemTts with saveVibrate.
        return store.decodeBool("autoSystemTts", false);
    }

    public void saveVibrate(boolean in) {
        store.encode("autoSystemTts", in);
    }

    public boolean isSearchOn() {
        return store.decodeBool("voiceFilter", false);
    }

    public String getStringKey() {
        // Returns null until setStringKey has stored a value under voiceKey.
        return store.decodeString("voiceKey", null);
    }

    public void setStringKey(String in) {
        store.encode("voiceKey", in);
    }

    public String getToken() {
        // Returns null until setToken has stored a value under voiceToken.
        return store.decodeString("voiceToken", null);
    }

    public void setToken(String in) {
        store.encode("voiceToken", in);
    }

    // remind setting page
    // what saveAutoPlay stores
    public boolean isNavigating() {
        // An unset key reads true.
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    // what saveLock stores
    public boolean isCameraOn() {
        // An unset key reads true.
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    // what saveAnimatedTransitions stores
    public boolean isSafeMode() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public int getTheme() {
        // Returns getBufferSize, default 3.
        return getBufferSize();
    }

    // favourites
    // what saveAnimated stores
    public boolean isPlaySound() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveWideView stores
    public boolean isFirstLaunch() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    // what saveShowTips stores
    public boolean isVisibleAll() {
        // An unset key reads true.
        return store.decodeBool(StringDecoder.decode(""), true);
    }

    // what saveOptionalIndex stores
    public int getMode() {
        return store.decodeInt(StringDecoder.decode(""), 0);
    }

    public List<String> getHiddenDirs() {
        // Returns null, not an empty list, when nothing is stored.
        String json = store.decodeString("hiddenDirs", null);
        if (!StringUtils.isNullOrEmpty(json)) {
            return (List<String>) JsonUtils.fromJsonType(json, new TypeToken<List<String>>() {}.getType());
        }
        return null;
    }

    public void setHiddenDirs(List<String> list) {
        // Stored as JSON. A null or empty list removes the key, so getHiddenDirs returns null for
        // it.
        if (list != null && !list.isEmpty()) {
            store.encode("hiddenDirs", JsonUtils.toJson(list));
        } else {
            store.remove("hiddenDirs");
        }
    }

    public List<Integer> getHiddenColors() {
        // Returns null, not an empty list, when nothing is stored.
        String json = store.decodeString("hiddenColors", null);
        if (!StringUtils.isNullOrEmpty(json)) {
            return (List<Integer>) JsonUtils.fromJsonType(json, new TypeToken<List<Integer>>() {}.getType());
        }
        return null;
    }

    public void setHiddenColors(List<Integer> list) {
        // Stored as JSON. A null or empty list removes the key, so getHiddenColors returns null
        // for it.
        if (list != null && !list.isEmpty()) {
            store.encode("hiddenColors", JsonUtils.toJson(list));
        } else {
            store.remove("hiddenColors");
        }
    }

    public boolean isMarkerShown() {
        // These three flags each default to true, so an unset key shows the item.
        return store.decodeBool("markerShown", true);
    }

    public void setMarkerShown(boolean in) {
        store.encode("markerShown", in);
    }

    public boolean isStarShown() {
        return store.decodeBool("starShown", true);
    }

    public void setStarShown(boolean in) {
        store.encode("starShown", in);
    }

    public boolean isNameShown() {
        return store.decodeBool("nameShown", true);
    }

    public void setNameShown(boolean in) {
        store.encode("nameShown", in);
    }

    // blind mode
    public int getRadius() {
        // Shares locationInterval with saveBrightness; an unset key reads 3.
        return store.decodeInt("locationInterval", 3);
    }

    public void saveBrightness(int in) {
        store.encode("locationInterval", in);
    }

    public boolean isMuted() {
        // Shares blindForce with saveDarkMap.
        return store.decodeBool("blindForce", false);
    }

    public void saveDarkMap(boolean in) {
        store.encode("blindForce", in);
    }

    public boolean isHomeOn() {
        // Shares playRotation with saveWeather.
        return store.decodeBool("playRotation", false);
    }

    public void saveWeather(boolean in) {
        store.encode("playRotation", in);
    }

    // what saveRemember stores
    public boolean isTilt() {
        return store.decodeBool(StringDecoder.decode(""), false);
    }

    public boolean isRestricted() {
        // Shares playNearby with saveBackground.
        return store.decodeBool("playNearby", false);
    }

    public void saveBackground(boolean in) {
        store.encode("playNearby", in);
    }

    // other pages
    public int getWidth() {
        // Shares imageMapMode with saveDistance; an unset key reads 0.
        return store.decodeInt("imageMapMode", 0);
    }

    public void saveDistance(int in) {
        store.encode("imageMapMode", in);
    }

    public boolean isAutoUpdate() {
        // Shares autoUploadLog with saveTraffic.
        return store.decodeBool("autoUploadLog", false);
    }

    public void saveTraffic(boolean in) {
        store.encode("autoUploadLog", in);
    }

    public void saveFrame(int in) {
        store.encode("logDebug", in);
    }

    public int getUsageCount() {
        // An unset key reads 0, which saveZeroAsClear produces by removing the key.
        return store.decodeInt("aimlessStatus", 0);
    }

    public void saveZeroAsClear(int in) {
        // 0 removes aimlessStatus rather than storing it; getUsageCount reads 0 either way.
        if (in == 0) {
            store.remove("aimlessStatus");
        } else {
            store.encode("aimlessStatus", in);
        }
    }

    public boolean isSatellite() {
        // Shares compassTipClosed with saveCollapsed.
        return store.decodeBool("compassTipClosed", false);
    }

    public void saveCollapsed(boolean in) {
        store.encode("compassTipClosed", in);
    }

    public int getZoomRange() {
        // Reads busTab with default 0.
        return store.decodeInt("busTab", 0);
    }

    public int getDefaultPriority() {
        // Shares screenSize with saveDefaultPriority; an unset key reads 0.
        return store.decodeInt("screenSize", 0);
    }

    public void saveDefaultPriority(int in) {
        store.encode("screenSize", in);
    }
}
