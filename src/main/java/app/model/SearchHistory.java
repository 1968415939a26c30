/*
 * Records one search keyword with its id and time. The id is a boxed Long, so it can be null, for
 * example on a record built with the empty constructor before any id is set.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SearchHistory extends BaseModel {
    @SerializedName("id")
    public Long searchId;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("time")
    public long time;

    public SearchHistory(Long searchId, String keyword, long time) {
        this.searchId = searchId;
        this.keyword = keyword;
        this.time = time;
    }

    /**
     * Gson uses this no-argument constructor when it creates records from JSON.
     */
    public SearchHistory() {
    }

    public Long getSearchId() {
        return searchId;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getTime() {
        return time;
    }

    public void setSearchId(Long searchId) {
        this.searchId = searchId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
