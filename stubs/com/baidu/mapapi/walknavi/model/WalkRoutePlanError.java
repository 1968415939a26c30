// Stand-in for the Baidu Map SDK walk navigation part.
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    PARAM_ERROR, NET_ERR, SERVER_UNUSUAL, PARSE_FAIL
}
