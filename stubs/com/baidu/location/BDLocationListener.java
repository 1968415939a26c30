// Stand-in for the Baidu Location SDK: the listener interface of a LocationClient's locations (the older form of
// BDAbstractLocationListener).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
