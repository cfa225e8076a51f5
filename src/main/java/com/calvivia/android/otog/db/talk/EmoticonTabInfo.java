/*
 * Defines the SQLite schema for two emoticon tab tables with the same columns, plus a model object
 * filled from a JSON response. The static create methods use CREATE TABLE IF NOT EXISTS, so
 * calling them on an existing database changes nothing, and only the first table gets an index.
 * Parsing turns a string into a JSONObject, copies each recognised key into a field, and builds
 * one EmoticonItemInfo per element of the item array, appending it to the list made in the
 * constructor.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class EmoticonTabInfo {
	public static final String TABLE_NAME = "renewal_emoticon_tab_info";

	public static final String COLUMN_SEQ = "seq";
	public static final String COLUMN_EMO_TAB_ID = "tab_id";
	public static final String COLUMN_EMO_TYPE = "emo_type";
	public static final String COLUMN_EMO_PRICE = "emo_price";
	public static final String COLUMN_EMO_START_DATE = "emo_start_date";
	public static final String COLUMN_EMO_END_DATE = "emo_end_date";
	public static final String COLUMN_EMO_NAME = "emo_name";
	public static final String COLUMN_EMO_ORDER = "emo_order";
	
	public static final String DOWNLOAD_TABLE_NAME = "renewal_emoticon_down_load_tab_info";
	
	/**
	 * Columns are appended in declaration order. seq is the autoincrement key and tab_id is TEXT,
	 * so tab ids compare as strings.
	 */
	public static final void createTableEmoticonTabInfo(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append("( ");
		buffer.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ",
				COLUMN_SEQ));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_TAB_ID));
		buffer.append(String.format("%s INTEGER, ",
				COLUMN_EMO_TYPE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_PRICE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_START_DATE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_END_DATE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_NAME));
		buffer.append(String.format("%s INTEGER ",
				COLUMN_EMO_ORDER));
		buffer.append(" );");

		db.execSQL(buffer.toString());

		// Indexes tab_id for lookups by tab id. IF NOT EXISTS lets this run on every open without
		// failing once the index exists.
		db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_emo_tab_id_idx" + " ON " + TABLE_NAME
				+ "("
				+ COLUMN_EMO_TAB_ID + ")");
	}
	
	/**
	 * Same column layout as the table above but without a tab_id index.
	 */
	public static final void createTableEmoticonDownLoadTabInfo(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(DOWNLOAD_TABLE_NAME);
		buffer.append("( ");
		buffer.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ",
				COLUMN_SEQ));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_TAB_ID));
		buffer.append(String.format("%s INTEGER, ",
				COLUMN_EMO_TYPE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_PRICE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_START_DATE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_END_DATE));
		buffer.append(String.format("%s TEXT, ",
				COLUMN_EMO_NAME));
		buffer.append(String.format("%s INTEGER ",
				COLUMN_EMO_ORDER));
		buffer.append(" );");

		db.execSQL(buffer.toString());
	}

	/**
	 * Stays -1 unless the JSON has ret_code. It is a boxed Long because json-simple returns
	 * integer numbers as Long, so the cast in parse matches.
	 */
	public Long retCode = -1L;
	private int seq;
	private String tabId;
	private int emoType;
	private String emoPrice;
	private String emoStartDate;
	private String emoEndDate;
	private String emoName;
	/**
	 * Defaults to 1, and parse never sets it, so only setEmoOrder changes it.
	 */
	private int emoOrder = 1;

	private List<EmoticonItemInfo> emoItems = null;

	/**
	 * The list is created here so parse can append without a null check. Calling parse twice on
	 * one object adds the second set of items after the first.
	 */
	public EmoticonTabInfo() {
		emoItems = new ArrayList<EmoticonItemInfo>();
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public int getEmoType() {
		return emoType;
	}

	public void setEmoType(int emoType) {
		this.emoType = emoType;
	}

	public String getEmoPrice() {
		return emoPrice;
	}

	public void setEmoPrice(String emoPrice) {
		this.emoPrice = emoPrice;
	}

	public String getEmoStartDate() {
		return emoStartDate;
	}

	public void setEmoStartDate(String emoStartDate) {
		this.emoStartDate = emoStartDate;
	}

	public String getEmoEndDate() {
		return emoEndDate;
	}

	public void setEmoEndDate(String emoEndDate) {
		this.emoEndDate = emoEndDate;
	}

	public String getEmoName() {
		return emoName;
	}

	public void setEmoName(String emoName) {
		this.emoName = emoName;
	}

	public int getEmoOrder() {
		return emoOrder;
	}

	public void setEmoOrder(int emoOrder) {
		this.emoOrder = emoOrder;
	}

	public List<EmoticonItemInfo> getEmoItems() {
		return emoItems;
	}

	public void setEmoItems(List<EmoticonItemInfo> emoItems) {
		this.emoItems = emoItems;
	}

	/**
	 * For whitespace-only input, isEmpty passes but trim leaves an empty string, which the parser
	 * rejects, so the result is false. Valid JSON that is not an object fails the cast and also
	 * returns false.
	 */
	public boolean parse(String parseData) {
		if (TextUtils.isEmpty(parseData) == false) {
			JSONParser jParse = new JSONParser();
			JSONObject jObj = null;
			try {
				jObj = (JSONObject) jParse.parse(parseData.trim());
				return parse(jObj);

			} catch (Exception e) {
				return false;
			}

		} else {
			return false;
		}
	}

	public boolean parse(JSONObject jObj) {

		if (jObj == null) {
			return false;
		}

		// A value of the wrong type, such as ret_code sent as a string, makes its cast throw, and
		// the method returns false. Fields assigned before that key keep their new values.
		try {
			if (jObj.containsKey("ret_code")) {
				this.retCode = (Long) jObj.get("ret_code");
			}

			if (jObj.containsKey("emo_main_id")) {
				this.tabId = (String) jObj.get("emo_main_id");
			}

			if (jObj.containsKey("emo_type")) {
				// emo_type arrives as a string: "3" becomes 3, while "abc" or null leaves emoType
				// at its previous value (0 on a new object).
				String temp = (String) jObj.get("emo_type");

				try {
					this.emoType = Integer.parseInt(temp);
				} catch (Exception e) {
				}
			}

			if (jObj.containsKey("emo_price")) {
				this.emoPrice = (String) jObj.get("emo_price");
			}

			if (jObj.containsKey("emo_end_date")) {
				this.emoEndDate = (String) jObj.get("emo_end_date");
			}

			if (jObj.containsKey("emo_start_date")) {
				this.emoStartDate = (String) jObj.get("emo_start_date");
			}

			if (jObj.containsKey("emo_name")) {
				this.emoName = (String) jObj.get("emo_name");
			}

			if (jObj.containsKey("emo_items")) {
				JSONArray emoArray = (JSONArray) jObj.get("emo_items");

				for (int i = 0; i < emoArray.size(); i++) {
					EmoticonItemInfo emoItem = new EmoticonItemInfo();
					// Each element is turned back into JSON text and reparsed by the item. Its
					// success result is ignored, so a bad element still adds an item.
					emoItem.parse(emoArray.get(i).toString());

					emoItems.add(emoItem);
				}
			}

			// Returns true even when none of the known keys are present.
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
