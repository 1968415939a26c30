/*
 * Holds a taxi estimate, a distance, a total fee, an optional list of Fee entries and a string,
 * serialized as tags 0 to 3 through the JceStruct protocol. The static list prototype, seeded with
 * one Fee in the static block, is the template readFrom uses to decode the list. writeTo always
 * emits the two ints but skips a null list or string.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Collection;

public final class Taxi extends JceStruct implements Cloneable {
    public int dist = 0;
    public int fee = 0;
    /**
     * Stays null until set or decoded, and writeTo omits tag 2 while it is null, so an absent list
     * and a null list look the same on the wire.
     */
    public ArrayList<Fee> fees = null;
    public String night_time = "";
    /**
     * Shared list template for the tag 2 decode; its element shows the stream which element type
     * to build.
     */
    static ArrayList<Fee> feesPrototype = new ArrayList<>();

    static {
        // The single Fee placed in the template list; without an element the list would give no
        // element type to decode against.
        Fee fee = new Fee();
        feesPrototype.add(fee);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.dist, "dist");
        jceDisplayer.display(this.fee, "fee");
        // The list is passed as a Collection, so each element is rendered in turn under the label
        // fees.
        jceDisplayer.display((Collection) this.fees, "fees");
        jceDisplayer.display(this.night_time, "night_time");
    }

    @Override // com.qq.taf.jce.JceStruct
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.dist, true);
        jceDisplayer.displaySimple(this.fee, true);
        jceDisplayer.displaySimple((Collection) this.fees, true);
        jceDisplayer.displaySimple(this.night_time, false);
    }

    /**
     * Returns false for null, otherwise compares dist, fee, the fees list and night_time, in that
     * order.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Taxi taxi = (Taxi) obj;
        return JceUtil.equals(this.dist, taxi.dist) && JceUtil.equals(this.fee, taxi.fee) && JceUtil.equals(this.fees, taxi.fees) && JceUtil.equals(this.night_time, taxi.night_time);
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
        this.dist = jceInputStream.read(this.dist, 0, false);
        this.fee = jceInputStream.read(this.fee, 1, false);
        this.fees = (ArrayList) jceInputStream.read(feesPrototype, 2, false);
        this.night_time = jceInputStream.readString(3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.dist, 0);
        jceOutputStream.write(this.fee, 1);
        if (this.fees != null) {
            jceOutputStream.write((Collection) this.fees, 2);
        }
        if (this.night_time != null) {
            jceOutputStream.write(this.night_time, 3);
        }
    }

    public String className() {
        return "routesearch.Taxi";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }
}
