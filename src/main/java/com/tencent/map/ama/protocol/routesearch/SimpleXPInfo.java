/*
 * Small nested record of an int, a string and a Point, serialized as tags 0 to 2 through the
 * JceStruct protocol. It is embedded in other route-search structs, which decode it through their
 * own static prototypes. readFrom decodes its Point against a shared static template, and writeTo
 * always emits src but skips a null svid or point.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.map.ama.protocol.common.Point;

public final class SimpleXPInfo extends JceStruct implements Cloneable {
    /**
     * Shared type template used when readFrom decodes the tag 2 Point.
     */
    static Point pointPrototype = new Point();
    public int src = 0;
    public String svid = "";
    public Point point = null;

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.src, "src");
        jceDisplayer.display(this.svid, "svid");
        jceDisplayer.display((JceStruct) this.point, "point");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.src, true);
        jceDisplayer.displaySimple(this.svid, true);
        jceDisplayer.displaySimple((JceStruct) this.point, false);
    }

    /**
     * Returns false for null, otherwise requires src, svid and point to match, in that order.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SimpleXPInfo simpleXPInfo = (SimpleXPInfo) obj;
        return JceUtil.equals(this.src, simpleXPInfo.src) && JceUtil.equals(this.svid, simpleXPInfo.svid) && JceUtil.equals(this.point, simpleXPInfo.point);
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
        this.src = jceInputStream.read(this.src, 0, false);
        this.svid = jceInputStream.readString(1, false);
        this.point = (Point) jceInputStream.read((JceStruct) pointPrototype, 2, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.src, 0);
        if (this.svid != null) {
            jceOutputStream.write(this.svid, 1);
        }
        if (this.point != null) {
            jceOutputStream.write((JceStruct) this.point, 2);
        }
    }

    public String className() {
        return "routesearch.SimpleXPInfo";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }
}
