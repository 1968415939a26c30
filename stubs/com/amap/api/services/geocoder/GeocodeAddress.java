// Stand-in for the AMap Search SDK (com.amap.api.services.geocoder.GeocodeAddress): a place found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Nothing here sets these fields, so each getter gives an empty string or null, unlike the real
 * SDK, where the service fills them.
 */
public final class GeocodeAddress {

    private String formatAddress = "";
    private LatLonPoint latLonPoint;
    private String province = "";
    private String city = "";
    private String district = "";
    private String adcode = "";
    private String level = "";

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getLevel() {
        return level;
    }
}
