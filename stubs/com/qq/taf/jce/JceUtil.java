/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: the field comparisons the structs' equals use.
 */
package com.qq.taf.jce;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(float a, float b) {
        return Float.compare(a, b) == 0;
    }

    public static boolean equals(double a, double b) {
        return Double.compare(a, b) == 0;
    }

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    /** Strings, structs and lists: equal when both are null or equals says so. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
