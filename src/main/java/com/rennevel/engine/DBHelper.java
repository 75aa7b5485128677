/*
 * Opens the local SQLite database and creates a category table and an account table on first use.
 * Upgrading to a newer version drops both tables and recreates them, so stored rows are lost.
 */
package com.rennevel.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	
	private static final String name = "db_eims";
	/**
	 * Raising this number triggers onUpgrade on the next open, which wipes both tables.
	 */
	private static final int version = 4;

	public DBHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_category (_id integer primary key autoincrement,"
				+ "categoryId integer,name varchar(20),desc varchar(20),imgUrl varchar(20),serverTime varchar(20))");
		Log.e("DB", "创建数据库");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS t_account (_id integer primary key autoincrement,"
				+ "id integer,name varchar(20),imgUrl integer)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS t_category");
		db.execSQL("DROP TABLE IF EXISTS t_account");
		onCreate(db);
	}

}
