/*
 * Holds one segment of a transit plan for display and arrival alerts: its kind code, its two ends,
 * distance and time, and the lines the rider can choose between along with the chosen index. The
 * start can come from the plan object set through setScheme, used only when no start was set and
 * the plan is a MyPoiModel. Several getters are aliases that return the same start or the same
 * end.
 */
package app.model;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.BusInfoModel;
import me.taldano.bmap.model.MyPoiModel;

/**
 * 公交方案中的一行：方案的起点（-1）、步行（1）、公交（0）、地铁（2，3 为无实时信息的地铁）、终点（999）。
 * 乘车的一行有可换乘的线路（{@link #getBusList()}，所选的一条为 {@link #getSelectedIndex()}），
 * 下车的站（{@link #getStation()}）是到站提醒要盯的站。
 */
public class BusRouteResult2 {

    private int type;
    private MyPoiModel start;
    private MyPoiModel end;
    private double distance;
    private double duration;
    /**
     * Starts empty, but setBusList can store any list, including null.
     */
    private List<BusInfoModel> busList = new ArrayList<>();
    /**
     * Index into busList; nothing here checks it against the list's size.
     */
    private int selectedIndex;
    private Parcelable scheme;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 这一段的起点；方案起点一行没有单设起点时，是方案本身给出的起点 */
    public MyPoiModel getStart() {
        // An explicitly set start wins; otherwise a scheme that is a MyPoiModel is used; otherwise
        // the result is null.
        if (start == null && scheme instanceof MyPoiModel) {
            return (MyPoiModel) scheme;
        }
        return start;
    }

    public void setStart(MyPoiModel start) {
        this.start = start;
    }

    /** 起点（即 getStart） */
    public MyPoiModel getStartPoint() {
        return getStart();
    }

    /** 起点（即 getStart） */
    public MyPoiModel getStartPoi() {
        return getStart();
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

    public void setEndPoint(MyPoiModel end) {
        this.end = end;
    }

    /** 乘车一段下车的站（到站提醒盯的站），即这一段的终点 */
    public MyPoiModel getStation() {
        // Reads the same end field, so setEndPoint also changes the station the alert watches.
        return end;
    }

    /** 米 */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /** 秒 */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List<BusInfoModel> getBusList() {
        return busList;
    }

    public void setBusList(List<BusInfoModel> busList) {
        this.busList = busList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** 这一行所属的方案（方案起点一行由它给出起点） */
    public void setScheme(Parcelable scheme) {
        this.scheme = scheme;
    }
}
