/*
 * Represents one member of a group chat: a friend record from FRelationInfo, extended with the
 * group id and with the member's own auth id and block flag. It also defines the table that links
 * group ids to auth ids. authId and isBlock shadow the base class values through overridden
 * accessors, and the two copy methods move profile fields between this member and a plain
 * FRelationInfo. Parcel data holds the base class part first, then groupId, authId and isBlock;
 * isMember is not parcelled.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GUserRelationInfo extends FRelationInfo {

	public static final String TABLE_NAME = "renewal_group_user_info";
	
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_AUTH_ID = "auth_id";
	public static final String COLUMN_IS_BLOCK = "is_block";
	
	public static final Parcelable.Creator<GUserRelationInfo> CREATOR = new Creator<GUserRelationInfo>() {
		@Override
		public GUserRelationInfo[] newArray(int size) {
			return new GUserRelationInfo[size];
		}
		
		@Override
		public GUserRelationInfo createFromParcel(Parcel source) {
			return new GUserRelationInfo(source);
		}
	};

	/**
	 * The table has no primary key and has an index only on group_id, so lookups by group are
	 * fast, and the schema alone does not stop a group and auth id pair from repeating.
	 */
	public static final void createTableGUserRelationInfo(SQLiteDatabase db) {

		StringBuffer query = new StringBuffer();
		query.append("CREATE TABLE IF NOT EXISTS ");
		query.append(TABLE_NAME);
		query.append("( ");

		query.append(String.format("%s TEXT, ", COLUMN_GROUP_ID) );
		query.append(String.format("%s TEXT, ", COLUMN_AUTH_ID) );
		query.append(String.format("%s TEXT ", COLUMN_IS_BLOCK) );

		query.append(" );");
		db.execSQL(query.toString());
		
		db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME+"_group_id_idx" + " ON " + TABLE_NAME + "(" + COLUMN_GROUP_ID + ")");
	}

	
	public GUserRelationInfo() {
		super();
	}
	
	/**
	 * The base part is read first because writeToParcel writes it first; the three reads after it
	 * must follow the same order.
	 */
	private GUserRelationInfo(Parcel in)
	{
		super(in);
		groupId = in.readString();
		authId = in.readString();
		isBlock = in.readInt();
	}

	private String groupId;
	private String authId;
	
	/**
	 * Shadows the base class block flag: getIsBlock and setIsBlock here touch only this copy,
	 * while super.getIsBlock still returns the base value.
	 */
	private int isBlock = 2;
	/**
	 * Has no table column and is not parcelled, so a parcelled copy returns to 2.
	 */
	private int isMember = 2;
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * Once the base id is copied in, it stays in authId and is parcelled with it, so later changes
	 * to the base id do not show here unless authId is set empty again.
	 */
	@Override
	public String getAuthId() {
		
		// falls back to the id of the underlying friend info
		if( TextUtils.isEmpty(authId) )
		{
			authId = super.getAuthId() ; 
		}
		
		return authId;
	}

	@Override
	public void setAuthId(String authId) {
		this.authId = authId;
	}
	
	
	@Override
	public int getIsBlock() {
		return isBlock;
	}

	@Override
	public void setIsBlock(int isBlock) {
		this.isBlock = isBlock;
	}
	
	
	public int getIsMember() {
		return isMember;
	}

	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(groupId);
		dest.writeString(authId);
		dest.writeInt(isBlock);
	}
	
	/**
	 * Copies the profile fields of the given friend through the inherited setters. authId,
	 * isBlock, groupId and isMember are left as they were, so the group-specific values survive
	 * the copy.
	 */
	public void setFRelationInfoUser( FRelationInfo user )
	{
		this.setBirthDay(user.getBirthDay());
		this.setCurLocDetail(user.getCurLocDetail());
		this.setCurrentLocation(user.getCurrentLocation());
		this.setDisplayPhoneNumber(user.getDisplayPhoneNumber());
		this.setHomeTown(user.getHomeTown());
		this.setHomeTownDetail(user.getHomeTownDetail());
		this.setImgCheckSum(user.getImgCheckSum());
		this.setInviteReadCheck(user.getInviteReadCheck());
		this.setInviteState(user.getInviteState());
		this.setInviteTime(user.getInviteTime());
		this.setIsAlarmOff(user.getIsAlarmOff());
		this.setIsBeFriend(user.getIsBeFriend());
		this.setIsDelete(user.getIsDelete());
		this.setIsFavorites(user.getIsFavorites());
		this.setIsHide(user.getIsHide());
		this.setIsInAddress(user.getIsInAddress());
		this.setNationUniqueId(user.getNationUniqueId());
		this.setNickName(user.getNickName());
		this.setRelationState(user.getRelationState());
		this.setSex(user.getSex());
		this.setStateMessage(user.getStateMessage());
		this.setSyncPhoneNumber(user.getSyncPhoneNumber());
		this.setUpdatDate(user.getUpdatDate());
		this.setUserName(user.getUserName());
	}
	
	/**
	 * The id prefers the base class value and falls back to this member's own authId; the block
	 * flag comes from the base class through super, not from this member's override.
	 */
	public FRelationInfo getFRelationInfoUser()
	{
		FRelationInfo user = new FRelationInfo();
		if( TextUtils.isEmpty(super.getAuthId()) )
			user.setAuthId(authId);
		else
			user.setAuthId(super.getAuthId());
		user.setBirthDay(this.getBirthDay());
		user.setCurLocDetail(this.getCurLocDetail());
		user.setCurrentLocation(this.getCurrentLocation());
		user.setDisplayPhoneNumber(this.getDisplayPhoneNumber());
		user.setHomeTown(this.getHomeTown());
		user.setHomeTownDetail(this.getHomeTownDetail());
		user.setImgCheckSum(this.getImgCheckSum());
		user.setInviteReadCheck(this.getInviteReadCheck());
		user.setInviteState(this.getInviteState());
		user.setInviteTime(this.getInviteTime());
		user.setIsAlarmOff(this.getIsAlarmOff());
		user.setIsBeFriend(this.getIsBeFriend());
        user.setIsBlock(super.getIsBlock());
		user.setIsDelete(this.getIsDelete());
		user.setIsFavorites(this.getIsFavorites());
		user.setIsHide(this.getIsHide());
		user.setIsInAddress(this.getIsInAddress());
		user.setNationUniqueId(this.getNationUniqueId());
		user.setNickName(this.getNickName());
		user.setRelationState(this.getRelationState());
		user.setSex(this.getSex());
		user.setStateMessage(this.getStateMessage());
		user.setSyncPhoneNumber(this.getSyncPhoneNumber());
		user.setUpdatDate(this.getUpdatDate());
		user.setUserName(this.getUserName());
		return user;
	}

}
