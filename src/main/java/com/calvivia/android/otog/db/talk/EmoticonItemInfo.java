/*
 * Defines the SQLite table of emoticon items and a holder that can be filled from a row, from
 * drawable resource ids, or from a JSON string through parse. The table and its indexes on tab_id
 * and emo_id use IF NOT EXISTS. parse only overwrites emo_id, frame, width and height; type, tab
 * id, seq and the two resource ids keep whatever they held.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvivia.android.otog.R;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EmoticonItemInfo {

	public static final String TABLE_NAME="renewal_emoticon_item_info";
	
	public static final String COLUMN_SEQ="seq";
	public static final String COLUMN_EMO_ID="emo_id";
	public static final String COLUMN_EMO_TYPE="emo_type";
	public static final String COLUMN_FRAME="emo_frame";
	public static final String COLUMN_WIDTH="emo_width";
	public static final String COLUMN_HEIGHT="emo_height";
	public static final String COLUMN_EMO_TAB_ID="tab_id";
	
	public static final void createTableEmoticonItemInfo (SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("( ");
		//0
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ));
		sb.append(String.format("%s TEXT, ", COLUMN_EMO_ID));
		sb.append(String.format("%s INTEGER, ", COLUMN_EMO_TYPE)); 
		sb.append(String.format("%s INTEGER, ", COLUMN_FRAME));
		sb.append(String.format("%s INTEGER, ", COLUMN_WIDTH));
		sb.append(String.format("%s INTEGER, ", COLUMN_HEIGHT));
		sb.append(String.format("%s TEXT ", COLUMN_EMO_TAB_ID));
		sb.append(" );");
		db.execSQL(sb.toString());
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_emoticon_item_info_emo_tab_id_idx ON renewal_emoticon_item_info(tab_id)");
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_emoticon_item_info_emo_id_idx ON renewal_emoticon_item_info(emo_id)");

	}
	
	private int seq;
	private String emoId;
	private int emoType;
	private int emoFrame;
	private int emoWidth;
	private int emoHeight;
	private String tabId;
	/**
	 * Both sizes default to the same placeholder drawable until the three-argument constructor
	 * sets them.
	 */
	public int iResIdSmall = R.drawable.cm_ico_image_thum;
	public int iResIdLarge = R.drawable.cm_ico_image_thum;
	
	
	
	
	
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
	public int getEmoType() {
		return emoType;
	}
	public void setEmoType(int emoType) {
		this.emoType = emoType;
	}
	public int getEmoFrame() {
		return emoFrame;
	}
	public void setEmoFrame(int emoFrame) {
		this.emoFrame = emoFrame;
	}
	public int getEmoWidth() {
		return emoWidth;
	}
	public void setEmoWidth(int emoWidth) {
		this.emoWidth = emoWidth;
	}
	public int getEmoHeight() {
		return emoHeight;
	}
	public void setEmoHeight(int emoHeight) {
		this.emoHeight = emoHeight;
	}
	public String getTabId() {
		return tabId;
	}
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	
	
	public EmoticonItemInfo() {}
	
	/**
	 * Sets type 0 along with an id and two resource ids; the other fields keep their defaults.
	 */
	public EmoticonItemInfo(String id, int resIdS, int resIdL) {
		emoType = 0;
		emoId = id;
		iResIdSmall = resIdS;
		iResIdLarge = resIdL;
	}
	
	/**
	 * Returns false for null or empty input, or when the trimmed text is not a JSON object. Values
	 * must be JSON strings: a number makes its cast throw, so parse returns false, though fields
	 * read before it keep their new values. A string that is not an integer is skipped and the
	 * field keeps its old value. For example, {"emo_frame":"12","emo_width":"x"} sets frame to 12,
	 * leaves width unchanged and returns true.
	 */
	public boolean parse(String parseData) {
		boolean fSuc = false;

		if (TextUtils.isEmpty(parseData))
			return fSuc;

		JSONParser jParse = new JSONParser();

		try {
			JSONObject jObj = (JSONObject) jParse.parse(parseData.trim());
			
			if (jObj.containsKey(COLUMN_EMO_ID))
				emoId = (String) jObj.get(COLUMN_EMO_ID);
			
			if (jObj.containsKey(COLUMN_FRAME)) {
				String temp = (String) jObj.get(COLUMN_FRAME);
				try {
					emoFrame = Integer.parseInt(temp);
				} catch (Exception E) { }
			}
			
			if (jObj.containsKey(COLUMN_WIDTH)) {
				String temp = (String) jObj.get(COLUMN_WIDTH);
				try {
					emoWidth = Integer.parseInt(temp);
				} catch (Exception E) { }
			}
			
			if (jObj.containsKey(COLUMN_HEIGHT)) {
				String temp = (String) jObj.get(COLUMN_HEIGHT);
				try {
					emoHeight = Integer.parseInt(temp);
				} catch (Exception E) { }
			}

			// Reached even when none of the keys are present.
			fSuc = true;
			
		} catch (Exception E) { }
		
		return fSuc;
	}
}
