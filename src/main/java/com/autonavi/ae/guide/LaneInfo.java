/*
 * Public lane fields, two of them int arrays stored by reference, with no code tying their lengths
 * to laneCount, plus a private static helper that maps a string character by character.
 */
package com.autonavi.ae.guide;

public class LaneInfo {
    public double pointLon;
    public double pointLat;
    public int laneCount;
    public int[] frontLane;
    public int[] backLane;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeLaneInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            switch(street % 4){
                case 0:
                    // Casting the int XOR result to char discards all but the low 16 bits of the
                    // key.
                    builder.append((char) (photos[street] ^ 168863));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1454422370));
                    break;
                case 2:
                    builder.append((char) (photos[street] ^ 2079039194));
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
