/*
 * Pairs a name with a parameter string, plus an info text. It can travel through Gson, via the
 * SerializedName keys and short alternates, or through org.json with parseJson and toJson, whose
 * keys come from StringDecoder.decode. The org.json route carries only name and parameter, so info
 * is lost on a toJson and parseJson round trip.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.StringDecoder;

public class ParamItem extends BaseModel {
    @SerializedName(value = "name", alternate = "a")
    public String name;
    @SerializedName(value = "info", alternate = "b")
    public String info;
    @SerializedName(value = "parameter", alternate = "d")
    public String parameter;

    public ParamItem() {

    }

    public void parseJson(JSONObject jsonObject){
        // optString gives an empty string rather than null when the key is absent, so after
        // parsing, name and parameter are never null.
        name = jsonObject.optString(StringDecoder.decode(""));
        parameter = jsonObject.optString(StringDecoder.decode(""));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(""), name);
        jsonObject.put(StringDecoder.decode(""), parameter);

        return jsonObject;
    }

    public ParamItem(String name, String parameter) {
        this.name = name;
        this.parameter = parameter;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getParameter() {
        return parameter;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
