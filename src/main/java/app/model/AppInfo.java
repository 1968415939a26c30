/*
 * Gson bean for one entry of the server's app list; the JSON keys icon and url land in iconUrl and
 * downloadUrl, and the other keys match their field names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * An app of the server's app list: name, version, summary, icon and download address.
 */
public class AppInfo extends BaseModel {
    @SerializedName("name")
    public String name;
    @SerializedName("version")
    public String version;
    @SerializedName("summary")
    public String summary;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("url")
    public String downloadUrl;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getSummary() {
        return summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
