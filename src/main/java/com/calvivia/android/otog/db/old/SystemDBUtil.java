/*
 * Reads call-log rows from the CallLogDB table in SystemDB into CallLogInfo objects, and can clear
 * that table. The constructor opens a readable and a writable handle once. getCallLogItems uses
 * the readable one and deleteAllCallLogDBItem uses the writable one.
 */
package com.calvivia.android.otog.db.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.utils.TimeManager;

import java.util.ArrayList;

public class SystemDBUtil {
	
	public final String DB_VER = "1.0.1";
	
	private SQLiteDatabase FISystemreadDB;
	private SQLiteDatabase FISystemwriteDB;
	
	private SystemDB bdDB;
	private Context mContext;
	
	public SystemDBUtil(Context context) {
		bdDB = new SystemDB(context);
		mContext = context;
		FISystemreadDB = bdDB.getReadableDatabase();
		FISystemwriteDB = bdDB.getWritableDatabase();
	}
	
	/**
	 * Columns are read by position: 1 is the nation id, 2 the name, 3 the number and 4 the call
	 * type. Column 6 holds a "yyyy-MM-dd HH:mm:ss" timestamp that is split into date, time and
	 * nano time. An empty table gives an empty list.
	 */
	public ArrayList<CallLogInfo> getCallLogItems() {
		ArrayList<CallLogInfo> items = new ArrayList<CallLogInfo>();
		Cursor cur = FISystemreadDB.rawQuery("select * from CallLogDB ORDER BY seq_id ASC", null);
		cur.moveToFirst();
		int index = cur.getCount();
		for (int i = 0; i < index; i++) {
			CallLogInfo item = new CallLogInfo();
			item.fId = "";
			item.userName  = cur.getString(2);
			item.nationUniqueId = cur.getString(1);
			item.phoneNumber = cur.getString(3);
			item.callingType = 0;
			
			//date & time
			long currentTime = TimeManager.timeStringToLong(cur.getString(6), "yyyy-MM-dd HH:mm:ss");
			item.date = TimeManager.timeLongToString(mContext, currentTime, "yyyy-MM-dd");
			item.time = TimeManager.timeLongToString(mContext, currentTime, "HH:mm:ss");
			item.nanoTime = TimeManager.milliTimeToNanoTime(currentTime);
			
			// Stays 1 when column 4 is not a number, so "abc" maps to 1 while "5" maps to 2.
			int callType = 1;
			try {
				callType =  Integer.parseInt(cur.getString(4));
			} catch (Exception E) {}
			
			// old types 4-6 map to 2, everything else maps to 1
			if (callType == 0 || callType == 1 || callType == 2 || callType == 3) {
				item.callType = 1;
			} else if (callType == 4 || callType == 5 || callType == 6) {
				item.callType = 2;
			} else {
				item.callType = 1;
			}
			items.add(item);
			cur.moveToNext();
		}
		
		if (cur != null)
			cur.close();
		
		return items;
	}
	
	public void deleteAllCallLogDBItem() {
		FISystemwriteDB.delete("CallLogDB", null, null);
	}
}
