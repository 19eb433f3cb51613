package com.dorlarex.muyin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlarex.muyin.entity.BeanerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of banner lists (SQLite database "muyin.db", table "banner"), so a screen can
 * show the last banners it got while it is offline. Each list is kept under a type key such as
 * "banner"; storing a list replaces the one kept under that key. Safe to use from any thread.
 */
public class OperateDB {
	private static final String DB_NAME = "muyin.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "banner";

	/** One helper for the process, so writers on other threads share one connection. */
	private static DBHelper helper;

	public OperateDB(Context context) {
		synchronized (OperateDB.class) {
			if (helper == null) {
				Context app = context.getApplicationContext();
				helper = new DBHelper(app != null ? app : context);
			}
		}
	}

	/**
	 * Replaces the banners kept under the type with the list, in the list's order, in one
	 * transaction. A null list just clears that type.
	 */
	public void addBannerUrl(List<BeanerEntity> list, String type) {
		synchronized (OperateDB.class) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete(TABLE, "type = ?", new String[] { type });
				if (list != null) {
					int position = 0;
					for (BeanerEntity entity : list) {
						if (entity == null) {
							continue;
						}
						ContentValues values = new ContentValues();
						values.put("type", type);
						values.put("position", position++);
						values.put("pic_path", entity.getPic_path());
						values.put("link_address", entity.getLink_address());
						values.put("title", entity.getTitle());
						db.insert(TABLE, null, values);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * The banners kept under the type, in the order they were stored; an empty list when there
	 * are none.
	 */
	public List<BeanerEntity> getBanner(String type) {
		List<BeanerEntity> list = new ArrayList<BeanerEntity>();
		synchronized (OperateDB.class) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query(TABLE, new String[] { "pic_path", "link_address", "title" },
					"type = ?", new String[] { type }, null, null, "position ASC");
			try {
				while (cursor.moveToNext()) {
					BeanerEntity entity = new BeanerEntity();
					entity.setPic_path(cursor.getString(0));
					entity.setLink_address(cursor.getString(1));
					entity.setTitle(cursor.getString(2));
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Creates the banner table; a newer version starts the cache afresh.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL,"
					+ " position INTEGER NOT NULL, pic_path TEXT, link_address TEXT, title TEXT)");
			db.execSQL("CREATE INDEX IF NOT EXISTS banner_type ON " + TABLE + " (type)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
