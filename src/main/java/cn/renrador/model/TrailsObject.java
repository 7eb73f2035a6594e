/*
 * Carries either a note's header or one trail, both read from database cursors, with the trail's
 * Data kept as a list of keyed items that round-trip through JSON text. The Cursor constructor
 * fills only the note fields, and copyTrails fills only the trail fields and parses Data.
 * dataToJsonString writes Data back out in the same one-key-per-object shape that copyTrails
 * reads.
 */
package cn.renrador.model;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One note (a T_Notes row) or one trail (a T_Trails row).
 */
public class TrailsObject {
    public String NoteKey;
    public int NetID;
    public int DeviceType;
    public String Title;
    public long UserId;
    public long CreateTime;
    public long UpdateTime;
    /**
     * Neither reader in this class sets StartPage or EndPage, so they stay 0 unless a caller
     * assigns them.
     */
    public int StartPage;
    public int EndPage;

    public int Page;
    public int Type;
    public int Color;
    public long StartTime;
    public long EndTime;
    public List<TrailObject> Data = new ArrayList<TrailObject>();

    public TrailsObject() {
    }

    /**
     * Reads a T_Notes row.
     */
    public TrailsObject(Cursor cur) {
        NoteKey = cur.getString(cur.getColumnIndexOrThrow("NoteKey"));
        NetID = cur.getInt(cur.getColumnIndexOrThrow("NetID"));
        DeviceType = cur.getInt(cur.getColumnIndexOrThrow("DeviceType"));
        Title = cur.getString(cur.getColumnIndexOrThrow("Title"));
        UserId = cur.getLong(cur.getColumnIndexOrThrow("UserID"));
        CreateTime = cur.getLong(cur.getColumnIndexOrThrow("CreateTime"));
        UpdateTime = cur.getLong(cur.getColumnIndexOrThrow("UpdateTime"));
    }

    /**
     * Reads a T_Trails row, turning its Data column back into the Data list.
     */
    public void copyTrails(Cursor cur) {
        NoteKey = cur.getString(cur.getColumnIndexOrThrow("NoteKey"));
        UserId = cur.getLong(cur.getColumnIndexOrThrow("UserID"));
        Page = cur.getInt(cur.getColumnIndexOrThrow("Page"));
        Type = cur.getInt(cur.getColumnIndexOrThrow("Type"));
        Color = cur.getInt(cur.getColumnIndexOrThrow("Color"));
        StartTime = cur.getLong(cur.getColumnIndexOrThrow("StartTime"));
        EndTime = cur.getLong(cur.getColumnIndexOrThrow("EndTime"));
        // Data is replaced before parsing. If the column fails to parse as a whole, the list stays
        // empty. If it fails partway, the list keeps the items read before the failure and none of
        // the previous contents.
        Data = new ArrayList<TrailObject>();
        try {
            JSONArray array = new JSONArray(cur.getString(cur.getColumnIndexOrThrow("Data")));
            for (int i = 0; i < array.length(); i++) {
                TrailObject o = new TrailObject();
                // An item with no k member gets a null key rather than causing an error.
                o.k = array.getJSONObject(i).optString("k", null);
                Data.add(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Data list as JSON text, for the Data column; a null list is written as an empty array.
     */
    public String dataToJsonString() {
        JSONArray array = new JSONArray();
        try {
            for (TrailObject o : Data != null ? Data : new ArrayList<TrailObject>()) {
                // JSONObject.put with a null value removes the key, so an item whose k is null is
                // written as {} and is read back by copyTrails with a null k.
                array.put(new JSONObject().put("k", o.k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
