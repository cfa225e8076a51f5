/*
 * Defines the SQLite table of address-book contacts, a holder for one row, and getContactUser,
 * which turns the holder into a ContactUser. The table and its two indexes are created with IF NOT
 * EXISTS, so repeating the call leaves an existing schema as it is and new columns never reach it.
 * Values flow from the holder's getters into a fresh FRelationInfo, and from that into the
 * ContactUser that is returned.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;

import com.calvivia.android.otog.info.ContactUser;

public class ContactInfo {

	public static final String TABLE_NAME="renewal_contact_info";
	
	public static final String COLUMN_SEQ="seq";
	public static final String COLUMN_CONTACT_ID="contact_id";
	public static final String COLUMN_CONTACT_VERSION="contact_version";
	public static final String COLUMN_USER_NAME="user_name";
	public static final String COLUMN_CONTACT_PHONE_NUMBER="contact_phone_number";
	public static final String COLUMN_SYNC_PHONE_NUMBER="sync_phone_number";
	public static final String COLUMN_NATION_UNIQUE_ID="nation_unique_id";
	public static final String COLUMN_PHOTO_ID="photo_id";
	public static final String COLUMN_IS_UPLOAD="is_upload";
	public static final String COLUMN_IS_IN_ADDRESS="is_in_address";
	public static final String COLUMN_IS_JOIN="is_join";

	/**
	 * seq is an AUTOINCREMENT primary key, so SQLite assigns it on insert and never reuses a
	 * value, even after the row with the highest seq is deleted. Inserts should therefore leave it
	 * out.
	 */
	public static final void createTableCotactInfo (SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("( ");
		// 0 
		sb.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT, ", COLUMN_SEQ));
		sb.append(String.format("%s INTEGER, ", COLUMN_CONTACT_ID));
		sb.append(String.format("%s INTEGER, ", COLUMN_CONTACT_VERSION));
		sb.append(String.format("%s TEXT, ", COLUMN_USER_NAME));
		sb.append(String.format("%s TEXT, ", COLUMN_CONTACT_PHONE_NUMBER));
		sb.append(String.format("%s TEXT, ", COLUMN_SYNC_PHONE_NUMBER));
		sb.append(String.format("%s TEXT, ", COLUMN_NATION_UNIQUE_ID));
		sb.append(String.format("%s INTEGER, ", COLUMN_PHOTO_ID));
		sb.append(String.format("%s INTEGER, ", COLUMN_IS_UPLOAD));
		sb.append(String.format("%s INTEGER, ", COLUMN_IS_IN_ADDRESS));
		sb.append(String.format("%s INTEGER ", COLUMN_IS_JOIN));
		sb.append(" );");
		db.execSQL(sb.toString());
		// Plain indexes on sync_phone_number and nation_unique_id speed lookups by either value.
		// Neither is UNIQUE, so several rows may share a number or an id.
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_contact_info_sync_phone_number_idx ON renewal_contact_info(sync_phone_number)");
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_contact_info_nation_unique_id_idx ON renewal_contact_info(nation_unique_id)");
	}
	
	/**
	 * isUpdate and isTempInAddress have no column, so their values live only in memory.
	 */
	private boolean isUpdate = false;
	private int seq;
	private int contactId;
	private int contactVersion;
	private String userName; // user_name - contact해당 이름 
	private String contactPhoneNumber;
	private String syncPhoneNumber;
	private String nationUniqueId;
	private int photoId;
	/**
	 * isUpload and isJoin start at 2 while isInAddress starts at 0, until a setter or a row
	 * changes them.
	 */
	private int isUpload = 2;
	private int isInAddress;
	private int isTempInAddress;
	private int isJoin = 2;
	
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public int getContactVersion() {
		return contactVersion;
	}
	public void setContactVersion(int contactVersion) {
		this.contactVersion = contactVersion;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}
	public void setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
	}
	public String getSyncPhoneNumber() {
		return syncPhoneNumber;
	}
	public void setSyncPhoneNumber(String syncPhoneNumber) {
		this.syncPhoneNumber = syncPhoneNumber;
	}
	public String getNationUniqueId() {
		return nationUniqueId;
	}
	public void setNationUniqueId(String nationUniqueId) {
		this.nationUniqueId = nationUniqueId;
	}
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public int getIsUpload() {
		return isUpload;
	}
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
	public int getIsInAddress() {
		return isInAddress;
	}
	public void setIsInAddress(int isInAddress) {
		this.isInAddress = isInAddress;
	}
	public int getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}
	public int getIsTempInAddress() {
		return isTempInAddress;
	}
	public void setIsTempInAddress(int isTempInAddress) {
		this.isTempInAddress = isTempInAddress;
	}
	
	/**
	 * Each call builds new objects. The contact number becomes the FRelationInfo display number,
	 * next to its sync number, name, nation id, in-address flag and contact id. The ContactUser
	 * then copies contact id, getName, status message and image checksum from that FRelationInfo
	 * through its getters. Finally the FRelationInfo is appended to getInfos(), which must return
	 * a list that accepts add.
	 */
	public ContactUser getContactUser() {
		FRelationInfo fInfo = new FRelationInfo();
		fInfo.setDisplayPhoneNumber(getContactPhoneNumber());
		fInfo.setIsInAddress(getIsInAddress());
		fInfo.setNationUniqueId(getNationUniqueId());
		
		fInfo.setSyncPhoneNumber(getSyncPhoneNumber());
		fInfo.setUserName(getUserName());
		fInfo.setContactId(getContactId());
		
		ContactUser contactUser = new ContactUser();
		contactUser.setContactId(fInfo.getContactId());
		contactUser.setUserName(fInfo.getName());
		contactUser.setStatusMessage(fInfo.getStateMessage());
		contactUser.setImgCheckSum(fInfo.getImgCheckSum());
		
		contactUser.getInfos().add(fInfo);
			
		return contactUser;
	}
}
