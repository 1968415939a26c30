/*
 * Plain database row for one past route: an id plus the name, latitude and longitude of its start
 * and of its end, with a full constructor, an empty one, and a getter and setter for each field.
 */
package app.model;

/**
 * 路线历史（数据库实体，见 androidx.dao.RouteHistoryModelDao）
 */
public class RouteHistoryModel {
    /**
     * Boxed so it can be null, unlike the coordinate fields, which default to 0.0.
     */
    private Long id;
    private String startName;
    private double startLatitude;
    private double startLongitude;
    private String endName;
    private double endLatitude;
    private double endLongitude;

    /**
     * Sets all seven fields in the order id, start name and coordinates, end name and coordinates;
     * callers must pass arguments in that order, since the doubles are easy to swap.
     */
    public RouteHistoryModel(Long id, String startName, double startLatitude, double startLongitude,
                             String endName, double endLatitude, double endLongitude) {
        this.id = id;
        this.startName = startName;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.endName = endName;
        this.endLatitude = endLatitude;
        this.endLongitude = endLongitude;
    }

    /**
     * Leaves the id and both names null and every coordinate at 0.0 until the setters run.
     */
    public RouteHistoryModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }
}
