/*
 * Raw SQL for the notes and trails tables, run on a connection that TrailDB has already put in a
 * transaction. Inserts bind values by position, and reads build TrailsObject instances from cursor
 * rows. getTrails combines getTrailTypeLastTime cutoffs with two row queries to assemble one page.
 * The methods close their cursors before returning and never open or close the database.
 */
package cn.renrador.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.TrailsObject;
import cn.renrador.model.symbol.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class TrailSQL {
    /**
     * This column order differs from the table's; insertTrail's array must follow it, with Type
     * before Color before Data and Ext last.
     */
    private static final String SQL_INSERT_TRAIL = "insert into " + TrailHelper.T_NAME_TRAIL +
            " (NoteKey," +
            "UserID," +
            "Page," +
            "Type," +
            "Color," +
            "Data," +
            "StartTime," +
            "EndTime," +
            "Ext)" +
            " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_REQUEST_TRAIL = "select * from " + TrailHelper.T_NAME_TRAIL +
            " where Type = 0" +
            " and NoteKey = ?" +
            " and Page = ?" +
            " and StartTime > ?" +
            " order by TrailID";

    /**
     * For each Ext value among Type 1 and Type 21 rows past the cutoff, only the row with the
     * highest TrailID survives; rows with a null Ext form one shared group under SQL grouping.
     */
    private static final String SQL_REQUEST_TRAIL_PHOTO = "select * from " + TrailHelper.T_NAME_TRAIL +
            " where TrailID in ( " +
            "select MAX(TrailID) from " + TrailHelper.T_NAME_TRAIL +
            " where (Type = 1 or Type = 21)" +
            " and NoteKey = ?" +
            " and Page = ?" +
            " and StartTime > ?" +
            " group by Ext" +
            " order by TrailID desc" +
            " )";

    private static final String SQL_INSERT_NOTE = "insert into " + TrailHelper.T_NAME_NOTE +
            " (NoteKey," +
            "NetID," +
            "DeviceType," +
            "Title," +
            "UserID," +
            "CreateTime," +
            "UpdateTime" +
            ")" +
            " values (?, ?, ?, ?, ?, ?, ?)";

    static void insertNote(SQLiteDatabase db, TrailsObject t){
        Object[] os = new Object[]{
                t.NoteKey,
                t.NetID,
                t.DeviceType,
                t.Title,
                t.UserId,
                0l,
                0l
        };
        // A positive CreateTime is kept for both timestamps; otherwise both get the current time
        // in seconds, e.g. 1700000000123 ms becomes 1700000000. The two 0l entries are always
        // overwritten.
        if(t.CreateTime > 0){
            os[5] = t.CreateTime;
            os[6] = t.CreateTime;
        }else{
            long now = System.currentTimeMillis() / 1000;
            os[5] = now;
            os[6] = now;
        }
        db.execSQL(SQL_INSERT_NOTE,os);
    }

    static void insertTrail(SQLiteDatabase db, TrailsObject t){
        Object[] os = new Object[]{
                t.NoteKey,
                t.UserId,
                t.Page,
                t.Type,
                t.Color,
                t.dataToJsonString(),
                t.StartTime,
                t.EndTime,
                null
        };
        // Ext, the grouping key of the photo query, becomes the first data item's k for Type 1 or
        // 21 rows that have data, and stays null otherwise.
        if((t.Type == 1 || t.Type ==21) && (t.Data != null && t.Data.size() > 0)){
            os[8] = t.Data.get(0).k;
        }
        db.execSQL(SQL_INSERT_TRAIL,os);
    }

    /**
     * Keyset paging: pass the UpdateTime of the last note already shown to get up to 20 strictly
     * older notes, newest first.
     */
    static ArrayList<TrailsObject> getNoteList(SQLiteDatabase db, long upPageTime) {

        ArrayList<TrailsObject> db_notes = new ArrayList<TrailsObject>();

        String SQL = "select * from " + TrailHelper.T_NAME_NOTE;
        SQL += " where UpdateTime < ?";
        SQL +=" order by UpdateTime desc";
        SQL +=" limit 20";

        String[] params = new String[] { Long.toString(upPageTime) };
        Cursor cur = db.rawQuery(SQL, params);
        while (cur.moveToNext()) {
            db_notes.add(new TrailsObject(cur));
        }
        cur.close();
        return db_notes;
    }

    static TrailsObject getNoteInfo(SQLiteDatabase db, String noteKey) {
        String SQL = "select * from " + TrailHelper.T_NAME_NOTE;
        SQL += " where NoteKey = ?";

        String[] params = new String[]{noteKey};
        Cursor cur = db.rawQuery(SQL, params);
        TrailsObject t = null;
        if (cur.moveToNext()) {
            t = new TrailsObject(cur);
        }else{
            cur.close();
            return null;
        }
        cur.close();

        // An aggregate without GROUP BY yields one row even when the note has no trails, so the
        // branch below runs in that case too.
        SQL = "select MIN(Page),MAX(Page) from " + TrailHelper.T_NAME_TRAIL;
        SQL += " where NoteKey = ?";

        cur = db.rawQuery(SQL, params);
        if (cur.moveToNext()) {
            t.StartPage = cur.getInt(0);
            t.EndPage = cur.getInt(1);
        }
        cur.close();
        return t;
    }

    static int getNoteLastPage(SQLiteDatabase db, String noteKey){
        StringBuilder sql = new StringBuilder();
        sql.append("select Page from " + TrailHelper.T_NAME_TRAIL);
        sql.append(" where Type = 2");
        sql.append(" and NoteKey = ?");
        sql.append(" order by EndTime  desc");
        sql.append(" limit 1");

        Cursor cur = db.rawQuery(sql.toString(),new String[]{noteKey});
        int result = 0;
        if (cur.moveToNext()) {
            result = cur.getInt(0);
        }
        cur.close();
        return result;
    }

    /**
     * Gives the highest EndTime on the page among the listed types, or 0 when no such row exists.
     */
    static long getTrailTypeLastTime(SQLiteDatabase db,String noteKey, int page, int ... type){
        StringBuilder sql = new StringBuilder();

        sql.append("select EndTime from " + TrailHelper.T_NAME_TRAIL);
        sql.append(" where NoteKey = ?");
        sql.append(" and Page = ?");
        sql.append(" and (");

        StringBuilder t = new StringBuilder();
        // Each type adds an " or Type = n" term, and substring(4) strips the leading " or ": types
        // 10 and 13 give "Type = 10 or Type = 13". With no types the builder stays empty and
        // substring(4) throws.
        for(int i : type){
            t.append(" or Type = " + i);
        }
        sql.append(t.substring(4));

        sql.append(" )");
        sql.append(" order by EndTime desc");
        sql.append(" limit 1");

        Cursor cur = db.rawQuery(sql.toString(),new String[]{noteKey,Integer.toString(page)});

        long r = 0;

        if (cur.moveToNext()) {
            r = cur.getLong(0);
        }

        cur.close();

        return r;
    }

    //获取某页的所有笔迹
    static List<TrailsObject> getTrails(SQLiteDatabase db,String noteKey, int page) {

        List<TrailsObject> trails_list = new ArrayList<TrailsObject>();

        // Strokes count only after the latest Type 10 or 13 row on the page, while photos below
        // use a separate cutoff from Types 10 and 11; a cutoff of 0 admits every row with a
        // positive StartTime.
        long last_time = getTrailTypeLastTime(db,noteKey,page,10,13);

        String[] params = new String[]{noteKey, Integer.toString(page), Long.toString(last_time)};
        Cursor cur = db.rawQuery(SQL_REQUEST_TRAIL, params);
        while (cur.moveToNext()) {
            TrailsObject ts = new TrailsObject();
            ts.copyTrails(cur);
            trails_list.add(ts);
        }
        cur.close();

        last_time = getTrailTypeLastTime(db,noteKey,page,10,11);
        // Only the cutoff slot changes; the key and page entries are reused for the photo query.
        params[2] = Long.toString(last_time);  //修改时间戳
        cur = db.rawQuery(SQL_REQUEST_TRAIL_PHOTO, params);
        while (cur.moveToNext()) {
            TrailsObject ts = new TrailsObject();
            ts.copyTrails(cur);
            // Type 21 rows are dropped only after grouping, so a Type 21 row that is the latest
            // for its Ext still hides older Type 1 rows with the same Ext.
            if (ts.Type != 21) {
                trails_list.add(ts);
            }
        }
        cur.close();

        return trails_list;
    }

    static void deleteTrailPage(SQLiteDatabase db, String noteKey ,int page) {
        String sql = "delete from " + TrailHelper.T_NAME_TRAIL;
        sql += "  where NoteKey = ? and Page = ?";
        // The delete must come first, because shifting first would move the next page onto this
        // number and the delete would remove it too. Deleting page 2 of pages 1 to 4 leaves pages
        // 1, 2 and 3, with old pages 3 and 4 renumbered.
        db.execSQL(sql,new Object[]{noteKey,page});

        sql = "update " + TrailHelper.T_NAME_TRAIL;
        sql += "    set Page = Page - 1 ";
        sql += " where NoteKey = ? and Page > ?";
        db.execSQL(sql,new Object[]{noteKey,page});
    }

    /**
     * Changes every note row with this key and leaves UpdateTime as it is; updateNoteName does the
     * same for Title.
     */
    static void updateNoteDeviceType(SQLiteDatabase db,String noteKey,DeviceType type){
        String sql = "update " + TrailHelper.T_NAME_NOTE;
        sql += "    set DeviceType = ? ";
        sql += " where NoteKey = ? ";
        db.execSQL(sql,new Object[]{type.getValue(),noteKey});
    }

    static void updateNoteName(SQLiteDatabase db,String noteKey,String name){
        String sql = "update " + TrailHelper.T_NAME_NOTE;
        sql += "    set Title = ? ";
        sql += " where NoteKey = ? ";
        db.execSQL(sql,new Object[]{name,noteKey});
    }
}
