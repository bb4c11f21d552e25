/*
 * Checks how incoming Firebase pushes become notifications in two services:
 * AppFirebaseMessagingService, which the manifest registers for Firebase messaging events, and
 * MessagingService. Each test builds a RemoteMessage by hand, passes it to onMessageReceived on a
 * service that Robolectric creates, then inspects the shadow NotificationManager. The helpers read
 * the intent saved inside a notification's content PendingIntent, so a test can see where a tap
 * would lead without sending it.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private static RemoteMessage push(String key, String value) {
        // Firebase reads the notification title and body from the gcm.n.* keys; the final key is
        // the data field the test varies.
        return new RemoteMessage.Builder("portal@fcm.example")
                .setMessageId("m1")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Clinic").addData("gcm.n.body", "Your report is ready")
                .addData(key, value)
                .build();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification onlyNotification() {
        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        // Fails unless exactly one notification was posted, which also catches a push being shown
        // twice.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent opens(Notification notification) {
        // Robolectric keeps the intent a PendingIntent wraps, so the tap target can be read
        // without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushWithUrlPostsANotificationOpeningTheLink() {
        Context app = RuntimeEnvironment.getApplication();
        // Firebase delivers pushes to a service that handles this action, so exactly one service
        // in this package has to match it.
        List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals(AppFirebaseMessagingService.class.getName(), receivers.get(0).serviceInfo.name);

        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(push("url", "https://portal.example/report"));

        Notification notification = onlyNotification();
        assertEquals("Clinic", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your report is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", notification.getChannelId());
        // A url in the data makes the notification open a VIEW intent for that address.
        assertEquals(Intent.ACTION_VIEW, opens(notification).getAction());
        assertEquals("https://portal.example/report", opens(notification).getDataString());
    }

    @Test
    public void dataOnlyPushWithUrlStillPostsANotificationOpeningTheLink() {
        // The message has no gcm.n.* keys and so carries no notification payload; the service
        // still posts a notification from the url alone.
        RemoteMessage dataOnly = new RemoteMessage.Builder("portal@fcm.example")
                .setMessageId("m2").addData("url", "https://portal.example/report").build();
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(dataOnly);

        assertEquals("https://portal.example/report", opens(onlyNotification()).getDataString());
    }

    @Test
    public void surveyPushNeedsAUrlAndPostsOnTheDefaultChannel() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // From this service, a route without a url posts nothing.
        service.onMessageReceived(push("initialRoute", "EMCHome"));
        assertEquals(0, shadowOf(manager()).getAllNotifications().size());

        service.onMessageReceived(push("url", "https://portal.example/survey"));
        Notification notification = onlyNotification();
        assertEquals("default", notification.getChannelId());
        assertEquals("https://portal.example/survey", opens(notification).getDataString());
    }

    @Test
    public void eachRoutePushOpensTheLaunchScreenAtItsOwnRoute() throws Exception {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onMessageReceived(push("initialRoute", "EMCHome"));
        long second = System.currentTimeMillis() / 1000;
        // Waits for the wall-clock second to change before sending the second push; the test
        // depends on the later push then having the larger id when it picks the latest
        // notification.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(50);
        }
        service.onMessageReceived(push("initialRoute", "PHADrugList"));

        StatusBarNotification[] posted = shadowOf(manager()).getActiveNotifications();
        // Both notifications remain active, so the second route push does not replace the first.
        assertEquals(2, posted.length);
        StatusBarNotification latest = posted[0].getId() > posted[1].getId() ? posted[0] : posted[1];
        // Sending the PendingIntent starts its activity, and the application shadow records that
        // start.
        latest.getNotification().contentIntent.send();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchScreenActivity.class.getName(), opened.getComponent().getClassName());
        // The later notification opens its own route rather than the first push's.
        assertEquals("PHADrugList", opened.getStringExtra("initialRoute"));
    }
}
