/*
 * Pairs a TrackPointModel location with a sequence number, and orders points by that number so
 * that a sorted list runs in track order.
 */
package app.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import me.taldano.bmap.model.TrackPointModel;

/**
 * 路线点位类
 */
public class TrackPoint extends BaseModel implements Comparable<TrackPoint>{
    @SerializedName("id")
    public int sequence;
    @SerializedName("latLng")
    public TrackPointModel location;

    public TrackPoint(int sequence, TrackPointModel location) {
        this.sequence = sequence;
        this.location = location;
    }

    @Override
    public int compareTo(@NonNull TrackPoint o) {
        // Explicit comparisons avoid the int overflow that subtraction would hit, for example
        // Integer.MIN_VALUE against 1. Equal numbers return 0, and a stable sort such as
        // Collections.sort then keeps those points in their input order.
        if (sequence < o.sequence){
            return -1;
        }else if (sequence > o.sequence){
            return 1;
        }
        return 0;
    }

    public int getSequence() {
        return sequence;
    }

    public TrackPointModel getLocation() {
        return location;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setLocation(TrackPointModel location) {
        this.location = location;
    }
}
