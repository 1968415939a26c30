/*
 * Public title, two int layer fields and coordinates, written directly, plus a private static
 * helper that maps a string to one of equal length.
 */
package com.autonavi.ae.route;

public class TravelRouteIncident {
    public String title;
    public int layerId;
    public int layerTag;
    public double longitude;
    public double latitude;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeTravelRouteIncidentString(String days) {
        StringBuilder builder = new StringBuilder();
        char[] photos = days.toCharArray();
        for(int vendeur = 0;vendeur < photos.length;vendeur++){
            // Cases 0 to 2 XOR with three separate keys and the fourth complements, so the key
            // cycle has period 4.
            switch(vendeur % 4){
                case 0:
                    builder.append((char) (photos[vendeur] ^ 217388));
                    break;
                case 1:
                    builder.append((char) (photos[vendeur] ^ 1478399387));
                    break;
                case 2:
                    // The XOR followed by the char cast keeps just 16 bits, whatever the key's
                    // higher bits are.
                    builder.append((char) (photos[vendeur] ^ 502784067));
                    break;
                default:
                    builder.append((char) ~photos[vendeur]);
                    break;
            }
        }
        days = builder.toString();
        return days;
    }
}
