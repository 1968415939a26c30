// Stand-in for the AMap Navi SDK (com.autonavi.ae.route.GeoPoint): a map point; only used as the type of a field of
// the first-commit LinkLineStatus, so it has no members.
package com.autonavi.ae.route;

public class GeoPoint {
}
