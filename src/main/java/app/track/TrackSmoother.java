/*
 * Cleans up a GPS track of TrackPointModel points in three stages. smoothAll first drops points
 * that lie far off the segment between their last kept predecessor and their raw successor. It
 * then pulls each point toward the previous smoothed point with a filter whose gain and residual
 * live in instance fields, and finally drops points that lie almost on that segment. The filter
 * state carries over between filterPoint calls, and smoothTrack resets it with initParams at the
 * start of each track. The default level and both distance thresholds are mutable fields that the
 * setters change, returning this for chaining.
 */
package app.track;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.model.TrackPointModel;

/**
 * 轨迹平滑处理
 * 包含了距离过滤、轨迹平滑等算法
 */
public class TrackSmoother {

    // Kalman滤波器参数
    public double lngStep;
    public double latStep;
    public double lngRatio;
    public double latRatio;
    /**
     * Last inputs and outputs of filterPoint, overwritten on every call.
     */
    public double startLng, endLng, startLat, endLat;
    public double resultLng, resultLat;
    /**
     * The residuals feed the next call's step length, so results depend on earlier calls made on
     * the same instance.
     */
    public double lngResidual, latResidual, lngStepLength, latStepLength;
    /**
     * Both biases are added unchanged in filterPoint; at 0.0 they have no effect.
     */
    public double ratioBias = 0.0;
    public double stepLengthBias = 0.0;

    // 默认参数
    public int defaultIterations = 3;
    /**
     * 0.3 is the minDist of the last pass in smoothAll, and 10 is the maxDist of its first pass.
     */
    public float defaultDistanceThreshold = 0.3f;
    public float defaultFilterDistance = 10;

    /**
     * 计算点到线段的距离
     */
    public static double getDistance(TrackPointModel p, TrackPointModel p1, TrackPointModel p2) {
        // Works on raw longitude and latitude differences: r is the projection parameter of p on
        // the line through p1 and p2, 0 at p1 and 1 at p2.
        double a, b, c, dr;

        a = p.getLongitude() - p1.getLongitude();
        b = p.getLatitude() - p1.getLatitude();
        c = p2.getLongitude() - p1.getLongitude();
        dr = p2.getLatitude() - p1.getLatitude();

        // Example as (lng, lat): with p1 (0,0), p2 (2,0) and p (1,1), r = 2/4 = 0.5 and the foot
        // is (1,0); with p (3,1), r = 6/4 = 1.5, so the nearest point is p2.
        double r = (a * c + b * dr) / (c * c + dr * dr);
        double lng, lat;

        // When p1 equals p2 the denominator is zero and r is NaN, which fails both comparisons, so
        // the equality test is what sends this case to p1.
        if (r < 0 || (p1.getLongitude() == p2.getLongitude() && p1.getLatitude() == p2.getLatitude())) {
            lng = p1.getLongitude();
            lat = p1.getLatitude();
        } else if (r > 1) {
            lng = p2.getLongitude();
            lat = p2.getLatitude();
        } else {
            lng = p1.getLongitude() + r * c;
            lat = p1.getLatitude() + r * dr;
        }

        LatLng line = new LatLng(lat, lng);
        LatLng point = new LatLng(p.getLatitude(), p.getLongitude());

        // Only the nearest point is found in degree space; the returned distance is what AMapUtils
        // computes between the two LatLng values.
        return AMapUtils.calculateLineDistance(point, line);
    }

    /**
     * 获取列表的最后一个元素
     */
    public static TrackPointModel last(List<TrackPointModel> list) {
        // A null or empty list gives null, which the filters read as "nothing kept yet".
        if (null == list || 0 == list.size()) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * 初始化我们的滤波器的参数
     */
    public final void initParams() {
        // Called at the start of each smoothTrack, and by smoothPoint while a step is still 0; it
        // resets both residuals.
        this.lngStep = 0.001;
        this.latStep = 0.001;
        this.lngResidual = 0.0005698402909980532;
        this.latResidual = 0.0005698402909980532;
    }

    /**
     * 对单个点进行平滑
     */
    public final TrackPointModel filterPoint(double startLng, double endLng, double startLat, double endLat) {
        this.startLng = startLng;
        this.endLng = endLng;
        // Trace with the initial values and zero biases: the step length is about 0.001151, the
        // ratio about 0.755, and the new residual comes back to about its starting value, so the
        // gain stays near 0.755 on later calls.
        this.lngStepLength = Math.sqrt(this.lngStep * this.lngStep + this.lngResidual * this.lngResidual) + this.stepLengthBias;
        this.lngRatio = Math.sqrt((this.lngStepLength * this.lngStepLength) / (this.lngStepLength * this.lngStepLength + this.lngStep * this.lngStep)) + this.ratioBias;
        // The ratio is the share of the gap from start to end that the result moves; a ratio of 1
        // would return end unchanged.
        this.resultLng = this.startLng + this.lngRatio * (this.endLng - this.startLng);
        this.lngResidual = Math.sqrt((1 - this.lngRatio) * this.lngStepLength * this.lngStepLength);

        this.startLat = startLat;
        this.endLat = endLat;
        this.latStepLength = Math.sqrt(this.latStep * this.latStep + this.latResidual * this.latResidual) + this.stepLengthBias;
        this.latRatio = Math.sqrt((this.latStepLength * this.latStepLength) / (this.latStepLength * this.latStepLength + this.latStep * this.latStep)) + this.ratioBias;
        this.resultLat = this.startLat + this.latRatio * (this.endLat - this.startLat);
        this.latResidual = Math.sqrt((1 - this.latRatio) * this.latStepLength * this.latStepLength);

        // The new point carries only the smoothed latitude and longitude passed to this
        // constructor.
        return new TrackPointModel(this.resultLat, this.resultLng);
    }

    /**
     * 轨迹平滑处理
     *
     * @param tracks 原始轨迹
     * @param level  平滑级别 (1-5，数字越大平滑效果越明显)
     * @return 平滑后的轨迹
     */
    public final List<TrackPointModel> smoothTrack(List<TrackPointModel> tracks, int level) {
        List<TrackPointModel> resultList = new ArrayList<>();
        // A null track gives an empty list; a track of one or two points is returned as the same
        // list, unsmoothed.
        if (null == tracks || tracks.size() <= 2) {
            return null == tracks ? resultList : tracks;
        }

        initParams();
        TrackPointModel lastPoint;
        int lp = 1;

        // The first point is kept as it is and anchors the chain.
        resultList.add(tracks.get(0));
        lastPoint = tracks.get(0);

        while (lp < tracks.size()) {
            TrackPointModel curPoint = tracks.get(lp);
            // Each point is smoothed toward the previous smoothed point, not the previous raw
            // point, so the output lags behind sharp turns; a null point yields null and is left
            // out.
            TrackPointModel targetPoint = smoothPoint(lastPoint, curPoint, level);

            if (targetPoint != null) {
                resultList.add(targetPoint);
                lastPoint = targetPoint;
            }
            lp++;
        }

        return resultList;
    }

    /**
     * 单个轨迹点平滑
     *
     * @param start 起始点
     * @param end   结束点
     * @param level 平滑级别
     * @return 平滑后的点
     */
    public final TrackPointModel smoothPoint(TrackPointModel start, TrackPointModel end, int level) {
        // Fields start at 0 in a new instance, so a direct call before any smoothTrack still gets
        // initialized steps.
        if (0 == this.lngStep || 0 == this.latStep) {
            initParams();
        }

        TrackPointModel result = null;
        if (start != null && end != null) {
            // Levels outside 1 to 5 are clamped here, including values stored by setIterations.
            if (level < 1) {
                level = 1;
            } else if (level > 5) {
                level = 5;
            }

            TrackPointModel point = end;
            // Each pass filters from the fixed start toward the last result, so the point ends
            // about ratio to the power of level along the gap: level 3 with ratio 0.755 gives
            // about 0.43.
            for (int i = 0; i < level; ++i) {
                result = filterPoint(start.getLongitude(), point.getLongitude(), start.getLatitude(), point.getLatitude());
                point = result;
            }
        }

        // Null when either point is null.
        return result;
    }

    /**
     * 使用所有轨迹点进行平滑处理
     *
     * @param points 原始轨迹点列表
     * @return 平滑后的轨迹点列表
     */
    public List<TrackPointModel> smoothAll(List<TrackPointModel> points) {
        // 先进行距离过滤
        List<TrackPointModel> filteredTrack = filterByFilterDistance(points);

        // 然后进行轨迹平滑
        filteredTrack = smoothTrack(filteredTrack, defaultIterations);

        // 最后再次進行距離過濾
        return filterByMinDistance(filteredTrack, defaultDistanceThreshold);
    }

    /**
     * 过滤一定范围的轨迹点,保留小于距离阈值的点
     *
     * @param points  原始轨迹点
     * @param maxDist 最大距离阈值
     * @return 过滤后的轨迹点
     */
    public final List<TrackPointModel> filterByMaxDistance(List<TrackPointModel> points, float maxDist) {
        // Null gives null, and a list of up to two points is returned as the same list.
        if (points == null) {
            return null;
        }
        if (points.size() <= 2) {
            return points;
        }

        List<TrackPointModel> list = new ArrayList<>();
        TrackPointModel curPoint;

        for (int i = 0; i < points.size(); i++) {
            TrackPointModel lastPoint = last(list);
            curPoint = points.get(i);
            // The first and last points are always kept; after the first, lastPoint is never null.
            if (lastPoint == null || i == points.size() - 1) {
                list.add(curPoint);
                continue;
            }
            // Distance from the current point to the segment that joins the last kept point and
            // the next raw point.
            double gap = getDistance(curPoint, lastPoint, points.get(i + 1));
            // Points at least maxDist off that segment are dropped as jumps.
            if (gap < maxDist) {
                list.add(curPoint);
            }
        }
        return list;
    }

    /**
     * 指定轨迹距离过滤,保留大于距离阈值的点
     *
     * @param points  原始轨迹点
     * @param minDist 最小距离阈值
     * @return 过滤后的轨迹点
     */
    public final List<TrackPointModel> filterByMinDistance(List<TrackPointModel> points, float minDist) {
        if (points == null) {
            return null;
        }
        if (points.size() <= 2) {
            return points;
        }

        List<TrackPointModel> list = new ArrayList<>();
        TrackPointModel curPoint;

        for (int i = 0; i < points.size(); i++) {
            TrackPointModel lastPoint = last(list);
            curPoint = points.get(i);
            if (lastPoint == null || i == points.size() - 1) {
                list.add(curPoint);
                continue;
            }
            // Same measure as in filterByMaxDistance, against the last point kept in this pass.
            double gap = getDistance(curPoint, lastPoint, points.get(i + 1));
            // Points no more than minDist off the segment add little to the shape and are dropped.
            if (gap > minDist) {
                list.add(curPoint);
            }
        }
        return list;
    }

    /**
     * 获取默认平滑级别
     */
    public int getIterations() {
        return defaultIterations;
    }

    /**
     * 获取默认距离阈值
     */
    public float getDistanceThreshold() {
        return defaultDistanceThreshold;
    }

    /**
     * 使用默认参数平滑轨迹
     *
     * @param track 原始轨迹
     * @return 平滑后的轨迹
     */
    public List<TrackPointModel> smoothWithDefaults(List<TrackPointModel> track) {
        // Smoothing only, at the default level, with no distance filtering.
        return smoothTrack(track, defaultIterations);
    }

    /**
     * 平滑单个点
     *
     * @param start 起始点
     * @param end   结束点
     * @return 平滑后的点
     */
    public TrackPointModel smoothPointWithDefaults(TrackPointModel start, TrackPointModel end) {
        return smoothPoint(start, end, defaultIterations);
    }

    /**
     * 仅进行距离阈值过滤
     *
     * @param track 原始轨迹
     * @return 过滤后的轨迹
     */
    public List<TrackPointModel> filterByDistanceThreshold(List<TrackPointModel> track) {
        // Uses defaultDistanceThreshold, the same value as the last pass in smoothAll.
        return filterByMinDistance(track, defaultDistanceThreshold);
    }

    public List<TrackPointModel> filterByFilterDistance(List<TrackPointModel> points) {
        // Uses defaultFilterDistance, keeping only points closer than that to their local segment.
        return filterByMaxDistance(points, defaultFilterDistance);
    }

    /**
     * 设置平滑参数
     *
     * @param level 平滑级别
     * @return 当前实例，用于链式调用
     */
    public TrackSmoother setIterations(int level) {
        // Stored without clamping; smoothPoint clamps the level when it is used.
        this.defaultIterations = level;
        return this;
    }

    /**
     * 设置距离过滤参数
     *
     * @param distance 距离阈值
     * @return 当前实例，用于链式调用
     */
    public TrackSmoother setFilterDistance(float distance) {
        // Sets the maxDist used by the first pass of smoothAll.
        this.defaultFilterDistance = distance;
        return this;
    }

    public TrackSmoother setDistanceThreshold(float distance) {
        // Sets the minDist for filterByDistanceThreshold and the last pass of smoothAll.
        this.defaultDistanceThreshold = distance;
        return this;
    }
}
