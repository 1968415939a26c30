/*
 * Holds one app version record read with Gson. Each public field is bound to a short JSON key
 * through its SerializedName annotation, so the data must use the JSON names, not the field names.
 * The getters and setters read and write the fields directly, with no checks or conversion, and
 * any key missing from the data leaves its field at zero or null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AppVersion extends BaseModel {
    @SerializedName("id")
    public int updateId;
    @SerializedName("code")
    public int versionCode;
    @SerializedName("name")
    public String name;
    @SerializedName("info")
    public String info;
    @SerializedName("time")
    public String time;
    @SerializedName("link")
    public String link;
    /**
     * Kept apart from link and filled only from the key link32; neither getter falls back to the
     * other when one is null.
     */
    @SerializedName("link32")
    public String link32;

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpdateId() {
        return updateId;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    public String getLink32() {
        return link32;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLink32(String link32) {
        this.link32 = link32;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
