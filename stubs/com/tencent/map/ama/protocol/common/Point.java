/*
 * Stand-in for the Tencent navigation SDK's JCE struct com.tencent.map.ama.protocol.common.Point (the first-commit
 * route-search structs nest it): a map point with latitude and longitude in integer units (degrees x 1e6), under
 * tags 0 and 1.
 */
package com.tencent.map.ama.protocol.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Point extends JceStruct implements Cloneable {
    public int latitude = 0;
    public int longitude = 0;

    public Point() {
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(latitude, 0);
        out.write(longitude, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        latitude = in.read(latitude, 0, false);
        longitude = in.read(longitude, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer d = new JceDisplayer(sb, level);
        d.display(latitude, "latitude");
        d.display(longitude, "longitude");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer d = new JceDisplayer(sb, level);
        d.displaySimple(latitude, true);
        d.displaySimple(longitude, false);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Point)) {
            return false;
        }
        Point p = (Point) o;
        return latitude == p.latitude && longitude == p.longitude;
    }

    @Override
    public int hashCode() {
        return 31 * latitude + longitude;
    }
}
