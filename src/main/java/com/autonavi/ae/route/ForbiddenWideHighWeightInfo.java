/*
 * One record of public fields, including a long id and a byte type, written directly, with a
 * private static helper that maps a string to one of equal length.
 */
package com.autonavi.ae.route;

public class ForbiddenWideHighWeightInfo {
    public long pathId;
    public byte type;
    public String currentRoadName;
    public double longitude;
    public double latitude;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeForbiddenWideHighWeightInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int light = 0;light < photos.length;light++){
            // Cases 0 to 2 XOR with separate keys and case 3 complements, so every fourth char
            // uses no key.
            switch(light % 4){
                case 0:
                    builder.append((char) (photos[light] ^ 147168));
                    break;
                case 1:
                    builder.append((char) (photos[light] ^ 1452538815));
                    break;
                case 2:
                    builder.append((char) (photos[light] ^ 333767874));
                    break;
                default:
                    builder.append((char) ~photos[light]);
                    break;
            }
        }
        // The result flows back only through the return value.
        encoded = builder.toString();
        return encoded;
    }
}
