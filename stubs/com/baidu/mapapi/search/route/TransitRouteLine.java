// Stand-in for the Baidu Map SDK search part: a public-transport route within a city.
package com.baidu.mapapi.search.route;

import android.os.Parcel;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public final class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public TransitRouteLine() {
    }

    TransitRouteLine(Parcel in) {
        super(in, TransitStep.CREATOR);
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel in) {
            return new TransitRouteLine(in);
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;
        private TransitRouteStepType stepType = TransitRouteStepType.WAKLING;

        public TransitStep() {
        }

        TransitStep(Parcel in) {
            super(in);
            entrance = in.readParcelable(RouteNode.class.getClassLoader());
            exit = in.readParcelable(RouteNode.class.getClassLoader());
            instructions = in.readString();
            stepType = TransitRouteStepType.values()[in.readInt()];
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public void setStepType(TransitRouteStepType stepType) {
            this.stepType = stepType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(entrance, flags);
            dest.writeParcelable(exit, flags);
            dest.writeString(instructions);
            dest.writeInt(stepType.ordinal());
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
