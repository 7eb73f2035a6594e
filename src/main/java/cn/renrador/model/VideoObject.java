/*
 * Holds one local-video row. The empty constructor leaves every field at 0 or null for a caller to
 * fill. The Cursor constructor reads every column, mapping VID to LocalID and CreatedTime to
 * CreateTime.
 */
package cn.renrador.model;

import android.database.Cursor;

/**
 * One local video, a LocalVideo row.
 */
public class VideoObject {
    public int LocalID;
    public String Name;
    public String Path;
    public long Size;
    public int Width;
    public int Height;
    public long Length;
    public long CreateTime;

    public VideoObject() {
    }

    public VideoObject(Cursor c) {
        LocalID = c.getInt(c.getColumnIndexOrThrow("VID"));
        Name = c.getString(c.getColumnIndexOrThrow("Name"));
        Path = c.getString(c.getColumnIndexOrThrow("Path"));
        Size = c.getLong(c.getColumnIndexOrThrow("Size"));
        Width = c.getInt(c.getColumnIndexOrThrow("Width"));
        Height = c.getInt(c.getColumnIndexOrThrow("Height"));
        Length = c.getLong(c.getColumnIndexOrThrow("Length"));
        CreateTime = c.getLong(c.getColumnIndexOrThrow("CreatedTime"));
    }
}
