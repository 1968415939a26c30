// Stand-in for the AMap Navi SDK (com.autonavi.ae.guide.ServerErrorInfo): the route server's error; only used as the
// type of a field of the first-commit CalcRouteInfo, so it has no members.
package com.autonavi.ae.guide;

public class ServerErrorInfo {
}
