/*
 * Defines the SQLite table of used emoticon ids and a holder for one row. seq is an AUTOINCREMENT
 * key, so later inserts get larger values. The emo_id index is not unique, so the same emoticon
 * can appear in several rows.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;

public class EmoticonHistoryInfo {

	public static final String TABLE_NAME="renewal_emoticon_history_info";
	
	public static final String COLUMN_SEQ="seq";
	public static final String COLUMN_EMO_ID="emo_id";

	
	public static final void createTableEmoticonHistoryInfo (SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("( ");
		//0
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ));
		sb.append(String.format("%s TEXT ", COLUMN_EMO_ID));
		sb.append(" );");
		db.execSQL(sb.toString());
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_emoticon_history_info_emo_id_idx ON renewal_emoticon_history_info(emo_id)");

	}
	
	/**
	 * Mirrors the seq column and stays 0 until set.
	 */
	private int seq;
	private String emoId;
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getEmoId() {
		return emoId;
	}
	public void setEmoId(String emoId) {
		this.emoId = emoId;
	}
	
}
