/*
 * Public fields set directly by callers, plus a private static helper that rewrites a string one
 * char at a time by index modulo 4.
 */
package com.autonavi.ae.route;

public class BikeLimit {
    public double longitude;
    public double latitude;
    public int distance;
    public int type;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeBikeLimitString(String light) {
        StringBuilder builder = new StringBuilder();
        // An empty argument returns an empty string, and null throws NullPointerException at
        // toCharArray.
        char[] photos = light.toCharArray();
        for(int street = 0;street < photos.length;street++){
            switch(street % 4){
                case 0:
                    builder.append((char) (photos[street] ^ 318135));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1507056249));
                    break;
                case 2:
                    // Negative keys behave like any other, since only their low 16 bits reach the
                    // char.
                    builder.append((char) (photos[street] ^ -1596616527));
                    break;
                default:
                    builder.append((char) ~photos[street]);
                    break;
            }
        }
        light = builder.toString();
        return light;
    }
}
