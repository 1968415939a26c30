package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the short-link lookup (Searcher): a status (0 = found) and the place the link points at.
 */
public class ParsedResult extends BaseModel {
    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public PoiItem data;

    public int getStatus() {
        return status;
    }

    public PoiItem getData() {
        return data;
    }

    /** The place: its name and where it is. */
    public static class PoiItem extends BaseModel {
        @SerializedName("name")
        public String name;
        @SerializedName("location")
        public Location location;

        public String getName() {
            return name;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static class Location extends BaseModel {
        @SerializedName("lat")
        public double lat;
        @SerializedName("lng")
        public double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
