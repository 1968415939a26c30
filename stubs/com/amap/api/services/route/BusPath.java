// Stand-in for the AMap Search SDK (com.amap.api.services.route.BusPath): a transit plan (walk and bus legs). The
// stand-in search has no transit data and never makes one; the parcel keeps the totals, not the legs.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path implements Parcelable {

    private float cost;
    private boolean nightBus;
    private float busDistance;
    private float walkDistance;
    private List<BusStep> steps = new ArrayList<>();

    public BusPath() {
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public boolean isNightBus() {
        return nightBus;
    }

    public void setNightBus(boolean nightBus) {
        this.nightBus = nightBus;
    }

    public float getBusDistance() {
        return busDistance;
    }

    public void setBusDistance(float busDistance) {
        this.busDistance = busDistance;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public void setSteps(List<BusStep> steps) {
        this.steps = steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The polyline inherited from Path is dropped along with the steps, so a copy read back from a
     * parcel has an empty line, unlike the SDK's, which parcels the whole path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(getDistance());
        dest.writeLong(getDuration());
        dest.writeFloat(cost);
        dest.writeInt(nightBus ? 1 : 0);
        dest.writeFloat(busDistance);
        dest.writeFloat(walkDistance);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            BusPath p = new BusPath();
            p.setDistance(in.readFloat());
            p.setDuration(in.readLong());
            p.cost = in.readFloat();
            p.nightBus = in.readInt() == 1;
            p.busDistance = in.readFloat();
            p.walkDistance = in.readFloat();
            return p;
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
