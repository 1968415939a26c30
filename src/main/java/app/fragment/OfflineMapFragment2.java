package app.fragment;

/**
 * The Baidu page of the offline-map screen: the Baidu offline download list ({@link OfflineDownloadFragment}),
 * which takes the cities chosen on the city page ({@code startDownload(CityItem)}).
 */
public class OfflineMapFragment2 extends OfflineDownloadFragment {
}
