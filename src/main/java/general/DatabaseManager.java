/*
 * Stores cameras in a SQLite table keyed by uid. Each call opens its own helper and database, runs
 * one statement and closes it, so no connection is kept between calls. addDevice inserts or
 * replaces a whole row, the update methods change one column of an existing row, and loadDevices
 * rebuilds MyCamera objects in rowid order.
 */
package general;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tutk.P2PCam264.MyCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cameras, one row per UID, in a small SQLite database.
 */
public class DatabaseManager {

    public static final String DATABASE_NAME = "camera.db";
    public static final String TABLE_DEVICE = "device";

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // The application context keeps the helper from holding on to an activity.
            super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uid is the primary key, so there is one row per camera; time_zone is written only by
            // saveTimeZone and left null by addDevice.
            db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (uid TEXT PRIMARY KEY, name TEXT, view_acc TEXT, "
                    + "view_pwd TEXT, dev_type TEXT, time_zone TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static void addDevice(Context context, String name, String uid, String account, String password, String devType) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("view_acc", account);
        values.put("view_pwd", password);
        values.put("dev_type", devType);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // On a UID that already exists, REPLACE deletes the old row and inserts a new one, which
        // clears its time_zone and gives it a new rowid, moving it to the end of loadDevices's
        // order.
        db.insertWithOnConflict(TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public static void updatePassword(Context context, String uid, String password) {
        update(context, uid, "view_pwd", password);
    }

    public static void saveTimeZone(Context context, String uid, String timeZone) {
        update(context, uid, "time_zone", timeZone);
    }

    private static void update(Context context, String uid, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // A uid with no row updates nothing and raises no error.
        db.update(TABLE_DEVICE, values, "uid = ?", new String[]{uid});
        db.close();
    }

    /**
     * The saved cameras, in the order they were added.
     */
    public static List<MyCamera> loadDevices(Context context) {
        List<MyCamera> cameras = new ArrayList<MyCamera>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Ordering by rowid gives insertion order; the columns are read back by position 0-3 in
        // the order listed here.
        Cursor cursor = db.query(TABLE_DEVICE, new String[]{"name", "uid", "view_acc", "view_pwd"},
                null, null, null, null, "rowid");
        while (cursor.moveToNext())
            cameras.add(new MyCamera(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        cursor.close();
        db.close();
        return cameras;
    }
}
