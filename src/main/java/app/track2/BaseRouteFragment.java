package app.track2;

/**
 * Holder of the listener type that route screens implement to be told about the favourite picked
 * for a route ({@code BusRouteFragment2} hands itself to its map children as one,
 * {@code AimlessModeActivity} is one).
 */
public final class BaseRouteFragment
{
    private BaseRouteFragment()
    {
    }

    /** Marks a screen that takes the favourite picked for a route. */
    public interface FavoriteSelectListener
    {
        /** The route page shows its data again; a page with nothing to refresh keeps this. */
        default void onRefresh()
        {
        }

        /** The cruise screen's name of the same refresh. */
        default void onAimlessRefresh()
        {
        }
    }
}
