/*
 * Carries Tencent Cloud speech credentials: numeric app and project ids plus a secret id and key,
 * exposed only through getters.
 */
package app.model;

/**
 * 腾讯云语音合成的授权信息（由服务器下发）
 */
public class VoiceData extends BaseModel {

    private long appId;
    private String secretId;
    private String secretKey;
    private long projectId;

    public long getAppId() {
        return appId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public long getProjectId() {
        return projectId;
    }
}
