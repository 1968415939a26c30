/*
 * Stores one saved place as a database row and as a Parcel for passing between screens, plus a
 * selected flag used only while picking items. The long constructor takes all eleven stored fields
 * in one order, and the Parcel constructor reuses it, so parcel reads happen in that constructor's
 * argument order. Several getters and setters are aliases over the same fields, so setRemark and
 * setInfo change one value. toPoiModel and getLatLng turn the place into the place and map types.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

/**
 * 收藏的地点（数据库实体，见 FavoriteModelDao）
 */
public class FavoriteModel implements Parcelable {
    private Long id;
    private String name;
    private String address;
    /** 城市（导出时的分类列） */
    private String city;
    /** 备注 */
    private String info;
    /** 所在分组 */
    private String dir;
    private double latitude;
    private double longitude;
    /** 星标颜色，0 为默认 */
    private int starColor;
    /** 上传到服务器后的 id，0 为未上传 */
    private long serverId;
    private long time;

    /**
     * Passed to neither constructor and not written to the Parcel, so a copy rebuilt from a Parcel
     * starts unselected.
     */
    private boolean selected;

    public FavoriteModel(Long id, String name, String address, String city, String info, String dir,
                         double latitude, double longitude, int starColor, long serverId, long time) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.city = city;
        this.info = info;
        this.dir = dir;
        this.latitude = latitude;
        this.longitude = longitude;
        this.starColor = starColor;
        this.serverId = serverId;
        this.time = time;
    }

    public FavoriteModel() {
    }

    protected FavoriteModel(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow writeToParcel's order; the
        // first byte says whether an id follows: a byte 0 gives a null id and no long is read,
        // while a byte 1 followed by 42 gives id 42.
        this(in.readByte() == 0 ? null : in.readLong(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readInt(), in.readLong(),
                in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Long can be null but a Parcel long cannot, hence the presence byte before it; a
        // favorite with a null id writes just the byte 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(info);
        dest.writeString(dir);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(starColor);
        dest.writeLong(serverId);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavoriteModel> CREATOR = new Creator<FavoriteModel>() {
        @Override
        public FavoriteModel createFromParcel(Parcel in) {
            return new FavoriteModel(in);
        }

        @Override
        public FavoriteModel[] newArray(int size) {
            return new FavoriteModel[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** 分类（即城市） */
    public String getCategory() {
        return city;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** 备注（即 info） */
    public String getRemark() {
        return info;
    }

    public void setRemark(String remark) {
        this.info = remark;
    }

    /** 描述（即 info） */
    public String getDescription() {
        return info;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public int getStarColor() {
        return starColor;
    }

    public void setStarColor(int starColor) {
        this.starColor = starColor;
    }

    /** 星标颜色（即 starColor） */
    public int getColor() {
        return starColor;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** 地图标记的 tag：收藏的 id */
    public Object getTag() {
        // Returns the boxed id, which is null whenever id is null, as for an instance made with
        // the empty constructor.
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 多选时的勾选状态（即 selected） */
    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public LatLng getLatLng() {
        // Builds a new LatLng on each call from the stored coordinates; later changes to this
        // favorite do not reach one already returned.
        return new LatLng(latitude, longitude);
    }

    /** 转成地点，用于导航、分享、路线 */
    public MyPoiModel toPoiModel() {
        // Only the name, address and coordinates are copied; city, info, dir, starColor, the ids
        // and time are not carried into the place.
        MyPoiModel poi = new MyPoiModel();
        poi.setName(name);
        poi.setAddress(address);
        poi.setLatitude(latitude);
        poi.setLongitude(longitude);
        return poi;
    }

    /** 转成地点（即 toPoiModel） */
    public MyPoiModel toPoi() {
        return toPoiModel();
    }
}
