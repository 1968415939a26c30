/*
 * Public int and two String fields set directly, plus a private static helper that turns a string
 * into a same-length one by per-index XOR or complement.
 */
package com.autonavi.ae.route;

public class LabelInfo {
    public int type;
    public String content;
    public String poiid;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeLabelInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int street = 0;street < photos.length;street++){
            // At index 6, 6 % 4 = 2 picks the third key.
            switch(street % 4){
                case 0:
                    builder.append((char) (photos[street] ^ 303126));
                    break;
                case 1:
                    builder.append((char) (photos[street] ^ 1505983743));
                    break;
                case 2:
                    // The char cast keeps only the low 16 bits of the XOR result.
                    builder.append((char) (photos[street] ^ 1183691755));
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
