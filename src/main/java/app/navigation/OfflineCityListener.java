package app.navigation;

import java.util.List;

import app.model.CityItem;
import app.track2.ResultCallback;

/** Answer of the offline-map city list. */
public interface OfflineCityListener extends ResultCallback
{
    void onOfflineCitiesLoaded(List<CityItem> cities);
}
