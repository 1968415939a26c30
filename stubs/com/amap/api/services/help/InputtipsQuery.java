// Stand-in for the AMap Search SDK (com.amap.api.services.help.InputtipsQuery): a keyword to suggest places for.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {

    private final String keyword;
    private final String city;
    private boolean cityLimit;
    private String type = "";
    private LatLonPoint location;

    /**
     * The city limit, type and location set on this query are stored but never read by the
     * Inputtips stub.
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public boolean getCityLimit() {
        return cityLimit;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
