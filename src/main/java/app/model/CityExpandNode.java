/*
 * Models one level of a city tree that a tree adapter can expand. Gson fills the fields from
 * either long keys or one- and two-letter alternates, and the nested child list becomes the node's
 * children. The adapter library reads getChildNode, which returns the same list object as
 * getChildren, so replacing the list through setChildren changes what the tree shows under this
 * node.
 */
package app.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityExpandNode extends BaseExpandNode {
    /**
     * Gson writes the value key and accepts either it or the alternate when reading, so {"a":"X"}
     * and {"name":"X"} both fill name.
     */
    @SerializedName(alternate = "a", value = "name")
    public String name;
    @SerializedName(alternate = "b", value = "pinyin")
    public String pinyin;
    @SerializedName(alternate = "bd", value = "idBaidu")
    public int baiduId;
    @SerializedName(alternate = "gd", value = "idAmap")
    public String amapId;
    @SerializedName(alternate = "tx", value = "idTencent")
    public String tencentId;
    @SerializedName(alternate = "c", value = "child")
    public List<BaseNode> children;

    public CityExpandNode(){
        // This is the only constructor, so every node starts collapsed, whether Gson builds it or
        // a caller does.
        setExpanded(false);
    }

    public List<BaseNode> getChildren() {
        return children;
    }

    public String getAmapId() {
        return amapId;
    }

    public int getBaiduId() {
        return baiduId;
    }

    public String getTencentId() {
        return tencentId;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setChildren(List<BaseNode> children) {
        this.children = children;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }

    public void setAmapId(String amapId) {
        this.amapId = amapId;
    }

    public void setBaiduId(int baiduId) {
        this.baiduId = baiduId;
    }

    public void setTencentId(String tencentId) {
        this.tencentId = tencentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
