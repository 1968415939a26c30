/*
 * Pairs a status int with an array of GeoPoint objects held by reference, plus a private static
 * helper that maps a string to another of the same length.
 */
package com.autonavi.ae.guide;

import com.autonavi.ae.route.GeoPoint;

public class LinkLineStatus {
    public int status;
    public GeoPoint[] points;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeLinkLineStatusString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            // Output length always equals input length, since each index appends exactly one char.
            switch(street % 4){
                case 0:
                    builder.append((char) (photos[street] ^ 166291));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1454357113));
                    break;
                case 2:
                    builder.append((char) (photos[street] ^ 2053327456));
                    break;
                default:
                    // The fourth case needs no key, because complement is its own inverse.
                    builder.append((char) ~photos[street]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
