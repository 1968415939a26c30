/*
 * Generic ResultCallback that hands back one loaded result of type T.
 */
package app.navigation;

import app.track2.ResultCallback;

public interface DataListener<T> extends ResultCallback
{
    void onDataLoaded(T result);
}
