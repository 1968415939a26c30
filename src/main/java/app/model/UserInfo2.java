/*
 * Holds a signed-in user's profile as read from JSON. merge keeps a local copy current by copying
 * most fields from a fresher record of the same user id, while leaving username, head, background,
 * config, register time, mail code and vipValid untouched. Some getters reshape data on the way
 * out: getHead and getBackground strip a leading prefix in place, getPhone rewrites 11-character
 * numbers, and getNickname and getName fall back to the username.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import app.codec.StringDecoder;
import app.util.StringUtils;

public class UserInfo2 extends BaseModel {
    @SerializedName("username")
    public String username;
    @SerializedName("token")
    public String token;
    @SerializedName("sign")
    public String sign;
    @SerializedName("head")
    public String head;

    @SerializedName("id")
    public int userId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("openIdQQ")
    public String openIdQq;
    @SerializedName("openIdWX")
    public String openIdWx;
    @SerializedName("unionId")
    public String unionId;
    @SerializedName("mailCode")
    public int mailCode;
    @SerializedName("mail")
    public String mail;
    @SerializedName("phone")
    public String phone;
    @SerializedName("timeLogin")
    public long loginTime;
    @SerializedName("timeRegister")
    public long registerTime;
    @SerializedName("timeOutVip")
    public long vipExpireTime;
    @SerializedName("question")
    public String question;
    @SerializedName("answer")
    public String answer;
    @SerializedName("status")
    public int status;
    @SerializedName("vip")
    public boolean vip;
    @SerializedName("background")
    public String background;
    @SerializedName("config")
    public String config;

    @SerializedName("vipValid")
    public boolean vipValid = false;

    /**
     * 合并用户信息
     * @param userInfo 用户信息
     */
    public void merge(UserInfo2 userInfo){
        // A null argument or a different user id makes the whole merge a no-op, so a record for
        // another account never overwrites this one.
        if (userInfo != null && userInfo.getUserId() == getUserId()){
            // These two compare-then-set blocks end in the same state as plain assignment: the
            // incoming vip flag and expiry always win.
            if (isVip() != userInfo.isVip()) {
                setVip(userInfo.isVip());
            }

            if (getVipExpireTime() != userInfo.getVipExpireTime()){
                setVipExpireTime(userInfo.getVipExpireTime());
            }

            // These copies are unconditional, so a null or empty value in the incoming record
            // replaces a filled one here.
            setAnswer(userInfo.getAnswer());
            setQuestion(userInfo.getQuestion());
            setMail(userInfo.getMail());

            // getNickname falls back to the username, so an empty incoming nickname stores the
            // incoming username instead: nickname "" with username "u1" stores "u1".
            setNickname(userInfo.getNickname());

            setOpenIdQq(userInfo.getOpenIdQq());

            setOpenIdWx(userInfo.getOpenIdWx());

            setUnionId(userInfo.getUnionId());

            setSign(userInfo.getSign());
            // Goes through getPhone, so an 11-character incoming number is stored after getPhone's
            // replaceAll rewrite, not as it was received.
            setPhone(userInfo.getPhone());
            setStatus(userInfo.getStatus());

            // Only a non-empty, different token replaces the current one, and only then is the
            // login time reset to now; an empty or unchanged token leaves both as they were.
            if (!StringUtils.isNullOrEmpty(userInfo.getToken()) && !userInfo.getToken().equals(getToken())){
                setToken(userInfo.getToken());
                setLoginTime(System.currentTimeMillis());
            }
        }
    }

    public String getBackground() {
        // Strips one leading character in place when the value starts with the decoded prefix.
        // Because the field itself changes, each later call tests the shortened value again.
        if (!StringUtils.isNullOrEmpty(background) && background.startsWith(StringDecoder.decode(""))){
            background = background.substring(1);
        }
        return background;
    }

    public String getHead() {
        // Same in-place strip as getBackground. getAvatar, getAvatarUrl and getUrl read the field
        // directly, so they still see the prefix if getHead has not run yet.
        if (!StringUtils.isNullOrEmpty(head) && head.startsWith(StringDecoder.decode(""))){
            head = head.substring(1);
        }
        return head;
    }

    public String getPhone() {
        // Only values exactly 11 characters long are rewritten, using replaceAll with a decoded
        // pattern and replacement. Null and any other length come back unchanged, and the field
        // itself is never modified here.
        if (phone != null && phone.length() == 11){
            return phone.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return phone;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMailCode(int mailCode) {
        this.mailCode = mailCode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenIdQq(String openIdQq) {
        this.openIdQq = openIdQq;
    }

    public void setOpenIdWx(String openIdWx) {
        this.openIdWx = openIdWx;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipValid(boolean vipValid) {
        this.vipValid = vipValid;
    }

    public String getAnswer() {
        return answer;
    }

    public String getConfig() {
        return config;
    }

    public int getUserId() {
        return userId;
    }

    public String getMail() {
        return mail;
    }

    public int getMailCode() {
        return mailCode;
    }

    public String getNickname() {
        // An empty nickname, not only a null one, falls back to username, which may itself be
        // null.
        return !StringUtils.isNullOrEmpty(nickname) ? nickname : username;
    }

    public String getOpenIdQq() {
        return openIdQq;
    }

    public String getOpenIdWx() {
        return openIdWx;
    }

    public String getQuestion() {
        return question;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * 是否会员有效
     * @return 是否有效
     */
    public boolean isVipActive(){
        // Needs both the vip flag and an expiry not yet passed, compared against the current time
        // in milliseconds; vip true with an expiry of 0 gives false.
        return isVip() && System.currentTimeMillis() <= getVipExpireTime();
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    // ---- the same fields under the other names callers use ----

    /** Avatar address (the head field). */
    public String getAvatar() {
        return head;
    }

    public String getAvatarUrl() {
        return head;
    }

    public String getUrl() {
        return head;
    }

    public String getEmail() {
        return mail;
    }

    public long getExpireTime() {
        return vipExpireTime;
    }

    /** Time of the sign-in that issued the token (the login time). */
    public long getTimestamp() {
        return loginTime;
    }

    /**
     * getLastCheckTime, getStartTime and getTimeWindow also return loginTime, so all of them
     * change when merge installs a new token.
     */
    public long getLastCheckTime() {
        return loginTime;
    }

    public long getStartTime() {
        return loginTime;
    }

    public long getTimeWindow() {
        return loginTime;
    }

    /** The session token. */
    public String getKey() {
        return token;
    }

    /**
     * getSecret, getSecretKey and getAuthKey return the same token as getKey.
     */
    public String getSecret() {
        return token;
    }

    public String getSecretKey() {
        return token;
    }

    public String getAuthKey() {
        return token;
    }

    public int getId() {
        return userId;
    }

    public int getCode() {
        return userId;
    }

    /** Shown name: the nickname, else the user name. */
    public String getName() {
        // Same fallback as getNickname, written without StringUtils.
        return nickname != null && !nickname.isEmpty() ? nickname : username;
    }

    public int getType() {
        return status;
    }
}
