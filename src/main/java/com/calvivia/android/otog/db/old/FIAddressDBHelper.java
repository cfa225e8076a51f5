package com.calvivia.android.otog.db.old;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the old address-book database with its one table FIContacts. AddressDBUtil reads the
 * columns by position, so their order (id, unique_id, name, phone_numb, home_numb, office_numb,
 * memo) must not change.
 */
public class FIAddressDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "FIAddress.db";
	private static final int DB_VERSION = 1;

	public FIAddressDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS FIContacts( ");
		buffer.append(" id INTEGER PRIMARY KEY AUTOINCREMENT, ");	//0
		buffer.append(" unique_id TEXT, ");							//1
		buffer.append(" name TEXT, ");								//2
		buffer.append(" phone_numb TEXT, ");						//3
		buffer.append(" home_numb TEXT, ");							//4
		buffer.append(" office_numb TEXT, ");						//5
		buffer.append(" memo TEXT ");								//6
		buffer.append(" );");
		db.execSQL(buffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
