/*
 * Receives push messages, turns their data map into system notifications, and reports delivery
 * back to the server. onMessageReceived parses the payload and starts the received-log task when a
 * push_log_id is present. It then picks at most one of four notification builders from the type,
 * actions and order_id fields. Each builder sets up a tap intent, an optional picture fetched
 * synchronously, a channel and a notify id. The injected userService, set in onCreate, is used
 * only by the background push-log task, and onNewToken saves each new token to preferences.
 */
package com.miretor.wings;

import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ActionPushActivityNew;
import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MyGcmListenerService extends FirebaseMessagingService {
    /**
     * Filled in during onCreate; it cannot be private because the member injector assigns it
     * directly.
     */
    @Inject UserService userService;

    @Override
    public void onCreate() {
        super.onCreate();
        ((WingApplication)WingApplication.getApplicationCtx()).getApplicationComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Every field is a plain string from the data payload; a missing key yields null, which
        // TextUtils.isEmpty treats as empty.
        Map<String, String> params = message.getData();

        String msg = params.get("message");
        String title = params.get("title");
        String image = params.get("img_large");
        String type = params.get("type");
        Long orderId = null;
        // The try wraps the whole routing: a non-numeric order_id or push_log_id throws
        // NumberFormatException and the message is dropped with no notification. For example,
        // order_id "12a" fails before the push log is even sent, since order_id is parsed first.
        try {
        if (params.containsKey("order_id")) {
            orderId = Long.valueOf(params.get("order_id"));
        }

        if (params.containsKey("img_large") && TextUtils.isEmpty(image))
        {
            image = params.get("img_large");
        }

        String largeImage = "";
        if (params.containsKey("img_thumb") && TextUtils.isEmpty(""))
        {
            largeImage = params.get("img_thumb");
        }

        Long pushLogId = null;
        if (params.containsKey("push_log_id")) {
            pushLogId = Long.valueOf(params.get("push_log_id"));
            // The received log is sent before the type check, so a message with a push_log_id but
            // an empty type is still acknowledged while showing nothing.
            sendReceivedPushLog(pushLogId);
        }

            // With an empty type nothing is shown. Otherwise the order of checks is: a non-empty
            // actions list always wins, then an awaiting-confirmation order, then any positive
            // order id, and finally the plain home notification.
            if (!TextUtils.isEmpty(type)) {
                if (!TextUtils.isEmpty(params.get("actions"))) {
                    String actions = params.get("actions");
                    String actionTitles = params.get("action_titles");
                    // The payload's code key reaches the action screen as order_number.
                    String orderNumber = params.get("code");
                    showActionNotification(msg, image, title, orderId,type, actions, actionTitles, orderNumber, pushLogId, largeImage);
                }
                else if (orderId != null && orderId > 0 && type.equals(FetchItemStatus.AWAITING_CONFIRMATION.getText())) {
                    if (Helper.isAppRunning(getApplicationContext(), "com.awsal.customer")) {
                        showOrderSuccessNotification(msg, title, orderId, type, image);
                    }
                }
                else {
                    if (orderId != null && orderId > 0) {
                        showAssignDriverNotification(msg, orderId, type, image);
                    }
                    else {
                        showHomeNotification(msg, image);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("NEW_TOKEN=%s", "new token received");
        // Kept for the signed-in home screen, which registers it (RegisterDeviceTokenTask).
        PreferenceUtils.setGcmRegId(token);

        final AccountManager am = AccountManager.get(getApplicationContext());
        // Without an account the method stops after storing the token.
        if (!AccountUtils.hasAccount(am)) {
            return;
        }

        final Bundle tokenData = new Bundle();
        tokenData.putString("token", token);
    }

    // Creates a notification with the received message that opens the home screen.
    private void showHomeNotification(String msg, String image) {
        // Home notification: it uses the fixed string-resource title and ignores the payload title
        // and order data.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setContentTitle(getString(R.string.notification_title))
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
        // Built up front so it serves both as the default style and as the fallback when the
        // picture cannot be loaded.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(msg);

        if (TextUtils.isEmpty(image)) {
            notificationBuilder.setStyle(bigTextStyle);
        }
        else {
            try {
                // Picasso's get() downloads synchronously, which works because onMessageReceived
                // runs off the main thread; an IOException falls back to the text style, so the
                // notification is still posted.
                Bitmap bitmap = Picasso.get().load(image).get();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
        notificationBuilder.setColor(Color.parseColor("#252947"));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels exist only from Android O; creating a channel whose id already exists keeps
            // the user's importance setting, so doing it on every message does not reset it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        getString(R.string.notification_title),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Fixed id 0 means each new home notification replaces the previous one.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * Order notification for any positive order id that is not awaiting confirmation; tapping
     * opens the driver-assignment screen with push_type and order_id.
     */
    private void showAssignDriverNotification(String msg, Long orderId,String type, String image) {
        Intent intent = new Intent(this, AssignDriverActivity.class);
        intent.putExtra("push_type", type);
        intent.putExtra("order_id", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The order id doubles as request code, and FLAG_UPDATE_CURRENT refreshes push_type on an
        // existing PendingIntent for the same order, so tapping an older notification delivers the
        // latest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.update_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setContentTitle(getString(R.string.notification_title))
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(msg);

        if (TextUtils.isEmpty(image)) {
            notificationBuilder.setStyle(bigTextStyle);
        }
        else {
            try {
                Bitmap bitmap = Picasso.get().load(image).get();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
        notificationBuilder.setColor(Color.parseColor("#252947"));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        getString(R.string.notification_title),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // One notification per order, so a later push for the same order replaces it. The id
            // is the low 32 bits of the order id: for example, 4294967297 becomes 1.
            notificationManager.notify(orderId.intValue(), notificationBuilder.build());
        }
        // Besides the notification, open screens are told about the order through an implicit
        // broadcast and an EventBus RefreshEvent; both happen even when notificationManager was
        // null.
        Intent assignIntent = new Intent();
        assignIntent.setAction("com.miretor.wingdriver.NewOrder");
        assignIntent.putExtra("push_type", type);
        assignIntent.putExtra("order_id", orderId);
        sendBroadcast(assignIntent);
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * Awaiting-confirmation notification that opens the order success screen and, unlike the home
     * and driver variants, uses the payload title.
     */
    private void showOrderSuccessNotification(String msg,String title, Long orderId,String type, String image) {
        Intent intent = new Intent(this, OrderSuccessActivityNew.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("push_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Without FLAG_UPDATE_CURRENT, a PendingIntent that already exists for this order and
        // activity keeps its old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent, PendingIntent.FLAG_MUTABLE);
        String channelId = getString(R.string.update_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(msg);

        if (TextUtils.isEmpty(image)) {
            notificationBuilder.setStyle(bigTextStyle);
        }
        else {
            try {
                Bitmap bitmap = Picasso.get().load(image).get();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
        notificationBuilder.setColor(Color.parseColor("#252947"));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is named with the payload title, so the most recent title also
                // becomes that channel's visible name.
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        title,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(orderId.intValue(), notificationBuilder.build());
        }

        // Sends the FetchStatus action with the same push_type and order_id, then posts a
        // RefreshEvent.
        Intent successIntent = new Intent();
        successIntent.setAction("FetchStatus");
        successIntent.putExtra("push_type", type);
        successIntent.putExtra("order_id", orderId);
        sendBroadcast(successIntent);
        EventBus.getDefault().post(new RefreshEvent());
    }


    /**
     * Builds a notification with up to three buttons, one for each comma-separated entry in
     * actions, labelled by the matching tilde-separated entry in action_titles. For example,
     * actions "accept,cancel" with titles "Accept~Cancel" give size 2, two buttons and empty third
     * values. Each button opens the action screen carrying only its own action and title, plus the
     * shared order, message, image and push log data.
     */
    private void showActionNotification(String msg,
                                        String bigPicture,
                                        String title,
                                        Long order_id,
                                        String type,
                                        String actions,
                                        String action_titles,
                                        String orderNumber,
                                        Long pushLogId,
                                        String largeImage) {

        // Entries after the third are ignored; split returns at least one element, so action1
        // always exists.
        List<String> actionArray = new ArrayList<>(Arrays.asList(actions.split(",")));
        Integer size = actionArray.size();
        String action1 = actionArray.get(0);
        String action2 = size > 1 ? actionArray.get(1) : "";
        String action3 = size > 2 ? actionArray.get(2) : "";

        List<String> actionTitleArray = new ArrayList<>(Arrays.asList(action_titles.split("~")));

        String action1Title = actionTitleArray.get(0);
        String action2Title = size > 1 ? actionTitleArray.get(1) : "";
        String action3Title = size > 2 ? actionTitleArray.get(2) : "";


        String channelId = getString(R.string.update_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        Intent actionIntent = createActionPushIntent();
        actionIntent.putExtra("order_id", order_id);
        actionIntent.putExtra("order_number", orderNumber);
        actionIntent.putExtra("title", title);
        actionIntent.putExtra("message", msg);
        actionIntent.putExtra("image", bigPicture);
        actionIntent.putExtra("actions", action1);
        actionIntent.putExtra("action_titles", action1Title);
        actionIntent.putExtra("pushLogId", pushLogId);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The distinct actions push_click_1, push_click_2 and push_click_3 make the three intents
        // unequal for PendingIntent matching. With a shared request code and FLAG_UPDATE_CURRENT,
        // identical intents would collapse into one, and every button would carry the last
        // button's extras.
        actionIntent.setAction("push_click_1");
        PendingIntent actionPendingIntent = PendingIntent.getActivity(this, order_id.intValue(), actionIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action.Builder action1Builder = new NotificationCompat.Action.Builder(0, action1Title, actionPendingIntent);
        notificationBuilder.addAction(action1Builder.build());

        if (size > 1) {
            Intent actionIntent2 = createActionPushIntent();
            actionIntent2.putExtra("order_id", order_id);
            actionIntent2.putExtra("order_number", orderNumber);
            actionIntent2.putExtra("title", title);
            actionIntent2.putExtra("message", msg);
            actionIntent2.putExtra("image", bigPicture);
            actionIntent2.putExtra("actions", action2);
            actionIntent2.putExtra("action_titles", action2Title);
            actionIntent2.putExtra("pushLogId", pushLogId);
            actionIntent2.setAction("push_click_2");
            actionIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent actionPendingIntent2 = PendingIntent.getActivity(this, order_id.intValue(), actionIntent2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action.Builder action2Builder = new NotificationCompat.Action.Builder(0, action2Title, actionPendingIntent2);
            notificationBuilder.addAction(action2Builder.build());
        }

        if(size > 2) {
            Intent actionIntent3 = createActionPushIntent();
            actionIntent3.putExtra("order_id", order_id);
            actionIntent3.putExtra("order_number", orderNumber);
            actionIntent3.putExtra("title", title);
            actionIntent3.putExtra("message", msg);
            actionIntent3.putExtra("image", bigPicture);
            actionIntent3.putExtra("actions", action3);
            actionIntent3.putExtra("action_titles", action3Title);
            actionIntent3.putExtra("pushLogId", pushLogId);
            actionIntent3.setAction("push_click_3");
            actionIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent actionPendingIntent3 = PendingIntent.getActivity(this, order_id.intValue(), actionIntent3, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action.Builder action3Builder = new NotificationCompat.Action.Builder(0, action3Title, actionPendingIntent3);
            notificationBuilder.addAction(action3Builder.build());
        }

        // The large icon comes from img_thumb and is downloaded with a plain URLConnection. A
        // failed download or an undecodable stream leaves the icon unset, and the notification is
        // still posted.
        if (!TextUtils.isEmpty(largeImage)) {
            try {
                URL url = new URL(largeImage);
                URLConnection connection = url.openConnection();
                try (InputStream inputStream = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        Bitmap circleBitmap = makeCircleBitmap(bitmap);
                        notificationBuilder.setLargeIcon(circleBitmap);
                    }
                }
            } catch (IOException e) {
                System.out.println(e);
            }
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(msg);
        if (TextUtils.isEmpty(bigPicture)) {
            notificationBuilder.setStyle(bigTextStyle);
        }
        else {
            try {
                // Uses the same synchronous fetch and text-style fallback as the other builders,
                // for the img_large picture.
                Bitmap bitmap = Picasso.get().load(bigPicture).get();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(bigTextStyle);
            }
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_tutsi);
        notificationBuilder.setColor(Color.parseColor("#252947"));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        getString(R.string.notification_title),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Fixed id 1 means a newer action notification replaces the previous one, whatever its
            // order.
            notificationManager.notify(1, notificationBuilder.build());
        }

    }

    private Intent createActionPushIntent() {
        Intent actionIntent;
        actionIntent = new Intent(this, ActionPushActivityNew.class);
        return actionIntent;
    }

    /**
     * Reports delivery only for signed-in users. The account check runs immediately, while the
     * auth-token check and the updatePushLog call with "received" run inside the background task.
     * Success or failure is only logged.
     */
    private void sendReceivedPushLog(Long pushLogId) {
        final AccountManager am = AccountManager.get(getApplicationContext());
        if (!AccountUtils.hasAccount(am)) {
            return;
        }
        // Marks the push log as received in a background task.
        MyRoboAsyncTask<Object> pushLogTask = new MyRoboAsyncTask<Object>(WingApplication.getApplication()) {
            public Object call() {
                if (AccountUtils.getAuthToken(MyGcmListenerService.this) != null) {
                    userService.updatePushLog(pushLogId, "received");
                }
                return null;
            }

            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                Log.d("Wing", "Push Log Successfully update (ReceivED) ......");
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.d("Wing", "Push Log UNSuccessfully update (ReceivED) exception......");
            }
        };
        pushLogTask.execute();
    }

    /**
     * Crops the bitmap to a circle by drawing an opaque disc and then painting the bitmap with
     * SRC_IN, which keeps pixels only where the disc is. The radius is half the width, so a 100x60
     * image gets a disc of radius 50 centred at (50,30); it covers the full height in the middle
     * and trims the sides toward the corners.
     */
    private Bitmap makeCircleBitmap(Bitmap bitmap) {

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 gives the output an alpha channel, so the area outside the disc can be
        // transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        // Clears to fully transparent before the disc is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        // Only this colour's alpha matters, because SRC_IN takes its colours from the bitmap and
        // its coverage from the disc.
        paint.setColor(0xFF424242);
        canvas.drawCircle(width / 2, height / 2, bitmap.getWidth() / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
