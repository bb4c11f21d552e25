package com.evvelio.android.patientportaldev;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Handle firebase cloud messages
 *
 */
public class MessagingService extends FirebaseMessagingService {

    /**
     * Every message with a "url" data entry shows the same fixed survey text. Only that entry is
     * used, and it is opened outside the app when the notification is tapped. A message without
     * one has no survey to open and shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String url = message.getData().get("url");
        if (url == null) {
            return;
        }
        Log.d("URL", url);

        Intent ii = new Intent(Intent.ACTION_VIEW);
        ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ii.setData(Uri.parse(url));

        PendingIntent pi = PendingIntent.getActivity(this, 0, ii,  PendingIntent.FLAG_IMMUTABLE);

        // Posted on the "default" channel that MainApplication creates at start.
        Notification notif = new NotificationCompat.Builder(this, "default")
                .setContentTitle("Sample Clinic 示範診所")
                .setContentText("示範診所急症門診中心現正進行一項關於手機應用程式的服務意見問卷調查，請您用幾分鐘時間填妥問卷，多謝合作。" +
                        "\nSample Clinic Emergency Medicine Centre is conducting a satisfaction survey about the EMC Mobile Application. Please use some time to fill out the questionnaire. Thank you for your cooperation.")
                .setSmallIcon(android.R.drawable.ic_menu_view)
                .setContentIntent(pi)
                .setAutoCancel(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 0, so each new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, notif);

    }

}
