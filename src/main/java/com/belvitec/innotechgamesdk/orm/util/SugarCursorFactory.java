package com.belvitec.innotechgamesdk.orm.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public class SugarCursorFactory implements SQLiteDatabase.CursorFactory {

	private boolean debugEnabled = false;
	
	public SugarCursorFactory() {}
	
	public SugarCursorFactory(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}
	
	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
			String editTable, SQLiteQuery query) {
	
		if (debugEnabled) {
			Log.d("SQL Log", query.toString());
		}

		return new SQLiteCursor(db, masterQuery, editTable, query);
	} 
}
