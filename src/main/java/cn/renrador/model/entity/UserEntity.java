/*
 * Holds the signed-in user's row in private fields behind plain getters and setters. A caller
 * either builds one with the empty constructor and setters, or reads one from a cursor, where each
 * of the seven columns must exist or getColumnIndexOrThrow throws IllegalArgumentException.
 */
package cn.renrador.model.entity;

import android.database.Cursor;

/**
 * The signed-in user, a UserInfo row.
 */
public class UserEntity {
    private long UserID;
    private String Session;
    private String UserName;
    private String FileIdent;
    private String Avatar;
    private String About;
    private long UpdateTime;

    /**
     * Fields left unset stay 0 or null.
     */
    public UserEntity() {
    }

    /**
     * The cursor must already be positioned on a row. Only that row is read, and the cursor is not
     * moved.
     */
    public UserEntity(Cursor cur) {
        UserID = cur.getLong(cur.getColumnIndexOrThrow("UserID"));
        Session = cur.getString(cur.getColumnIndexOrThrow("Session"));
        UserName = cur.getString(cur.getColumnIndexOrThrow("UserName"));
        FileIdent = cur.getString(cur.getColumnIndexOrThrow("FileIdent"));
        Avatar = cur.getString(cur.getColumnIndexOrThrow("Avatar"));
        About = cur.getString(cur.getColumnIndexOrThrow("About"));
        UpdateTime = cur.getLong(cur.getColumnIndexOrThrow("UpdateTime"));
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public String getSession() {
        return Session;
    }

    public void setSession(String session) {
        Session = session;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getFileIdent() {
        return FileIdent;
    }

    public void setFileIdent(String fileIdent) {
        FileIdent = fileIdent;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getAbout() {
        return About;
    }

    public void setAbout(String about) {
        About = about;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }
}
