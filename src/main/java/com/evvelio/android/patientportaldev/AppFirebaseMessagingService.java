/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * picks what a tap opens: a message whose data has a "url" entry opens that address with a view
 * intent. Any other message opens LaunchScreenActivity with an "initialRoute" extra, taken from
 * the data or defaulting to "MenuHome". sendNotification then makes sure the "default" channel
 * exists, wraps the intent in an immutable pending intent and posts it with the message's title
 * and body. initChannels is public and static, so other code can create the same channel without a
 * message.
 */
package com.evvelio.android.patientportaldev;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "AppFirebaseMessagingService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new registration token is only logged, at error level; nothing in this class stores
        // it.
        Log.e("NEW_TOKEN", s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Kept when the data has neither "url" nor "initialRoute", and for messages that carry
        // only a notification part.
        String initialRoute = "MenuHome";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // "url" takes priority over "initialRoute": when both are present the route is ignored
            // and the method returns after posting.
            if (remoteMessage.getData().containsKey("url")) {
                Uri uri = Uri.parse(remoteMessage.getData().get("url"));

                // The intent names no component, so the system resolves it from the action and the
                // URI alone.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                sendNotification(remoteMessage, intent);
                return;
            } else {
                if (remoteMessage.getData().containsKey("initialRoute")) {
                    initialRoute = remoteMessage.getData().get("initialRoute");
                    Log.d(TAG, "onMessageReceived: initialRoute: " + initialRoute);
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // LaunchScreenActivity reads this "initialRoute" extra in onCreate and passes it on to the
        // React screen.
        Intent intent = new Intent(this, LaunchScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("initialRoute", initialRoute);

        sendNotification(remoteMessage, intent);
    }

    private void sendNotification(RemoteMessage messageBody, Intent intent) {

        // Runs before every post so that the "default" channel exists on Android 8 and later;
        // creating a channel whose id already exists does not add a second one.
        initChannels(this);


        // The id is the current time in seconds. Notifications posted in different seconds appear
        // as separate entries, while two posted in the same second replace each other. It is also
        // the request code, so each notification keeps its own intent.
        int id = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE);

        // A data-only message has no notification part, and is then posted without title or text.
        RemoteMessage.Notification notification = messageBody.getNotification();

        Notification n  = new NotificationCompat.Builder(this, "default")
                .setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setSmallIcon(R.drawable.ic_action_navigation_bar_emc)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManagerCompat.from(getApplicationContext()).notify(id, n);
    }

    /**
     * Same effect as initChannels.
     */
    public static void ensureNotificationChannel(Context context) {
        initChannels(context);
    }

    public static void initChannels(Context context) {
        // Notification channels exist only from API 26; below that, the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must stay "default" to match the builder in sendNotification. High importance
        // lets these notifications show as heads-up banners.
        NotificationChannel channel = new NotificationChannel("default",
                "Channel name",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Channel description");
        notificationManager.createNotificationChannel(channel);
    }
}
