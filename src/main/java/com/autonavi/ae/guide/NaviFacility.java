/*
 * Facility record whose public fields are assigned directly by callers, plus a private static
 * helper that turns a string into a same-length string, one char per index.
 */
package com.autonavi.ae.guide;

/**
 * 设施信息类
 */

public class NaviFacility {
    /**
     * 设施类型
     */
    public int type;
    /**
     * 名称
     */
    public String name;
    /**
     * 经度
     */
    public double lon;
    /**
     * 坐标
     */
    public double lat;
    /**
     * 距离
     */
    public int remainDist;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeNaviFacilityString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int coder = 0;coder < photos.length;coder++){
            // Index modulo 4 selects the case, so for indices 0 to 7 the cases run
            // 0,1,2,3,0,1,2,3.
            switch(coder % 4){
                case 0:
                    builder.append((char) (photos[coder] ^ 353340));
                    break;
                case 1:
                    builder.append((char) (photos[coder] ^ 1510603326));
                    break;
                case 2:
                    // A negative key works the same way, because the char cast keeps only its low
                    // 16 bits.
                    builder.append((char) (photos[coder] ^ -1604295839));
                    break;
                default:
                    builder.append((char) ~photos[coder]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
