// Stand-in for the Baidu Map SDK search part: a public-transport route that may cross cities.
package com.baidu.mapapi.search.route;

import android.os.Parcel;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public final class MassTransitRouteLine extends RouteLine<MassTransitRouteLine.TransitStep> {

    public MassTransitRouteLine() {
    }

    MassTransitRouteLine(Parcel in) {
        super(in, TransitStep.CREATOR);
    }

    /** The steps as alternatives per leg; here each leg has the one step of getAllStep(). */
    public List<List<TransitStep>> getNewSteps() {
        List<List<TransitStep>> legs = new ArrayList<>();
        for (TransitStep step : getAllStep()) {
            List<TransitStep> leg = new ArrayList<>();
            leg.add(step);
            legs.add(leg);
        }
        return legs;
    }

    public static final Creator<MassTransitRouteLine> CREATOR = new Creator<MassTransitRouteLine>() {
        @Override
        public MassTransitRouteLine createFromParcel(Parcel in) {
            return new MassTransitRouteLine(in);
        }

        @Override
        public MassTransitRouteLine[] newArray(int size) {
            return new MassTransitRouteLine[size];
        }
    };

    public static class TransitStep extends RouteStep {
        private LatLng startLocation;
        private LatLng endLocation;
        private String instructions;

        public TransitStep() {
        }

        TransitStep(Parcel in) {
            super(in);
            startLocation = in.readParcelable(LatLng.class.getClassLoader());
            endLocation = in.readParcelable(LatLng.class.getClassLoader());
            instructions = in.readString();
        }

        public LatLng getStartLocation() {
            return startLocation;
        }

        public void setStartLocation(LatLng startLocation) {
            this.startLocation = startLocation;
        }

        public LatLng getEndLocation() {
            return endLocation;
        }

        public void setEndLocation(LatLng endLocation) {
            this.endLocation = endLocation;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(startLocation, flags);
            dest.writeParcelable(endLocation, flags);
            dest.writeString(instructions);
        }

        public static final Creator<TransitStep> CREATOR = new Creator<TransitStep>() {
            @Override
            public TransitStep createFromParcel(Parcel in) {
                return new TransitStep(in);
            }

            @Override
            public TransitStep[] newArray(int size) {
                return new TransitStep[size];
            }
        };
    }
}
