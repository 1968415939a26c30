/*
 * Stand-in for the Tencent navigation SDK's JCE struct com.tencent.map.ama.protocol.routesearch.Fee (the list
 * element of the first-commit Taxi struct): one fee item, its name and amount, under tags 0 and 1.
 */
package com.tencent.map.ama.protocol.routesearch;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Fee extends JceStruct implements Cloneable {
    public String name = "";
    public int fee = 0;

    public Fee() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (name != null) {
            out.write(name, 0);
        }
        out.write(fee, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        name = in.readString(0, false);
        fee = in.read(fee, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer d = new JceDisplayer(sb, level);
        d.display(name, "name");
        d.display(fee, "fee");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer d = new JceDisplayer(sb, level);
        d.displaySimple(name, true);
        d.displaySimple(fee, false);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Fee)) {
            return false;
        }
        Fee f = (Fee) o;
        return fee == f.fee && (name == null ? f.name == null : name.equals(f.name));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + fee;
    }
}
