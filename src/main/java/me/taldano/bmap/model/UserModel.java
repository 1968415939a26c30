/*
 * Holds one user's account record, filled from JSON through the Gson field keys and passed between
 * Android components as a Parcelable. Values go in through the setters or deserialization and come
 * out through getters, a few of which rework the stored value: the two image paths may be trimmed
 * in place, the phone number may be rewritten on the way out, and the display name falls back from
 * nickname to username. writeToParcel, readFromParcel and the Parcel constructor each move the
 * same 22 fields in one fixed order, so a field that is added or moved must change in all three
 * together.
 */
package me.taldano.bmap.model;

import app.model.BaseModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.StringDecoder;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;

/**
 * 用户模型
 */
public class UserModel extends BaseModel implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("username")
    private String username;

    @SerializedName("openIdQQ")
    private String openIdQq;

    @SerializedName("openIdWX")
    private String openIdWx;

    @SerializedName("unionId")
    private String unionId;

    @SerializedName("mail")
    private String mail;

    @SerializedName("mailCode")
    private int mailCode;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("sign")
    private String sign;

    @SerializedName("head")
    private String head;

    @SerializedName("background")
    private String background;

    @SerializedName("answer")
    private String answer;

    @SerializedName("question")
    private String question;

    @SerializedName("token")
    private String token;

    @SerializedName("status")
    private int status;

    @SerializedName("vip")
    private boolean vip;

    /**
     * Starts false, so it stays false when the JSON has no "vipValid" key; isVipActive does not
     * read it.
     */
    @SerializedName("vipValid")
    private boolean vipValid = false;


    /**
     * Compared directly with System.currentTimeMillis() in isVipActive, so it is read as epoch
     * milliseconds.
     */
    @SerializedName("timeOutVip")
    private long timeOutVip;

    @SerializedName("timeRegister")
    private long timeRegister;

    @SerializedName("timeLogin")
    private long timeLogin;

    @SerializedName("config")
    private String config;

    @SerializedName("phone")
    private String phone;

    public void setHead(String head) {
        this.head = head;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setTimeLogin(long timeLogin) {
        this.timeLogin = timeLogin;
    }

    public void setTimeOutVip(long timeOutVip) {
        this.timeOutVip = timeOutVip;
    }

    public void setTimeRegister(long timeRegister) {
        this.timeRegister = timeRegister;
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

    public String getBackground() {
        // When the path starts with the decoded prefix, one leading character is dropped and
        // written back to the field, so later calls, writeToParcel and anything else that reads
        // the field see the trimmed value; an empty or null path is returned unchanged.
        if (!StringUtils.isEmpty(background) && background.startsWith(StringDecoder.decode(""))) {
            background = background.substring(1);
        }

        return background;
    }

    public String getConfig() {
        return config;
    }

    public String getHead() {
        // Same trimming as getBackground: the field itself is rewritten, so a second call tests
        // the already trimmed value.
        if (!StringUtils.isEmpty(head) && head.startsWith(StringDecoder.decode(""))) {
            head = head.substring(1);
        }
        return head;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public int getMailCode() {
        return mailCode;
    }

    /**
     * An empty or null nickname falls back to username, which may itself be null.
     */
    public String getDisplayName() {
        return !StringUtils.isEmpty(nickname) ? nickname : username;
    }

    public String getOpenIdQq() {
        return openIdQq;
    }

    public String getOpenIdWx() {
        return openIdWx;
    }

    public String getPhone() {
        String phoneInput = phone;
        // Only values exactly 11 characters long go through the regex replacement; any other
        // length, and null, are returned as stored. The field is not changed, so writeToParcel
        // still sends the raw number.
        if (phoneInput != null && phoneInput.length() == 11) {
            phoneInput = phoneInput.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return phoneInput;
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

    public long getTimeLogin() {
        return timeLogin;
    }

    // 同时判断VIP开启状态和VIP是否有效
    public boolean isVipActive() {
        // Both conditions must hold: with vip true and timeOutVip left at 0 the result is false,
        // and the check passes up to and including the exact expiry millisecond.
        return isVip() && System.currentTimeMillis() <= getTimeOutVip();
    }

    public long getTimeOutVip() {
        return timeOutVip;
    }

    public long getTimeRegister() {
        return timeRegister;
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

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that readFromParcel and the Parcel constructor read
        // back in; a mismatch shifts every later field into the wrong slot.
        dest.writeInt(this.id);
        dest.writeString(this.username);
        dest.writeString(this.openIdQq);
        dest.writeString(this.openIdWx);
        dest.writeString(this.unionId);
        dest.writeString(this.mail);
        dest.writeInt(this.mailCode);
        dest.writeString(this.nickname);
        dest.writeString(this.sign);
        dest.writeString(this.head);
        dest.writeString(this.background);
        dest.writeString(this.answer);
        dest.writeString(this.question);
        dest.writeString(this.token);
        dest.writeInt(this.status);
        // Booleans travel as a byte of 1 or 0 and are read back as true for any nonzero byte.
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipValid ? (byte) 1 : (byte) 0);
        dest.writeLong(this.timeOutVip);
        dest.writeLong(this.timeRegister);
        dest.writeLong(this.timeLogin);
        dest.writeString(this.config);
        dest.writeString(this.phone);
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

    public UserModel() {
    }


    /**
     * Refills this existing instance from a parcel in the same order the constructor uses,
     * overwriting every field, including any path already trimmed by getHead or getBackground.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.username = source.readString();
        this.openIdQq = source.readString();
        this.openIdWx = source.readString();
        this.unionId = source.readString();
        this.mail = source.readString();
        this.mailCode = source.readInt();
        this.nickname = source.readString();
        this.sign = source.readString();
        this.head = source.readString();
        this.background = source.readString();
        this.answer = source.readString();
        this.question = source.readString();
        this.token = source.readString();
        this.status = source.readInt();
        this.vip = source.readByte() != 0;
        this.vipValid = source.readByte() != 0;
        this.timeOutVip = source.readLong();
        this.timeRegister = source.readLong();
        this.timeLogin = source.readLong();
        this.config = source.readString();
        this.phone = source.readString();
    }

    /**
     * Used by CREATOR; it repeats readFromParcel's field order line for line, so the two must be
     * kept identical.
     */
    public UserModel(Parcel in) {
        this.id = in.readInt();
        this.username = in.readString();
        this.openIdQq = in.readString();
        this.openIdWx = in.readString();
        this.unionId = in.readString();
        this.mail = in.readString();
        this.mailCode = in.readInt();
        this.nickname = in.readString();
        this.sign = in.readString();
        this.head = in.readString();
        this.background = in.readString();
        this.answer = in.readString();
        this.question = in.readString();
        this.token = in.readString();
        this.status = in.readInt();
        this.vip = in.readByte() != 0;
        this.vipValid = in.readByte() != 0;
        this.timeOutVip = in.readLong();
        this.timeRegister = in.readLong();
        this.timeLogin = in.readLong();
        this.config = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild UserModel objects from a parcel.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UserModel[size];
        }
    };
}
