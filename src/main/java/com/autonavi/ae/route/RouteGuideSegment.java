/*
 * A text, an int and a boolean as public fields, plus a private static helper that transforms each
 * char of a string by its position modulo 4.
 */
package com.autonavi.ae.route;

public class RouteGuideSegment {
    public String description;
    public int iconType;
    public boolean isViaPoint;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeRouteGuideSegmentString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            // Indices 0, 4 and 8 share one key, indices 1, 5 and 9 share the next, and so on,
            // while indices 3, 7 and 11 are complemented.
            switch(street % 4){
                case 0:
                    builder.append((char) (photos[street] ^ 359448));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1510783041));
                    break;
                case 2:
                    builder.append((char) (photos[street] ^ -1568281346));
                    break;
                default:
                    builder.append((char) ~photos[street]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
