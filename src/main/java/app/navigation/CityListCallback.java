package app.navigation;

import java.util.List;

import app.model.CityItem;

/** An offline-map city list page: receives the cities as {@link #onCitiesLoaded(List)}. */
public interface CityListCallback extends OfflineCityListener
{
    void onCitiesLoaded(List<CityItem> cities);

    @Override
    default void onOfflineCitiesLoaded(List<CityItem> cities)
    {
        onCitiesLoaded(cities);
    }
}
