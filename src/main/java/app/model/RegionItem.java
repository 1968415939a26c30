/*
 * Tree of named regions with pinyin, read from either long JSON keys or one-letter alternates.
 * Each level nests its children as RegionItem, and a leaf has a null child list when the data
 * omits it.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 层级型数据
 */
public class RegionItem extends BaseModel {
    @SerializedName(value = "name", alternate = "a")
    public String name;
    @SerializedName(value = "pinyin", alternate = "b")
    public String pinyin;
    @SerializedName(value = "child", alternate = "c")
    public List<RegionItem> children;

    public List<RegionItem> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setChildren(List<RegionItem> children) {
        this.children = children;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
