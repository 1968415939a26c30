/*
 * Public fields for one record, read and written directly, plus a private helper that transforms
 * each character of a string by its index modulo 4.
 */
package com.autonavi.ae.guide;

public class CruiseFacilityInfo {
    public int type;
    public double longitude;
    public double latitude;
    public int distance;
    public int limitSpeed;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeCruiseFacilityInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        // An empty string skips the loop and returns empty, while a null argument throws
        // NullPointerException at toCharArray.
        char[] photos = encoded.toCharArray();
        for(int light = 0;light < photos.length;light++){
            switch(light % 4){
                case 0:
                    builder.append((char) (photos[light] ^ 258338));
                    break;
                case 1:
                    builder.append((char) (photos[light] ^ 1482123107));
                    break;
                case 2:
                    builder.append((char) (photos[light] ^ 1151635747));
                    break;
                default:
                    // XOR with a fixed key and complement each undo themselves, so applying the
                    // method twice returns the input.
                    builder.append((char) ~photos[light]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
