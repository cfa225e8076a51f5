/*
 * Stores and reads the friend, phone-contact and city-name tables of an Android SQLite database
 * and turns their rows into FRelationInfo, ContactInfo and CountryPlaceInfo objects. Writes go
 * through writeDB and most list reads through readDB. After each change to a friend row, the row
 * is read back and pushed into the shared RelationMap, which the list builders later read instead
 * of the database. Most write methods take isTransactionLook: true opens and commits their own
 * transaction, and false joins one the caller already holds, which is how the batch methods wrap
 * many single commits in one transaction. Several methods send the
 * ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST broadcast when they finish, and the builders near the end
 * merge friends, contacts, groups and shortcut positions into the sectioned lists the tabs show.
 */
package com.calvivia.android.otog.db.talk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.ContactMergeSCut;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.old.ShortCutDBUtil;
import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.info.ContactTabInfo;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.info.FastLogInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance keeps no state between calls beyond its fields, so the order of calls matters only
 * through what each call leaves in the tables and in the relation map.
 */
public class ExecuteFRelationInfo {

	/**
	 * Handle for every insert, update and transaction. The single-row lookups also read through
	 * it, so inside a transaction held on this handle they see rows written earlier in that
	 * transaction.
	 */
	private SQLiteDatabase writeDB;
	/**
	 * Handle the list, count and city-name queries read from; nothing in this class writes through
	 * it.
	 */
	private SQLiteDatabase readDB;
	/**
	 * Directory of this class's own image cache files, resolved once in the constructor from the
	 * "friend" folder name; commitFRelationInfo deletes per-friend files from it.
	 */
	private String cacheDir;
	private Context context;
	/**
	 * In-memory view of relations that each friend-row change is copied into; updateRelationMap
	 * checks it for null before use.
	 */
	private RelationMap relationMap;
	/**
	 * Keeps the two handles, the context and the map; the context is used later to resolve display
	 * strings, read preferences and send broadcasts.
	 */
	public ExecuteFRelationInfo(SQLiteDatabase writeDB, SQLiteDatabase readDB, Context context, RelationMap relationMap) {
		this.writeDB = writeDB;
		this.readDB = readDB;
		
		// Resolved once per instance, so every file deletion in commitFRelationInfo uses this same
		// path.
		this.cacheDir = FileIOUtil.getDefaultDiskCachePath(context, "friend");
		this.context = context;
		this.relationMap = relationMap;
	}
	
	public void setExecuteGRelationInfo(ExecuteGRelationInfo excuteGRelation){
	}
	/**
	 * Builds the column set for a full friend row and is used both for inserts and for whole-row
	 * updates. user_name and nick_name are put only when non-empty, so an update from an object
	 * without names leaves the stored names in place while every other column is overwritten.
	 * update_date is stamped with the current time on each call, and the six v_number columns are
	 * written as empty strings every time.
	 */
	private ContentValues getInsertFRelationContent(FRelationInfo fRelationInfo) {
		ContentValues values = new ContentValues();
		values.put("auth_id", fRelationInfo.getAuthId());
		if(!TextUtils.isEmpty(fRelationInfo.getUserName()))values.put("user_name", fRelationInfo.getUserName()); 
		if(!TextUtils.isEmpty(fRelationInfo.getNickName()))values.put("nick_name", fRelationInfo.getNickName());
		values.put("state_message", fRelationInfo.getStateMessage());
		values.put("img_check_sum", fRelationInfo.getImgCheckSum());
		values.put("is_in_address", fRelationInfo.getIsInAddress());
		values.put("is_delete", fRelationInfo.getIsDelete());
		values.put("is_favorites", fRelationInfo.getIsFavorites());
		values.put("is_block", fRelationInfo.getIsBlock());
		values.put("is_new", fRelationInfo.getIsNew());
		values.put("is_hide", fRelationInfo.getIsHide());
		values.put("is_alarm_off", fRelationInfo.getIsAlarmOff());
		values.put("birth_day", fRelationInfo.getBirthDay());
		values.put("sex", fRelationInfo.getSex());
		values.put("relation_state", fRelationInfo.getRelationState());
		values.put("invite_state", fRelationInfo.getInviteState());
		values.put("invite_read_check", fRelationInfo.getInviteReadCheck());
		values.put("home_town", fRelationInfo.getHomeTown());
		values.put("current_location", fRelationInfo.getCurrentLocation());
		
		values.put("v_number_1", "");
		values.put("v_number_1_ctr", "");
		values.put("v_number_2", "");
		values.put("v_number_2_ctr", "");
		values.put("v_number_3", "");
		values.put("v_number_3_ctr", "");
		values.put("is_be_friend", fRelationInfo.getIsBeFriend());
		values.put("display_phone_number", fRelationInfo.getDisplayPhoneNumber());
		values.put("sync_phone_number", fRelationInfo.getSyncPhoneNumber());
		values.put("nation_unique_id", fRelationInfo.getNationUniqueId());
		values.put("update_date", System.currentTimeMillis());
		values.put("last_read_time", fRelationInfo.getLastReadTime());
		values.put("last_receive_time" , fRelationInfo.getLastReceiveTime());
		return values;
	}

	/**
	 * Maps a ContactInfo to all ten columns of renewal_contact_info; commitContactInfo uses these
	 * same values for both its insert and its update path, so an update replaces every column.
	 */
	private ContentValues getInsertContactContent(ContactInfo contactInfo) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactInfo.getContactId());
		values.put("contact_version", contactInfo.getContactVersion());
		values.put("user_name", contactInfo.getUserName());
		values.put("contact_phone_number", contactInfo.getContactPhoneNumber());
		values.put("sync_phone_number", contactInfo.getSyncPhoneNumber());
		values.put("nation_unique_id", contactInfo.getNationUniqueId());
		values.put("photo_id", contactInfo.getPhotoId());
		values.put("is_upload", contactInfo.getIsUpload());
		values.put("is_in_address", contactInfo.getIsInAddress());
		values.put("is_join", contactInfo.getIsJoin());
		return values;
	}

	/**
	 * Sets is_delete for one auth_id, refreshes that entry in the relation map, and broadcasts the
	 * friend-list update from the finally block even when the update threw. With isTransactionLook
	 * true, an exception leaves the transaction unmarked, so endTransaction rolls it back; with
	 * false, the write belongs to the caller's transaction or, with none open, commits on its own.
	 */
	public void updateDeleteFRelationInfo(Context context,boolean isTransactionLook, String authId, int isDelete) {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_delete", isDelete);
			// auth_id is bound as an argument rather than formatted into the SQL, so the id is
			// matched literally whatever text it holds.
			String query = String.format("%s = ?", "auth_id");
			writeDB.update("renewal_friend_info", values, query, new String[] { authId });
			// Runs inside the same transaction, so the re-read in searchFriend already sees the
			// new is_delete value before it is committed.
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			// Sent before endTransaction and from finally, so listeners hear of the change whether
			// the update succeeded or was rolled back.
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			context.sendBroadcast(intent);
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	
	/**
	 * Same pattern as the other single-column setters but with no broadcast. Exceptions from the
	 * update are caught and logged here and are not passed on to the caller.
	 */
	public void updateIsAlertOff(boolean isTransactionLook, String authId, int isAlarmOff) throws Exception {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_alarm_off", isAlarmOff);
			writeDB.update("renewal_friend_info", values, String.format("%s = ?", "auth_id"), new String[] { authId });
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}

	/**
	 * Sets is_block for one auth_id and refreshes the relation map. Unlike updateIsFavorite and
	 * updateIsHide it sends no broadcast, so any list refresh has to be started elsewhere.
	 */
	public void updateIsBlock(boolean isTransactionLook, String authId, int isBlock) {
		
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_block", isBlock);
			writeDB.update("renewal_friend_info", values, String.format("%s = ?", "auth_id"), new String[] { authId });
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}

	/**
	 * Sets is_favorites for one auth_id. getContactTapInfo picks favourites with the flag 1 from
	 * the relation map, and the map is refreshed here before the broadcast in finally goes out.
	 */
	public void updateIsFavorite(Context context,boolean isTransactionLook, String authId, int isFav) {
		
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_favorites", isFav);
			writeDB.update("renewal_friend_info", values,
					String.format("%s = ?", "auth_id"),
					new String[] { authId });
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			context.sendBroadcast(intent);
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	/**
	 * Re-reads the friend row through searchFriend and stores it in the relation map under its id,
	 * passing 2 as the second argument. When the row does not exist, searchFriend returns null and
	 * that null is what the map receives.
	 */
	private void updateRelationMap(String relationId){
		if(relationMap != null){
			FRelationInfo info = searchFriend(relationId);
			relationMap.updateRelaionInfo(relationId, 2, info);
		}
	}
	/**
	 * Sets is_hide for one auth_id. The friend and shared-device lists include a friend only when
	 * is_hide is 2, so any other value drops the friend from those lists once they are rebuilt
	 * after the broadcast.
	 */
	public void updateIsHide(Context context,boolean isTransactionLook, String authId, int isHide) {
		
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_hide", isHide);
			writeDB.update("renewal_friend_info", values,
					String.format("%s = ?", "auth_id"),
					new String[] { authId });
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			context.sendBroadcast(intent);
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}

	/**
	 * Returns the first contact row matching both the synced number and the nation id, or null
	 * when either argument is null or nothing matches. Because it reads through writeDB, calls
	 * made inside a transaction on that handle see contacts written earlier in it.
	 */
	public ContactInfo searchContact(String syncPhoneNumber, String nationUniqueId) {
		ContactInfo contactInfo = null;
		if (syncPhoneNumber != null && nationUniqueId != null) {
			String[] columns = new String[] { 
					"contact_id",
					"contact_version", 
					"user_name",
					"contact_phone_number", 
					"sync_phone_number",
					"nation_unique_id", 
					"photo_id", 
					"is_upload", 
					"is_in_address", 
					"is_join"  };

			// When several rows share the pair, only the first one the cursor returns is used.
			Cursor cur = writeDB.query("renewal_contact_info", columns, String.format(
					"%s = ? and %s = ?", "sync_phone_number",
					"nation_unique_id"),
					new String[] { syncPhoneNumber, nationUniqueId }, null, null, null);

			if (cur != null) {
				if (cur.moveToNext()) {
					contactInfo = new ContactInfo();
					contactInfo.setContactId(cur.getInt(cur.getColumnIndex("contact_id")));
					contactInfo.setContactVersion(cur.getInt(cur.getColumnIndex("contact_version")));
					contactInfo.setUserName(
							cur.getString(cur.getColumnIndex("user_name")));
					contactInfo.setContactPhoneNumber(
							cur.getString(cur.getColumnIndex("contact_phone_number")));
					contactInfo.setSyncPhoneNumber(
							cur.getString(cur.getColumnIndex("sync_phone_number")));
					contactInfo.setNationUniqueId(
							cur.getString(cur.getColumnIndex("nation_unique_id")));
					contactInfo.setPhotoId(cur.getInt(cur.getColumnIndex("photo_id")));
					contactInfo.setIsUpload(cur.getInt(cur.getColumnIndex("is_upload")));
					contactInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
					contactInfo.setIsJoin(cur.getInt(cur.getColumnIndex("is_join")));
				}
				cur.close();
			}
		}
		return contactInfo;
	}
	
	/**
	 * Loads every contact into a map keyed "nationUniqueId@syncPhoneNumber"; nation "n1" and
	 * number "555" give the key "n1@555". Duplicate keys keep the last row read, and a null cursor
	 * yields null rather than an empty map.
	 */
	public Map<String, ContactInfo> getContactListCompareMap(){
		Map<String, ContactInfo> contactInfoCompareMap = null;
		
		String[] columns = new String[] { 
				"contact_id",
				"contact_version", 
				"user_name",
				"contact_phone_number", 
				"sync_phone_number",
				"nation_unique_id", 
				"photo_id", 
				"is_upload", 
				"is_in_address", 
				"is_join"  };

		Cursor cur = readDB.query("renewal_contact_info", columns, null, null, null, null, null);

		if (cur != null){ 
			contactInfoCompareMap = new HashMap<String, ContactInfo>();
			while(cur.moveToNext()){
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContactId(cur.getInt(cur.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cur.getInt(cur.getColumnIndex("contact_version")));
				contactInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cur.getString(cur.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cur.getInt(cur.getColumnIndex("photo_id")));
				contactInfo.setIsUpload(cur.getInt(cur.getColumnIndex("is_upload")));
				// The stored flag moves to the temp field on the next line, so getIsInAddress on
				// every entry of this map returns 2.
				contactInfo.setIsInAddress(2);
				contactInfo.setIsTempInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				contactInfo.setIsJoin(cur.getInt(cur.getColumnIndex("is_join")));
				contactInfoCompareMap.put(String.format("%s@%s", contactInfo.getNationUniqueId(), contactInfo.getSyncPhoneNumber()), contactInfo);
			}
			cur.close();
		}
		return contactInfoCompareMap;
	}
	/**
	 * Lists contacts whose is_upload is 2; commitContactInfoIsUpload sets that column to 1 for the
	 * contacts passed to it, which removes them from this list.
	 */
	public List<ContactInfo> getNotUploadContactList(){ 
		List<ContactInfo> contactInfoCompareMap = null;
		
		String[] columns = new String[] { 
				"contact_id",
				"contact_version", 
				"user_name",
				"contact_phone_number", 
				"sync_phone_number",
				"nation_unique_id", 
				"photo_id", 
				"is_upload", 
				"is_in_address", 
				"is_join"  };

		Cursor cur = readDB.query("renewal_contact_info", columns, 
				String.format("%s = ?", "is_upload"), 
				new String[]{String.valueOf(2)}, null, null, null);

		if (cur != null){ 
			contactInfoCompareMap = new ArrayList<ContactInfo>();
			while(cur.moveToNext()){
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContactId(cur.getInt(cur.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cur.getInt(cur.getColumnIndex("contact_version")));
				contactInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cur.getString(cur.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cur.getInt(cur.getColumnIndex("photo_id")));
				contactInfo.setIsUpload(cur.getInt(cur.getColumnIndex("is_upload")));
				contactInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				contactInfo.setIsJoin(cur.getInt(cur.getColumnIndex("is_join")));
				contactInfoCompareMap.add(contactInfo);
			}
			cur.close();
		}
		return contactInfoCompareMap;
	}
	/**
	 * Lists every contact ordered by user_name with SQLite's NOCASE collation, which folds only
	 * ASCII letters. The builders further down drop entries with is_in_address 2 themselves, and
	 * getContactRelationList re-sorts its result with a Collator.
	 */
	public List<ContactInfo> getContactListAll(){ 
		List<ContactInfo> contactInfoCompareMap = null;
		
		String[] columns = new String[] { 
				"contact_id",
				"contact_version", 
				"user_name",
				"contact_phone_number", 
				"sync_phone_number",
				"nation_unique_id", 
				"photo_id", 
				"is_upload", 
				"is_in_address", 
				"is_join"  };

		Cursor cur = readDB.query("renewal_contact_info", columns, 
				null, null, null, null, "user_name COLLATE NOCASE");

		if (cur != null){ 
			contactInfoCompareMap = new ArrayList<ContactInfo>();
			while(cur.moveToNext()){
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContactId(cur.getInt(cur.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cur.getInt(cur.getColumnIndex("contact_version")));
				contactInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cur.getString(cur.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cur.getInt(cur.getColumnIndex("photo_id")));
				contactInfo.setIsUpload(cur.getInt(cur.getColumnIndex("is_upload")));
				contactInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				contactInfo.setIsJoin(cur.getInt(cur.getColumnIndex("is_join")));
				contactInfoCompareMap.add(contactInfo);
			}
			cur.close();
		}
		return contactInfoCompareMap;
	}
	
	/**
	 * Adds one city name for a (unique id, language) pair inside the optional transaction. For id
	 * "c1" with "en" already stored, a second call with "en" is skipped while one with "fr"
	 * inserts a new row.
	 */
	public void insertCountryPlaceInfo(boolean isTransactionLook, String uniqueId, String languageCode, String cityName){
		if(isTransactionLook == true) writeDB.beginTransaction();
		try{
		// Insert only when no city name is stored yet for this id and language.
		if(TextUtils.isEmpty(getCityName(uniqueId, languageCode))){
			ContentValues values = new ContentValues();
			values.put("unique_id", uniqueId);
			values.put("language_code", languageCode);
			values.put("city_name", cityName);

			writeDB.insert("renewal_country_place_info", null, values);
		}
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		}catch(Exception e){
			Log.e("OV_GLOBAL", e.toString(),e);
		}finally{
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	/**
	 * Collects every language row for one unique id into an FCountryPlaceInfo. The result is
	 * non-null whenever the cursor is, even when no rows match, so callers test the list size
	 * rather than null.
	 */
	public FCountryPlaceInfo getCountryPlaceInfo(String uniqueId){
		
		FCountryPlaceInfo fCountryPlaceInfo = null;
		String[] columns = new String[] { 
				"unique_id",
				"language_code",
				"city_name",
				};
		Cursor cur = writeDB.query("renewal_country_place_info",columns, 
				String.format("%s = ?", "unique_id"),
				new String[]{uniqueId}, null, null, null);
		if (cur != null) {
			fCountryPlaceInfo = new FCountryPlaceInfo();
			fCountryPlaceInfo.setUniqueId(uniqueId);
			while (cur.moveToNext()) {
				CountryPlaceInfo countryPlaceInfo = new CountryPlaceInfo();
				countryPlaceInfo.setUniqueId(cur.getString(cur.getColumnIndex("unique_id")));
				countryPlaceInfo.setLanguageCode(cur.getString(cur.getColumnIndex("language_code")));
				countryPlaceInfo.setCityName(cur.getString(cur.getColumnIndex("city_name")));
				fCountryPlaceInfo.getLanguageList().add(countryPlaceInfo);
			}
			cur.close();
		}
		return fCountryPlaceInfo;
	}
	/**
	 * Writes the language rows of one FCountryPlaceInfo only when the id has no rows yet. If any
	 * language is already stored, the whole set is skipped, so an id first saved with "en" never
	 * gains "fr" through this path. Each insert passes isTransactionLook false and joins the
	 * transaction this method or its caller holds.
	 */
	private void commitCountryPlaceInfo(boolean isTransactionLook, FCountryPlaceInfo fCountryPlaceInfo){
		if(isTransactionLook == true) writeDB.beginTransaction();
		try{
			FCountryPlaceInfo searchInfo = getCountryPlaceInfo(fCountryPlaceInfo.getUniqueId());
			// searchInfo is null only when the cursor was null; an empty list means the id has
			// nothing stored yet.
			if(searchInfo == null || searchInfo.getLanguageList().size() == 0){
				for(int j = 0 ; j < fCountryPlaceInfo.getLanguageList().size() ; j++){
					CountryPlaceInfo countryPlaceInfo = fCountryPlaceInfo.getLanguageList().get(j);
					insertCountryPlaceInfo(false, fCountryPlaceInfo.getUniqueId(), countryPlaceInfo.getLanguageCode(), countryPlaceInfo.getCityName());
				}
			}
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		}catch(Exception e){
			Log.e("OV_GLOBAL", e.toString(),e);
		}finally{
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	
	
	/**
	 * Loads one friend row by auth_id, or returns null when none matches. Besides copying the
	 * columns, it puts the cm_unknown string in place of an empty nick or user name when is_delete
	 * is 1. It fills the home-town and current-location details with two more queries on
	 * renewal_country_place_info.
	 */
	public FRelationInfo searchFriend(String authId) {
		FRelationInfo fRelationInfo = null;
			// The same list of 32 columns is repeated by every full-row friend query in this
			// class, so a new column has to be added to each copy and to each block that reads the
			// cursor.
			String[] columns = new String[] 
					{ 
						"auth_id", 
						"user_name",
						"nick_name",
						"state_message",
						"img_check_sum",
						"is_in_address",
						"is_delete",
						"is_favorites",
						"is_block",
						"is_new",
						"is_hide",
						"is_alarm_off",
						"birth_day",
						"sex",
						"relation_state",
						"invite_state",
						"invite_read_check",
						"home_town",
						"current_location",
						"v_number_1_ctr",
						"v_number_1",
						"v_number_2_ctr",
						"v_number_2",
						"v_number_3_ctr",
						"v_number_3",
						"is_be_friend",
						"sync_phone_number",
						"nation_unique_id",
						"update_date",
						"display_phone_number",
						"last_read_time",
						"last_receive_time" 
					};
			Cursor cur = writeDB.query("renewal_friend_info", columns, String.format("%s = ?",
					"auth_id"), new String[]{authId}, null, null, null);

			if (cur != null) {
				if (cur.moveToNext()) {
					fRelationInfo = new FRelationInfo();
					fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
					fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
					fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
					fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
					fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
					fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
					fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
					fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
					fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
					fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
					fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
					fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
					fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
					fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
					fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
					fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
					fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
					fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
					fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
					fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
					fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
					fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
					fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
					fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
					fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
					fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
					
					// The fallback name is set on the returned object only; the stored row keeps
					// its empty names.
					if(fRelationInfo.getIsDelete() == 1){
						if(TextUtils.isEmpty(fRelationInfo.getNickName())){
							fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
						}
					} 
					if(fRelationInfo.getIsDelete() == 1){
						if(TextUtils.isEmpty(fRelationInfo.getUserName())){
							fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
						}
					} 
					
					// Home town and current location are stored as ids; each is expanded into its
					// per-language city names, which costs two extra queries for every friend
					// loaded.
					fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
					fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				}
				cur.close();
			}
		
		return fRelationInfo;
	}
	
	/**
	 * Returns friends that share a phone number and nation id with the given values but have an
	 * auth_id other than userId and is_delete 2. commitFRelationInfo uses it to find other
	 * accounts with the same number so it can mark them deleted.
	 */
	public List<FRelationInfo> searchNotDeleteFriends(String userId, String syncPhoneNum, String nationUniqueId) {
		List<FRelationInfo> list = new ArrayList<FRelationInfo>();
		FRelationInfo fRelationInfo = null;
		String[] columns = new String[] 
				{ 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
				};
		// The four placeholders bind in order: auth_id differs from userId, sync_phone_number,
		// nation_unique_id, and is_delete equal to "2".
		Cursor cur = writeDB.query("renewal_friend_info", columns, String.format("%s != ? and %s = ? and %s = ? and %s = ?",
				"auth_id"
				,"sync_phone_number"
				,"nation_unique_id"
				,"is_delete"), new String[]{userId,syncPhoneNum,nationUniqueId, "2"}, null, null, null);

		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				
				list.add(fRelationInfo);
			}
			cur.close();
		}
		
		return list;
	}
	
	/**
	 * Looks a friend up by synced phone number and nation id; shorthand for the three-argument
	 * form with isSychPhone true.
	 */
	public FRelationInfo searchFriend(String syncPhoneNum, String nationUniqueId) {
		return searchFriend(syncPhoneNum, nationUniqueId, true);
	}
	/**
	 * Returns the first friend whose number and nation id match, or null when either argument is
	 * null or no row matches. isSychPhone picks the column compared with syncPhoneNum:
	 * sync_phone_number when true and display_phone_number when false.
	 */
	public FRelationInfo searchFriend(String syncPhoneNum, String nationUniqueId, boolean isSychPhone) {
		FRelationInfo fRelationInfo = null;
		if (syncPhoneNum != null && nationUniqueId != null) {
			String[] columns = new String[] { 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
				};
			Cursor cur = null;
			if(isSychPhone){
				cur = writeDB.query("renewal_friend_info", columns, String.format("%s = ? and %s = ?",
					"sync_phone_number", "nation_unique_id"),
					new String[] { syncPhoneNum, nationUniqueId }, null, null, null);
			}else{
				cur = writeDB.query("renewal_friend_info", columns, String.format("%s = ? and %s = ?",
						"display_phone_number", "nation_unique_id"),
						new String[] { syncPhoneNum, nationUniqueId }, null, null, null);
			}
						
			if (cur != null) {
				if (cur.moveToNext()) {
					fRelationInfo =	new FRelationInfo();
					fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
					fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
					fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
					fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
					fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
					fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
					fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
					fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
					fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
					fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
					fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
					fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
					fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
					fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
					fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
					fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
					fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
					fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
					fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
					fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
					fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
					fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
					fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
					fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
					fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
					fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));

					
					if(fRelationInfo.getIsDelete() == 1){
						if(TextUtils.isEmpty(fRelationInfo.getNickName())){
							fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
						}
					} 
					if(fRelationInfo.getIsDelete() == 1){
						if(TextUtils.isEmpty(fRelationInfo.getUserName())){
							fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
						}
					} 
					
					fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
					fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				}
				cur.close();
			}
		}
		return fRelationInfo;
	}

	/**
	 * Sets is_delete and is_alarm_off on the chat-room rows whose friend_id and is_group both
	 * match. commitFRelationInfo calls it with isGroup 2 for every friend it commits, so those
	 * rooms follow the friend's flags; matching no row is not an error.
	 */
	public void updateChatRoomReceiveInfo(boolean isTransactionLook, String friendId, int isGroup, int isDelete, int isAlarmOff) {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_delete", isDelete);
			values.put("is_alarm_off", isAlarmOff);
			String query = String.format("%s = ? and %s = ?", "friend_id",
					"is_group");
			writeDB.update("renewal_chat_room_info", values, query, new String[] { friendId, String.valueOf(isGroup) });
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}

	/**
	 * Lists pending invitations: rows with is_delete 2, is_block 2, invite_state 4 and
	 * relation_state other than 3, newest update_date first.
	 */
	public List<FRelationInfo> getInviteList() {
		List<FRelationInfo> list = new ArrayList<FRelationInfo>();
		FRelationInfo fRelationInfo = null;
		String[] columns = new String[] { 
				"auth_id", 
				"user_name",
				"nick_name",
				"state_message",
				"img_check_sum",
				"is_in_address",
				"is_delete",
				"is_favorites",
				"is_block",
				"is_new",
				"is_hide",
				"is_alarm_off",
				"birth_day",
				"sex",
				"relation_state",
				"invite_state",
				"invite_read_check",
				"home_town",
				"current_location",
				"v_number_1_ctr",
				"v_number_1",
				"v_number_2_ctr",
				"v_number_2",
				"v_number_3_ctr",
				"v_number_3",
				"is_be_friend",
				"sync_phone_number",
				"nation_unique_id",
				"update_date",
				"display_phone_number",
				"last_read_time",
				"last_receive_time" 
			};
		Cursor cur = readDB.query("renewal_friend_info", columns, String.format("%s = ? and %s = ? and %s = ? and %s != ?",
				"is_delete",
				"is_block",
				"invite_state",
				"relation_state"),
				new String[]{String.valueOf(2),
						String.valueOf(2),
						String.valueOf(4),
						String.valueOf(3)}, 
				null ,null ,"update_date DESC");

		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				
				list.add(fRelationInfo);
			}
			cur.close();
		}
		return list;
	}

	/**
	 * Counts rows with invite_state 4, is_block 2 and is_delete 2. Unlike getInviteList and
	 * getInviteNotReadCount it does not exclude relation_state 3, so its result can exceed the
	 * size of the invite list.
	 */
	public int getInviteAllCount() {
		int count = 0;

		// The constants are formatted into the SQL text instead of bound; they are fixed numbers,
		// so the query text is the same on every call.
		Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s and %s = %s ", 
				"auth_id",
				"renewal_friend_info",
				"invite_state",
				String.valueOf(4),
				"is_block",
				String.valueOf(2),
				"is_delete",
				String.valueOf(2)), null);
		

		// A COUNT query returns exactly one row, so moveToFirst lands on it and column 0 holds the
		// count, which is 0 when nothing matches.
		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}

	/**
	 * Counts unread invitations with the same filter as getInviteList plus invite_read_check 2.
	 * updateFRelationInfoInviteReleaseNew sets that column to 1 on every such row, after which
	 * this returns 0.
	 */
	public int getInviteNotReadCount() {
		int count = 0;

		Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s and %s = %s and %s != %s and %s = %s ", 
				"auth_id",
				"renewal_friend_info",
				"invite_state",
				String.valueOf(4),
				"invite_read_check",
				String.valueOf(2),
				"is_block",
				String.valueOf(2),
				"relation_state",
				String.valueOf(3),
				"is_delete",
				String.valueOf(2)), null);

		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}

	/**
	 * Counts rows with is_new 1, relation_state 3 and is_delete 2. updateFRelationInfoReleaseNew
	 * sets is_new to 2 on all relation_state 3 rows holding 1, which brings this count to 0.
	 */
	public int getNewFriendCount() {
		int count = 0;

		Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE  %s = %s and %s = %s and %s = %s ", 
				"auth_id",
				"renewal_friend_info",
				"is_new",
				String.valueOf(1),
				"relation_state",
				String.valueOf(3),
				"is_delete",
				String.valueOf(2)), null);

		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}

	

	/**
	 * Lists contacts whose is_join is 2. commitFRelationInfo sets is_join to 1 when a friend
	 * arrives for the same number and nation id and the contact's is_in_address is not 2, which
	 * removes that contact from this list.
	 */
	public List<ContactInfo> getUnJoinContacInfoList() {
		List<ContactInfo> contactInfoCompareMap = null;
		
		String[] columns = new String[] { 
				"contact_id",
				"contact_version", 
				"user_name",
				"contact_phone_number", 
				"sync_phone_number",
				"nation_unique_id", 
				"photo_id", 
				"is_upload", 
				"is_in_address", 
				"is_join"  };

		Cursor cur = readDB.query("renewal_contact_info", columns, String.format(
				"%s = ?", 
				"is_join"), 
				new String[]{String.valueOf(2)}, null, null, null);

		if (cur != null){ 
			contactInfoCompareMap = new ArrayList<ContactInfo>();
			while(cur.moveToNext()){
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContactId(cur.getInt(cur.getColumnIndex("contact_id")));
				contactInfo.setContactVersion(cur.getInt(cur.getColumnIndex("contact_version")));
				contactInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				contactInfo.setContactPhoneNumber(cur.getString(cur.getColumnIndex("contact_phone_number")));
				contactInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				contactInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				contactInfo.setPhotoId(cur.getInt(cur.getColumnIndex("photo_id")));
				contactInfo.setIsUpload(cur.getInt(cur.getColumnIndex("is_upload")));
				contactInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				contactInfo.setIsJoin(cur.getInt(cur.getColumnIndex("is_join")));
				contactInfoCompareMap.add(contactInfo);
			}
			cur.close();
		}
		return contactInfoCompareMap;
		
	}
	
	/**
	 * Inserts or updates one friend row from an incoming FRelationInfo and brings contacts, chat
	 * rooms, cache files, city names and the relation map in line with it. The steps run in a
	 * fixed order: resolve name and shown number from the contacts table, read the stored row,
	 * retire other accounts with the same number, update the chat room, write the row, store city
	 * names, then refresh the map. A null argument does nothing, not even the broadcast.
	 */
	public void commitFRelationInfo(Context context, FRelationInfo fRelationInfo, boolean isTransactionLook, boolean isSendBroadCast) {
		if(fRelationInfo != null){
			if(isTransactionLook == true) writeDB.beginTransaction();
			try{
				// The contact lookup decides which name and number are shown: a matching contact
				// whose is_in_address is not 2 takes precedence over the incoming data.
				ContactInfo contactInfo = searchContact(fRelationInfo.getSyncPhoneNumber(), fRelationInfo.getNationUniqueId());
				// Example: a contact "Ann" with is_in_address 1 gives the friend is_in_address 1,
				// the contact's phone number as display number and "Ann" as user_name. Without
				// such a contact the synced number is shown and nick_name, when non-empty,
				// replaces user_name.
				if(contactInfo != null && contactInfo.getIsInAddress() != 2){
					if(contactInfo.getIsJoin() == 2){
						ContentValues values = new ContentValues();
						values.put("is_join", 1);
						writeDB.update("renewal_contact_info", values,
								String.format("%s = ? and %s = ?", "sync_phone_number",
										"nation_unique_id"),
										new String[] { fRelationInfo.getSyncPhoneNumber(), fRelationInfo.getNationUniqueId() });
					}
					fRelationInfo.setIsInAddress(1);
					fRelationInfo.setDisplayPhoneNumber(contactInfo.getContactPhoneNumber());
					fRelationInfo.setUserName(contactInfo.getUserName());
				} else {
					fRelationInfo.setIsInAddress(2);
					fRelationInfo.setDisplayPhoneNumber(fRelationInfo.getSyncPhoneNumber());
					if(!TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setUserName(fRelationInfo.getNickName());
					}
				}
				
				// Read before any write below, so the stored is_new, read-check, hide and time
				// values can be carried over instead of being reset by the incoming object.
				FRelationInfo existfRelationInfo = searchFriend(fRelationInfo.getAuthId());

				
				// Runs only for an account being kept with is_delete 2 and both keys present;
				// every other row with the same number and nation id that still has is_delete 2 is
				// retired by the loop.
				if(fRelationInfo.getIsDelete() == 2 && fRelationInfo.getSyncPhoneNumber() != null && fRelationInfo.getNationUniqueId() != null){
					List<FRelationInfo> list = searchNotDeleteFriends(fRelationInfo.getAuthId(), fRelationInfo.getSyncPhoneNumber(), fRelationInfo.getNationUniqueId());
					for(int i = 0 ; i < list.size() ; i++){
						FRelationInfo fDeleteUser = list.get(i);
						// The retired account's chat room gets is_delete 1 while its alarm setting
						// is kept as stored.
						updateChatRoomReceiveInfo(false, fDeleteUser.getAuthId(), 2, 1, fDeleteUser.getIsAlarmOff());
						// Four cache names per account are removed from both this class's cache
						// directory and the image loader's disk cache: the id, the id plus "done",
						// the id plus "_ori", and the id plus "_ori" plus "done".
						FileIOUtil.deleteFile(cacheDir,fDeleteUser.getAuthId());
						FileIOUtil.deleteFile(cacheDir,fDeleteUser.getAuthId()+"done");
						FileIOUtil.deleteFile(cacheDir,fDeleteUser.getAuthId()+"_ori");
						FileIOUtil.deleteFile(cacheDir,fDeleteUser.getAuthId()+"_ori"+"done");
						
						ImageLoaderConfig config = new ImageLoaderConfig();
						config.fillEmptyValuesWithDefault(context);
						String oriPath = config.getDiskCachePath(); 
						FileIOUtil.deleteFile(oriPath,fDeleteUser.getAuthId());
						FileIOUtil.deleteFile(oriPath,fDeleteUser.getAuthId()+"done");
						FileIOUtil.deleteFile(oriPath,fDeleteUser.getAuthId()+"_ori");
						FileIOUtil.deleteFile(oriPath,fDeleteUser.getAuthId()+"_ori"+"done");
						
						// Only auth_id, is_delete 1 and is_new 2 are set on this object.
						// getInsertFRelationContent writes every column except empty names, so the
						// rest of the retired row is overwritten with this object's default values
						// while its stored names stay.
						FRelationInfo insertFRelation = new FRelationInfo();
						insertFRelation.setAuthId(fDeleteUser.getAuthId());
						insertFRelation.setIsDelete(1);
						insertFRelation.setIsNew(2);
						
						ContentValues values = getInsertFRelationContent(insertFRelation);
						writeDB.update("renewal_friend_info", values, String.format("%s = ?", "auth_id"),
								new String[] { insertFRelation.getAuthId() });
						updateRelationMap(insertFRelation.getAuthId());
					}
				}
				// Called for every commit, not only for new rows, so the room's delete and alarm
				// flags follow the incoming friend data each time.
				updateChatRoomReceiveInfo(false, fRelationInfo.getAuthId(), 2, fRelationInfo.getIsDelete(), fRelationInfo.getIsAlarmOff());
				// With no stored row, everything is inserted as received, including is_new,
				// invite_read_check and is_hide from the incoming object.
				if(existfRelationInfo == null){
					ContentValues values = getInsertFRelationContent(fRelationInfo);
					writeDB.insert("renewal_friend_info", null, values);
				} else {
					// A changed image checksum removes this id's four cached files from both
					// caches, so no file made from the old picture stays on disk.
					if(!existfRelationInfo.getImgCheckSum().equals(fRelationInfo.getImgCheckSum())){
						FileIOUtil.deleteFile(cacheDir,existfRelationInfo.getAuthId());
						FileIOUtil.deleteFile(cacheDir,existfRelationInfo.getAuthId()+"done");
						FileIOUtil.deleteFile(cacheDir,existfRelationInfo.getAuthId()+"_ori");
						FileIOUtil.deleteFile(cacheDir,existfRelationInfo.getAuthId()+"_ori"+"done");
						
						ImageLoaderConfig config = new ImageLoaderConfig();
						config.fillEmptyValuesWithDefault(context);
						String oriPath = config.getDiskCachePath(); 
						FileIOUtil.deleteFile(oriPath,existfRelationInfo.getAuthId());
						FileIOUtil.deleteFile(oriPath,existfRelationInfo.getAuthId()+"done");
						FileIOUtil.deleteFile(oriPath,existfRelationInfo.getAuthId()+"_ori");
						FileIOUtil.deleteFile(oriPath,existfRelationInfo.getAuthId()+"_ori"+"done");
					}
					// These five values are local state: the stored ones replace what the incoming
					// object carries before the whole row is rewritten.
					fRelationInfo.setIsNew(existfRelationInfo.getIsNew());
					fRelationInfo.setInviteReadCheck(existfRelationInfo.getInviteReadCheck());
					fRelationInfo.setIsHide(existfRelationInfo.getIsHide());
					fRelationInfo.setLastReadTime(existfRelationInfo.getLastReadTime());
					fRelationInfo.setLastReceiveTime(existfRelationInfo.getLastReceiveTime());
					ContentValues values = getInsertFRelationContent(fRelationInfo);
					writeDB.update("renewal_friend_info", values, String.format("%s = ?", "auth_id"),
							new String[] { fRelationInfo.getAuthId() });
				}

				// City names are written after the friend row and in the same transaction; an id
				// that already has any language stored is left as it is by commitCountryPlaceInfo.
				commitCountryPlaceInfo(false, fRelationInfo.getHomeTownDetail());
				commitCountryPlaceInfo(false, fRelationInfo.getCurLocDetail());
				// The map is refreshed last, so it reflects the row after all the writes above.
				updateRelationMap(fRelationInfo.getAuthId());
				if(isTransactionLook == true) writeDB.setTransactionSuccessful();
			}catch(Exception e){ 
				Log.e("OV_GLOBAL", e.toString(),e);
			}finally{
				// With isSendBroadCast false no broadcast is sent; commitFRelationInfoList relies
				// on that to send one broadcast for the whole batch.
				if(isSendBroadCast){
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
					context.sendBroadcast(intent);
				}
				if(isTransactionLook == true) writeDB.endTransaction();
			}
		}
		
	}
	

	/**
	 * Commits a batch of friends in one transaction; each item runs with isTransactionLook false
	 * and no broadcast, and at most one broadcast follows at the end. commitFRelationInfo catches
	 * its own exceptions, so a failing item does not stop the loop and the outer transaction is
	 * still marked successful, keeping whatever that item wrote before it failed. A null list does
	 * nothing.
	 */
	public void commitFRelationInfoList(Context context, List<FRelationInfo> fRelationInfoList, boolean isSendBroadCast) {
		if (fRelationInfoList != null) {
			writeDB.beginTransaction();
			try {
				for(int i = 0 ; i < fRelationInfoList.size() ; i++){
					commitFRelationInfo(context, fRelationInfoList.get(i), false, false);
				}
				
				writeDB.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(),e);
			} finally {
				if(isSendBroadCast){
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
					context.sendBroadcast(intent);
				}
				writeDB.endTransaction();
			}
		}
	}

	/**
	 * Commits a batch of contacts in one transaction, each through commitContactInfo with
	 * isTransactionLook false. As with the friend batch, exceptions are logged inside each item
	 * and do not stop the others; a null list does nothing.
	 */
	public void commitContactInfoList(ArrayList<ContactInfo> contactInfoList) {
		if (contactInfoList != null) {
			writeDB.beginTransaction();
			try {
				for (ContactInfo cInfo : contactInfoList) {
					commitContactInfo(cInfo, false);
				}
				writeDB.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(),e);
			} finally {
				writeDB.endTransaction();
			}
		}
	}
	/**
	 * Upserts one contact keyed by synced number and nation id, then updates the matching friend
	 * row, if any, so its name, shown number and is_in_address follow the contact. A null contact
	 * does nothing.
	 */
	public void commitContactInfo(ContactInfo contactInfo, boolean isTransactionLook) {
		if(contactInfo != null){
			
			if(isTransactionLook == true) writeDB.beginTransaction();
			try{
				// Looked up before the write only to choose between insert and update.
				ContactInfo searchContactInfo = searchContact(contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId());
				ContentValues values = getInsertContactContent(contactInfo);
				if(searchContactInfo == null){
					writeDB.insert("renewal_contact_info", null, values);
				} else {
					writeDB.update("renewal_contact_info", values,
							String.format("%s = ? and %s = ?", "sync_phone_number",
									"nation_unique_id"),
									new String[] { contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId() });
				}
				
				// The two-argument searchFriend matches on sync_phone_number, so only the first
				// friend row with that number is updated.
				FRelationInfo fRelationInfo = searchFriend(contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId());
				if(fRelationInfo != null){
					fRelationInfo.setIsInAddress(contactInfo.getIsInAddress());
					// is_in_address 2 falls back to the synced number and the nick name; any other
					// value takes the contact's name and number. Only these three columns are
					// written, unlike commitFRelationInfo, which rewrites the whole row.
					if(contactInfo.getIsInAddress() == 2){
						fRelationInfo.setDisplayPhoneNumber(fRelationInfo.getSyncPhoneNumber());
						fRelationInfo.setUserName(fRelationInfo.getNickName());
					} else {
						fRelationInfo.setUserName(contactInfo.getUserName());
						fRelationInfo.setDisplayPhoneNumber(contactInfo.getContactPhoneNumber());
					}
					
					ContentValues friendValues = new ContentValues();
					friendValues.put("is_in_address", fRelationInfo.getIsInAddress());
					friendValues.put("user_name", fRelationInfo.getUserName());
					friendValues.put("display_phone_number", fRelationInfo.getDisplayPhoneNumber());
					
					writeDB.update("renewal_friend_info", friendValues, String.format("%s = ?",  "auth_id"),
							new String[] {fRelationInfo.getAuthId()});
					updateRelationMap(fRelationInfo.getAuthId());
				} 
				
				
				if(isTransactionLook == true) writeDB.setTransactionSuccessful();
				
			}catch(Exception e){ 
				Log.e("OV_GLOBAL", e.toString(),e);
			}finally{
				if(isTransactionLook == true) writeDB.endTransaction();
			}
		}
	}
	/**
	 * Sets is_upload to 1 for each listed contact in one transaction; a null or empty list returns
	 * without opening one. One ContentValues object serves every update because only the where
	 * arguments change.
	 */
	public void commitContactInfoIsUpload(List<ContactInfo> contactInfoList) {
		if(contactInfoList != null && contactInfoList.size() != 0){
			
			writeDB.beginTransaction();
			try{
				ContentValues values = new ContentValues();
				values.put("is_upload", 1);
				for(int i = 0 ; i < contactInfoList.size(); i++){
					ContactInfo contactInfo = contactInfoList.get(i);
					writeDB.update("renewal_contact_info", values,
							String.format("%s = ? and %s = ?", "sync_phone_number",
									"nation_unique_id"),
									new String[] { contactInfo.getSyncPhoneNumber(), contactInfo.getNationUniqueId() });
				}
				
				writeDB.setTransactionSuccessful();
				
			}catch(Exception e){ 
				Log.e("OV_GLOBAL", e.toString(),e);
			}finally{
				writeDB.endTransaction();
			}
		}
	}

	/**
	 * Lists suggested friends: rows with is_delete 2, relation_state other than 3 and is_be_friend
	 * 1, ordered by user_name with NOCASE collation.
	 */
	public List<FRelationInfo> getBeFRelationInfo() {
		List<FRelationInfo> list = new ArrayList<FRelationInfo>();
		FRelationInfo fRelationInfo = null;
		String[] columns = new String[] 
				{ 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
		};
		
		String where = String.format("%s = ? and %s != ? and %s = ?",
				"is_delete",
				"relation_state",
				"is_be_friend");
		String[] value = new String[]{String.valueOf(2),
				String.valueOf(3),
				String.valueOf(1)};
				
		Cursor cur = readDB.query("renewal_friend_info", columns,
				where,
				value,
				null, null, "user_name COLLATE NOCASE");
				
		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				
				list.add(fRelationInfo);
			}
			cur.close();
		}
		return list;
	}
	/**
	 * Builds a filter from whichever of isDelete, isBlock and isHide are not -1, adding
	 * relation_state 3 when isFriend is 1. Example: (2, 2, -1, 1) takes the second branch and
	 * queries "is_delete = ? and is_block = ? and relation_state = ?" with "2", "2" and "3". With
	 * all three at -1 and isFriend not 1, where stays null and every row is returned.
	 */
	public List<FRelationInfo> getFRelationInfoList(int isDelete, int isBlock, int isHide, int isFriend) {
		List<FRelationInfo> list = new ArrayList<FRelationInfo>();
		FRelationInfo fRelationInfo = null;
		String[] columns = new String[] 
				{ 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
					
				};
		
		String where = null;
		String[] value = null;
		// The branches cover all eight combinations of set and unset flags, most specific first,
		// so exactly one of them builds the clause.
		if(isDelete != -1 && isBlock != -1 && isHide != -1){
			//삭제 차단 히든
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ? and %s = ? and %s = ?", 
						"is_delete",
						"is_block",
						"is_hide",
						"relation_state");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isBlock),String.valueOf(isHide),String.valueOf(3)};
			}else{
				where = String.format("%s = ? and %s = ? and %s = ?", 
						"is_delete",
						"is_block",
						"is_hide");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isBlock),String.valueOf(isHide)};
			}
			
		}else if(isDelete != -1 && isBlock != -1){
			//삭제 차단 
			if(isFriend == 1){
				
				where = String.format("%s = ? and %s = ? and %s = ?", 
						"is_delete",
						"is_block",
						"relation_state");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isBlock),String.valueOf(3)};
			}else{
				where = String.format("%s = ? and %s = ?", 
						"is_delete",
						"is_block");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isBlock)};
			}
			
		}else if(isDelete != -1 && isHide != -1){
			//삭제 히든
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ? and %s = ?", 
						"is_delete",
						"is_hide",
						"relation_state");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isHide),String.valueOf(3)};
			}else{
				where = String.format("%s = ? and %s = ?", 
						"is_delete",
						"is_hide");
				value = new String[]{String.valueOf(isDelete),String.valueOf(isHide)};
			}
		}else if(isBlock != -1 && isHide != -1){
			//차단 히든
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ? and %s = ?", 
						"is_block",
						"is_hide",
						"relation_state");
				value = new String[]{String.valueOf(isBlock),String.valueOf(isHide),String.valueOf(3)};
			}else{
				where = String.format("%s = ? and %s = ?", 
						"is_block",
						"is_hide");
				value = new String[]{String.valueOf(isBlock),String.valueOf(isHide)};
			}
		}else if(isDelete != -1){
			//삭제 
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ?", 
						"is_delete",
						"relation_state");
				value = new String[]{String.valueOf(isDelete),String.valueOf(3)};
			}else{
				where = String.format("%s = ?", 
						"is_delete");
				value = new String[]{String.valueOf(isDelete)};
			}
		}else if(isBlock != -1){
			//차단 
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ?", 
						"is_block",
						"relation_state");
				value = new String[]{String.valueOf(isBlock),String.valueOf(3)};
			}else{
				where = String.format("%s = ?", 
						"is_block");
				value = new String[]{String.valueOf(isBlock)};
			}
		}else if(isHide != -1){
			//히든 
			if(isFriend == 1){
				where = String.format("%s = ? and %s = ?", 
						"is_hide",
						"relation_state");
				value = new String[]{String.valueOf(isHide),String.valueOf(3)};
			}else{
				where = String.format("%s = ?", 
						"is_hide");
				value = new String[]{String.valueOf(isHide)};
			}
		}else{
			//둘다 아닐때는 친구면 친구인것만
			if(isFriend == 1){
				where = String.format("%s = ?", 
						"relation_state");
				value = new String[]{String.valueOf(3)};
			}
		}
				
		// NOCASE folds only ASCII letters, so this order can differ from the Collator order the
		// in-memory lists use.
		Cursor cur = readDB.query("renewal_friend_info", columns,
				where,
				value,
				null, null, "user_name COLLATE NOCASE");
				
		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				
				list.add(fRelationInfo);
			}
			cur.close();
		}
		
		return list;
		
	}
	/**
	 * Loads every friend row regardless of its flags and stores each in the given map with the
	 * second argument 2. The parameter shadows the field of the same name, so the map passed in is
	 * the one filled; entries already in it for ids not in the table are not removed by this
	 * method.
	 */
	public void setFRelationInfoMap(RelationMap relationMap) {
		String[] columns = new String[] 
				{ 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
			};
		
		Cursor cur = readDB.query("renewal_friend_info", columns, null
		, null, null, null, "user_name COLLATE NOCASE");

		FRelationInfo fRelationInfo = null;
		
		
		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				relationMap.updateRelaionInfo(fRelationInfo.getAuthId(), 2, fRelationInfo);
				
			}
			cur.close();
		}
	}
	/**
	 * Returns every friend row as a list ordered by user_name; getContactRelationFastLogList uses
	 * it as its source of friends instead of the relation map.
	 */
	public List<FRelationInfo> getFRelationInfoAll() {
		List<FRelationInfo> friendList = new ArrayList<FRelationInfo>();
		
		FRelationInfo fRelationInfo = null;
		String[] columns = new String[] 
				{ 
					"auth_id", 
					"user_name",
					"nick_name",
					"state_message",
					"img_check_sum",
					"is_in_address",
					"is_delete",
					"is_favorites",
					"is_block",
					"is_new",
					"is_hide",
					"is_alarm_off",
					"birth_day",
					"sex",
					"relation_state",
					"invite_state",
					"invite_read_check",
					"home_town",
					"current_location",
					"v_number_1_ctr",
					"v_number_1",
					"v_number_2_ctr",
					"v_number_2",
					"v_number_3_ctr",
					"v_number_3",
					"is_be_friend",
					"sync_phone_number",
					"nation_unique_id",
					"update_date",
					"display_phone_number",
					"last_read_time",
					"last_receive_time" 
			};
		
		Cursor cur = readDB.query("renewal_friend_info", columns, null
		, null, null, null, "user_name COLLATE NOCASE");
		
		if (cur != null) {
			while (cur.moveToNext()) {
				fRelationInfo =	new FRelationInfo();
				fRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
				fRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
				fRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
				fRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
				fRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
				fRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
				fRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
				fRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
				fRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
				fRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
				fRelationInfo.setIsHide(cur.getInt(cur.getColumnIndex("is_hide")));
				fRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
				fRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
				fRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
				fRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
				fRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
				fRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
				fRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
				fRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
				fRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
				fRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
				fRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
				fRelationInfo.setUpdatDate(cur.getLong(cur.getColumnIndex("update_date")));
				fRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));
				fRelationInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
				fRelationInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getNickName())){
						fRelationInfo.setNickName(context.getString(R.string.cm_unknown));
					}
				} 
				if(fRelationInfo.getIsDelete() == 1){
					if(TextUtils.isEmpty(fRelationInfo.getUserName())){
						fRelationInfo.setUserName(context.getString(R.string.cm_unknown));
					}
				} 
				
				fRelationInfo.setHomeTownDetail(getCountryPlaceInfo(fRelationInfo.getHomeTown()));
				fRelationInfo.setCurLocDetail(getCountryPlaceInfo(fRelationInfo.getCurrentLocation()));
				
				friendList.add(fRelationInfo);
			}
			cur.close();
		}
		
		return friendList;
	}
	
	/**
	 * Sets is_new from 1 to 2 on all rows with relation_state 3, which clears the new-friend
	 * count. No map refresh or broadcast follows here.
	 */
	public void updateFRelationInfoReleaseNew(boolean isTransactionLook) {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_new", 2);
			writeDB.update("renewal_friend_info", values, String.format("%s = ? and %s = ?",
					"relation_state", "is_new"), new String[] { String.valueOf(3), String.valueOf(1) });
			
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);

		} finally {
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	/**
	 * Marks every unread invitation (invite_state 4, invite_read_check 2) as read by setting the
	 * check to 1, then broadcasts even when the update failed. The relation map is not refreshed.
	 */
	public void updateFRelationInfoInviteReleaseNew(Context context,boolean isTransactionLook) {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("invite_read_check", 1);
			writeDB.update("renewal_friend_info", values, String.format("%s = ? and %s = ?",
					"invite_state", "invite_read_check"), new String[] { String.valueOf(4), String.valueOf(2) });
			
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);

		} finally {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			context.sendBroadcast(intent);
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}

	/**
	 * Returns the city name stored for one id and language, or "" when no row exists;
	 * insertCountryPlaceInfo reads an empty result as "not stored yet".
	 */
	public String getCityName(String uniqueId, String languageCd) { 
		String name = "";
		String[] columns = new String[] { 
				"unique_id",
				"city_name", };

		Cursor cur = readDB.query("renewal_country_place_info", columns, String.format(
				"%s = ? and %s = ?", 
				"unique_id",
				"language_code"), new String[] { uniqueId, languageCd }, null, null, null);

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				name = cur.getString(cur.getColumnIndex("city_name"));
			}
			cur.close();
		}

		return name;
	}

	/**
	 * Walks every row of the city table and returns the city name of the last row the cursor
	 * yields, or "" for an empty table. No order is requested, so which row comes last is up to
	 * SQLite.
	 */
	public String getCityAll() {
		String name = "";
		String[] columns = new String[] { 
				"unique_id",
				"city_name", };

		Cursor cur = readDB.query("renewal_country_place_info", columns, null, null, null, null, null);

		while (cur.moveToNext()) {
			name = cur.getString(cur.getColumnIndex("city_name"));
		}
		cur.close();

		return name;
	}
	
	/**
	 * Updates relation_state, is_new and invite_state for one friend, refreshes the map and
	 * broadcasts in every case. With all three arguments at -1 the ContentValues stay empty;
	 * Android's update throws on empty values, the exception is logged here, and the broadcast
	 * still goes out.
	 */
	public void updateFRelationState(Context context,boolean isTransactionLook,String authId,int isNew, int relationState, int inviteState) {
		if(isTransactionLook == true) writeDB.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			
			// -1 leaves the column unchanged
			if(relationState != -1){
				values.put("relation_state", relationState);
			}
			if(isNew != -1){
				values.put("is_new", isNew);
			}
			if(inviteState != -1){
				values.put("invite_state", inviteState);
			}
			
			writeDB.update("renewal_friend_info", values, String.format("%s = ?",
					"auth_id"), new String[] {authId});
			updateRelationMap(authId);
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(),e);
		} finally {
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
			context.sendBroadcast(intent);
			if(isTransactionLook == true) writeDB.endTransaction();
		}
	}
	/**
	 * Rebuilds resultList in place from the relation map. Groups with is_delete 2 and is_block 2
	 * come first under the start_manual_title_4 header, then friends with relation_state 3 and
	 * is_delete, is_block and is_hide all 2 under the cm_friend header. Friends are sorted by name
	 * with the default-locale Collator, while groups keep the order the map returns.
	 */
	public void getDeviceSharedList(Context context, RelationMap relationMap , List<FRelationInfo> resultList) {
		
		resultList.clear();
		// Compares display names with the default-locale Collator; a null name is compared as ""
		// and so sorts before any named entry.
		final Comparator<FRelationInfo> myComparator = new Comparator<FRelationInfo>() {
		    private final java.text.Collator collator = java.text.Collator.getInstance();		  
			@Override
			public int compare(FRelationInfo lhs, FRelationInfo rhs) {
				return collator.compare(lhs.getName() == null ? "" : lhs.getName(),rhs.getName() == null ? "" : rhs.getName());
			}
		};
		
		// The own id is read from the TALK preferences and is "" when it was never stored.
		SharedPreferences spf = context.getSharedPreferences("TALK", 0);
		String myId = spf.getString("MY_PROFILE_MY_ID", "");

		
		
		List<FRelationInfo> fList = relationMap.getFRelationAllList();

		Collections.sort(fList, myComparator);
		
		for(FRelationInfo fInfo : fList){
			if(!fInfo.equals(myId)){		
				if(fInfo.getRelationState() == 3){
						if(fInfo.getIsDelete() == 2){
							if(fInfo.getIsBlock() == 2 ){ 
								if(fInfo.getIsHide() == 2){
									resultList.add(fInfo);
								}
							}
						}
				}
				
			}
		}
		// The header goes in only when at least one friend passed the filter, so an empty friend
		// section shows no title.
		if(resultList.size() != 0){
			FRelationInfo friendsSection = new FRelationInfo();
			friendsSection.setUserName(context.getResources().getString(R.string.cm_friend));
			friendsSection.setIsHeader(1);
			resultList.add(0, friendsSection);
		}
		
		List<GRelationInfo> gList = relationMap.getGRelationAllList();
		List<FRelationInfo> tempList = new ArrayList<FRelationInfo>();
		for(GRelationInfo gInfo : gList){
			if (gInfo.getIsDelete() == 2) {
				if (gInfo.getIsBlock() == 2) {
					tempList.add(gInfo.getFriendListItem());
				}
			}
		}
		// Groups are prepended first and the header is then put at index 0, giving the final
		// order: group header, groups, friend header, friends.
		if(tempList.size() != 0){
			resultList.addAll(0, tempList);
			FRelationInfo groupSection = new FRelationInfo();
			groupSection.setIsHeader(1);
			groupSection.setUserName(context.getString(R.string.start_manual_title_4));
			resultList.add(0, groupSection);
		}
		
	}
	/**
	 * Fills the three lists of the contact tab. The friend list ends up as the my-profile header
	 * and own entry, new friends, friend requests, bookmarks from friends and groups, all friends,
	 * then recommended friends at the end, each section with its header and only when non-empty.
	 * The contact list groups address-book numbers by contact id under a contacts header after its
	 * own my-profile entry, and the third list is copied from the old shortcut data. Any exception
	 * is logged and leaves the lists partly filled.
	 */
	public void getContactTapInfo(ContactTabInfo contactTabInfo, RelationMap relationMap, OldSqlWrapper otoOldSql, Context context) {
		try{
			// The lists are cleared first, so repeated calls do not stack entries.
			contactTabInfo.getContactList().clear();
			contactTabInfo.getFriendList().clear();
			contactTabInfo.getOtoList().clear();
			List<FRelationInfo> newList = new ArrayList<FRelationInfo>();
			List<FRelationInfo> favList = new ArrayList<FRelationInfo>();
			List<FRelationInfo> beList = new ArrayList<FRelationInfo>();
			List<FRelationInfo> inList = new ArrayList<FRelationInfo>();
			
			final Comparator<FRelationInfo> myComparator = new Comparator<FRelationInfo>() {
			    private final java.text.Collator collator = java.text.Collator.getInstance();		  
				@Override
				public int compare(FRelationInfo lhs, FRelationInfo rhs) {
					return collator.compare(lhs.getName() == null ? "" : lhs.getName(),rhs.getName() == null ? "" : rhs.getName());
				}
			};
		
			SharedPreferences spf = context.getSharedPreferences("TALK", 0);
			String myId = spf.getString("MY_PROFILE_MY_ID", "");
	
			

			// Keyed "nationUniqueId_syncPhoneNumber" for each friend placed in the main friend
			// section, so a contact with the same number can reuse that friend's entry further
			// down.
			Map<String, FRelationInfo> checkMap = new HashMap<String, FRelationInfo>();
			
			List<FRelationInfo> fList = relationMap.getFRelationAllList();
			// Ids with is_new 1 in the database; each id found in the relation map's list is
			// removed when matched, and the ones left over are read from the database one by one
			// later.
			HashSet<String> newFriendSet = getNewFriend();
	
			Collections.sort(fList, myComparator);
			
			for(FRelationInfo fInfo : fList){
				if(!fInfo.equals(myId)){
					
					// A new friend in the new section is a clone with is_new 1, so the flag change
					// on the next lines does not reach it.
					if(newFriendSet.contains(fInfo.getAuthId())){
						if(fInfo.getRelationState() == 3){
							if(fInfo.getIsDelete() == 2){
								if(fInfo.getIsBlock() == 2){
									if(fInfo.getIsHide() == 2){
										newFriendSet.remove(fInfo.getAuthId());
										FRelationInfo cloneInfo = (FRelationInfo) fInfo.clone();
										cloneInfo.setIsNew(1);
										newList.add(cloneInfo);
									}
								}
							}
						}
					}
					
					
					// Clears is_new on the object from the relation map's list, not on the clones
					// taken above; the database row is not changed.
					fInfo.setIsNew(2);
					if(fInfo.getRelationState() == 3){
						if(fInfo.getIsFavorites() == 1){
							if(fInfo.getIsDelete() == 2){
								if(fInfo.getIsBlock() == 2){
									if(fInfo.getIsHide() == 2){
										FRelationInfo cloneInfo = (FRelationInfo) fInfo.clone();
										favList.add(cloneInfo);
									}
								}
							}
						}
					}
					
					// Recommended friends need any relation_state but 3, is_be_friend 1 and
					// is_delete 2; block and hide are not checked here, while the request section
					// below also requires is_block 2.
					if(fInfo.getRelationState() != 3){
						if(fInfo.getIsBeFriend() == 1){
							if(fInfo.getIsDelete() == 2){
								FRelationInfo cloneInfo = (FRelationInfo) fInfo.clone();
								beList.add(cloneInfo);
							}
						}
					}
					if(fInfo.getRelationState() != 3){
						if(fInfo.getInviteState() == 4){
							if(fInfo.getIsDelete() == 2){
								if(fInfo.getIsBlock() == 2){
									FRelationInfo cloneInfo = (FRelationInfo) fInfo.clone();
									inList.add(cloneInfo);
								}
							}
						}
					}
					
					
					// The main section holds the objects from the list relationMap returned, not
					// clones.
					if(fInfo.getRelationState() == 3){
						if(fInfo.getIsDelete() == 2){
							if(fInfo.getIsBlock() == 2 ){ 
								if(fInfo.getIsHide() == 2){
									contactTabInfo.getFriendList().add(fInfo);
									checkMap.put(String.format("%s_%s", fInfo.getNationUniqueId(), fInfo.getSyncPhoneNumber()), fInfo);
								}
							}
						}
					}
				}
			}
			
			// New friends that are not in the relation map are looked up in the database
			if (newFriendSet.size() > 0) {
				// Leftover ids were not matched in the relation map's list; their rows are read
				// with searchFriend and pass the same four-flag filter. These entries keep the
				// is_new value stored in the row.
				Iterator<String> it = newFriendSet.iterator();
				while (it.hasNext()) {
					String key = it.next();
					FRelationInfo fInfo = searchFriend(key);
					if(fInfo != null){
						if(fInfo.getRelationState() == 3){
								if(fInfo.getIsDelete() == 2){
									if(fInfo.getIsBlock() == 2 ){ 
										if(fInfo.getIsHide() == 2){
											newList.add(fInfo);
										}
									}
								}
						} 
					}
					
				}
			}
						
			// Sections are added by inserting at index 0, so each later section ends up above the
			// earlier ones; this header goes in first and so stays lowest among the prepended
			// sections.
			if(contactTabInfo.getFriendList().size() != 0){
				FRelationInfo friendsSection = new FRelationInfo();
				friendsSection.setUserName(context.getResources().getString(R.string.cm_friend));
				friendsSection.setIsHeader(1);
				contactTabInfo.getFriendList().add(0, friendsSection);
			}
			
	
			
			// Group entries marked as favourites join the friend favourites and are sorted by name
			// together with them.
			List<GRelationInfo> gList = relationMap.getGRelationAllList();
			for(GRelationInfo gInfo : gList){
				if (gInfo.getIsDelete() == 2) {
					if (gInfo.getIsBlock() == 2) {
						if (gInfo.getIsFavorites() == 1) {
							favList.add(gInfo.getFriendListItem());
						}
					}
				}
			}
			if(favList.size() != 0){
				Collections.sort(favList, myComparator);
				contactTabInfo.getFriendList().addAll(0, favList);
				FRelationInfo nfHeaderInfo = new FRelationInfo();
				nfHeaderInfo.setIsHeader(1);
				nfHeaderInfo.setUserName(context.getString(R.string.cm_book_mark));
				contactTabInfo.getFriendList().add(0, nfHeaderInfo);
			}
			
			// Friend requests and new friends both set the new-friends flag on the tab info;
			// either section alone is enough to set it.
			if(inList.size() != 0){
				contactTabInfo.setNewFriends(true);
				contactTabInfo.getFriendList().addAll(0, inList);
				FRelationInfo nfHeaderInfo = new FRelationInfo();
				nfHeaderInfo.setIsHeader(1);
				nfHeaderInfo.setUserName(context.getString(R.string.btn_friend_request));
				contactTabInfo.getFriendList().add(0, nfHeaderInfo);
			}
			
			if(newList.size() != 0){
				contactTabInfo.setNewFriends(true);
				contactTabInfo.getFriendList().addAll(0, newList);
				FRelationInfo nfHeaderInfo = new FRelationInfo();
				nfHeaderInfo.setIsHeader(1);
				nfHeaderInfo.setUserName(context.getString(R.string.cm_new_friend));
				contactTabInfo.getFriendList().add(0, nfHeaderInfo);
			}
			
			// Recommended friends are appended rather than prepended, so they come after the main
			// friend section.
			if(beList.size() != 0){
				
				FRelationInfo nfHeaderInfo = new FRelationInfo();
				nfHeaderInfo.setIsHeader(1);
				nfHeaderInfo.setUserName(context.getString(R.string.btn_recommended));
				contactTabInfo.getFriendList().add(contactTabInfo.getFriendList().size(), nfHeaderInfo);
				
				contactTabInfo.getFriendList().addAll(contactTabInfo.getFriendList().size(), beList);
			}
			
			
			// The own profile is built from preferences, not from the database; myInfo gets
			// isHeader 2, while the section headers use 1.
			FRelationInfo headerInfo = new FRelationInfo();
			headerInfo.setIsHeader(1);
			headerInfo.setUserName(context.getResources().getString(R.string.cm_my_profile));
				
			FRelationInfo myInfo = new FRelationInfo();
			myInfo.setIsHeader(2);
			myInfo.setUserName(spf.getString("MY_PROFILE_NAME", ""));
			myInfo.setStateMessage(spf.getString("MY_PROFILE_MESSAGE", ""));
			myInfo.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
			myInfo.setIsNew(2);
			myInfo.setImgCheckSum(spf.getString("MY_PHOTO_", ""));
			
			// Added in reverse so the header lands at index 0 and the own entry at index 1.
			contactTabInfo.getFriendList().add(0, myInfo);
			contactTabInfo.getFriendList().add(0, headerInfo);
			
			// Contacts come back ordered by name; the ones with is_in_address 2 are removed in
			// place by the loop.
			List<ContactInfo> cList = getContactListAll();
			Map<Integer ,ContactUser> check = new HashMap<Integer, ContactUser>();
			for(int i = 0 ; i < cList.size() ; i++){
				ContactInfo cInfo = cList.get(i);
				if(cInfo.getIsInAddress() == 2){
					// Removing shifts later entries left, so i is stepped back to visit the entry
					// that moved into this slot. Example: with [A, B, C] where B has is_in_address
					// 2, B is removed at i = 1, i becomes 0, and the loop goes on at i = 1 with C.
					cList.remove(i);
					i--;
				} else {
					FRelationInfo fInfo = null;
					String str = String.format("%s_%s", cInfo.getNationUniqueId(), cInfo.getSyncPhoneNumber()); 
					// A contact whose number matches a listed friend reuses that friend's object;
					// otherwise a bare entry is made from the contact's name and numbers.
					if(checkMap.containsKey(str) && checkMap.get(str).getIsDelete() == 2){
						fInfo = checkMap.get(str);
					} else {
						fInfo = new FRelationInfo();
						fInfo.setDisplayPhoneNumber(cInfo.getContactPhoneNumber());
						fInfo.setIsInAddress(cInfo.getIsInAddress());
						fInfo.setNationUniqueId(cInfo.getNationUniqueId());
						fInfo.setSyncPhoneNumber(cInfo.getSyncPhoneNumber());
						fInfo.setUserName(cInfo.getUserName());
						fInfo.setContactId(cInfo.getContactId());
					}
					
					ContactUser contactUser = null;
					// One ContactUser per contact id collects all of that contact's numbers.
					// Example: contact 7 with two numbers gives one ContactUser with two entries
					// in getInfos, and its name, message and image come from the number met first.
					if(check.containsKey(cInfo.getContactId())){
						 contactUser = check.get(cInfo.getContactId());
					} else {
						contactUser = new ContactUser();
						contactUser.setUserName(fInfo.getName());
						contactUser.setStatusMessage(fInfo.getStateMessage());
						contactUser.setImgCheckSum(fInfo.getImgCheckSum());
						contactUser.setContactId(cInfo.getContactId());
						contactTabInfo.getContactList().add(contactUser);
						check.put(cInfo.getContactId(), contactUser);
					}
					
					
					contactUser.getInfos().add(fInfo);
					
				}
			}
			
			if(contactTabInfo.getContactList().size() > 0){
				ContactUser contactUser = new ContactUser();
				contactUser.setUserName(context.getString(R.string.cm_contacts));
				contactUser.setIsHeader(1);
				contactTabInfo.getContactList().add(0, contactUser);
			}
			
			
			// The own profile is prepended after the contacts header was added, so the contact
			// list starts with the my-profile header, the own entry and then the contacts header.
			ContactUser contactUserHeader = new ContactUser();
			contactUserHeader.setUserName(context.getString(R.string.cm_my_profile));
			contactUserHeader.setIsHeader(1);
			ContactUser contactUserMy = new ContactUser();
			contactUserMy.getInfos().add(myInfo);
			contactUserMy.setUserName(spf.getString("MY_PROFILE_NAME", ""));
			contactUserMy.setStatusMessage(spf.getString("MY_PROFILE_MESSAGE", ""));
			contactUserMy.setImgCheckSum(spf.getString("MY_PHOTO_", ""));
			contactTabInfo.getContactList().add(0, contactUserMy);
			contactTabInfo.getContactList().add(0, contactUserHeader);
			
			// Copied last; an exception here is caught by the surrounding handler after the friend
			// and contact lists are already complete.
			contactTabInfo.getOtoList().addAll(otoOldSql.oldOTOConact.getItems(false));
		}catch(Exception e){
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
	/**
	 * Merges address-book contacts, friends and the shortcut positions into one ContactMergeSCut.
	 * Contacts with is_in_address other than 2 go into resultList either as the matching friend,
	 * when one has is_delete 2 and relation_state 3, or as a bare contact entry. The shortcut
	 * positions are then resolved against the two lookup maps built along the way.
	 */
	public ContactMergeSCut getContactRelationList(RelationMap relationMap, ShortCutDBUtil sCutDBUtil){
		
		ContactMergeSCut resultData = new ContactMergeSCut();
		
		List<FRelationInfo> friendList = relationMap.getFRelationAllList();
		

		
		// Friends missing either key are left out and can never match a contact; a later friend
		// with the same key replaces an earlier one.
		Map<String, FRelationInfo> checkMap = new HashMap<String, FRelationInfo>();
		for(int i = 0 ; i < friendList.size() ; i++){
			FRelationInfo fInfo = friendList.get(i);
			if(fInfo.getNationUniqueId() != null && fInfo.getSyncPhoneNumber() != null){
				String str = String.format("%s_%s", fInfo.getNationUniqueId(), fInfo.getSyncPhoneNumber());
				checkMap.put(str, fInfo);
			}
			
		}
		
		// Both maps are keyed by nation id and contact_phone_number, not sync_phone_number,
		// because that is the form compared with each shortcut's number below.
		Map<String ,String> sCutMap = new HashMap<String, String>();
		Map<String ,Integer> sCutMapContact = new HashMap<String, Integer>();
		
		List<ContactInfo> cList = getContactListAll();
		for(int i = 0 ; i < cList.size() ; i++){
			ContactInfo cInfo = cList.get(i);
			// contactsItems receives every contact before the filter on the next line, so it also
			// holds the ones whose is_in_address is 2.
			resultData.contactsItems.put(String.format("%s_%s", cInfo.getNationUniqueId(), cInfo.getSyncPhoneNumber()), cInfo);
			if(cInfo.getIsInAddress() == 2){
				cList.remove(i);
				i--;
			} else {
				String str = String.format("%s_%s", cInfo.getNationUniqueId(), cInfo.getSyncPhoneNumber());
				String scutStr = String.format("%s_%s", cInfo.getNationUniqueId(), cInfo.getContactPhoneNumber());
				if(checkMap.containsKey(str) && checkMap.get(str).getIsDelete() == 2
						&& checkMap.get(str).getRelationState() == 3){
					FRelationInfo fInfo = checkMap.get(str);
					// The contact id is written onto the object from the relation map's list, not
					// a copy, so that object keeps the id after this call.
					fInfo.setContactId(cInfo.getContactId());
					resultData.resultList.add(fInfo);
					sCutMap.put(scutStr, fInfo.getAuthId());
				} else {
					FRelationInfo fInfo = new FRelationInfo();
					fInfo.setDisplayPhoneNumber(cInfo.getContactPhoneNumber());
					fInfo.setIsInAddress(cInfo.getIsInAddress());
					fInfo.setNationUniqueId(cInfo.getNationUniqueId());
					fInfo.setSyncPhoneNumber(cInfo.getSyncPhoneNumber());
					fInfo.setUserName(cInfo.getUserName());
					fInfo.setContactId(cInfo.getContactId());
					resultData.resultList.add(fInfo);
					sCutMapContact.put(scutStr, cInfo.getContactId());
				}
				
			}
		}
		

		// Positions 1 to 18 are read; an empty slot gets a fresh BookmarkItem for that position,
		// so this loop adds 18 entries in position order.
		for (int i = 1; i < 19; i++) {
			BookmarkItem temp = sCutDBUtil.getBookMarkItemfromPositon(i);
			if (temp != null) {
				// Lookup order: a friend with the number as stored, a friend with the number after
				// StringUtil.zeroLeftTrim, then a plain contact with the number as stored. The
				// first hit sets an auth id or a contact id; with no hit the item is added
				// unchanged.
				String str = String.format("%s_%s", temp.getC_id(), temp.getNumber());
				
				
				// 숏컷정보의 아이디와 폰번호를 조합해서 친구테이블에 동일한 키값이 있으면 그값을 가져간다 
				if(sCutMap.containsKey(str)){
					temp.setAuthId(sCutMap.get(str));
				} else {
					// The trimmed number is tried only against friends; the contact lookup in the
					// next branch goes back to the unmodified number.
					str = String.format("%s_%s", temp.getC_id(), StringUtil.zeroLeftTrim(temp.getNumber()));
					if(sCutMap.containsKey(str)){
						temp.setAuthId(sCutMap.get(str));
					} else {
						str = String.format("%s_%s", temp.getC_id(), temp.getNumber());
						if(sCutMapContact.containsKey(str)){
							temp.setContactId(sCutMapContact.get(str));
						}
					}
				}
				resultData.bookMarkItems.add(temp);
			} else {
				resultData.bookMarkItems.add(new BookmarkItem(i));
			}
		}
		
		// Re-sorted with the locale Collator after the NOCASE order from the query, so the final
		// order follows the locale's rules; lists of 0 or 1 entries are left as they are.
		if(resultData.resultList.size() > 1){
			final Comparator<FRelationInfo> myComparator = new Comparator<FRelationInfo>() {
			    private final java.text.Collator collator = java.text.Collator.getInstance();		  
				@Override
				public int compare(FRelationInfo lhs, FRelationInfo rhs) {
					return collator.compare(lhs.getName() == null ? "" : lhs.getName(),rhs.getName() == null ? "" : rhs.getName());
				}
			};
			Collections.sort(resultData.resultList, myComparator);
		}
		
		
		return resultData;
		
	}
	/**
	 * Orders fast-log entries by strName with one default-locale Collator created when the class
	 * loads; a null name is compared as "" and sorts first.
	 */
	private static final Comparator<FastLogInfo> fastLogComparator = new Comparator<FastLogInfo>() {
	    private final java.text.Collator collator = java.text.Collator.getInstance();		  
		@Override
		public int compare(FastLogInfo lhs, FastLogInfo rhs) {
			return collator.compare(lhs.strName == null ? "" : lhs.strName,rhs.strName== null ? "" : rhs.strName);
		}
	};
	/**
	 * Builds the fast-log list from the database rather than from the relation map: one entry per
	 * contact whose is_in_address is not 2. Each entry comes from the matching friend when that
	 * friend has is_delete 2 and relation_state 3, otherwise from the contact's own name and
	 * numbers, and the list is then sorted by name.
	 */
	public List<FastLogInfo> getContactRelationFastLogList(RelationMap relationMap){
		
		List<FastLogInfo> resultList = new ArrayList<FastLogInfo>();
		
		List<FRelationInfo> friendList = getFRelationInfoAll();
		
		Map<String, FRelationInfo> checkMap = new HashMap<String, FRelationInfo>();
		for(int i = 0 ; i < friendList.size() ; i++){
			FRelationInfo fInfo = friendList.get(i);
			if(fInfo.getNationUniqueId() != null && fInfo.getSyncPhoneNumber() != null){
				String str = String.format("%s_%s", fInfo.getNationUniqueId(), fInfo.getSyncPhoneNumber());
				checkMap.put(str, fInfo);
			}
			
		}

		
		List<ContactInfo> cList = getContactListAll();
		for(int i = 0 ; i < cList.size() ; i++){
			ContactInfo cInfo = cList.get(i);
			if(cInfo.getIsInAddress() == 2){
				cList.remove(i);
				i--;
			} else {
				String str = String.format("%s_%s", cInfo.getNationUniqueId(), cInfo.getSyncPhoneNumber());
				if(checkMap.containsKey(str) && checkMap.get(str).getIsDelete() == 2
						&& checkMap.get(str).getRelationState() == 3){
					FRelationInfo fInfo = checkMap.get(str);
					resultList.add(fInfo.getFastLogInfo());
				} else {
                    FRelationInfo fInfo = new FRelationInfo();
                    fInfo.setDisplayPhoneNumber(cInfo.getContactPhoneNumber());
                    fInfo.setIsInAddress(cInfo.getIsInAddress());
                    fInfo.setNationUniqueId(cInfo.getNationUniqueId());
                    fInfo.setSyncPhoneNumber(cInfo.getSyncPhoneNumber());
                    fInfo.setUserName(cInfo.getUserName());
                    resultList.add(fInfo.getFastLogInfo());
				}
				
			}
		}
		
		if(resultList.size() > 1){
			Collections.sort(resultList, fastLogComparator);
		}
		
		return resultList;
		
	}

	/**
	 * Counts hidden friends: is_hide 1, is_block 2, relation_state 3 and is_delete 2. The last
	 * value is passed as the int 2, which %s formats the same as "2".
	 */
	public int getHideFRelationCount() {
		int count = 0;

		Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s and %s = %s and %s = %s ", 
				"auth_id",
				"renewal_friend_info",
				"is_hide",
				String.valueOf(1),
				"is_block",
				String.valueOf(2),
				"relation_state",
				String.valueOf(3), 
				"is_delete",
				2), null);

		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}
	

	/**
	 * Counts blocked friends: is_block 1, relation_state 3 and is_delete 2; the hidden flag is not
	 * checked.
	 */
	public int getBlockFRelationCount() {
		int count = 0;

		Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s and %s = %s", 
				"auth_id",
				"renewal_friend_info",
				"is_block",
				String.valueOf(1),
				"relation_state",
				String.valueOf(3), 
				"is_delete",
				2), null);

		if (cur != null) {
			cur.moveToFirst();
			count = cur.getInt(0);
			cur.close();
		}
		return count;
	}
	
	/**
	 * Moves the stored read and receive times forward only. Example: stored read time 100 and
	 * receive time 200 with arguments 90 and 250 leave read at 100, set receive to 250 and return
	 * true. It compares against the relation map's object and updates that object in place before
	 * writing; an id the map does not return writes nothing and returns false.
	 */
	public boolean commitLastMessageTime(boolean isTransactionLook, String userId, long lastReadTime, long lastReceiveTime){
		if(isTransactionLook == true) writeDB.beginTransaction();
		boolean isUpdate = false;
		try{
			FRelationInfo fRelationInfo = relationMap.getFRelationInfo(userId);
			ContentValues values = new ContentValues();
			if(fRelationInfo != null){
				if(fRelationInfo.getLastReadTime() < lastReadTime){
					fRelationInfo.setLastReadTime(lastReadTime);
					values.put("last_read_time", lastReadTime);
					isUpdate = true;
				}
				if(fRelationInfo.getLastReceiveTime() < lastReceiveTime){
					fRelationInfo.setLastReceiveTime(lastReceiveTime);
					values.put("last_receive_time", lastReceiveTime);
					isUpdate = true;
				}
			}
			// Only the columns that moved forward are in values, so an older time never overwrites
			// a newer one in the row.
			if(isUpdate == true){
				writeDB.update("renewal_friend_info", values,
						String.format("%s = ?", "auth_id"),
						new String[] { userId });
			}
			
			
			if(isTransactionLook == true) writeDB.setTransactionSuccessful();
		}catch(Exception e){ 
			Log.e("OV_GLOBAL", e.toString(),e);
		}finally{
			if(isTransactionLook == true) writeDB.endTransaction();
		}
		return isUpdate;
	}
	/**
	 * Collects the auth ids whose is_new is 1, with no other filter; the set is empty when nothing
	 * matches or the cursor is null.
	 */
	public HashSet<String> getNewFriend(){
		HashSet<String> newFriendHashMap = new HashSet<String>();
		
		String[] columns = new String[]{"auth_id"};
		Cursor cur = readDB.query("renewal_friend_info", columns, String.format("%s = ?", "is_new"),
				new String[]{"1"}, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				newFriendHashMap.add(cur.getString(cur.getColumnIndex("auth_id")));
			}
			cur.close();
		}
		
		return newFriendHashMap;
	}
}
