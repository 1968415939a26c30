/*
 * Public type and coordinate fields with no range checks, plus a private static helper that maps
 * each character of a string by its index modulo 4.
 */
package com.autonavi.ae.route;

public class LineIconPoint {
    public int type;
    public double lon;
    public double lat;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeLineIconPointString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        // Each index appends exactly one char, so output length equals input length.
        for(int color = 0;color < photos.length;color++){
            switch(color % 4){
                case 0:
                    builder.append((char) (photos[color] ^ 236042));
                    break;
                case 1:
                    builder.append((char) (photos[color] ^ 1480213625));
                    break;
                case 2:
                    builder.append((char) (photos[color] ^ -595661120));
                    break;
                default:
                    // Applying the complement twice restores the char, as does repeating any XOR.
                    builder.append((char) ~photos[color]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
