/*
 * Exposes the report table through a ContentProvider whose URI, CONTENT_URI, is matched to
 * TABLE_NAMES[0]. Insert, query, update, delete and bulkInsert turn the URI into that table name
 * and pass the rest to SQLite. The writable database is opened in onCreate, and getDatabase opens
 * it again whenever the field is null. A successful insert notifies observers with the new row's
 * URI.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivevo.log.RobotLog;

public class RobotProvider extends ContentProvider {

    /**
     * content uri match的表名称数组
     */
    public static final String[] TABLE_NAMES = {
            "connect_info"
    };

    private static final String CONNECT_INFO = TABLE_NAMES[0];
    private static final String AUTHORITY = "com.quadanex.crl200s";
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONNECT_INFO + "/");

    static {
        // Match code 0 doubles as the index into TABLE_NAMES, and getTableName relies on that.
        URI_MATCHER.addURI(AUTHORITY, CONNECT_INFO, 0);
    }

    private RobotDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Lazily opens the database through the shared helper if onCreate has not set it.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            dbHelper = RobotDatabaseHelper.getInstance(getContext());
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows go in one transaction, so they commit together. Null entries are skipped, and
        // only rows whose insert returned a URI are counted. If an exception ends the loop, the
        // transaction is rolled back, yet the count reached so far is still returned.
        getDatabase().beginTransaction();
        int count = 0;
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && insert(uri, values[i]) != null) {
                    count++;
                }
            }

            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        return getDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = getDatabase().insert(getTableName(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert gives null and sends no
        // notification.
        if (rowId > 0) {
            Uri insertRowUri = ContentUris.withAppendedId(uri, rowId);
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(insertRowUri, null);
            }

            return insertRowUri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        RobotLog.info("RobotProvider", "onCreate");
        dbHelper = RobotDatabaseHelper.getInstance(getContext());
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        String table = getTableName(uri);

        return getDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public void shutdown() {
        if (this.dbHelper != null) {
            this.dbHelper.close();
            this.dbHelper = null;
        }

        super.shutdown();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        return this.getDatabase().update(tableName, values, selection, selectionArgs);
    }

    private String getTableName(Uri uri) {
        int match = URI_MATCHER.match(uri);
        // Only code 0 passes this range check. A URI that matches nothing gives NO_MATCH (-1) and
        // a null table name, which callers hand straight to SQLite.
        if (match > -1 && match < 1) {
            return TABLE_NAMES[match];
        } else {
            return null;
        }
    }
}
