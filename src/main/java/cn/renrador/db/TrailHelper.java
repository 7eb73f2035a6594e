/*
 * Defines and versions the trails database file: onCreate makes the notes table and the trails
 * table, and onUpgrade drops both tables and rebuilds them empty.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TrailHelper extends DbHelper{
    public final String TAG = getClass().getSimpleName();

    /**
     * Used as the SQLiteOpenHelper version; raising it runs onUpgrade on existing databases, which
     * deletes every stored note and trail.
     */
    public static final int DB_VERSION_1 = 4;
    public static final String DB_NAME = "RenraDor_Trail.db";
    public static final String T_NAME_TRAIL = "T_Trails";
    public static final String T_NAME_NOTE = "T_Notes";

    private static final int DB_VERSION = DB_VERSION_1;
    /**
     * Columns declared long get NUMERIC affinity under SQLite's type-name rules, since the name
     * contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB.
     */
    private static final String SQL_CREATE_TABLE_NOTE = "create table " + T_NAME_NOTE +
                " (NoteID integer primary key autoincrement," +
                "NoteKey text," +
                "NetID integer," +
                "DeviceType integer," +
                "Title text," +
                "UserID long," +
                "CreateTime long," +
                "UpdateTime long" +
                ")";
    private static final String SQL_CREATE_TABLE_TRAIL = "create table " + T_NAME_TRAIL +
            " (TrailID integer primary key autoincrement," +
                "NoteKey text," +
                "UserID long," +
                "Page integer," +
                "StartTime long," +
                "EndTime long," +
                "Data text," +
                "Color integer," +
                "Type integer," +
                "Ext text" +
            ")";

    public TrailHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "create db " + DB_NAME);
        db.execSQL(SQL_CREATE_TABLE_NOTE);
        db.execSQL(SQL_CREATE_TABLE_TRAIL);
    }

    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The log text reports the old and new versions and states that all data will be deleted.
        Log.v(TAG, "更新数据库，旧版本： " + oldVersion
                + " 新版本：" + newVersion + " 将删除所有数据。");

        db.execSQL("drop table if exists " + T_NAME_TRAIL);
        db.execSQL("drop table if exists " + T_NAME_NOTE);
        onCreate(db);
    }
}
