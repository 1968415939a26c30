package app.navigation;

import android.content.Context;

import com.amap.api.navi.INaviInfoCallback;

/**
 * Receives the events of the Amap route / navigation screen the route page opens; it holds the
 * screen that opened it until {@link #release()} lets go of it.
 */
public class NaviPageCallback implements INaviInfoCallback
{
    public Context context;

    public NaviPageCallback(Context context)
    {
        this.context = context;
    }

    /** Lets go of the screen (when the route page closes). */
    public void release()
    {
        context = null;
    }
}
