package com.miretor.wings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages in tests: Firebase's part (delivering a message to the app's service). */
public final class Pushes {

    private Pushes() {
    }

    /** The app started and signed in as the test's customer, on the home screen. */
    public static Host signedIn(AppTest test) {
        Host host = test.start();
        AppTest.signIn(host, AppTest.EMAIL, AppTest.PASSWORD);
        host.waitFor(HomeActivity.class);
        return host;
    }

    /** Firebase delivers a message with this data (key, value, key, value …) to MyGcmListenerService. */
    public static void deliver(Host host, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("awsal@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived(message.build());
        host.run();
    }

    /** The notification posted under this id; null when none. */
    public static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Delivers a push about the order with these actions (comma-separated), logged as pushLogId. */
    public static Notification actionPush(Host host, long orderId, String orderNumber, long pushLogId, String actions) {
        deliver(host, "title", "Your parcel", "message", "About your order", "type", "order_update",
                "order_id", "" + orderId, "code", orderNumber, "push_log_id", "" + pushLogId,
                "actions", actions, "action_titles", actions.replace(',', '~'));
        return notification(1);
    }
}
