/*
 * Keeps one process-wide helper that holds the application context and the system notification
 * manager. Building or showing a notification both go through newBuilder. On API 26 and up,
 * newBuilder first resolves or creates the channel in ensureChannel. It then sets the icon, texts,
 * timestamp, auto-cancel, extras and a tap PendingIntent keyed by the notification id. Cancel
 * calls go straight to the manager by id, and each manager call is skipped when the service lookup
 * gave null.
 */
package app.track;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.util.StringUtils;

/**
 * 通知栏管理
 * <p>
 * Builds, shows and cancels the app's notifications (foreground services, downloads, the navigation text) through
 * the platform NotificationManager. Each notification goes to the channel it names (created on first use; without
 * a name, the app's own channel); tapping it opens the given Intent.
 */
public class NotificationHelper {
    /**
     * 导航播报文字通知
     */
    public static final int NAVIGATION_NOTIFY_ID = 2000;

    /**
     * Created by the first getInstance call; later calls get the same object and their context
     * argument is not used.
     */
    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so that two threads arriving on first use cannot each build an instance.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static NotificationHelper get(Context context) {
        return getInstance(context);
    }

    public NotificationManager getManager() {
        return manager;
    }

    /**
     * 创建通知
     *
     * @param id          通知ID
     * @param title       标题
     * @param text        内容
     * @param channelId   渠道ID
     * @param channelName 渠道名称
     * @param extras      附加数据
     * @param intent      点击打开的页面
     * @return Notification
     */
    public Notification buildNotification(int id, String title, String text, String channelId, String channelName, Bundle extras, Intent intent) {
        return newBuilder(id, title, text, channelId, channelName, extras, intent).build();
    }

    public Notification createNotification(int id, String title, String text, String channelId, String channelName, Bundle extras, Intent intent) {
        return buildNotification(id, title, text, channelId, channelName, extras, intent);
    }

    /**
     * 显示通知
     *
     * @param silent 更新时不再提示音/振动
     */
    public void showNotification(int id, String title, String text, String channelId, String channelName, Bundle extras, Intent intent, boolean silent) {
        Notification.Builder builder = newBuilder(id, title, text, channelId, channelName, extras, intent);
        // With silent true, posting the same id again updates the content without another sound or
        // vibration; with false, each update may alert.
        builder.setOnlyAlertOnce(silent);
        if (manager != null) {
            // Posting with an id that is already shown replaces that notification instead of
            // adding a second one.
            manager.notify(id, builder.build());
        }
    }

    public void cancel(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public void cancelNotification(int id) {
        cancel(id);
    }

    public void cancelAll() {
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * 取消导航播报通知
     */
    public void cancelNavigationNotify() {
        cancel(NAVIGATION_NOTIFY_ID);
    }

    private Notification.Builder newBuilder(int id, String title, String text, String channelId, String channelName, Bundle extras, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a builder needs a channel id, so the channel is resolved or created
            // before the builder exists.
            builder = new Notification.Builder(context, ensureChannel(channelId, channelName));
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // Falls back to a system icon when the app info reports icon 0, because a small icon is
        // required.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (extras != null) {
            builder.addExtras(extras);
        }
        if (intent != null) {
            // FLAG_UPDATE_CURRENT lets a later notification with the same id refresh the extras of
            // an existing PendingIntent; FLAG_IMMUTABLE is added only from API 23, where it
            // exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The notification id doubles as the request code, so notifications with different ids
            // get separate PendingIntents rather than overwriting one shared intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }
        return builder;
    }

    private String ensureChannel(String channelId, String channelName) {
        // A null or empty channel id falls back to the package name, so all calls without a
        // channel share that one channel.
        String id = StringUtils.isNullOrEmpty(channelId) ? context.getPackageName() : channelId;
        // A channel is created only when none with this id exists, so a later call with a
        // different name or importance does not change an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null && manager.getNotificationChannel(id) == null) {
            CharSequence name = StringUtils.isNullOrEmpty(channelName)
                    ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : channelName;
            // Even the app label may be empty; the channel id then serves as the visible name.
            if (name == null || name.length() == 0) name = id;
            // Channels created here use low importance, so these notifications appear without
            // sound.
            manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW));
        }
        return id;
    }
}
