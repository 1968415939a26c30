// Stand-in for the Baidu Map SDK ride navigation part.
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    PARAM_ERROR, NET_ERR, SERVER_UNUSUAL, PARSE_FAIL
}
