/*
 * Creates and versions the user database, a single UserInfo table with no primary key; onUpgrade
 * drops that table and recreates it empty.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserHelper extends DbHelper {
    public static final String TAG = UserHelper.class.getSimpleName();

    /**
     * Raising this version makes onUpgrade delete all stored user rows.
     */
    public static final int DB_VERSION_1 = 7;
    public static final String DB_NAME = "RenraDor_User.db";

    private static final int DB_VERSION = DB_VERSION_1;
    /**
     * UserID has no key or unique constraint, so nothing here stops several rows from sharing one.
     */
    private static final String SQL_CREATE_TABLE_USER = "create table UserInfo" +
            " (" +
            "UserID         integer," +
            "Session        text," +
            "UserName       text," +
            "FileIdent      text," +
            "Avatar         text," +
            "About          text," +
            "UpdateTime     long" +
            ")";

    public UserHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "create db " + DB_NAME);
        db.execSQL(SQL_CREATE_TABLE_USER);
    }


    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The log text reports the old and new versions and states that all data will be deleted.
        Log.v(TAG, "更新数据库，旧版本： " + oldVersion
                + " 新版本：" + newVersion + " 将删除所有数据。");

        db.execSQL("drop table if exists UserInfo");
        onCreate(db);
    }
}
