/*
 * Wraps an MMKV key-value store as a process-wide cache of settings, map position, saved places,
 * city lists, timestamps and login data. getInstance lazily builds one AppStorage. Its constructor
 * opens the main store and initializes MMKV first if opening throws. Nearly every method then
 * reads or writes one key through the shared mmkv field, with keys produced by
 * StringDecoder.decode. Objects are kept as JSON text, and login data lives in a second store
 * opened by id on each call. getAllData and restoreFromJson move four entries out and back in, and
 * clearAll wipes both stores but keeps the counter.
 */
package app.sync;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import app.codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.taldano.bmap.BMapApplication;
import me.taldano.bmap.model.BusCityModel;
import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.SubWayCityModel;

import org.json.JSONException;
import org.json.JSONObject;

import app.literals.AppState;
import app.model.CarInfo;
import app.model.CityItem;
import app.model.Notice;
import app.model.RegionItem;
import app.model.UserInfo2;
import app.model.WeatherInfo;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

/**
 * 全局缓存管理
 */
public class AppStorage {

    /**
     * Singleton reference set on the first getInstance call; it is public, so other code can also
     * read or replace it directly.
     */
    public static AppStorage instance;
    /**
     * Main store used by nearly every method; it stays null if both open attempts in the
     * constructor throw, and then any later call that touches it fails.
     */
    public MMKV mmkv;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    public AppStorage() {
        try {
            // MMKV throws a RuntimeException from mmkvWithID when it has not been initialized yet,
            // which is the case the catch below handles.
            mmkv = MMKV.mmkvWithID(StringDecoder.decode(""));
        } catch (RuntimeException runtimeException) {
            // MMKV 尚未初始化时先初始化再重试
            MMKV.initialize(BMapApplication.getInstance());
            try {
                // An exception from the retry is swallowed, so construction still succeeds but
                // mmkv is left null.
                mmkv = MMKV.mmkvWithID(StringDecoder.decode(""));
            } catch (RuntimeException ignore) {
            }
        }
    }

    /**
     * The context is ignored; MMKV is initialized with the application object from
     * BMapApplication, not with this argument.
     */
    public AppStorage(Context context) {
        this();
    }

    /**
     * Stores the model's toString text as its serialized form, and getMyPoi parses stored text as
     * JSON, so toString has to yield JSON for a round trip. A null model deletes the entry
     * instead.
     */
    public void saveMyPoi(MyPoiModel myPoiModel) {
        if (myPoiModel != null) {
            mmkv.encode(StringDecoder.decode(""), myPoiModel.toString());
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    /**
     * Same pattern as saveMyPoi for the last-used place: null clears the entry, anything else is
     * stored as its toString text.
     */
    public void saveLastPoi(MyPoiModel myPoiModel) {
        if (myPoiModel != null) {
            mmkv.encode(StringDecoder.decode(""), myPoiModel.toString());
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    /**
     * Missing or empty text gives null rather than an empty list, so callers must null-check;
     * otherwise the text is parsed as a JSON array of CityItem.
     */
    public List<CityItem> getStopList() {
        String stopListStr = mmkv.decodeString(StringDecoder.decode(""), null);
        if (stopListStr != null && !stopListStr.isEmpty()) {
            return JsonUtils.fromJsonType(stopListStr, new TypeToken<List<CityItem>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Null and empty lists both delete the entry instead of writing an empty array, which is why
     * the list getters return null rather than an empty list.
     */
    public void saveMyPoiList(List<MyPoiModel> favList) {
        if (favList != null && !favList.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(favList));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public MyPoiModel getMyPoi() {
        String value = mmkv.decodeString(StringDecoder.decode(""), null);
        // Before parsing, the text goes through four regex replacements whose patterns come from
        // StringDecoder.decode, replaced by the digits 0, 1, 2 and 0 in that order. Each step sees
        // the previous step's output, so reordering them can change the result, and replaceAll
        // treats the patterns as regular expressions.
        if (value != null && !value.isEmpty())
            return JsonUtils.fromJson(value.replaceAll(StringDecoder.decode(""), String.valueOf(0))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(0)), MyPoiModel.class);
        return null;
    }

    /**
     * Favorites follow the same rule as the other lists: a null or empty list removes the stored
     * JSON array.
     */
    public void saveFavoriteList(List<RegionItem> favList) {
        if (favList != null && !favList.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(favList));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public MyPoiModel getLastPoi() {
        String value = mmkv.decodeString(StringDecoder.decode(""), null);
        // Applies the same four-step digit rewrite as getMyPoi before parsing; the rewrite is
        // repeated in getMyPoiList and restoreFromJson, so a change to it has to be made in each
        // copy.
        if (value != null && !value.isEmpty())
            return JsonUtils.fromJson(value.replaceAll(StringDecoder.decode(""), String.valueOf(0))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(0)), MyPoiModel.class);
        return null;
    }

    public List<MyPoiModel> getMyPoiList() {
        String favJson = mmkv.decodeString(StringDecoder.decode(""), null);
        // The rewrite runs over the whole JSON array text at once, so every element is rewritten
        // before the list of MyPoiModel is parsed.
        if (favJson != null && !favJson.isEmpty())
            return JsonUtils.fromJsonType(favJson.replaceAll(StringDecoder.decode(""), String.valueOf(0))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                    .replaceAll(StringDecoder.decode(""), String.valueOf(0)), new TypeToken<List<MyPoiModel>>() {
            }.getType());
        return null;
    }

    /**
     * 保存目录下的文件
     *
     * @return 保存目录下的文件
     */
    public File getStorageFile() {
        // The directory path is the SettingsStore external dir with a decoded suffix joined by
        // plain string concatenation, so any path separator has to be part of that suffix.
        File file = new File(SettingsStore.getInstance().getExternalDir(BMapApplication.getInstance()) + StringDecoder.decode(""));
        // A regular file sitting at the directory path is deleted and replaced by a directory; the
        // results of delete and mkdirs are ignored, so the directory can still be missing
        // afterward.
        if (file.exists() && !file.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        } else if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        // Only the directory is created here; the returned child File inside it is not created.
        return new File(file, StringDecoder.decode(""));
    }

    public double getSavedLatitude() {
        // Falls back to AppState.DEFAULT_LATITUDE when no latitude has been stored.
        return mmkv.decodeDouble(StringDecoder.decode(""), AppState.DEFAULT_LATITUDE);
    }

    public void addToList(String id) {
        // Read-modify-write: the current list is loaded, the id appended, and the whole list
        // written back as JSON.
        ArrayList<String> keys = getRawStringList();
        if (keys == null) {
            keys = new ArrayList<>();
        }
        // Duplicates are not checked, so the same id can be added twice; ArrayList.remove in
        // removeFromList then drops only the first copy.
        keys.add(id);
        mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(keys));
    }

    public float getZoomLevel() {
        // The zoom level defaults to 15 when none is stored.
        return mmkv.decodeFloat(StringDecoder.decode(""), 15);
    }

    public ArrayList<String> getRawStringList() {
        // decodeString without a default returns null for an absent key, which isNullOrEmpty
        // handles the same as empty text.
        String rawKeys = mmkv.decodeString(StringDecoder.decode(""));
        if (!StringUtils.isNullOrEmpty(rawKeys))
            return JsonUtils.fromJsonType(rawKeys, new TypeToken<ArrayList<String>>() {
            }.getType());
        return null;
    }


    public void saveLastUpdateTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public long getLastAccessTime() {
        // Timestamp getters in this class return 0 when no value has been stored.
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void saveLastAccessTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public long getLastUpdateTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void saveRawString(String data) {
        mmkv.encode(StringDecoder.decode(""), data);
    }

    public String getRawString() {
        return mmkv.decodeString(StringDecoder.decode(""), null);
    }

    public void saveString(String data) {
        mmkv.encode(StringDecoder.decode(""), data);
    }

    public void saveLastSyncTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public long getLastSyncTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void removeFromList(String id) {
        // If the stored list is missing or already empty the entry is removed outright.
        ArrayList<String> keys = getRawStringList();
        if (keys != null && !keys.isEmpty()) {
            // Removes the first matching id; when the last id is removed an empty JSON array is
            // written rather than the key being deleted, and an absent id still causes a rewrite.
            keys.remove(id);
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(keys));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    /**
     * The result is false on every path, including a successful write, and any serialization
     * exception is only logged; a null car deletes the stored config.
     */
    public boolean saveConfig(CarInfo car) {
        try {
            if (car == null) {
                mmkv.remove(StringDecoder.decode(""));
            } else {
                mmkv.encode(StringDecoder.decode(""), car.toJsonObject().toString());
            }
        } catch (Exception e) {
            AppLogger.printError(e);
        }
        return false;
    }

    public void saveLastCheckTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public long getLastCheckTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public Map<String, Object> getAllData() {
        // Returns null when the main store holds no keys at all.
        if (mmkv.count() > 0L) {
            Map<String, Object> hashMap = new HashMap<>();
            // Values are the parsed objects from the getters, and any of them can be null when its
            // entry is missing or cannot be parsed; HashMap accepts those null values.
            hashMap.put(StringDecoder.decode(""), getConfig());
            hashMap.put(StringDecoder.decode(""), getLastPoi());
            hashMap.put(StringDecoder.decode(""), getMyPoi());
            hashMap.put(StringDecoder.decode(""), getMyPoiList());
            return hashMap;
        }
        return null;
    }

    public long getCreateTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void saveStopList(List<CityItem> stopList) {
        if (stopList != null && !stopList.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(stopList));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public boolean isAutoPlayEnabled() {
        return mmkv.decodeBool(StringDecoder.decode(""), false);
    }

    public void restoreFromJson(String jsonData) {
        if (StringUtils.isNullOrEmpty(jsonData)) {
            return;
        }
        // One try covers all four entries, so an exception in one skips every entry after it while
        // entries already saved stay saved.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.opt(StringDecoder.decode("")) != null) {
                // The config is parsed through JsonUtils into CarInfo and then rewritten via
                // saveConfig, so what ends up stored is CarInfo.toJsonObject output, not the
                // incoming text.
                saveConfig(JsonUtils.fromJson(jsonObject.opt(StringDecoder.decode("")).toString(), CarInfo.class));
            }
            if (jsonObject.opt(StringDecoder.decode("")) != null) {
                // The incoming place text gets the same four-step digit rewrite as the getters
                // before it is parsed.
                saveLastPoi(JsonUtils.fromJson(jsonObject.opt(StringDecoder.decode("")).toString()
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0)), MyPoiModel.class));
            }
            if (jsonObject.opt(StringDecoder.decode("")) != null) {
                saveMyPoi(JsonUtils.fromJson(jsonObject.opt(StringDecoder.decode("")).toString()
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0)), MyPoiModel.class));
            }
            if (jsonObject.opt(StringDecoder.decode("")) != null) {
                // The list text is rewritten as a whole and parsed as a list of MyPoiModel; an
                // empty result list makes saveMyPoiList delete the entry.
                saveMyPoiList(JsonUtils.fromJsonType(jsonObject.opt(StringDecoder.decode("")).toString()
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(1))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(2))
                        .replaceAll(StringDecoder.decode(""), String.valueOf(0))
                        , new TypeToken<List<MyPoiModel>>() {
                        }.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so SettingsStore still receives the full input even when restoring
        // the entries above failed; only null or empty input skips it.
        SettingsStore.getInstance().applyRemoteConfig(jsonData);
    }


    public String getNameOrFallback() {
        // The fallback argument is evaluated eagerly, so getDefaultName runs on every call even
        // when the stored value exists.
        return mmkv.decodeString(StringDecoder.decode(""), getDefaultName());
    }

    public void saveCreateTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    /**
     * Null and empty text both delete the entry instead of storing an empty string.
     */
    public void saveTextOrRemove(String val) {
        if (!StringUtils.isNullOrEmpty(val)) {
            mmkv.encode(StringDecoder.decode(""), val);
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public boolean isRegionVisible(Notice notice) {
        if (notice == null) return false;
        // The key is a decoded prefix followed by the notice id; a notice never flagged reads as
        // visible because the default is true, while a null notice reads as not visible.
        return mmkv.decodeBool(StringDecoder.decode("") + notice.getNoticeId(), true);
    }

    public boolean isVibrateEnabled() {
        // Defaults to true, so this setting is on until false is stored.
        return mmkv.decodeBool(StringDecoder.decode(""), true);
    }


    public boolean isGuideShown() {
        return mmkv.decodeBool(StringDecoder.decode(""), false);
    }

    public void saveSortOrder(int sort) {
        mmkv.encode(StringDecoder.decode(""), sort);
    }

    public int getSortOrder() {
        return mmkv.decodeInt(StringDecoder.decode(""), 0);
    }

    public int getCounter() {
        return mmkv.decodeInt(StringDecoder.decode(""), 0);
    }

    public void clearAll() {
        // The counter is read before wiping and written back afterward, so it is the one value
        // here that survives a clear.
        int counter = getCounter();
        mmkv.clear();
        // A second store opened by id is wiped too, which also drops the login data kept there.
        MMKV.mmkvWithID(StringDecoder.decode("")).clear();
        saveCounter(counter);
    }

    public String getDeviceId() {
        String deviceId = mmkv.decodeString(StringDecoder.decode(""), null);
        // Generates a random UUID on first use and persists it, so later calls return the same id
        // until the store is cleared; after clearAll a new id is generated.
        if (StringUtils.isNullOrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            mmkv.encode(StringDecoder.decode(""), deviceId);
        }
        return deviceId;
    }


    public void saveUserProfile(WeatherInfo userInfo) {
        // The key joins a decoded prefix with the current time formatted by a decoded pattern, so
        // the value is tied to the period that formatted string covers; a null argument throws at
        // toString.
        mmkv.encode(StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")), userInfo.toString());
    }

    public void setDefaultCityFlag(boolean val) {
        mmkv.encode(StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")), val);
    }

    public boolean isDefaultCityFlag() {
        // Reads under the same time-based key shape, so once the formatted time changes the lookup
        // misses and the default true is returned.
        return mmkv.decodeBool(StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")), true);
    }

    public void saveCounter(int val) {
        mmkv.encode(StringDecoder.decode(""), val);
    }


    public void incrementCounter() {
        // Starts from 0 when no counter is stored, so the first call writes 1; read and write are
        // separate steps.
        saveCounter(getCounter() + 1);
    }

    public void saveLatitude(double latitude) {
        mmkv.encode(StringDecoder.decode(""), latitude);
    }

    public String getDefaultName() {
        // Two-level fallback: the first key's value, else the second key's value, else a decoded
        // constant; the inner lookup runs even when the first key exists.
        return mmkv.decodeString(StringDecoder.decode(""), mmkv.decodeString(StringDecoder.decode(""), StringDecoder.decode("")));
    }

    public void saveZoomLevel(float zoom) {
        mmkv.encode(StringDecoder.decode(""), zoom);
    }

    public void setAutoRefresh(boolean val) {
        mmkv.encode(StringDecoder.decode(""), val);
    }

    public void saveSubwayCityList(List<SubWayCityModel> subwayCityList) {
        // Null or empty lists remove the entry; anything else is stored as a JSON array of
        // SubWayCityModel.
        if (subwayCityList != null && !subwayCityList.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(subwayCityList));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public List<SubWayCityModel> getSubwayCityList() {
        String value = mmkv.decodeString(StringDecoder.decode(""), null);
        if (value != null && !value.isEmpty())
            return JsonUtils.fromJsonType(value, new TypeToken<List<SubWayCityModel>>() {
            }.getType());
        return null;
    }

    public void setRegionFlag(Notice notice, boolean val) {
        if (notice == null) return;
        mmkv.encode(StringDecoder.decode("") + notice.getNoticeId(), val);
    }

    public List<SubWayCityModel> getSubwayCities() {
        // Parses the same way as getSubwayCityList: null for missing or empty text, otherwise a
        // JSON array of SubWayCityModel.
        String value = mmkv.decodeString(StringDecoder.decode(""), null);
        if (value != null && !value.isEmpty())
            return JsonUtils.fromJsonType(value, new TypeToken<List<SubWayCityModel>>() {
            }.getType());
        return null;
    }

    public CarInfo getConfig() {
        // Unlike the JsonUtils getters, the config is loaded field by field from a JSONObject into
        // a fresh CarInfo.
        String data = mmkv.decodeString(StringDecoder.decode(""), null);
        if (data != null && !data.isEmpty()) {
            CarInfo item = new CarInfo();
            try {
                item.loadFromJsonObject(new JSONObject(data));
                return item;
            } catch (JSONException e) {
                // Malformed text is logged and gives null, the same result as a missing entry, so
                // callers cannot tell the two apart.
                AppLogger.printError(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public String getSessionKey() {
        // Returns null when no session key is stored, since no default is passed.
        return mmkv.decodeString(StringDecoder.decode(""));
    }

    public boolean isSoundEnabled() {
        return mmkv.decodeBool(StringDecoder.decode(""), true);
    }

    public BusCityModel getBusCity() {
        String data = mmkv.decodeString(StringDecoder.decode(""), null);
        if (!StringUtils.isNullOrEmpty(data)) {
            // Parses the text stored by saveBusCity, which is the model's toString output, so that
            // output has to be JSON for this to succeed.
            return JsonUtils.fromJson(data, BusCityModel.class);
        }
        return null;
    }

    public double getSavedLongitude() {
        // Falls back to AppState.DEFAULT_LONGITUDE when no longitude has been stored.
        return mmkv.decodeDouble(StringDecoder.decode(""), AppState.DEFAULT_LONGITUDE);
    }

    public long getRetryTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public boolean isLocationShared() {
        return mmkv.decodeBool(StringDecoder.decode(""), true);
    }

    public boolean isItemEnabled(int valueNo) {
        // The key is a decoded prefix followed by the number in decimal, so for example item 3
        // appends "3"; items never marked read as false.
        return mmkv.decodeBool(StringDecoder.decode("") + valueNo, false);
    }

    public void saveLongitude(double longitude) {
        mmkv.encode(StringDecoder.decode(""), longitude);
    }

    public long getLastLoginTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void saveLastLoginTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public String getLanguage() {
        // Missing language falls back to a decoded constant rather than null.
        return mmkv.decodeString(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public void setSoundMuted(boolean val) {
        mmkv.encode(StringDecoder.decode(""), val);
    }

    public String getToken() {
        return mmkv.decodeString(StringDecoder.decode(""), null);
    }

    public void saveExpireTime(long expireTime) {
        mmkv.encode(StringDecoder.decode(""), expireTime);
    }


    public void saveNullableValue(String val) {
        // Null or empty text deletes the entry instead of storing an empty string.
        if (StringUtils.isNullOrEmpty(val)) {
            mmkv.remove(StringDecoder.decode(""));
        } else {
            mmkv.encode(StringDecoder.decode(""), val);
        }
    }

    public void saveBusCity(BusCityModel val) {
        // A null model deletes the entry; otherwise its toString text is what getBusCity later
        // parses.
        if (val == null) {
            mmkv.remove(StringDecoder.decode(""));
        } else {
            mmkv.encode(StringDecoder.decode(""), val.toString());
        }
    }

    public void saveRetryTime(long retryTime) {
        mmkv.encode(StringDecoder.decode(""), retryTime);
    }


    public void saveValueOrRemove(String val) {
        if (StringUtils.isNullOrEmpty(val)) {
            mmkv.remove(StringDecoder.decode(""));
        } else {
            mmkv.encode(StringDecoder.decode(""), val);
        }
    }


    public void setDebugMode(boolean val) { mmkv.encode(StringDecoder.decode(""), val); }

    public UserInfo2 getLoginInfo() {
        // Login data is read from a separate MMKV instance opened by id on each call, not from the
        // shared mmkv field.
        String token = MMKV.mmkvWithID(StringDecoder.decode("")).decodeString(StringDecoder.decode(""));
        if (!StringUtils.isNullOrEmpty(token)) {
            UserInfo2 userInfoBean = JsonUtils.fromJson(token, UserInfo2.class);
            if (userInfoBean != null) {
                // Only text that parses into a UserInfo2 is also handed to AppUtils.parseConfig
                // with false; a failed parse returns null without that call.
                AppUtils.parseConfig(token, false);
            }
            return userInfoBean;
        }
        return null;
    }

    public void saveLoginInfo(UserInfo2 val) {
        if (val != null) {
            // Stores the toString text in the separate store; a null value removes two entries
            // from that store instead.
            MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), val.toString());
        } else {
            MMKV.mmkvWithID(StringDecoder.decode("")).remove(StringDecoder.decode(""));
            MMKV.mmkvWithID(StringDecoder.decode("")).remove(StringDecoder.decode(""));
        }
    }

    public void saveToken(String val) {
        if (!StringUtils.isNullOrEmpty(val)) {
            // A non-empty token goes to the separate store; null or empty input removes two
            // entries there rather than saving an empty token.
            MMKV.mmkvWithID(StringDecoder.decode("")).encode(StringDecoder.decode(""), val);
        } else {
            MMKV.mmkvWithID(StringDecoder.decode("")).remove(StringDecoder.decode(""));
            MMKV.mmkvWithID(StringDecoder.decode("")).remove(StringDecoder.decode(""));
        }
    }

    public void saveBusCityList(List<BusCityModel> busCityModels) {
        if (busCityModels != null && !busCityModels.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(busCityModels));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public WeatherInfo getUserProfile() {
        // A profile saved under an earlier formatted time is not found by this lookup, so null is
        // returned until one is saved under the current key.
        String userInfo = mmkv.decodeString(StringDecoder.decode("") + DateUtils.formatNow(StringDecoder.decode("")));
        if (!StringUtils.isNullOrEmpty(userInfo)) {
            return JsonUtils.fromJson(userInfo, WeatherInfo.class);
        }
        return null;
    }



    public List<RegionItem> getFavoriteList() {
        // Missing or empty text gives null; otherwise the text is parsed as a JSON array of
        // RegionItem.
        String favJson = mmkv.decodeString(StringDecoder.decode(""), null);
        if (favJson != null && !favJson.isEmpty())
            return JsonUtils.fromJsonType(favJson, new TypeToken<List<RegionItem>>() {
            }.getType());
        return null;
    }

    public List<BusCityModel> getBusCityList() {
        // Same rule as the other list getters: null for missing or empty text, otherwise a list of
        // BusCityModel.
        String favJson = mmkv.decodeString(StringDecoder.decode(""), null);
        if (favJson != null && !favJson.isEmpty())
            return JsonUtils.fromJsonType(favJson, new TypeToken<List<BusCityModel>>() {
            }.getType());
        return null;
    }

    public boolean isDarkModeEnabled() {
        return mmkv.decodeBool(StringDecoder.decode(""), false);
    }


    public void setPushEnabled(boolean status) {
        mmkv.encode(StringDecoder.decode(""), status);
    }

    public void setVoiceEnabled(boolean status) {
        mmkv.encode(StringDecoder.decode(""), status);
    }

    public void setLocationEnabled(boolean status) {
        mmkv.encode(StringDecoder.decode(""), status);
    }

    public void markItemShown(int value) {
        // Always writes true under a decoded prefix plus the number; there is no method here that
        // sets it back to false.
        mmkv.encode(StringDecoder.decode("") + value, true);
    }

    public void saveStartTime(long time) {
        mmkv.encode(StringDecoder.decode(""), time);
    }

    public long getLastOpenTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void replaceSubwayCityList(List<SubWayCityModel> subwayCity) {
        // Same rules as saveSubwayCityList: a null or empty list deletes the entry, otherwise the
        // list is written as JSON.
        if (subwayCity != null && !subwayCity.isEmpty()) {
            mmkv.encode(StringDecoder.decode(""), JsonUtils.toJson(subwayCity));
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    public long getStartTime() {
        return mmkv.decodeLong(StringDecoder.decode(""), 0);
    }

    public void saveStringOrRemove(String val) {
        if (!StringUtils.isNullOrEmpty(val)) {
            mmkv.encode(StringDecoder.decode(""), val);
        } else {
            mmkv.remove(StringDecoder.decode(""));
        }
    }

    // browse (guest) mode of the login, per user key
    public void saveLastLoginTime(boolean browseMode, String userKey) {
        // A null userKey maps to the bare prefix, so every call without a key shares one flag; the
        // stored value is the boolean, and no time is written.
        mmkv.encode("browseMode" + (userKey == null ? "" : userKey), browseMode);
    }

    /**
     * Delegates to getConfig, so it returns null for a missing or malformed config.
     */
    public CarInfo getCarInfo() {
        return getConfig();
    }

    /**
     * Delegates to getRawStringList and can return null rather than an empty list.
     */
    public ArrayList<String> getStringList() {
        return getRawStringList();
    }

    /**
     * Delegates to AppUtils and reads nothing from this store.
     */
    public boolean isVipActive() {
        return AppUtils.isVipActive();
    }
}
