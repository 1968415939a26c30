package app.model;

import java.util.Map;

/**
 * What the Alipay SDK's payV2 answers: the result status ("9000" = paid), the result text and a memo for the
 * user. {@link #parse()} reads them from the SDK's map.
 */
public class AlipayResult extends BaseModel {
    public final Map<String, String> raw;
    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> raw) {
        this.raw = raw;
    }

    public void parse() {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
