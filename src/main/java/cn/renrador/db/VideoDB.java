/*
 * Static entry point for video data and search tags. Each public method borrows the shared
 * connection from one lazily created VideoHelper and runs one VideoSQL call inside a transaction.
 * It commits, or on a RuntimeException rolls back and rethrows. Read results are returned only
 * after the commit has released the connection reference. closeDb discards the helper so a later
 * call builds a new one.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.TagObject;
import cn.renrador.model.VideoObject;

import java.util.ArrayList;

public class VideoDB {

    /**
     * Null until the first call and again after closeDb; all methods share it.
     */
    private static DbHelper dbHelper;
    /**
     * Lazy creation under the class lock, so concurrent first calls share one helper.
     */
    private static synchronized DbHelper getDbHelper(Context context){
        if(dbHelper == null){
            dbHelper = new VideoHelper(context);
        }
        return dbHelper;
    }
    public static synchronized void closeDb(){
        if(dbHelper == null){
            return;
        }
        // Closes the SQLiteOpenHelper itself; the next getDbHelper call then creates a fresh
        // VideoHelper.
        dbHelper.close();
        dbHelper = null;
    }

    public static void addSearchTag(Context context, String tag){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        // The timestamp is in seconds, e.g. 1700000000123 ms gives 1700000000. It is taken after
        // the transaction has begun, so any lock wait in getDbWithTransaction happens before it.
        long now = System.currentTimeMillis() / 1000;
        try {
            VideoSQL.insertSearchTag(db,tag,now);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        // Committing after the try means a throwing commit cannot trigger rollbackAndClose and
        // release the reference twice.
        dbHelper.commitAndClose(db);
    }

    public static ArrayList<TagObject> getSearchTopTags(Context context){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        ArrayList<TagObject> tags;
        try {
            tags = VideoSQL.getSearchTopTags(db);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return tags;
    }

    public static void addLocalVideo(Context context, VideoObject videoObject){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            VideoSQL.insertLocalVideo(db,videoObject);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    /**
     * firstID is passed unchanged to VideoSQL.getLocalVideos.
     */
    public static ArrayList<VideoObject> getLocalVideos(Context context,int firstID){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        ArrayList<VideoObject> result;
        try {
            result = VideoSQL.getLocalVideos(db,firstID);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return result;
    }

    /**
     * The value VideoSQL.getLocalVideo gives for localID is returned unchanged once the
     * transaction is committed.
     */
    public static VideoObject getLocalVideo(Context context,int localID){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        VideoObject result;
        try {
            result = VideoSQL.getLocalVideo(db,localID);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return result;
    }

    /**
     * Looks the video up by path through VideoSQL.getDBVideo, not by local ID.
     */
    public static VideoObject getLocalDBInfo(Context context,String path){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        VideoObject result;
        try {
            result = VideoSQL.getDBVideo(db,path);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return result;
    }

    /**
     * Write methods such as this return nothing, so callers learn of a failure only through the
     * rethrown exception.
     */
    public static void delLocalVideo(Context context, int localId){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            VideoSQL.deleteLocalVideo(db,localId);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    public static void upLocalVideoName(Context context, VideoObject videoObject){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            VideoSQL.updateLocalVideoName(db,videoObject);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

}
