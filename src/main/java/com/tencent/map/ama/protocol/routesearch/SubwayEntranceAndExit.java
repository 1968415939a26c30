/*
 * Holds one named entry or exit of a station, with a latitude and longitude, and serializes it as
 * tags 0 to 3 through the JceStruct protocol. The two coordinates are primitives, so writeTo
 * always emits them, while the two names are omitted when null. readFrom decodes the same tags,
 * and display and displaySimple print the fields in that order.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SubwayEntranceAndExit extends JceStruct implements Cloneable {
    public String subway_name = "";
    /**
     * Latitude as a double at tag 1; an unset value is written as 0.0 rather than omitted.
     */
    public double lat = 0.0d;
    /**
     * Longitude as a double at tag 2, handled the same way as lat.
     */
    public double lon = 0.0d;
    public String exit_name = "";

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.subway_name, "subway_name");
        jceDisplayer.display(this.lat, "lat");
        jceDisplayer.display(this.lon, "lon");
        jceDisplayer.display(this.exit_name, "exit_name");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.subway_name, true);
        jceDisplayer.displaySimple(this.lat, true);
        jceDisplayer.displaySimple(this.lon, true);
        jceDisplayer.displaySimple(this.exit_name, false);
    }

    /**
     * Returns false for null, otherwise compares the name, both coordinates and the exit name
     * through JceUtil.equals.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SubwayEntranceAndExit subwayEntranceAndExit = (SubwayEntranceAndExit) obj;
        return JceUtil.equals(this.subway_name, subwayEntranceAndExit.subway_name) && JceUtil.equals(this.lat, subwayEntranceAndExit.lat) && JceUtil.equals(this.lon, subwayEntranceAndExit.lon) && JceUtil.equals(this.exit_name, subwayEntranceAndExit.exit_name);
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
        this.subway_name = jceInputStream.readString(0, false);
        this.lat = jceInputStream.read(this.lat, 1, false);
        this.lon = jceInputStream.read(this.lon, 2, false);
        this.exit_name = jceInputStream.readString(3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.subway_name != null) {
            jceOutputStream.write(this.subway_name, 0);
        }
        jceOutputStream.write(this.lat, 1);
        jceOutputStream.write(this.lon, 2);
        if (this.exit_name != null) {
            jceOutputStream.write(this.exit_name, 3);
        }
    }

    public String className() {
        return "routesearch.SubwayEntranceAndExit";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }
}
