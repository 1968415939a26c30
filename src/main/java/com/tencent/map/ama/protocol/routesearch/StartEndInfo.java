/*
 * Describes one start or end segment of a route: a direction string, an integer distance, an
 * optional nested SimpleXPInfo and two further strings. It travels as tags 0 to 4 through the
 * JceStruct protocol. The static prototype is used only as the decode template for the nested
 * record. writeTo and readFrom share one numbering, and display and displaySimple print fields in
 * that order.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StartEndInfo extends JceStruct implements Cloneable {
    public String dir = "";
    /**
     * Integer carried at tag 1 and always written, so an unset value goes out as 0.
     */
    public int distance = 0;
    /**
     * Nested record at tag 2; null means writeTo leaves the tag out.
     */
    public SimpleXPInfo xpinfo = null;
    public String sText = "";
    public String stream_info = "";
    /**
     * Static template for the tag 2 decode, shared by all instances. Static initialization does
     * not depend on where it sits among the instance fields.
     */
    static SimpleXPInfo xpinfoPrototype = new SimpleXPInfo();

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.dir, "dir");
        jceDisplayer.display(this.distance, "distance");
        jceDisplayer.display((JceStruct) this.xpinfo, "xpinfo");
        jceDisplayer.display(this.sText, "sText");
        jceDisplayer.display(this.stream_info, "stream_info");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.dir, true);
        jceDisplayer.displaySimple(this.distance, true);
        jceDisplayer.displaySimple((JceStruct) this.xpinfo, true);
        jceDisplayer.displaySimple(this.sText, true);
        jceDisplayer.displaySimple(this.stream_info, false);
    }

    /**
     * Returns false for null, otherwise compares the five fields in tag order, including the
     * nested xpinfo as a whole.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        StartEndInfo startEndInfo = (StartEndInfo) obj;
        return JceUtil.equals(this.dir, startEndInfo.dir) && JceUtil.equals(this.distance, startEndInfo.distance) && JceUtil.equals(this.xpinfo, startEndInfo.xpinfo) && JceUtil.equals(this.sText, startEndInfo.sText) && JceUtil.equals(this.stream_info, startEndInfo.stream_info);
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
        this.dir = jceInputStream.readString(0, false);
        this.distance = jceInputStream.read(this.distance, 1, false);
        // The prototype tells the stream to build a SimpleXPInfo, which then reads its own tags 0
        // to 2 from the nested data.
        this.xpinfo = (SimpleXPInfo) jceInputStream.read((JceStruct) xpinfoPrototype, 2, false);
        this.sText = jceInputStream.readString(3, false);
        this.stream_info = jceInputStream.readString(4, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.dir != null) {
            jceOutputStream.write(this.dir, 0);
        }
        jceOutputStream.write(this.distance, 1);
        if (this.xpinfo != null) {
            jceOutputStream.write((JceStruct) this.xpinfo, 2);
        }
        if (this.sText != null) {
            jceOutputStream.write(this.sText, 3);
        }
        if (this.stream_info != null) {
            jceOutputStream.write(this.stream_info, 4);
        }
    }

    public String className() {
        return "routesearch.StartEndInfo";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }
}
