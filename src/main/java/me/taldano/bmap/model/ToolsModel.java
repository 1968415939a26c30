package me.taldano.bmap.model;

/**
 * 工具箱里的一项（保存为 JSON）
 */
public class ToolsModel {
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
}
