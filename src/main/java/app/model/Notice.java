/*
 * Carries one notice record from JSON: an id, a version, a type and a status code, a start and end
 * time, and the text content. The fields are public, and the getters and setters touch them
 * without checks, so whatever decides when a notice is shown must compare the times and codes
 * itself.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Notice extends BaseModel {
    @SerializedName("id")
    public int noticeId;
    @SerializedName("ver")
    public int version;
    @SerializedName("type")
    public int type;
    @SerializedName("status")
    public int status;
    /**
     * Both times are longs read from timeStart and timeEnd; a missing key leaves 0.
     */
    @SerializedName("timeStart")
    public long startTime;
    @SerializedName("timeEnd")
    public long endTime;
    @SerializedName("content")
    public String content;

    public String getContent() {
        return content;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public int getStatus() {
        return status;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
