package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * An app that the app offers to download or open: its name, its package name and the address of its
 * installer.
 */
public class AppItem extends BaseModel {
    @SerializedName("name")
    public String name;
    @SerializedName("package")
    public String packageName;
    @SerializedName("url")
    public String downloadUrl;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
