/*
 * Public text plus three int fields, written and read directly, alongside a private static helper
 * that transforms each character by its position modulo 4.
 */
package com.autonavi.ae.guide;

public class SoundInfo {
    public String text;
    public int type;
    public int priority;
    public int uId;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeSoundInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        // Working on a char array copy leaves the argument String unchanged, and null input throws
        // NullPointerException here.
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            switch(street % 4){
                case 0:
                    // Only the key's low 16 bits survive the char cast.
                    builder.append((char) (photos[street] ^ 315579));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1506970848));
                    break;
                case 2:
                    builder.append((char) (photos[street] ^ 2070183508));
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
