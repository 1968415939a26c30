// Stand-in for the Baidu Map SDK walk navigation part.
package com.baidu.mapapi.walknavi.model;

public enum RouteGuideKind {
    NONE, FRONT, RIGHT_FRONT, RIGHT, RIGHT_BACK, BACK, LEFT_BACK, LEFT, LEFT_FRONT, END
}
