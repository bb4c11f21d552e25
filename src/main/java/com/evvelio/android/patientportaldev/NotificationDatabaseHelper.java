/*
 * Keeps a local SQLite record pairing each notification id with a tag, so callers can later find
 * or remove notifications by tag or by id. Rows are written from and read back into NotificationID
 * objects through their tag and id fields. Each public method opens the database, does one
 * statement or query, and closes it again before returning, so no connection stays open between
 * calls.
 */
package com.evvelio.android.patientportaldev;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabaseHelper extends SQLiteOpenHelper {

    // The current database version
    private static final int DATABASE_VERSION = 1;

    // The file name for the database
    private static final String DATABASE_NAME = "notifications.db";

    // The table name
    private static final String TABLE_NOTIFICATIONS = "notifications";

    // The column name for the tag column
    private static final String COLUMN_TAG = "tag";

    // The column name for the id column
    private static final String COLUMN_ID = "notification_id";

    // The table creation SQL statement
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NOTIFICATIONS 
        + " (" 
        + COLUMN_TAG + " TEXT, "
        + COLUMN_ID + " INTEGER PRIMARY KEY)";

    public NotificationDatabaseHelper(Context context) {
        // Requests the default cursor factory (null)
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Any stored rows are lost on a version change, because the table is dropped before being
     * recreated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and recreates it
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    /**
     * Because notification_id is the primary key, CONFLICT_REPLACE overwrites an existing row with
     * the same id: saving ("a", 5) and then ("b", 5) leaves one row, tagged "b". Several ids can
     * share one tag.
     */
    public void saveNotification(NotificationID n) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, n.tag);
        values.put(COLUMN_ID, n.id);
        db.insertWithOnConflict(TABLE_NOTIFICATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Returns every row whose tag equals the argument exactly, or an empty list when none match;
     * the tag is bound as a parameter rather than joined into the SQL.
     */
    public List<NotificationID> findByTag(String tag) {
        List<NotificationID> notifications = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                TABLE_NOTIFICATIONS,
                new String[]{COLUMN_TAG, COLUMN_ID},
                COLUMN_TAG + " = ?",
                new String[]{tag},
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                // Index 0 is the tag and index 1 the id, following the order of the projection
                // array above.
                NotificationID note = new NotificationID(cursor.getString(0), cursor.getInt(1));
                notifications.add(note);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return notifications;
    }

    public void deleteByTag(String tag){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFICATIONS, COLUMN_TAG + " = ?", new String[]{tag});
        db.close();
    }

    /**
     * The id is bound as text, and since it is the primary key at most one row is removed.
     */
    public void deleteById(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFICATIONS, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * No selection or order clause is given, so every row comes back in whatever order SQLite
     * returns them.
     */
    public List<NotificationID> getAllNotifications() {
        List<NotificationID> notifications = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                TABLE_NOTIFICATIONS,
                new String[]{COLUMN_TAG, COLUMN_ID},
                null,
                null,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                NotificationID note = new NotificationID(cursor.getString(0), cursor.getInt(1));
                notifications.add(note);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return notifications;
    }
}
