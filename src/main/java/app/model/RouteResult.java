package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a WeChat sign-in hands back once its code is exchanged (the OAuth access token answer and the
 * user's nickname): {@code WechatLoginActivity} signs in or binds the account with it.
 */
public class RouteResult extends BaseModel {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("openid")
    public String openId;
    @SerializedName("unionid")
    public String unionId;
    @SerializedName("nickname")
    public String nickname;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }
}
