package app.navigation;

import java.util.List;

import app.model.LogModel;
import app.track2.ResultCallback;

/**
 * Answer of the VIP order list: the server call gives {@link #onOrdersLoaded(List)}; a screen may
 * name its handler {@code showLogs}.
 */
public interface OnUserInfoListener extends ResultCallback
{
    default void onOrdersLoaded(List<LogModel> orders)
    {
        showLogs(orders);
    }

    default void showLogs(List<LogModel> orders)
    {
    }
}
