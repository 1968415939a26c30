/*
 * Describes one entry of the tool box: name, icon, target address or action, a type code and three
 * flags. Equality and hashing use only the name, so lookups and collections treat two entries with
 * the same name as one tool. The entry travels through Parcel with its fields and flags in a fixed
 * order. Several setters are aliases that write the name, url or code fields.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工具箱里的一项（保存为 JSON）
 */
public class ToolsModel implements Parcelable {
    private String name;
    private String icon;
    /** 打开的地址或动作 */
    private String url;
    /** 类型代码 */
    private String code;
    private boolean custom;
    private boolean removable;
    private boolean vipOnly;

    public ToolsModel() {
    }

    /**
     * The three flags start false and code stays null.
     */
    public ToolsModel(String name, String icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 显示的名称（即 name） */
    public String getLabel() {
        return name;
    }

    /**
     * Changes the name, which equals and hashCode also use as identity, so renaming an entry
     * already held in a HashSet or as a HashMap key leaves it stored under its old hash.
     */
    public void setLabel(String label) {
        this.name = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 快捷方式打开的地址（即 url） */
    public String getUri() {
        return url;
    }

    /** 动作（即 url） */
    public void setAction(String action) {
        this.url = action;
    }

    public String getCode() {
        return code;
    }

    /** 类型（即 code） */
    public void setType(String type) {
        this.code = type;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    /** Two tools are the same tool when they have the same name (the tools page looks its fixed entries up by name). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ToolsModel)) return false;
        ToolsModel other = (ToolsModel) o;
        // Null names count as equal to each other, so two tools with a null name match whatever
        // their icon or url.
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Returns zero for a null name, consistent with equals treating null names as equal.
        return name == null ? 0 : name.hashCode();
    }

    /** Handed to the tool editor in a Bundle. */
    protected ToolsModel(Parcel in) {
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        code = in.readString();
        // The flags are read back as bytes in the order custom, removable, vipOnly, the same order
        // writeToParcel uses.
        custom = in.readByte() != 0;
        removable = in.readByte() != 0;
        vipOnly = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(code);
        dest.writeByte((byte) (custom ? 1 : 0));
        dest.writeByte((byte) (removable ? 1 : 0));
        dest.writeByte((byte) (vipOnly ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ToolsModel> CREATOR = new Creator<ToolsModel>() {
        @Override
        public ToolsModel createFromParcel(Parcel in) {
            return new ToolsModel(in);
        }

        @Override
        public ToolsModel[] newArray(int size) {
            return new ToolsModel[size];
        }
    };
}
