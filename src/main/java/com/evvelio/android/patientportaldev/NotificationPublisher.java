/*
 * Broadcast receiver that posts a notification built elsewhere and carried in the broadcast intent
 * under the NOTIFICATION key. The tag and id extras identify it. The drug id and image extras are
 * read only for the log line.
 */
package com.evvelio.android.patientportaldev;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationPublisher extends BroadcastReceiver {
    public static String TAG = "NotificationPublisher";

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_TAG = "notification-tag";
    public static String NOTIFICATION = "notification";
    public static String DRUG_ID = "drug-id";
    public static String DRUG_IMAGE = "drug-image";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        String tag = intent.getStringExtra(NOTIFICATION_TAG);
        // A missing id defaults to 0. notify with the same tag and id replaces a notification that
        // is already shown.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        String drugId = intent.getStringExtra(DRUG_ID);
        String imgUrl = intent.getStringExtra(DRUG_IMAGE);

        Log.d(TAG, "onReceive: tag: " + tag + " id: " + id + " imgUrl: " + imgUrl);
        notificationManager.notify(tag,id, notification);
    }
}
