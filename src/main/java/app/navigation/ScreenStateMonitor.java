/*
 * Reports screen-on, screen-off and user-present changes to one ScreenStateListener. start stores
 * the listener and registers the inner receiver for three broadcast actions. It then reports the
 * current state right away from PowerManager.isInteractive, so the listener learns the present
 * state without waiting for a broadcast. Each received action is matched against three decoded
 * strings and forwarded to the matching listener method. unregisterScreenReceiver must follow
 * start, because the receiver is registered only there.
 */
package app.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import app.codec.StringDecoder;

public class ScreenStateMonitor
{
    public interface ScreenStateListener
    {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenStateListener listener;
    public ScreenReceiver receiver;
    public Context context;

    public ScreenStateMonitor(Context context)
    {
        this.context = context;
        // One receiver per monitor, created up front so that register and unregister always refer
        // to the same instance.
        this.receiver = new ScreenReceiver();
    }

    public void start(ScreenStateListener listener)
    {
        this.listener = listener;
        registerScreenReceiver();
        // Runs after registration, so no change after that point is missed, though the listener
        // may hear the same state twice.
        notifyScreenState();
    }

    public final void notifyScreenState()
    {
        // Interactive counts as screen on; either report is skipped when no listener is set.
        if (((PowerManager) context.getSystemService
                (StringDecoder.decode
        (""))).isInteractive())
        {
            if (listener != null)
                listener.onScreenOn();
        }
        else
        {
            if (listener != null)
                listener.onScreenOff();
        }
    }

    public final void registerScreenReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction
                (StringDecoder.decode
        (""));
        intentFilter.addAction
                (StringDecoder.decode
        (""));
        intentFilter.addAction
                (StringDecoder.decode
        (""));
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregisterScreenReceiver()
    {
        context.unregisterReceiver(receiver);
    }

    public class ScreenReceiver extends BroadcastReceiver
    {
        /**
         * Holds the action of the most recent broadcast, whether or not it matched any of the
         * three.
         */
        public String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            lastAction = intent.getAction();
            // An action that matches none of the three strings is recorded but not forwarded.
            if (StringDecoder.decode
                    ("")
                    .equals(lastAction))
            {
                listener.onScreenOn();
            }
            else if (StringDecoder
                    .decode("")
                    .equals(lastAction))
            {
                listener.onScreenOff();
            }
            else if (StringDecoder
                    .decode("")
                    .equals(lastAction))
            {
                listener.onUserPresent();
            }
        }
    }
}
