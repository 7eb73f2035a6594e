/*
 * Static entry point for note and trail storage. Each public method borrows the shared connection
 * from one lazily built TrailHelper and runs a single TrailSQL call inside a transaction. A
 * RuntimeException from that call triggers rollbackAndClose and is rethrown; otherwise
 * commitAndClose runs after the try block. closeDb discards the helper, so the next call builds a
 * fresh one.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.TrailsObject;
import cn.renrador.model.symbol.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class TrailDB {
    public static final String TAG = TrailDB.class.getSimpleName();

    /**
     * Shared by every method here; it is null until first use and again after closeDb.
     */
    private static DbHelper dbHelper;
    /**
     * Lazy creation under the class lock, so two threads calling first at once share one helper.
     */
    private static synchronized DbHelper getDbHelper(Context context){
        if(dbHelper == null){
            dbHelper = new TrailHelper(context);
        }
        return dbHelper;
    }
    public static synchronized void closeDb(){
        if(dbHelper == null){
            return;
        }
        // Nulling after close makes the next getDbHelper create a new TrailHelper instead of
        // handing out the closed one.
        dbHelper.close();
        dbHelper = null;
    }

    public static TrailsObject getTmpNoteInfo(Context context){
        // Same lookup as getNoteInfo with a fixed note key; it returns null when no note row has
        // that key.
        return getNoteInfo(context , "android_tmp");
    }

    public static TrailsObject getNoteInfo(Context context,String noteKey){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        TrailsObject t;
        try {
            t = TrailSQL.getNoteInfo(db, noteKey);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        // commitAndClose sits outside the try, so if it throws after releasing the reference, the
        // catch cannot release it a second time through rollbackAndClose.
        dbHelper.commitAndClose(db);
        return t;
    }

    /**
     * time acts as a paging cursor: TrailSQL returns up to 20 notes updated strictly before it,
     * newest first.
     */
    public static ArrayList<TrailsObject> getNoteList(Context context,long time){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        ArrayList<TrailsObject> db_notes;
        try {
            db_notes = TrailSQL.getNoteList(db, time);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return db_notes;
    }

    public static TrailsObject createNote(Context context,String noteKey,DeviceType type){
        // Only the key and device type are set here. insertNote fills CreateTime and UpdateTime
        // with the current time in seconds unless CreateTime is already positive. The returned
        // object is the one inserted and does not carry the row's generated NoteID.
        TrailsObject t = new TrailsObject();
        t.NoteKey = noteKey;
        t.DeviceType = type.getValue();

        createNote(context, t);

        return t;
    }

    public static void createNote(Context context, TrailsObject t){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            TrailSQL.insertNote(db, t);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    public static void updateNoteDeviceType(Context context,String noteKey,DeviceType type){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            TrailSQL.updateNoteDeviceType(db, noteKey, type);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    public static void updateNoteName(Context context,String noteKey,String name){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            TrailSQL.updateNoteName(db, noteKey, name);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    /**
     * Returns 0 when the note has no Type 2 trail row.
     */
    public static int getNoteLastPage(Context context, String noteKey){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        int page;
        try {
            page =  TrailSQL.getNoteLastPage(db, noteKey);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return page;
    }

    /**
     * Returns the page's Type 0 rows plus the latest photo row per Ext, each filtered by its own
     * cutoff time computed in TrailSQL.getTrails.
     */
    public static List<TrailsObject> getTrails(Context context, String noteKey, int page){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        List<TrailsObject> list;
        try {
            list = TrailSQL.getTrails(db, noteKey, page);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
        return list;
    }

    public static void addTrail(Context context,TrailsObject trail){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            TrailSQL.insertTrail(db,trail);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }

    /**
     * Removes the page and renumbers later pages down by one in the same transaction, so a failure
     * in either step rolls both back.
     */
    public static void delTrailPage(Context context,String noteKey,int page){
        DbHelper dbHelper = getDbHelper(context);
        SQLiteDatabase db = dbHelper.getDbWithTransaction();
        try {
            TrailSQL.deleteTrailPage(db, noteKey, page);
        } catch (RuntimeException ex) {
            dbHelper.rollbackAndClose(db);
            throw ex;
        }
        dbHelper.commitAndClose(db);
    }
}
