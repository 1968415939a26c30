/*
 * Holds one server config value and the local time it was updated; toString renders the whole
 * object as JSON through JsonUtils.
 */
package app.model;

import app.util.JsonUtils;

/**
 * 服务器下发的应用配置：配置值及本地更新时间；以 JSON 形式保存
 */
public class ConfigModel extends BaseModel {

    private String value;
    private String updatedAt;

    public String getValue() {
        return value;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
