/*
 * Exercises the reminder table in NotificationDatabaseHelper: each row pairs a tag with a numeric
 * id, and rows can be found or deleted by either.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDatabaseHelperTest {

    @Test
    public void storesFindsAndDeletesRemindersByTagAndId() {
        NotificationDatabaseHelper db = new NotificationDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveNotification(new NotificationID("A12_3_77", 1));
        db.saveNotification(new NotificationID("A12_3_77", 2));
        db.saveNotification(new NotificationID("B1_4_77", 3));
        // The same id replaces its row.
        db.saveNotification(new NotificationID("B1_4_77", 2));

        // After the replacement, A12_3_77 keeps only id 1; the table holds id 1, id 3, and id 2,
        // which now sits under B1_4_77.
        assertEquals(1, db.findByTag("A12_3_77").size());
        assertEquals(1, db.findByTag("A12_3_77").get(0).id);
        assertEquals(3, db.getAllNotifications().size());

        // Deleting id 3 leaves id 2 under B1_4_77; deleting that tag then leaves id 1 alone.
        db.deleteById(3);
        assertEquals(1, db.findByTag("B1_4_77").size());
        db.deleteByTag("B1_4_77");
        assertEquals(0, db.findByTag("B1_4_77").size());
        assertEquals(1, db.getAllNotifications().size());
    }
}
