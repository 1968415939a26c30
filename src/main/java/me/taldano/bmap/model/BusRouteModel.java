/*
 * Carries one bus plan between screens: its two endpoint places, description texts, several opaque
 * string payloads, a city scope value and route objects from the map SDKs. Within this class only
 * the Parcel constructor assigns fields, and everything else is read through getters, several of
 * them aliases. The Parcel layout is positional, so the constructor and writeToParcel must keep
 * the same field order.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.route.BusPath;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 一条公交方案：起终点、说明，以及各地图服务给出的路线数据（由公交路线页显示）
 */
public class BusRouteModel implements Parcelable {
    private MyPoiModel start;
    private MyPoiModel end;
    private String info;
    private String routeText;
    private Parcelable scheme;
    private String routeData;
    private String lineData;
    private String lineParam;
    private String stationData;
    private String transitData;
    private int cityScope;
    private MassTransitRouteLine massTransitRouteLine;
    private TransitRouteLine transitRouteLine;
    private BusPath busPath;
    private RouteBusTencentModel tencentRoute;

    public BusRouteModel() {
    }

    protected BusRouteModel(Parcel in) {
        // This class's loader lets readParcelable and readValue find the app and SDK classes named
        // in the parcel, rather than relying on the framework's default loader.
        ClassLoader loader = BusRouteModel.class.getClassLoader();
        start = in.readParcelable(loader);
        end = in.readParcelable(loader);
        info = in.readString();
        routeText = in.readString();
        // The scheme comes back as whatever concrete Parcelable class was written, so callers must
        // check its type before casting it.
        scheme = in.readParcelable(loader);
        routeData = in.readString();
        lineData = in.readString();
        lineParam = in.readString();
        stationData = in.readString();
        transitData = in.readString();
        cityScope = in.readInt();
        // readValue reads a type tag first, so these three may be null; the casts assume the same
        // types that writeToParcel put there.
        massTransitRouteLine = (MassTransitRouteLine) in.readValue(loader);
        transitRouteLine = (TransitRouteLine) in.readValue(loader);
        busPath = (BusPath) in.readValue(loader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeString(info);
        dest.writeString(routeText);
        dest.writeParcelable(scheme, flags);
        dest.writeString(routeData);
        dest.writeString(lineData);
        dest.writeString(lineParam);
        dest.writeString(stationData);
        dest.writeString(transitData);
        // cityScope sits between the strings and the route objects; moving it shifts every later
        // read position.
        dest.writeInt(cityScope);
        // writeValue tags each value with its kind, which allows null and lets readValue restore
        // it; the SDK route objects must be of a kind writeValue supports, such as Parcelable.
        dest.writeValue(massTransitRouteLine);
        dest.writeValue(transitRouteLine);
        dest.writeValue(busPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusRouteModel> CREATOR = new Creator<BusRouteModel>() {
        @Override
        public BusRouteModel createFromParcel(Parcel in) {
            return new BusRouteModel(in);
        }

        @Override
        public BusRouteModel[] newArray(int size) {
            return new BusRouteModel[size];
        }
    };

    public MyPoiModel getStart() {
        return start;
    }

    /** 起点（即 start） */
    public MyPoiModel getStartPoint() {
        return start;
    }

    /** 起点（即 start） */
    public MyPoiModel getStartPoi() {
        return start;
    }

    public MyPoiModel getEnd() {
        return end;
    }

    /** 终点（即 end） */
    public MyPoiModel getEndPoint() {
        return end;
    }

    /** 终点（即 end） */
    public MyPoiModel getEndPoi() {
        return end;
    }

    public String getInfo() {
        return info;
    }

    public String getRouteText() {
        return routeText;
    }

    public Parcelable getScheme() {
        return scheme;
    }

    public String getRouteData() {
        return routeData;
    }

    public String getLineData() {
        return lineData;
    }

    public String getLineParam() {
        return lineParam;
    }

    public String getStationData() {
        return stationData;
    }

    public String getTransitData() {
        return transitData;
    }

    public int getCityScope() {
        return cityScope;
    }

    public MassTransitRouteLine getMassTransitRouteLine() {
        return massTransitRouteLine;
    }

    public TransitRouteLine getTransitRouteLine() {
        return transitRouteLine;
    }

    public BusPath getBusPath() {
        return busPath;
    }

    public RouteBusTencentModel getTencentRoute() {
        return tencentRoute;
    }
}
