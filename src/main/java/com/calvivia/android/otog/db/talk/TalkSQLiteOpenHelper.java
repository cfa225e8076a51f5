/*
 * Creates and migrates the SQLite file calvivia_otog.db at schema version 5. Android calls
 * onCreate when the file is new and onUpgrade when its stored version is lower than DB_VERSION.
 * onUpgrade adds the columns introduced after the stored version and then reruns every table
 * creator.
 */
package com.calvivia.android.otog.db.talk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TalkSQLiteOpenHelper extends SQLiteOpenHelper{
	public static final String DB_NAME = "calvivia_otog.db";
	private static final int DB_0_0_1 = 1;
	private static final int DB_0_0_2 = 2;
	private static final int DB_0_0_3 = 3;
	private static final int DB_0_0_4 = 4;
	private static final int DB_0_0_5 = 5;
	
	/**
	 * Raising this value makes Android call onUpgrade with the stored version as oldVersion; a new
	 * case would be needed for the current top version.
	 */
	private static final int DB_VERSION = DB_0_0_5;

	public TalkSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ChatRoomInfo.createTableChatRoomInfo(db);
		ContactInfo.createTableCotactInfo(db);
		FRelationInfo.createTableFRelationInfo(db);
		GRelationInfo.createTableGRelationInfo(db);
		GUserRelationInfo.createTableGUserRelationInfo(db);
		MsgInfo.createTableMsgInfo(db);
		CountryPlaceInfo.createTableCountryPlaceInfo(db);
		EmoticonTabInfo.createTableEmoticonTabInfo(db);
		EmoticonTabInfo.createTableEmoticonDownLoadTabInfo(db);
		EmoticonItemInfo.createTableEmoticonItemInfo(db);
		EmoticonHistoryInfo.createTableEmoticonHistoryInfo(db);
		GUserMessageInfo.createTableGUserMessageInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through so every later migration step is applied too.
		switch (oldVersion) {
			// Example: a database at version 3 runs the steps for 3 and 4, adding two friend
			// columns and three group columns. LONG is not a SQLite type keyword, so under
			// SQLite's affinity rules those columns get NUMERIC affinity.
			case DB_0_0_1:
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "renewal_chat_room_info", "change_room_name"));
			case DB_0_0_2:
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "renewal_message_info", "msgContentShort"));
			case DB_0_0_3:
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s LONG", "renewal_friend_info", "last_receive_time"));
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s LONG", "renewal_friend_info", "last_read_time"));
			case DB_0_0_4:
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "renewal_group_info", "notice"));
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "renewal_group_info", "notice_sender"));
				db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s LONG", "renewal_group_info", "notice_time"));
		}

		// Runs after the column additions whatever oldVersion was, so every creator is called
		// again on tables that may already exist.
		onCreate(db);
	}
}
