/*
 * Holds one search-tag row read from a cursor positioned on a row, where a missing id, Tag or
 * CreatedTime column throws.
 */
package cn.renrador.model;

import android.database.Cursor;

/**
 * One searched tag, a SearchVideoTags row.
 */
public class TagObject {
    public int ID;
    public String Tag;
    public long CreateTime;

    public TagObject(Cursor c) {
        ID = c.getInt(c.getColumnIndexOrThrow("id"));
        Tag = c.getString(c.getColumnIndexOrThrow("Tag"));
        CreateTime = c.getLong(c.getColumnIndexOrThrow("CreatedTime"));
    }
}
