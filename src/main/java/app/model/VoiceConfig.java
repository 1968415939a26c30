/*
 * Carries the app id, API key and secret key for Baidu speech synthesis, exposed only through
 * getters.
 */
package app.model;

/**
 * 百度语音合成的授权信息（由服务器下发）
 */
public class VoiceConfig extends BaseModel {

    private String appId;
    private String apiKey;
    private String secretKey;

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
