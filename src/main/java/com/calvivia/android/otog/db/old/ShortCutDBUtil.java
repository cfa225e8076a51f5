/*
 * Manages bookmarked dial entries in the BookMarkDB table of the SystemDB database, where rows are
 * found by the position column rather than by seq_id. Inserts and updates come in two forms, loose
 * fields or a BookmarkItem, and each is followed by an ACTION_OTOGLOBAL_UPDATE_DIAL broadcast;
 * deleteItem and removeAllData send none. Reads take cursor columns by index in table order:
 * seq_id, position, c_id, name, number, photo_path.
 */
package com.calvivia.android.otog.db.old;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.utils.Log;

import java.util.ArrayList;

public class ShortCutDBUtil {
	private SystemDB bdDB;
	private SQLiteDatabase FISystemreadDB;
	private SQLiteDatabase FISystemwriteDB;
	private Context mContext;
	public final String DB_VER= "1.0.1";
	
	public ShortCutDBUtil(Context context){
		bdDB = new SystemDB(context);
		mContext = context;
		FISystemreadDB = bdDB.getReadableDatabase();
		FISystemwriteDB = bdDB.getWritableDatabase();
	}
	
	/**
	 * No check is made for a position already in use, so two rows can share one; a lookup by
	 * position then sees only the first.
	 */
	public void insertDB(int pos, String C_id, String name, String number, String img_path){
		ContentValues row = new ContentValues();

		row.put("position", pos);
		row.put("c_id", C_id);
		row.put("name", name);
		row.put("number", number);
		row.put("photo_path", img_path);

		FISystemwriteDB.insert("BookMarkDB", null, row);
		
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_DIAL");
		mContext.sendBroadcast(i);	
	}

	public void updateDB(int pos, String C_id, String name, String number, String img_path){
		ContentValues row = new ContentValues();

		row.put("position", pos);
		row.put("c_id", C_id);
		row.put("name", name);
		row.put("number", number);
		row.put("photo_path", img_path);

		// Every row whose position equals pos is rewritten, and the position column is set to the
		// same pos.
		FISystemwriteDB.update("BookMarkDB", row, "position=" + pos, null);
		
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_DIAL");
		mContext.sendBroadcast(i);
	}

	/**
	 * pos is a String here; because the position column is INTEGER, SQLite type affinity stores
	 * numeric text such as "3" as the number 3.
	 */
	public void insertDB(String pos, BookmarkItem b_item){
		ContentValues row = new ContentValues();

		row.put("position", pos);
		row.put("c_id", b_item.getC_id());
		row.put("name", b_item.getName());
		row.put("number", b_item.getNumber());
		row.put("photo_path", b_item.getPhotoPath());

		FISystemwriteDB.insert("BookMarkDB", null, row);
		
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_DIAL");
		mContext.sendBroadcast(i);	
	}
	
	public void updateDB(String pos, BookmarkItem b_item){
		ContentValues row = new ContentValues();

		row.put("position", pos);
		row.put("c_id", b_item.getC_id());
		row.put("name", b_item.getName());
		row.put("number", b_item.getNumber());
		row.put("photo_path", b_item.getPhotoPath());

		// pos is placed in the where clause unquoted, so "3" matches the rows at position 3.
		FISystemwriteDB.update("BookMarkDB", row, "position=" + pos, null);
		
		Intent i = new Intent();
		i.setAction("ACTION_OTOGLOBAL_UPDATE_DIAL");
		mContext.sendBroadcast(i);
	}
	
	public ArrayList<BookmarkItem> getBookMarkItems(){
		ArrayList<BookmarkItem> b_list = new ArrayList<BookmarkItem>();
		
		BookmarkItem b_item;

		Cursor cur = FISystemreadDB
				.rawQuery(
						"select * from BookMarkDB",
						null);
		cur.moveToFirst();
		// An empty table gives a count of 0 and an empty list; with no ORDER BY, rows come back in
		// whatever order the table returns them.
		for(int i=0; i<cur.getCount(); i++){		
			b_item = new BookmarkItem();
			b_item.setSeq_id(cur.getInt(0));
			b_item.setPosition(cur.getInt(1));
			b_item.setC_id(cur.getString(2)); 
			b_item.setName(cur.getString(3)); 
			b_item.setNumber(cur.getString(4));
			b_item.setPhotoPath(cur.getString(5));

			b_list.add(b_item);
			cur.moveToNext();
		}
		if(cur != null)
			cur.close();
		
		return b_list;
	}
	
	/**
	 * Returns the first row at that position, or null when no row has it.
	 */
	public BookmarkItem getBookMarkItemfromPositon(int pos){
		BookmarkItem b_item= new BookmarkItem();
		Cursor cur = FISystemreadDB
				.rawQuery(
						"select * from BookMarkDB where position=" + pos,
						null);
		
		cur.moveToFirst();
		if(cur.getCount()>0){
			b_item.setSeq_id(cur.getInt(0));
			b_item.setPosition(cur.getInt(1));
			b_item.setC_id(cur.getString(2)); 
			b_item.setName(cur.getString(3)); 
			b_item.setNumber(cur.getString(4));
			b_item.setPhotoPath(cur.getString(5));
			if(cur != null)
				cur.close();
		}
		else{
			if(cur != null)
				cur.close();
			b_item = null;
		}
			
		return b_item;
	}
	
	/**
	 * Returns the name from the first bookmark whose number matches exactly, or null when none
	 * does, unlike getNameFromOldAddress, which falls back to the number.
	 */
	public String getBookMarkNameFromNumber(String number) {

		Cursor cur = FISystemreadDB
				.rawQuery(
						"select * from BookMarkDB where number=?",
						new String[] { String.valueOf(number) });
		cur.moveToFirst();
		if(cur.getCount()>0){
			String name = cur.getString(3); 
			cur.close();
			return name;
		}
		else{
			cur.close();
			return null;
		}
	}	
	
	/**
	 * Removes every row at that position, and ACTION_OTOGLOBAL_UPDATE_DIAL listeners are not told.
	 */
	public void deleteItem(int position){
		FISystemwriteDB.delete("BookMarkDB", "position=" + position, null);		
	}
	
	public void removeAllData(){
		
		try
		{
			// The delete runs inside a transaction. If it throws, the error is logged and
			// endTransaction rolls the delete back, because setTransactionSuccessful was never
			// reached.
			FISystemwriteDB.beginTransaction();
			FISystemwriteDB.delete("BookMarkDB", null, null);
			FISystemwriteDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Log.e("OV_GLOBAL",e.toString(),e);
		}
		finally
		{
			FISystemwriteDB.endTransaction();
		}
	}  
}
