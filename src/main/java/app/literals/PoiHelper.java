package app.literals;

/**
 * What the offline map page needs of the running state: the Tencent map key and the map engine that
 * new places belong to. Both read {@link AppState}.
 */
public final class PoiHelper {

    private PoiHelper() {
    }

    public static String getMapKey() {
        return AppState.getMapKey();
    }

    /** The map engine in use (see {@link AppState#getMapType()}), the coordinate type of a new place. */
    public static int getUserId() {
        return AppState.getMapType();
    }
}
