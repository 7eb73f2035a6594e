/*
 * Defines the video database schema, a LocalVideo table for media files on storage and a
 * SearchVideoTags table for search history, and passes a fixed file name and version to the
 * DbHelper constructor. onCreate builds both tables; onUpgrade drops both and calls onCreate
 * again, so any version change empties them.
 */
package cn.renrador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class VideoHelper extends DbHelper {
	public final String TAG = getClass().getSimpleName();
	public final static int DB_VERSION_1 = 4;
	public final static String DB_NAME = "RenraDor_Video.db";

	private final static int DB_VERSION = DB_VERSION_1;

	/** 本地课程 */
	private final static String SQL_CREATE_TABLE_LOCAL_VIDEO =
	"create table LocalVideo ("
	+ "VID         integer primary key autoincrement,"
			+ "Name        text," //小节名/课堂名
			+ "Path        text," //在SDCard中的路径
			+ "Size        long," //文件大小
			+ "Width       integer," //屏幕的宽像素点
			+ "Height      integer," //屏幕的高像素点
			+ "Length      long," //时长
			+ "CreatedTime long)"; //创建时间

	private final static String SQL_CREATE_TABLE_SEARCH_VIDEO_TAG =
	"create table SearchVideoTags ("
	+ "id         integer primary key autoincrement,"
			+ "Tag        text,"
			+ "CreatedTime long)"; //创建时间

	public VideoHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlite) {

		Log.v(TAG, "create db " + DB_NAME);

		sqlite.execSQL(SQL_CREATE_TABLE_SEARCH_VIDEO_TAG);
		sqlite.execSQL(SQL_CREATE_TABLE_LOCAL_VIDEO);

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlite, int oldVersion, int newVersion) {
		Log.v(TAG, "更新数据库，旧版本： " + oldVersion + " 新版本：" + newVersion + " 将删除所有数据。");

		// Every stored row is lost on upgrade, whatever the old version was. The drops must come
		// before onCreate, because its create statements have no if-not-exists guard and would
		// fail on existing tables.
		sqlite.execSQL("drop table if exists LocalVideo");
		sqlite.execSQL("drop table if exists SearchVideoTags");
		onCreate(sqlite);
	}

}
