/*
 * Raw SQL for the UserInfo table, run on a connection that UserDB has already put in a
 * transaction.
 */
package cn.renrador.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.UserObject;
import cn.renrador.model.entity.UserEntity;

public class UserSQL {

    private static final String SQL_INSERT_USER = "insert into UserInfo ("+
            "UserID," +
            "Session," +
            "UserName," +
            "FileIdent," +
            "Avatar," +
            "About," +
            "UpdateTime" +
            ")" +
            " values (?, ?, ?, ?, ?, ?, ?)";
    static void insertUser(SQLiteDatabase db,UserEntity t){

        // The order must match the column list in SQL_INSERT_USER.
        Object[] obs = new Object[]{
                t.getUserID(),
                t.getSession(),
                t.getUserName(),
                t.getFileIdent(),
                t.getAvatar(),
                t.getAbout(),
                t.getUpdateTime()
        };
        db.execSQL(SQL_INSERT_USER, obs);
    }

    static UserEntity getUser(SQLiteDatabase db){

        // There is no WHERE or ORDER BY, so with several rows the one returned is whichever row
        // SQLite yields first.
        String sql = "select * from UserInfo ";

        Cursor cur = db.rawQuery(sql,null);
        UserEntity entity = null;
        if (cur.moveToNext()) {
            entity = new UserEntity(cur);
        }else{
            cur.close();
            return null;
        }
        cur.close();
        return entity;
    }

    static void deleteUser(SQLiteDatabase db){
        String sql = "delete from UserInfo";
        // Removes every row; there is no per-user filter.
        db.execSQL(sql);
    }

    static void updateUser(SQLiteDatabase db, UserObject userObject){
        String sql = "update UserInfo";
        sql += "     set UserName = ? ";
        sql += " where UserID = ? ";
        // Bind order is name then id, matching the SET placeholder before the WHERE one; nothing
        // changes when no row has that UserID.
        db.execSQL(sql,new Object[]{userObject.UserName,userObject.UserID});
    }
}
