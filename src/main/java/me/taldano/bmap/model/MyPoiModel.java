/*
 * Carries one place, whether a search hit, a selected point, a converted favorite or the current
 * location fix. It is a flat set of mostly optional fields, with many alias getters and setters
 * over the same storage. Coordinates are plain degrees tagged by mapType, and every LatLng getter
 * wraps them as stored, without conversion. The place travels between components through Parcel,
 * nested sub-places included, and toString serializes it to JSON with Gson. Three transient cache
 * slots hold results tied to the current mapType and are cleared whenever setMapType receives a
 * different value.
 */
package me.taldano.bmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地点：搜索结果、选中的兴趣点、收藏转成的地点，也用来保存当前定位（速度、方向、精度等）
 */
public class MyPoiModel implements Parcelable {
    /** 兴趣点在地图服务里的 id */
    @SerializedName("poiId")
    private String id;
    private String uid;
    /** 公交线路在三种出行方式下的 uid */
    private String primaryUid;
    private String secondaryUid;
    private String tertiaryUid;
    private String name;
    private String title;
    private String address;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String description;
    private String info;
    private String phone;
    private String website;
    private String businessHours;
    private String category;
    private String categoryId;
    private String brandId;
    private String sourceId;
    private double price;
    private double rating;
    private double latitude;
    private double longitude;
    private double altitude;
    private double accuracy;
    private double direction;
    /** 速度（公里/小时） */
    private double speed;
    private long time;
    private double distance;
    private double duration;
    private int type;
    private int typePoi;
    /** 坐标所属的地图（坐标系） */
    private int mapType;
    private int sourceType;
    private int markerType;
    private String buildingId;
    private String floorId;
    private int indoorState;
    private String networkLocType;
    private boolean indoorMode;
    private Parcelable busInfo;
    private Parcelable extra;
    /**
     * May stay null; writeTypedList and createTypedArrayList carry a null list through the parcel
     * as null.
     */
    private List<MyPoiModel> subPois;

    /**
     * Leaves every field at its default: null strings and list, zero numbers, and mapType 0.
     */
    public MyPoiModel() {
    }

    /**
     * Sets mapType directly without going through setMapType; the caches are still null at this
     * point.
     */
    public MyPoiModel(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Reads every field in the same order writeToParcel writes it, so any change to the field list
     * must be made in both methods at the same position. The transient caches are not part of the
     * stream.
     */
    protected MyPoiModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        primaryUid = in.readString();
        secondaryUid = in.readString();
        tertiaryUid = in.readString();
        name = in.readString();
        title = in.readString();
        address = in.readString();
        city = in.readString();
        cityCode = in.readString();
        district = in.readString();
        street = in.readString();
        description = in.readString();
        info = in.readString();
        phone = in.readString();
        website = in.readString();
        businessHours = in.readString();
        category = in.readString();
        categoryId = in.readString();
        brandId = in.readString();
        sourceId = in.readString();
        price = in.readDouble();
        rating = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        accuracy = in.readDouble();
        direction = in.readDouble();
        speed = in.readDouble();
        time = in.readLong();
        distance = in.readDouble();
        duration = in.readDouble();
        type = in.readInt();
        typePoi = in.readInt();
        mapType = in.readInt();
        sourceType = in.readInt();
        markerType = in.readInt();
        buildingId = in.readString();
        floorId = in.readString();
        indoorState = in.readInt();
        networkLocType = in.readString();
        indoorMode = in.readByte() != 0;
        // busInfo and extra may be any Parcelable type, so their concrete class is resolved with
        // this class's loader when they are read back.
        busInfo = in.readParcelable(MyPoiModel.class.getClassLoader());
        extra = in.readParcelable(MyPoiModel.class.getClassLoader());
        // Rebuilds nested sub-places with this same CREATOR, so each sub-place is unpacked
        // recursively, its own sub-places included.
        subPois = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(primaryUid);
        dest.writeString(secondaryUid);
        dest.writeString(tertiaryUid);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(description);
        dest.writeString(info);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(businessHours);
        dest.writeString(category);
        dest.writeString(categoryId);
        dest.writeString(brandId);
        dest.writeString(sourceId);
        dest.writeDouble(price);
        dest.writeDouble(rating);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(accuracy);
        dest.writeDouble(direction);
        dest.writeDouble(speed);
        dest.writeLong(time);
        dest.writeDouble(distance);
        dest.writeDouble(duration);
        dest.writeInt(type);
        dest.writeInt(typePoi);
        dest.writeInt(mapType);
        dest.writeInt(sourceType);
        dest.writeInt(markerType);
        dest.writeString(buildingId);
        dest.writeString(floorId);
        dest.writeInt(indoorState);
        dest.writeString(networkLocType);
        // Stored as one byte, 1 or 0, and the reading constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (indoorMode ? 1 : 0));
        dest.writeParcelable(busInfo, flags);
        dest.writeParcelable(extra, flags);
        // Each sub-place is written through its own writeToParcel, which matches
        // createTypedArrayList(CREATOR) in the reading constructor.
        dest.writeTypedList(subPois);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling, and the reading
     * constructor also uses it for the sub-place list.
     */
    public static final Creator<MyPoiModel> CREATOR = new Creator<MyPoiModel>() {
        @Override
        public MyPoiModel createFromParcel(Parcel in) {
            return new MyPoiModel(in);
        }

        @Override
        public MyPoiModel[] newArray(int size) {
            return new MyPoiModel[size];
        }
    };

    /** JSON 形式（提醒地点等由它生成） */
    @Override
    public String toString() {
        // Builds a new Gson on each call. Gson's defaults skip the transient cache fields, and the
        // SerializedName annotation writes id under the key poiId.
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoiId(String poiId) {
        this.id = poiId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrimaryUid() {
        return primaryUid;
    }

    /**
     * setUidForMode0, setUidForMode1 and setUidForMode2 fill primaryUid, secondaryUid and
     * tertiaryUid in that order, so the setter names differ from the getter names for the same
     * field.
     */
    public void setUidForMode0(String uid) {
        this.primaryUid = uid;
    }

    public String getSecondaryUid() {
        return secondaryUid;
    }

    public void setUidForMode1(String uid) {
        this.secondaryUid = uid;
    }

    public String getTertiaryUid() {
        return tertiaryUid;
    }

    public void setUidForMode2(String uid) {
        this.tertiaryUid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 标题：设置过的标题，否则为名称 */
    public String getTitle() {
        // A set title wins even when it is empty; only a null title falls back to the name, so
        // title "" with name "Park" yields "".
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDescription() {
        return description;
    }

    /** 详情（即描述） */
    public void setDetail(String detail) {
        // setDetail, setNote and setRemark all overwrite the one description field, so whichever
        // runs last wins.
        this.description = detail;
    }

    /** 备注（即描述） */
    public void setNote(String note) {
        this.description = note;
    }

    /** 备注（即描述） */
    public void setRemark(String remark) {
        this.description = remark;
    }

    public String getInfo() {
        return info;
    }

    public String getPhone() {
        return phone;
    }

    /** 电话（即 phone） */
    public String getTelephone() {
        // getTelephone, getMobilePhone, getOtherPhone and getContact all return the same phone
        // field, so there is no separate mobile or alternative number.
        return phone;
    }

    /** 电话（即 phone） */
    public String getMobilePhone() {
        return phone;
    }

    /** 电话（即 phone） */
    public String getOtherPhone() {
        return phone;
    }

    /** 联系方式（即 phone） */
    public String getContact() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public double getPrice() {
        return price;
    }

    public double getRating() {
        return rating;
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

    public void setLat(double lat) {
        // setLat and setLng write the same fields as setLatitude and setLongitude, with no range
        // check, so values outside ±90 or ±180 are stored as given.
        this.latitude = lat;
    }

    public double getLng() {
        return longitude;
    }

    public void setLng(double lng) {
        this.longitude = lng;
    }

    /** @return {经度, 纬度} */
    public double[] getLatLngArray() {
        // Longitude comes first, as in getLngLat and getCoordinates, so a point at 39.9 N, 116.4 E
        // gives {116.4, 39.9}.
        return new double[]{longitude, latitude};
    }

    /** @return {经度, 纬度} */
    public double[] getLngLat() {
        return new double[]{longitude, latitude};
    }

    /** @return {经度, 纬度} */
    public double[] getCoordinates() {
        return new double[]{longitude, latitude};
    }

    public com.amap.api.maps.model.LatLng getLatLng() {
        // Wraps the stored degrees as they are, whatever mapType says; neither this getter nor its
        // aliases convert coordinates.
        return new com.amap.api.maps.model.LatLng(latitude, longitude);
    }

    public com.amap.api.maps.model.LatLng getLocation() {
        return getLatLng();
    }

    public com.amap.api.maps.model.LatLng toLatLng() {
        return getLatLng();
    }

    public com.amap.api.maps.model.LatLng toAmapLatLng() {
        return getLatLng();
    }

    public com.tencent.tencentmap.mapsdk.maps.model.LatLng toTencentLatLng() {
        // Uses the same stored degrees as getLatLng, only in the Tencent SDK type.
        return new com.tencent.tencentmap.mapsdk.maps.model.LatLng(latitude, longitude);
    }

    /** 腾讯地图坐标（即 toTencentLatLng） */
    public com.tencent.tencentmap.mapsdk.maps.model.LatLng getTencentLatLng() {
        return toTencentLatLng();
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    /** 方向（即 direction） */
    public double getBearing() {
        return direction;
    }

    /** 方向（即 direction） */
    public double getRotation() {
        return direction;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypePoi() {
        return typePoi;
    }

    public void setTypePoi(int typePoi) {
        this.typePoi = typePoi;
    }

    /** 兴趣点类型（即 typePoi） */
    public void setPoiType(int poiType) {
        this.typePoi = poiType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        // The caches are dropped only on a real change, and setting the same value keeps them.
        // setTypeMap and setCoordType both route through here, so they clear the caches too.
        if (this.mapType != mapType) {
            searchCache = null;
            routeCache = null;
            poiCache = null;
        }
        this.mapType = mapType;
    }

    /** 地图类型（即 mapType） */
    public void setTypeMap(int typeMap) {
        setMapType(typeMap);
    }

    /** Search, route and place results kept with this place for its map type; dropped when the map type changes (not parcelled). */
    public transient Object searchCache;
    public transient Object routeCache;
    public transient Object poiCache;

    /**
     * These setters store results without checking mapType, so the map type must be set first; a
     * later change of map type discards what is stored here.
     */
    public void setSearchCache(Object searchCache) {
        this.searchCache = searchCache;
    }

    public void setRouteCache(Object routeCache) {
        this.routeCache = routeCache;
    }

    public void setPoiCache(Object poiCache) {
        this.poiCache = poiCache;
    }

    /** 坐标系（即 mapType） */
    public void setCoordType(int coordType) {
        setMapType(coordType);
    }

    public int getSourceType() {
        return sourceType;
    }

    /** 来源（即 sourceType） */
    public void setSource(int source) {
        this.sourceType = source;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public int getIndoorState() {
        return indoorState;
    }

    public String getNetworkLocType() {
        return networkLocType;
    }

    public boolean isIndoorMode() {
        return indoorMode;
    }

    public Parcelable getBusInfo() {
        return busInfo;
    }

    public Parcelable getExtra() {
        return extra;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this place. The value is
     * null when no sub-places were set or parcelled.
     */
    public List<MyPoiModel> getSubPois() {
        return subPois;
    }
}
