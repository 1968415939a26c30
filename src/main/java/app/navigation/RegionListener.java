package app.navigation;

import java.util.List;

import app.model.RegionItem;
import app.track2.ResultCallback;

/** Answer of the region list. */
public interface RegionListener extends ResultCallback
{
    void onRegionsLoaded(List<RegionItem> regions);
}
