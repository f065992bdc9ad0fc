/*
 * Creates and holds the SQLite file robot.db that backs RobotProvider. It has one table, named by
 * RobotProvider.TABLE_NAMES[0], with the eight text columns LogUploadHandler reads and writes.
 * getInstance returns one shared helper. Creation and upgrades go through ensureSchema, while a
 * downgrade drops every table and recreates it, losing all stored rows.
 */
package com.quadanex.cleanrobot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivevo.log.RobotLog;

public class RobotDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "robot.db";
    private static RobotDatabaseHelper instance;

    private RobotDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Synchronized lazy creation; the context from the first call is the one the helper keeps.
     */
    static synchronized RobotDatabaseHelper getInstance(Context context) {
        if (instance == null) instance = new RobotDatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        ensureSchema(database, 0, DATABASE_VERSION);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldV, int newV) {
        dropTables(database);
        onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldV, int newV) {
        ensureSchema(database, oldV, newV);
    }

    /**
     * The version checks only log and never stop the method. The table is created only when
     * prevVer is below 1, meaning on a fresh create (0, 1) or after a downgrade; an upgrade call
     * from 1 changes nothing. If the CREATE fails, the transaction ends without success and no
     * table exists.
     */
    private void ensureSchema(SQLiteDatabase database, int prevVer, int versionToAchieve) {
        if (versionToAchieve != 1) {
            RobotLog.info("RobotHelper", "Illegal update : Got " + versionToAchieve + ", expected " + 1);
        } else if (prevVer > versionToAchieve) {
            RobotLog.info("RobotHelper", "Illegal update : can't downgrade from " + prevVer + " to " + versionToAchieve);
        }

        if (prevVer < 1) {
            database.beginTransaction();

            try {
                database.execSQL("CREATE TABLE IF NOT EXISTS " + RobotProvider.TABLE_NAMES[0] + " (uid TEXT,mfrs_id TEXT,devsn TEXT,timesec TEXT,errstr TEXT,app_version TEXT,sys_version TEXT,model TEXT);");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Drops every table listed in TABLE_NAMES; IF EXISTS lets this run on a database that lacks
     * some of them.
     */
    public void dropTables(SQLiteDatabase database) {
        for (int i = 0; i < RobotProvider.TABLE_NAMES.length; i++) {
            database.execSQL("DROP TABLE IF EXISTS " + RobotProvider.TABLE_NAMES[i]);
        }
    }
}
