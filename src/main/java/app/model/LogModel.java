package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A VIP order as the server keeps it: the order text handed to the payment SDK, the extra values of the
 * payment (e.g. the WeChat Pay request fields) and the time the order was made.
 */
public class LogModel extends BaseModel {
    @SerializedName("orderInfo")
    public String orderInfo;
    @SerializedName("extras")
    public Map<String, String> extras;
    @SerializedName("time")
    public long timestamp;

    public String getOrderInfo() {
        return orderInfo;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
