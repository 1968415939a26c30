package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import me.taldano.bmap.model.SubWayCityModel;

/**
 * The subway city list as the data server sends it.
 */
public class SubWayCityResponse extends BaseModel {
    @SerializedName("cities")
    public List<SubWayCityModel> cities;

    public List<SubWayCityModel> getCities() {
        return cities;
    }
}
