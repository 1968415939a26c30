/*
 * Holds one route-search request record, two nested Points plus text fields and a few numeric
 * flags, and converts it to and from the tagged binary form of the JceStruct base class. readFrom
 * and writeTo use the same numbering, tags 0 to 12 in field declaration order, so writeTo output
 * read back by readFrom lands in the same fields. display and displaySimple render the fields in
 * that order as debugging text. The two static Point prototypes are shared by every instance and
 * are used only as type templates while decoding.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.map.ama.protocol.common.Point;

public final class SimplePOIRequestInfo extends JceStruct implements Cloneable {
    /**
     * Type template passed to the tag 0 decode in readFrom; being static, one Point serves every
     * instance.
     */
    static Point pointPrototype = new Point();
    /**
     * Type template for the tag 10 decode of origi_point, kept separate from the tag 0 template.
     */
    static Point originPointPrototype = new Point();
    /**
     * Starts null, and writeTo leaves tag 0 out while it stays null.
     */
    public Point point = null;
    public String uid = "";
    public String city = "";
    public String name = "";
    public int locationType = 0;
    public String city_code = "";
    public String indoor_building_floor = "";
    public String indoor_building_id = "";
    /**
     * Defaults to -1, not 0, and readFrom passes the current value as the fallback for tag 8, so a
     * fresh instance decoded from a stream without tag 8 keeps -1.
     */
    public int cotype = -1;
    public boolean isfix = false;
    /**
     * Second Point, carried in tag 10; it is omitted from the output while null, just like point.
     */
    public Point origi_point = null;
    public String category = "";
    public String indoor_poi_id = "";

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display((JceStruct) this.point, "point");
        jceDisplayer.display(this.uid, "uid");
        jceDisplayer.display(this.city, "city");
        jceDisplayer.display(this.name, "name");
        jceDisplayer.display(this.locationType, "locationType");
        jceDisplayer.display(this.city_code, "city_code");
        jceDisplayer.display(this.indoor_building_floor, "indoor_building_floor");
        jceDisplayer.display(this.indoor_building_id, "indoor_building_id");
        jceDisplayer.display(this.cotype, "cotype");
        jceDisplayer.display(this.isfix, "isfix");
        jceDisplayer.display((JceStruct) this.origi_point, "origi_point");
        jceDisplayer.display(this.category, "category");
        jceDisplayer.display(this.indoor_poi_id, "indoor_poi_id");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple((JceStruct) this.point, true);
        jceDisplayer.displaySimple(this.uid, true);
        jceDisplayer.displaySimple(this.city, true);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.locationType, true);
        jceDisplayer.displaySimple(this.city_code, true);
        jceDisplayer.displaySimple(this.indoor_building_floor, true);
        jceDisplayer.displaySimple(this.indoor_building_id, true);
        jceDisplayer.displaySimple(this.cotype, true);
        jceDisplayer.displaySimple(this.isfix, true);
        jceDisplayer.displaySimple((JceStruct) this.origi_point, true);
        jceDisplayer.displaySimple(this.category, true);
        jceDisplayer.displaySimple(this.indoor_poi_id, false);
    }

    /**
     * Returns false for null, otherwise compares all thirteen fields in tag order through
     * JceUtil.equals and stops at the first mismatch.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SimplePOIRequestInfo simplePOIRequestInfo = (SimplePOIRequestInfo) obj;
        return JceUtil.equals(this.point, simplePOIRequestInfo.point) && JceUtil.equals(this.uid, simplePOIRequestInfo.uid) && JceUtil.equals(this.city, simplePOIRequestInfo.city) && JceUtil.equals(this.name, simplePOIRequestInfo.name) && JceUtil.equals(this.locationType, simplePOIRequestInfo.locationType) && JceUtil.equals(this.city_code, simplePOIRequestInfo.city_code) && JceUtil.equals(this.indoor_building_floor, simplePOIRequestInfo.indoor_building_floor) && JceUtil.equals(this.indoor_building_id, simplePOIRequestInfo.indoor_building_id) && JceUtil.equals(this.cotype, simplePOIRequestInfo.cotype) && JceUtil.equals(this.isfix, simplePOIRequestInfo.isfix) && JceUtil.equals(this.origi_point, simplePOIRequestInfo.origi_point) && JceUtil.equals(this.category, simplePOIRequestInfo.category) && JceUtil.equals(this.indoor_poi_id, simplePOIRequestInfo.indoor_poi_id);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // The static prototype tells the stream which struct type to build for tag 0; the cast
        // back to Point relies on that.
        this.point = (Point) jceInputStream.read((JceStruct) pointPrototype, 0, false);
        this.uid = jceInputStream.readString(1, false);
        this.city = jceInputStream.readString(2, false);
        this.name = jceInputStream.readString(3, false);
        this.locationType = jceInputStream.read(this.locationType, 4, false);
        this.city_code = jceInputStream.readString(5, false);
        this.indoor_building_floor = jceInputStream.readString(6, false);
        this.indoor_building_id = jceInputStream.readString(7, false);
        this.cotype = jceInputStream.read(this.cotype, 8, false);
        this.isfix = jceInputStream.read(this.isfix, 9, false);
        this.origi_point = (Point) jceInputStream.read((JceStruct) originPointPrototype, 10, false);
        this.category = jceInputStream.readString(11, false);
        this.indoor_poi_id = jceInputStream.readString(12, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.point != null) {
            jceOutputStream.write((JceStruct) this.point, 0);
        }
        if (this.uid != null) {
            jceOutputStream.write(this.uid, 1);
        }
        if (this.city != null) {
            jceOutputStream.write(this.city, 2);
        }
        if (this.name != null) {
            jceOutputStream.write(this.name, 3);
        }
        jceOutputStream.write(this.locationType, 4);
        if (this.city_code != null) {
            jceOutputStream.write(this.city_code, 5);
        }
        if (this.indoor_building_floor != null) {
            jceOutputStream.write(this.indoor_building_floor, 6);
        }
        if (this.indoor_building_id != null) {
            jceOutputStream.write(this.indoor_building_id, 7);
        }
        jceOutputStream.write(this.cotype, 8);
        jceOutputStream.write(this.isfix, 9);
        if (this.origi_point != null) {
            jceOutputStream.write((JceStruct) this.origi_point, 10);
        }
        if (this.category != null) {
            jceOutputStream.write(this.category, 11);
        }
        if (this.indoor_poi_id != null) {
            jceOutputStream.write(this.indoor_poi_id, 12);
        }
    }

    /**
     * Type name string for this struct, made of the package's last segment plus the simple class
     * name.
     */
    public String className() {
        return "routesearch.SimplePOIRequestInfo";
    }

    /**
     * Delegates to the superclass clone and returns null instead of throwing when cloning is
     * refused.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }
}
