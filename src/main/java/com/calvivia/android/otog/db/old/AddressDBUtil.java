/*
 * Stores and reads friend contacts in the FIContacts table, each row holding an id, unique_id,
 * name, three phone numbers and a memo. The constructor opens a writable and a readable handle
 * once, and every method reuses them. Each insert, update or delete is followed by an
 * ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST broadcast that carries no extras, so receivers have to query
 * again. The read methods send nothing and read cursor columns by position, 0 to 6.
 */
package com.calvivia.android.otog.db.old;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivia.android.otog.utils.StringUtil;

import java.util.ArrayList;

public class AddressDBUtil {
	private FIAddressDBHelper FIAddressDBHelper;
	private SQLiteDatabase FIAddressswriteDB;
	private SQLiteDatabase FIAddresssreadDB;
	private Context mContext;
	/**
	 * One ContentValues is shared by save and update, and each call puts all six keys, so values
	 * from an earlier call are always overwritten.
	 */
	private ContentValues row;

	public AddressDBUtil(Context c) {
		mContext = c;
		FIAddressDBHelper = new FIAddressDBHelper(c);

		FIAddressswriteDB = FIAddressDBHelper.getWritableDatabase();
		FIAddresssreadDB = FIAddressDBHelper.getReadableDatabase();
		row = new ContentValues();
	}

	public void SaveOTOAddress(String unique_id, String name, String phone_num,
			String home_num, String office_num, String memo) {
		row.put("unique_id", unique_id);
		row.put("name", name);
		row.put("phone_numb", phone_num);
		row.put("home_numb", home_num);
		row.put("office_numb", office_num);
		row.put("memo", memo);

		// Nothing here checks for duplicate numbers; IsExist with id -1 is the matching check for
		// a new row.
		FIAddressswriteDB.insert("FIContacts", null, row);
		
		// 알림
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
		mContext.sendBroadcast(i);
	}

	public void UpdateOTOAddress(int id, String unique_id, String name, String phone_num,
			String home_num, String office_num, String memo) {
		row.put("unique_id", unique_id);
		row.put("name", name);
		row.put("phone_numb", phone_num);
		row.put("home_numb", home_num);
		row.put("office_numb", office_num);
		row.put("memo", memo);

		// Every row whose id equals the argument is rewritten, and the broadcast below goes out
		// even when no row matched.
		FIAddressswriteDB.update("FIContacts", row, "id=" + id, null);
		
		// 알림
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
		mContext.sendBroadcast(i);
		
	}

	public void DeleteAddress(int id) {
		FIAddressswriteDB.delete("FIContacts", "id=" + id, null);

		// 알림
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
		mContext.sendBroadcast(i);
	}

	public AddresslistItem GetItem(String id) {
		AddresslistItem ADitem = new AddresslistItem();

		Cursor cur = FIAddresssreadDB
				.rawQuery(
						"select * from FIContacts where id = "
								+ id, null);
		// Only the first row is read, with columns assumed in table order: id, unique_id, name,
		// phone_numb, home_numb, office_numb, memo.
		cur.moveToFirst();
		ADitem.id = cur.getInt(0);
		ADitem.unique_id = cur.getString(1); 
		ADitem.name = cur.getString(2); 
		ADitem.phone_numb = cur.getString(3); 
		ADitem.home_numb = cur.getString(4); 
		ADitem.office_numb = cur.getString(5); 
		ADitem.memo = cur.getString(6); 

		cur.close();
		return ADitem;
	}

	/**
	 * With isIndex, a header item (id -1, name = uppercased initial of the first letter) is added
	 * whenever that initial differs from the previous row's. This relies on the ORDER BY name
	 * grouping equal initials. A row with a null or empty name gets no header. Any exception
	 * returns null instead of a partial list.
	 */
	public ArrayList<AddresslistItem> getItems(boolean isIndex) {

		ArrayList<AddresslistItem> a_item = new ArrayList<AddresslistItem>();

		Cursor cur = null;
		try {
			// COLLATE LOCALIZED sorts names by the device locale, which keeps names with the same
			// initial next to each other for the header step below.
			cur = FIAddresssreadDB.rawQuery("select * from FIContacts ORDER BY name COLLATE LOCALIZED ASC", null);
			
			String temp = "";
			String chosung;
			
			// The row count is taken once, before the loop, and it bounds the number of moveToNext
			// steps.
			int count = cur.getCount();
			int tempCount = count;
			cur.moveToFirst();
			
			for (int x = 0; x < tempCount; x++) {

				// If the conversion gives 'k' for one row and 'K' for the next, toUpperCase turns
				// both into 'K', so no second header is added.
				if(isIndex && cur.getString(2) != null && cur.getString(2).length() > 0)
				{
					// 첫 글자의 초성이 바뀔 때마다 인덱스 항목 추가
					chosung = StringUtil.convertToChosung(cur.getString(2).substring(0, 1)).toUpperCase();
					if (!chosung.equals(temp)) {
	
						temp = chosung;
						
						AddresslistItem tagitem = new AddresslistItem();
						tagitem.id = -1;
						tagitem.name = temp;
						a_item.add(tagitem);
					}
				}
				
				AddresslistItem cli = new AddresslistItem();
				cli.id = cur.getInt(0);
				cli.unique_id = cur.getString(1);
				cli.name = cur.getString(2);
				cli.phone_numb = cur.getString(3);
				cli.home_numb = cur.getString(4);
				cli.office_numb = cur.getString(5);
				cli.memo = cur.getString(6);
				
				a_item.add(cli);

				cur.moveToNext();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}

		return a_item;
	}

	/**
	 * Returns the name from the first row whose mobile, home or office number exactly equals
	 * number, or number itself when nothing matches, so the caller always gets some text back.
	 */
	public String getNameFromOldAddress(String number)
	{
		// String.valueOf turns a null number into the text "null" for the query, but the fallback
		// still returns the original null.
		String search_num=String.valueOf(number);
		Cursor cur = FIAddresssreadDB.rawQuery("SELECT name FROM FIContacts WHERE phone_numb=? "+
				        "OR home_numb=? OR office_numb=? ", new String[] { search_num, search_num, search_num });
		
		if(cur.getCount()>0)
		{
			cur.moveToFirst();
			String name = cur.getString(0);	
			cur.close();
			return name;
		}
		else{
			cur.close();	
			return number;
		}		
	}

	/**
	 * Reports whether a contact with the same unique_id already uses number in any of its three
	 * number columns. An id of -1 means a new record, so all rows are checked. Any other id leaves
	 * that row out, so an update can keep its own number without being counted as a duplicate.
	 */
	public boolean IsExist(String number, int id, String unique_id) {

		Cursor cur = null;
		String search_num = String.valueOf(number);
		String search_id = String.valueOf(unique_id);

		if (id == -1) {
			cur = FIAddresssreadDB.rawQuery(
					"select name from FIContacts where (phone_numb = ? or home_numb = ? or office_numb = ?) and unique_id = ?",
					new String[] { search_num, search_num, search_num, search_id });
		} else {
			cur = FIAddresssreadDB.rawQuery(
					"select name from FIContacts where (phone_numb = ? or home_numb = ?"
							+ " or office_numb = ?) and unique_id = ? and id != "
							+ id, new String[] { search_num, search_num, search_num, search_id });
		}

		if (cur.getCount() > 0) {
			cur.close();
			return true;
		} else {
			cur.close();
			return false;
		}
	}

}
