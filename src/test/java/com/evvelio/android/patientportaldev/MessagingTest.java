package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
        return new RemoteMessage.Builder("portal@fcm.example")
                .setMessageId("m1")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Clinic").addData("gcm.n.body", "Your report is ready")
                .addData(key, value)
                .build();
    }

    private static Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushWithUrlPostsANotificationOpeningTheLink() {
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(push("url", "https://portal.example/report"));

        Notification notification = onlyNotification();
        assertEquals("Clinic", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your report is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("default", notification.getChannelId());
        assertEquals(Intent.ACTION_VIEW, opens(notification).getAction());
        assertEquals("https://portal.example/report", opens(notification).getDataString());
    }

    @Test
    public void pushWithRouteOpensTheLaunchScreenThere() {
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(push("initialRoute", "EMCHome"));

        Intent intent = opens(onlyNotification());
        assertEquals(LaunchScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("EMCHome", intent.getStringExtra("initialRoute"));
    }

    @Test
    public void surveyPushPostsTheSurveyNotificationOpeningItsUrl() {
        Robolectric.setupService(MessagingService.class).onMessageReceived(push("url", "https://survey.example/emc"));

        Notification notification = onlyNotification();
        assertEquals("Sample Clinic 示範診所", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://survey.example/emc", opens(notification).getDataString());
    }
}
