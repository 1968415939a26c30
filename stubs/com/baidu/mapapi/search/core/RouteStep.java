// Stand-in for the Baidu Map SDK search part: one step of a route, with its points, distance (m) and duration (s).
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep implements Parcelable {
    int distance;
    int duration;
    String name;
    List<LatLng> wayPoints = new ArrayList<>();

    public RouteStep() {
    }

    protected RouteStep(Parcel in) {
        distance = in.readInt();
        duration = in.readInt();
        name = in.readString();
        in.readTypedList(wayPoints, LatLng.CREATOR);
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints == null ? new ArrayList<>() : wayPoints;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeString(name);
        dest.writeTypedList(wayPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
