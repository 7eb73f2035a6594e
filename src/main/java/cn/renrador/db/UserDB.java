/*
 * Static entry point for the user table. Each public method borrows the connection from one lazily
 * created UserHelper and runs one UserSQL call inside a transaction. It commits on success, and on
 * a RuntimeException it rolls back and rethrows.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.UserObject;
import cn.renrador.model.entity.UserEntity;

public class UserDB {

    /**
     * Shared by all methods; closeDb closes it and sets it back to null, so the next call builds a
     * new UserHelper.
     */
    private static DbHelper dbHelper;
    /**
     * Lazy creation under the class lock, like the other facades.
     */
    private static synchronized DbHelper getDbHelper(Context context){
        if(dbHelper == null){
            dbHelper = new UserHelper(context);
        }
        return dbHelper;
    }
    public static synchronized void closeDb(){
        if(dbHelper == null){
            return;
        }
        dbHelper.close();
        dbHelper = null;
    }

    public static void addUser(Context context, UserEntity userObject){

        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            UserSQL.insertUser(db,userObject);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        // The commit runs outside the try, as in TrailDB, so a failing commit never leads to a
        // second release through rollbackAndClose.
        dbHelper.commitAndClose(db);
    }

    /**
     * Returns the first UserInfo row, or null when the table is empty.
     */
    public static UserEntity getUser(Context context){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        UserEntity e;
        try {
            e = UserSQL.getUser(db);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return e;
    }

    /**
     * Deletes every row in UserInfo, not a single user.
     */
    public static void deleteUser(Context context){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            UserSQL.deleteUser(db);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    /**
     * Takes a UserObject, unlike addUser's UserEntity; only the UserName of rows matching its
     * UserID changes.
     */
    public static void updateUser(Context context, UserObject userObject){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            UserSQL.updateUser(db,userObject);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }
}
