// Stand-in for the Baidu Map SDK walk/ride navigation part: a location handed to the walk/ride navigator.
package com.baidu.platform.comapi.wnplatform.model.datastruct;

public class WLocData {
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float direction;
    public float accuracy;
    public String buildingId;
    public String floorId;
    public int indoorState;
    public boolean isIndoorMode;
    public String networkLocType;
}
