/*
 * Public coordinate and camera fields assigned directly, plus a private static helper that
 * rewrites a string character by character into a new one of the same length.
 */
package com.autonavi.ae.route;

public class RouteCamera {
    public double longitude;
    public double latitude;
    public int cameraType;
    public int cameraSpeed;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeRouteCameraString(String encoded) {
        StringBuilder builder = new StringBuilder();
        // Null input throws NullPointerException here, and empty input skips the loop and returns
        // an empty string.
        char[] photos = encoded.toCharArray();
        for(int color = 0;color < photos.length;color++){
            switch(color % 4){
                case 0:
                    builder.append((char) (photos[color] ^ 251794));
                    break;
                case 1:
                    builder.append((char) (photos[color] ^ 1481918596));
                    break;
                case 2:
                    // Only the low 16 bits of this key affect the char.
                    builder.append((char) (photos[color] ^ 492394830));
                    break;
                default:
                    builder.append((char) ~photos[color]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
