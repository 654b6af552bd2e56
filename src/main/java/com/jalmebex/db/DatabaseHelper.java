/*
 * Keeps notifications in one SQLite table whose columns are the names in FIELDS plus an isRead
 * flag. Inserts copy each field of a JSON object by name, reads turn rows back into JSON objects
 * with the same keys, and updateNotification sets the flag on all rows. Each public method opens
 * the database and closes the helper before returning. The version is 1 and onUpgrade is empty, so
 * onCreate is the only place the schema is built.
 */
package com.jalmebex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news items fetched from the server, kept in the app's database with a read flag.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * This order sets both the keys copied on insert and the cursor indexes in getAllNotification.
     * The names must match the table's columns and the JSON keys exactly, including
     * "descriptiion".
     */
    private static final String[] FIELDS = {"notificationId", "informationType", "title", "expectedDate", "descriptiion"};

    public DatabaseHelper(Context context) {
        super(context, DBConstant.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DBConstant.TBL_NOTIFICATION + " (notificationId TEXT, informationType TEXT,"
                + " title TEXT, expectedDate TEXT, descriptiion TEXT, isRead INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, creating it and its table on first use. */
    public void createDatabase() throws IOException {
        try {
            getWritableDatabase();
            // Opening once runs onCreate if the database is new. The helper is then closed so
            // later calls open their own connection.
            close();
        } catch (RuntimeException e) {
            // A runtime failure while opening is reported as an IOException, with the original
            // exception as its cause.
            throw new IOException("Cannot open " + DBConstant.DB_NAME, e);
        }
    }

    /** The ids of every stored notification. */
    public List<String> getReadedNotification() {
        List<String> ids = new ArrayList<String>();
        // Every row is returned, read or not, in no set order.
        Cursor cursor = getReadableDatabase().query(DBConstant.TBL_NOTIFICATION, new String[]{"notificationId"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return ids;
    }

    public void insertSingleNotification(JSONObject notification) {
        ContentValues values = new ContentValues();
        for (String field : FIELDS) {
            // A missing key does not throw; the value from optString's default is stored instead.
            values.put(field, notification.optString(field));
        }
        // No uniqueness is enforced, so inserting the same notification twice gives two rows.
        // isRead starts at the column default.
        getWritableDatabase().insert(DBConstant.TBL_NOTIFICATION, null, values);
        close();
    }

    public void insertNewNotification(JSONArray notifications) {
        for (int i = 0; i < notifications.length(); i++) {
            // Each entry goes through insertSingleNotification, so the database is opened and
            // closed once per row.
            insertSingleNotification(notifications.optJSONObject(i));
        }
    }

    /** Marks every stored notification read. */
    public void updateNotification() {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        // A null where clause updates every row.
        getWritableDatabase().update(DBConstant.TBL_NOTIFICATION, values, null, null);
        close();
    }

    public ArrayList<JSONObject> getAllNotification() {
        ArrayList<JSONObject> notifications = new ArrayList<JSONObject>();
        Cursor cursor = getReadableDatabase().query(DBConstant.TBL_NOTIFICATION, FIELDS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            JSONObject notification = new JSONObject();
            try {
                for (int i = 0; i < FIELDS.length; i++) {
                    // Index i matches FIELDS[i] because the query's column list is FIELDS itself.
                    notification.put(FIELDS[i], cursor.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifications.add(notification);
        }
        cursor.close();
        close();
        return notifications;
    }
}
