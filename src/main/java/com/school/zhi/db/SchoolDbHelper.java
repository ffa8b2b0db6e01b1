/*
 * Opens a SQLite database whose file is named after the current user's id, and creates or migrates
 * its four tables. One static helper instance is kept, and its file name is fixed when that
 * instance is first made, so after the logged-in user changes releaseInstance must run before
 * getInstance will open the new user's file. onUpgrade brings older files up to DATABASE_VERSION
 * step by step.
 */
package com.school.zhi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.school.zhi.AppContext;

public class SchoolDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 6;

	private static SchoolDbHelper instance;

	private SchoolDbHelper(Context context) {
		super(context, getDbName(), null, DATABASE_VERSION);
	}

	public static SchoolDbHelper getInstance(Context context) {
		if (instance == null) {
			// Holds the application context rather than the caller's, so no short-lived component
			// stays referenced.
			instance = new SchoolDbHelper(context.getApplicationContext());
		}

		return instance;
	}

	private static String getDbName() {
		String userId =  AppContext.getInstance().getCurrentUser().getUserid();
		// For example, user id 42 gives the file name 42_school.db.
		return userId + "_school.db";
	}

	/**
	 * 释放内存
	 */
	public void releaseInstance() {
		if (instance != null) {
			try {
				// getWritableDatabase may first open the file, which close then shuts; the static
				// field is cleared below even when either call throws, because the exception is
				// caught.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建uers表
		db.execSQL("CREATE TABLE uers (userid TEXT PRIMARY KEY, nick TEXT, "
				+ "studentid TEXT, fuserid TEXT, "
				+ "fimid TEXT, avatar TEXT, category TEXT, password TEXT, imid TEXT, classid TEXT, "
				+ "sex INTEGER, headurl TEXT, score TEXT, username TEXT, sfzno TEXT, phoneno TEXT, age TEXT, isteacher TEXT, "
				+ "teacherrole TEXT, inserttime TEXT, updatetime TEXT, lon TEXT, lat TEXT, region TEXT, "
				+ "beizhu TEXT, is_stranger TEXT, group_id TEXT, group_name TEXT );");
		
		// create new friends table
		db.execSQL("CREATE TABLE new_friends_msgs ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username TEXT, groupid TEXT, groupname TEXT, "
				+ "reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT, groupinviter TEXT); ");
		
		db.execSQL("CREATE TABLE pref (" + "disabled_groups TEXT, "
				+ "disabled_ids TEXT);");

		// 创建班级表
		db.execSQL("CREATE TABLE classtable (classid TEXT, "
				+ "classname TEXT, university TEXT, college TEXT, "
				+ "dept TEXT, department TEXT, grade TEXT, "
				+ "guideuserid TEXT, circles TEXT, inserttime TEXT, "
				+ "updatetime TEXT, "
				+ "isGroup INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are independent ifs, not else-ifs, so every step above the old version runs in
		// order: a version 1 file gets all five, a version 5 file only the groupinviter column.
		if (oldVersion < 2) {
			String sql = "ALTER TABLE uers ADD COLUMN avatar TEXT ;";
			db.execSQL(sql);
		}
		
		if (oldVersion < 3) {
			String sql = "CREATE TABLE pref (" + "disabled_groups TEXT, " + "disabled_ids TEXT);";
			db.execSQL(sql);
		}
		
		// 创建班级表
		if (oldVersion < 4) {
			db.execSQL("CREATE TABLE classtable (classid TEXT, "
					+ "classname TEXT, university TEXT, college TEXT, "
					+ "dept TEXT, department TEXT, grade TEXT, "
					+ "guideuserid TEXT, circles TEXT, inserttime TEXT, "
					+ "updatetime TEXT, "
					+ "isGroup INTEGER);");
		}
		
		if(oldVersion < 5){
			String sql = "ALTER TABLE new_friends_msgs ADD COLUMN unreadMsgCount INTEGER ;";
			db.execSQL(sql);
		}
		
		if(oldVersion < 6){
			String sql = "ALTER TABLE new_friends_msgs ADD COLUMN groupinviter TEXT;";
			db.execSQL(sql);
		}
	}

}
