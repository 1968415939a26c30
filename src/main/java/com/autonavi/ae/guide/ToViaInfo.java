/*
 * Two public int fields, plus a private static helper that maps a string to one of equal length by
 * per-index XOR or complement.
 */
package com.autonavi.ae.guide;

public class ToViaInfo {
    public int distance;
    public int time;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeToViaInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            // For a four-char input each case runs once, and longer input repeats the same cycle
            // from index 4.
            switch(street % 4){
                case 0:
                    builder.append((char) (photos[street] ^ 246208));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1481138950));
                    break;
                case 2:
                    builder.append((char) (photos[street] ^ 265212378));
                    break;
                default:
                    // The ~ operator promotes the char to int, and casting back keeps the 16
                    // flipped bits.
                    builder.append((char) ~photos[street]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
