/*
 * Keeps a vehicle's plate, type, truck height and load, and two switches. It converts them into
 * AMap's navigation car info, or to and from a JSONObject for storage. restricted starts true and
 * is read back under three getter names. toJsonObject and loadFromJsonObject use the same six
 * keys, so a stored object reads back to the same values.
 */
package app.model;

import com.amap.api.navi.model.AMapCarInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息：车牌、车型、货车高度和载重、是否避开限行（路线规划与限行查询使用）
 */
public class CarInfo extends BaseModel {

    private String carNumber;
    private String carType;
    private String height;
    private String load;
    private boolean loadLimited;
    /**
     * Defaults to true, and loadFromJsonObject also falls back to true when the key is missing, so
     * avoiding restrictions is on unless turned off.
     */
    private boolean restricted = true;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /** 车牌号（路线规划按车牌避开限行） */
    public String getPlateNumber() {
        return carNumber;
    }

    public String getLicenseNumber() {
        return carNumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setLoadLimited(boolean loadLimited) {
        this.loadLimited = loadLimited;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /** 是否按车牌避开限行 */
    public boolean isEnabled() {
        return restricted;
    }

    public boolean isLicenseEnabled() {
        return restricted;
    }

    public AMapCarInfo toAMapCarInfo() {
        AMapCarInfo info = new AMapCarInfo();
        info.setCarNumber(carNumber);
        // carType is passed only when set, leaving AMapCarInfo's own type otherwise; the other
        // fields are passed even when null.
        if (carType != null) {
            info.setCarType(carType);
        }
        info.setVehicleHeight(height);
        info.setVehicleLoad(load);
        info.setVehicleLoadSwitch(loadLimited);
        info.setRestriction(restricted);
        return info;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, so null strings are not written; on
        // reading, the optString fallback brings them back as null.
        object.put("carNumber", carNumber);
        object.put("carType", carType);
        object.put("height", height);
        object.put("load", load);
        object.put("loadLimited", loadLimited);
        object.put("restricted", restricted);
        return object;
    }

    public void loadFromJsonObject(JSONObject object) {
        // Missing keys give null for the strings, false for loadLimited and true for restricted,
        // matching the field defaults.
        carNumber = object.optString("carNumber", null);
        carType = object.optString("carType", null);
        height = object.optString("height", null);
        load = object.optString("load", null);
        loadLimited = object.optBoolean("loadLimited", false);
        restricted = object.optBoolean("restricted", true);
    }
}
