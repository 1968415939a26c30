/*
 * Two public int fields with no checks, plus a private static helper that rebuilds a string one
 * character at a time.
 */
package com.autonavi.ae.guide;

public class CruiseTimeAndDistInfo {
    public int driveTime;
    public int driveDist;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeCruiseTimeAndDistInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int color = 0;color < photos.length;color++){
            // Indices 0 to 2 of each group of four XOR with separate keys and index 3 complements,
            // so index 5 reuses the case-1 key.
            switch(color % 4){
                case 0:
                    builder.append((char) (photos[color] ^ 236096));
                    break;
                case 1:
                    builder.append((char) (photos[color] ^ 1480213784));
                    break;
                case 2:
                    builder.append((char) (photos[color] ^ -595659974));
                    break;
                default:
                    builder.append((char) ~photos[color]);
                    break;
            }
        }
        // Reassigning the parameter is local, so callers get the result only from the return
        // value.
        encoded = builder.toString();
        return encoded;
    }
}
