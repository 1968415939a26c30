package app.navi;

/**
 * The route planner under the name of its route search ({@code ui.RouteSearchScreen}): the map SDKs
 * call planning a route a route search, and this screen is the planner host, {@link RouteActivity}.
 */
public class RouteSearchActivity extends RouteActivity {
}
