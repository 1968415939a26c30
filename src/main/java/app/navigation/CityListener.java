package app.navigation;

import java.util.List;

import app.track2.ResultCallback;
import me.taldano.bmap.model.SubWayCityModel;

/**
 * Answer of the city lists (subway cities, vehicle-limit cities): the repository calls
 * {@link #onCitiesLoaded(List)}; a screen may name its handler {@code onCityListLoaded}.
 */
public interface CityListener extends ResultCallback
{
    default void onCitiesLoaded(List<SubWayCityModel> cities)
    {
        onCityListLoaded(cities);
    }

    default void onCityListLoaded(List<SubWayCityModel> cities)
    {
    }
}
