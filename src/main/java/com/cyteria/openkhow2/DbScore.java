/*
 * Creates and versions the SQLite database that holds saved game results, a single table whose
 * rows have an auto-numbered id, a player name and an integer score. The table and column
 * constants are also used by the quiz screen's insert statements.
 */
package com.cyteria.openkhow2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbScore extends SQLiteOpenHelper {

	private static final String DB_NAME = "MyScore";
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "Score";
	public static final String COL_NAME = "name";
	public static final String COL_SCORE = "score";

	public DbScore(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_NAME + " TEXT,"
				+ COL_SCORE + " INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty, so stored scores are lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
