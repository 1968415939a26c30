// Stand-in for the Tencent navigation SDK (fusion location), needed by the first-commit com.tencent.map.location.core classes: anything registered for location events (a java.util.Observer).
package com.tencent.map.location.api;

import java.util.Observable;
import java.util.Observer;

public interface GeoLocationObserver extends Observer {
    @Override
    default void update(Observable observable, Object arg) {
    }
}
