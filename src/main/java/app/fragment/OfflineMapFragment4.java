package app.fragment;

/**
 * The first page of the offline-map screen: the city list to choose from ({@link OfflineCityFragment}).
 */
public class OfflineMapFragment4 extends OfflineCityFragment {
}
