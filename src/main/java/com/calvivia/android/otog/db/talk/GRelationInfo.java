/*
 * Defines a chat group record: the schema of its SQLite table, its fields with getters and
 * setters, and Parcel serialization so that a group and its members can pass between Android
 * components. It also has helpers for the member list and for a display name. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order, ending with the
 * typed member list. makeGroupName builds on getSortGroupUsers, which drops members without a
 * usable name, and it skips the own id kept in the "TALK" SharedPreferences. The header flag and
 * chosung live only in memory.
 */
package com.calvivia.android.otog.db.talk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvivia.android.otog.R;

import java.util.ArrayList;
import java.util.List;

public class GRelationInfo implements Parcelable,Cloneable{
	
	
	/**
	 * Name of the group table; the COLUMN_ constants below are its column names.
	 */
	public static final String TABLE_NAME = "renewal_group_info";
	
	public static final String COLUMN_GROUP_ID = "group_id";
	public static final String COLUMN_STATE_MESSAGE = "state_message";
	public static final String COLUMN_GROUP_NAME = "group_name";
	public static final String COLUMN_IMG_CHECK_SUM = "img_check_sum";
	public static final String COLUMN_MASTER_ID = "master_id";
	public static final String COLUMN_IS_BLOCK = "is_block";
	public static final String COLUMN_IS_NEW = "is_new";
	public static final String COLUMN_IS_ALARM_OFF = "is_alarm_off";
	public static final String COLUMN_IS_DELETE = "is_delete";
	public static final String COLUMN_IS_FAVORITES = "is_favorites";
	public static final String COLUMN_NOTICE = "notice";
	public static final String COLUMN_NOTICE_SENDER = "notice_sender";
	public static final String COLUMN_NOTICE_TIME =  "notice_time";
	
	
	/**
	 * Rebuilds instances through the Parcel constructor, so this creator depends on the read order
	 * there.
	 */
	public static final Parcelable.Creator<GRelationInfo> CREATOR = new Creator<GRelationInfo>() {
		@Override
		public GRelationInfo[] newArray(int size) {
			return new GRelationInfo[size];
		}
		
		@Override
		public GRelationInfo createFromParcel(Parcel source) {
			return new GRelationInfo(source);
		}
	};

	/**
	 * Creates the table only when it is absent, so repeated calls leave an existing table and its
	 * rows alone. group_id is the TEXT primary key, so the table holds at most one row per group
	 * id. The member list and the member count have no column.
	 */
	public static final void createTableGRelationInfo(SQLiteDatabase db) {
		
		StringBuffer query = new StringBuffer();
		
		query.append("CREATE TABLE IF NOT EXISTS ");
		query.append(TABLE_NAME);
		query.append("( ");

		query.append(String.format("%s TEXT PRIMARY KEY , ", COLUMN_GROUP_ID) );
		query.append(String.format("%s TEXT, ", COLUMN_STATE_MESSAGE) );
		query.append(String.format("%s TEXT, ", COLUMN_GROUP_NAME) );
		query.append(String.format("%s TEXT, ", COLUMN_IMG_CHECK_SUM) );
		query.append(String.format("%s TEXT, ", COLUMN_MASTER_ID) );
		
		query.append(String.format("%s INTEGER, ", COLUMN_IS_BLOCK) );
		query.append(String.format("%s INTEGER, ", COLUMN_IS_NEW) );
		query.append(String.format("%s INTEGER, ", COLUMN_IS_ALARM_OFF) );
		query.append(String.format("%s INTEGER, ", COLUMN_IS_DELETE) );
		query.append(String.format("%s INTEGER, ", COLUMN_IS_FAVORITES) );
		query.append(String.format("%s TEXT, ", COLUMN_NOTICE) );
		query.append(String.format("%s TEXT, ", COLUMN_NOTICE_SENDER) );
		// The last column has no trailing comma because the closing parenthesis follows; a new
		// column after it needs a comma added here.
		query.append(String.format("%s LONG ", COLUMN_NOTICE_TIME) );

		query.append(" );");
		db.execSQL(query.toString());
	}

	private String groupId;
	public String stateMessage;
	public String groupName;
	private String imgCheckSum;
	private String masterId;
	/**
	 * The flags default to 2, except isNew, which starts at 1; the Parcel constructor overwrites
	 * all of them.
	 */
	private int isBlock = 2;
	private int isNew = 1;
	private int isAlarmOff = 2;
	
	private int isDelete = 2;
	private int isFavorites = 2;
	/**
	 * Both constructors create a list here; toString relies on it being non-null, and
	 * setGroupUsers can replace it with any list.
	 */
	private List<GUserRelationInfo> groupUsers = null;
	
	/**
	 * Kept apart from the member list, so it can differ from groupUsers.size(); it is parcelled
	 * but has no table column.
	 */
	private int groupUserCount;
	
	private String notice; 
	private String noticeSender;
	private long   noticeTime ;
	
	

	/**
	 * Sets the state and notice texts to empty strings and the notice time to 0; groupId,
	 * groupName, imgCheckSum and masterId stay null until set.
	 */
	public GRelationInfo() {
		
		stateMessage = "";
		notice = "";
		noticeSender = "";
		noticeTime = 0 ;

		groupUsers = new ArrayList<GUserRelationInfo>();
	}

	public GRelationInfo(Parcel in) {
		// readTypedList fills an existing list, so the list must exist before the read at the end
		// of this constructor.
		groupUsers = new ArrayList<GUserRelationInfo>();
		
		groupId = in.readString();
		stateMessage = in.readString();
		groupName = in.readString();
		imgCheckSum = in.readString();
		masterId = in.readString();
		isBlock = in.readInt();
		isNew = in.readInt();
		isAlarmOff = in.readInt(); 
		isDelete = in.readInt();
		isFavorites = in.readInt();
		groupUserCount = in.readInt();
		
		notice = in.readString();
		noticeSender = in.readString();
		noticeTime = in.readLong();
		
		// Members are read last, matching writeToParcel; GUserRelationInfo.CREATOR rebuilds each
		// one.
		in.readTypedList(groupUsers, GUserRelationInfo.CREATOR);
	}

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getStateMessage() {
		return stateMessage;
	}
	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getImgCheckSum() {
		return imgCheckSum;
	}
	public void setImgCheckSum(String imgCheckSum) {
		this.imgCheckSum = imgCheckSum;
	}
	public String getMasterId() {
		return masterId;
	}
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}
	public int getIsBlock() {
		return isBlock;
	}
	public void setIsBlock(int isBlock) {
		this.isBlock = isBlock;
	}
	public int getIsNew() {
		return isNew;
	}
	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
	public int getIsAlarmOff() {
		return isAlarmOff;
	}
	public void setIsAlarmOff(int isAlarmOff) {
		this.isAlarmOff = isAlarmOff;
	}
	
	public int getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
	public int getIsFavorites() {
		return isFavorites;
	}
	public void setIsFavorites(int isFavorites) {
		this.isFavorites = isFavorites;
	}
	
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNoticeSender() {
		return noticeSender;
	}

	public void setNoticeSender(String noticeSender) {
		this.noticeSender = noticeSender;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	public int getGroupUserCount() {
		return groupUserCount;
	}

	public void setGroupUserCount(int groupUserCount) {
		this.groupUserCount = groupUserCount;
	}

	public List<GUserRelationInfo> getGroupUsers() {
		return groupUsers;
	}
	
	
	
	/**
	 * Returns null when there is no member list; otherwise it returns a new list of the named
	 * members in their original order, so adding or removing entries does not touch groupUsers,
	 * though the member objects are shared. For example, members named "A", null and the
	 * cm_unknown text give a list holding just "A".
	 */
	public List<GUserRelationInfo> getSortGroupUsers(Context context)
	{
		if( groupUsers == null )
		{
			return groupUsers;
		}
		else
		{
		
			List<GUserRelationInfo> reSortList = new ArrayList<GUserRelationInfo>(); ;
			
			ArrayList<GUserRelationInfo> tempUnKnownList = new ArrayList<GUserRelationInfo>(); 
			
			GUserRelationInfo guinfo = null; 
			
			// users without a name or with the "unknown" name are left out of the result
			for( int i =0 ; i < groupUsers.size(); i++ )
			{
				guinfo = groupUsers.get(i);
				
				if( guinfo.getName() != null )
				{
					if( guinfo.getName().equals(context.getString(R.string.cm_unknown)) )
					{
						tempUnKnownList.add(guinfo);
					}
					else
					{
						reSortList.add(guinfo);
					}
				}
			}
			
			return reSortList;
		}
	}
	
	public void setGroupUsers(List<GUserRelationInfo> groupUsers) {
		this.groupUsers = groupUsers;
	}
	
	

	/**
	 * The header flag and chosung are not in writeToParcel or the table, so a copy made through a
	 * Parcel gets 2 and an empty string back.
	 */
	private int isHeader = 2 ;
	public int getIsHeader() {
		return isHeader;
	}
	public void setIsHeader(int isHeader) {
		this.isHeader = isHeader;
	}


	private String chosung = "";
	public String getChosung() {
		return chosung;
	}
	public void setChosung(String chosung) {
		this.chosung = chosung;
	}
	
	
	/**
	 * Keep this order in step with the Parcel constructor; a new field must go at the same
	 * position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(stateMessage);
		dest.writeString(groupName);
		dest.writeString(imgCheckSum);
		dest.writeString(masterId);
		dest.writeInt(isBlock);
		dest.writeInt(isNew);
		dest.writeInt(isAlarmOff); 
		dest.writeInt(isDelete);
		dest.writeInt(isFavorites);
		dest.writeInt(groupUserCount); 
		
		
		dest.writeString(notice);
		dest.writeString(noticeSender);
		dest.writeLong(noticeTime);
		
		dest.writeTypedList(groupUsers);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the groupUsers list and its member
	 * objects with this instance.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    return super.clone();
	}
	
	

	/**
	 * Calls groupUsers.size(), so the member list must be non-null here; the notice fields are not
	 * included.
	 */
	@Override
	public String toString() {
		return "GRelationInfo [isHeader=" + isHeader + ", chosung=" + chosung
				+ ", groupId=" + groupId + ", stateMessage=" + stateMessage
				+ ", groupName=" + groupName + ", imgCheckSum=" + imgCheckSum
				+ ", masterId=" + masterId + ", isBlock=" + isBlock
				+ ", isNew=" + isNew + ", isAlarmOff=" + isAlarmOff
				+ ", isDelete=" + isDelete + ", isFavorites=" + isFavorites
				+ ", groupUsers=" + groupUsers.size() + ", groupUserCount=" + groupUserCount + "]";
	}

	
	/**
	 * Wraps this group, not a copy, so later changes to this object show through the item.
	 */
	public FRelationInfo getFriendListItem()
	{
		FRelationInfo item = new FRelationInfo();
		item.groupInfo = this ; 
		return item ; 
	}

	/**
	 * Returns the start_manual_title_4 text for a null group and the chat_list_no_user text when
	 * no other named member is left. For members A, the own user and B, the loop adds "A, " and
	 * then "B, ", and cutting the last two characters gives "A, B". The own user does not count
	 * toward the limit of four.
	 */
	public static String makeGroupName( Context context , GRelationInfo gInfo)
	{

		if( gInfo == null )
		{
			return context.getString(R.string.start_manual_title_4);
		}
		
		SharedPreferences spfTalk = context.getSharedPreferences( "TALK" , Context.MODE_PRIVATE);
		List<GUserRelationInfo> list = gInfo.getSortGroupUsers(context);
		
		String groupName = ""; 
		
		int index = 0 ;
		if( list != null && list.size() > 0 )
		{
			// joins up to four member names other than the own user
			for( GUserRelationInfo guinfo  : list )
			{
				if( guinfo.getAuthId().equals(spfTalk.getString("MY_PROFILE_MY_ID", "")) )
				{
					continue; 
				}
				groupName += guinfo.getName() ; 
				groupName += ", "; 
				
				if( ++index == 4 )
				{
					break; 
				}
			}
			
			if( !TextUtils.isEmpty(groupName) )
			{
				// Removes the trailing ", " left by the last name that was added.
				if( groupName.length() > 2 )
				{
					groupName = groupName.substring(0, groupName.length()-2 );	
				}
				
			}			
		}
		
		if( TextUtils.isEmpty( groupName ) )
		{
			groupName =  context.getString(R.string.chat_list_no_user);
		}
		
		return groupName ; 
	}

}
