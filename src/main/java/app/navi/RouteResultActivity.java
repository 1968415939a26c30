package app.navi;

/**
 * The car route that was planned ({@code NavHelper.jumpAndFinish} after the navigation engine is
 * ready, {@code RouteFragment}'s navigation button): it is opened with the same extras as the route
 * planner (start, end, way-points, route type) and shows the route's points and its length. The
 * screens that change the display (theme, screen size) close it as a running navigation screen.
 */
public class RouteResultActivity extends RouteActivity
{
}
