package app.navigation;

import android.content.Context;

/**
 * The navigation events listener under the name the Tencent navigation screen and the cruise
 * service use: the same listener as {@link NaviSession} (its {@code LocationCallback} included).
 */
public class NaviEventListener extends NaviSession
{
    public NaviEventListener(Context context)
    {
        super(context);
    }
}
