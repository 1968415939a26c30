/*
 * Holds one saved place in a favorites folder: a nullable database id, name, address, folder,
 * description, extra info, coordinates and time, plus an in-memory checked flag for
 * multi-selection. Several getters are aliases over the same fields, and isChecked/setChecked and
 * isSelected/setSelected share the one checked flag. The favorite converts itself into a
 * MyPoiModel for use as a place. It also converts into an AMap MultiPointItem that carries the
 * entity back through its object slot.
 */
package me.taldano.bmap.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;

/**
 * 收藏夹里的地点（数据库实体，见 MultiFavoriteModelDao）
 */
public class MultiFavoriteModel {
    /**
     * Null until the entity is saved, and in that case toMultiPointItem leaves the item's customer
     * id null.
     */
    private Long id;
    private String name;
    private String address;
    /** 所在的收藏夹，空为默认收藏夹 */
    private String directory;
    private String description;
    private String info;
    private double latitude;
    private double longitude;
    private long time;

    /**
     * Neither constructor sets this, so every new instance starts unchecked.
     */
    private boolean checked;

    public MultiFavoriteModel(Long id, String name, String address, String directory, String description,
                              String info, double latitude, double longitude, long time) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.directory = directory;
        this.description = description;
        this.info = info;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public MultiFavoriteModel() {
    }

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

    /** 标记的标题（即名称） */
    public String getTitle() {
        return name;
    }

    /** 排序用的键：名称（按中文排序规则比较） */
    public String getSortKey() {
        // A null name sorts as the empty string, so callers comparing keys never receive null.
        return name == null ? "" : name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** 分类（即收藏夹） */
    public String getCategory() {
        return directory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 备注（即描述） */
    public String getNote() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** 创建时间（即 time） */
    public long getCreateTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 多选时的选中状态（即 checked） */
    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /** 转成地点，用于导航、分享、路线 */
    public MyPoiModel toPoiModel() {
        // Copies only name, address, latitude and longitude. Description, folder, id and time are
        // left out, and the place's mapType stays at the no-argument constructor's default of 0.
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

    /** 海量点标记里的一项 */
    public MultiPointItem toMultiPointItem() {
        MultiPointItem item = new MultiPointItem(getLatLng());
        item.setTitle(name);
        item.setSnippet(address);
        // The id is stored as its decimal string, so 42L becomes "42".
        item.setCustomerId(id == null ? null : String.valueOf(id));
        // Keeps a reference to this favorite, so code handling the item can read the whole entity
        // and not only the title and snippet.
        item.setObject(this);
        return item;
    }
}
