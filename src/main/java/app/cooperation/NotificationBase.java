package app.cooperation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.brivalor.video.KVAppBase;
import com.lanretix.android.raltenia.R;

/**
 * Base of the app's notifiers: one notification channel (made by {@link #init()} at start-up),
 * builders on that channel, and posting through the system NotificationManager.
 */
public abstract class NotificationBase {
    public static final String CHANNEL_ID = "raltenia_default";

    /** Creates the app's notification channel; on versions before O there is none to create. */
    public static void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Context context = KVAppBase.getAppContext();
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public static Notification.Builder createNotificationBuilder(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }

    protected static NotificationManager getNotificationManager() {
        return (NotificationManager) KVAppBase.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected Notification.Builder createBuilder(final Context context) {
        return createNotificationBuilder(context);
    }

    /** Posts the built notification under id; a null intent leaves it without a content action. */
    protected void postNotification(final Notification.Builder builder, final PendingIntent contentIntent, final int id) {
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        getNotificationManager().notify(id, builder.build());
    }
}
