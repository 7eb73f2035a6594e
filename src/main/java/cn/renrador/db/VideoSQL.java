/*
 * Static SQL helpers over the tables VideoHelper creates, each run on an open SQLiteDatabase
 * supplied by the caller. Writes bind their values as parameters, and reads wrap each cursor row
 * in a TagObject or VideoObject, closing the cursor before returning.
 */
package cn.renrador.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.renrador.model.TagObject;
import cn.renrador.model.VideoObject;

import java.util.ArrayList;

class VideoSQL {
	private final static String SQL_INSERT_LOCAL_VIDEO = "insert into LocalVideo (Name,Path,Size,Width,Height,Length,CreatedTime) values (?, ?, ?, ?, ?, ?, ?)";

	static void insertSearchTag(SQLiteDatabase db, String tag, long createdTime) {
		final String SQL_INSERT_SEARCH_VIDEO_TAG = "insert into SearchVideoTags (Tag,CreatedTime) values (?, ?)";		

		db.execSQL(SQL_INSERT_SEARCH_VIDEO_TAG, new Object[] { tag, createdTime });
	}

	static ArrayList<TagObject> getSearchTopTags(SQLiteDatabase db) {
		final ArrayList<TagObject> result = new ArrayList<TagObject>();

		// Since id is unique per row, DISTINCT cannot merge repeated tags. The ten newest rows
		// come back, and the same Tag text may appear more than once.
		String sql = "select DISTINCT Tag,id,CreatedTime from SearchVideoTags order by id desc limit 10";

		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			result.add(new TagObject(c));
		}	
		c.close();

		return result;
	}

	static void insertLocalVideo(SQLiteDatabase db, VideoObject lo) {
		// VID is left out so the table assigns it, and the values must follow the column list's
		// order.
		db.execSQL(SQL_INSERT_LOCAL_VIDEO, new Object[] {
				lo.Name, lo.Path, lo.Size, lo.Width, lo.Height, lo.Length,
						lo.CreateTime });
	}

	static ArrayList<VideoObject> getLocalVideos(SQLiteDatabase db, int lastId) {
		final ArrayList<VideoObject> result = new ArrayList<VideoObject>();
		// Paging works by key: pass the smallest VID already shown. With VIDs 1 to 50, lastId 51
		// returns 50 down to 31, then lastId 31 returns 30 down to 11.
		String sql = "select * from LocalVideo where VID < ? order by VID desc limit 20";

		Cursor c = db.rawQuery(sql, new String[] { Integer.toString(lastId) });
		while (c.moveToNext()) {
			result.add(new VideoObject(c));
		}
		c.close();
		return result;
	}

	static VideoObject getLocalVideo(SQLiteDatabase db, int lvid) {
		String sql = "select * from LocalVideo where VID = ?";
		Cursor c = db.rawQuery(sql, new String[] { Integer.toString(lvid) });
		// Returns null when no row has this id, and the cursor is closed on both paths.
		if (!c.moveToNext()) {
			c.close();
			return null;
		}

		VideoObject lo = new VideoObject(c);
		c.close();

		return lo;
	}

	static VideoObject getDBVideo(SQLiteDatabase db, String path) {
		String sql = "select * from LocalVideo where Path = ?";

		Cursor c = db.rawQuery(sql, new String[] { path });
		// Only the first row matching the path is used, and null means the path is not stored.
		if (!c.moveToNext()) {
			c.close();
			return null;
		}

		VideoObject lo = new VideoObject(c);
		c.close();

		return lo;
	}

	static void deleteLocalVideo(SQLiteDatabase db, int lvid) {
		db.execSQL("delete from LocalVideo where VID = ?", new Object[] { Integer
				.toString(lvid) });
	}
	
	static void updateLocalVideoName(SQLiteDatabase db, VideoObject lo)
	{
		
		// Only Name changes. The row is chosen by lo.LocalID, so that field must hold the VID.
		db.execSQL(
				"update LocalVideo "
						+ "    set Name = ? " //小节名/课堂名
						+ " where VID = ? ",
				new Object[] { lo.Name,
						lo.LocalID
				});
	}
}
