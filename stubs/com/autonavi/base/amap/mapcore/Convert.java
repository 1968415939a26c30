// Stand-in for the AMap 3D map SDK (com.autonavi.base.amap.mapcore.Convert): byte helpers; only the hex encoder is used.
package com.autonavi.base.amap.mapcore;

public class Convert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex digits of the bytes, two per byte, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
