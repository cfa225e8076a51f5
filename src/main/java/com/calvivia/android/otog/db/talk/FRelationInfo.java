/*
 * Holds one friend record: it maps its fields to the renewal_friend_info SQLite table, whose
 * schema createTableFRelationInfo builds, and it passes between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same fixed order. addMyInfo builds the device user's own record from SharedPreferences values
 * and resolves place ids through TalkSQLiteExecute. Besides the stored columns, the object carries
 * in-memory fields: place details, a header flag, chosung, a contact id and a group reference.
 * getFastLogInfo copies a few of its fields into a FastLogInfo.
 */
package com.calvivia.android.otog.db.talk;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvivia.android.otog.info.FastLogInfo;

/**
 * Cloneable gives only a shallow copy through Object.clone, and Parcelable works through CREATOR
 * and writeToParcel. The fields start with fixed defaults, so a record built with the no-argument
 * constructor is usable before any setter runs.
 */
public class FRelationInfo implements Parcelable, Cloneable {

    
    
    public static final String TABLE_NAME                   = "renewal_friend_info";
    
    /**
     * The COLUMN_ constants are the column names used in the schema below, and auth_id is the
     * primary key, so two rows can never share an authId.
     */
    public static final String COLUMN_AUTH_ID               = "auth_id";
    public static final String COLUMN_USER_NAME             = "user_name";
    public static final String COLUMN_NICK_NAME             = "nick_name";
    public static final String COLUMN_STATE_MESSAGE         = "state_message";
    public static final String COLUMN_IMG_CHECK_SUM         = "img_check_sum";
    public static final String COLUMN_IS_IN_ADDRESS         = "is_in_address";
    public static final String COLUMN_IS_DELETE             = "is_delete";
    public static final String COLUMN_IS_FAVORITES          = "is_favorites";
    public static final String COLUMN_IS_HIDE               = "is_hide";
    public static final String COLUMN_IS_BLOCK              = "is_block";
    public static final String COLUMN_IS_NEW                = "is_new";
    public static final String COLUMN_IS_ALARM_OFF          = "is_alarm_off";
    public static final String COLUMN_BIRTH_DAY             = "birth_day";
    public static final String COLUMN_SEX                   = "sex";
    public static final String COLUMN_RELATION_STATE        = "relation_state";
    public static final String COLUMN_INVITE_STATE          = "invite_state";
    public static final String COLUMN_INVITE_READ_CHECK     = "invite_read_check";
    public static final String COLUMN_HOME_TOWN             = "home_town";
    public static final String COLUMN_CURRENT_LOCATION      = "current_location";
    public static final String COLUMN_V_NUMBER_1_CTR        = "v_number_1_ctr";
    public static final String COLUMN_V_NUMBER_1            = "v_number_1";
    public static final String COLUMN_V_NUMBER_2_CTR        = "v_number_2_ctr";
    public static final String COLUMN_V_NUMBER_2            = "v_number_2";
    public static final String COLUMN_V_NUMBER_3_CTR        = "v_number_3_ctr";
    public static final String COLUMN_V_NUMBER_3            = "v_number_3";
    public static final String COLUMN_IS_BE_FRIEND          = "is_be_friend";
    public static final String COLUMN_DISPLAY_PHONE_NUMBER  = "display_phone_number";
    public static final String COLUMN_SYNC_PHONE_NUMBER     = "sync_phone_number";
    public static final String COLUMN_NATION_UNIQUE_ID      = "nation_unique_id";
    public static final String COLUMN_UPDATE_DATE           = "update_date";
    public static final String COLUMN_LAST_RECEIVE_TIME     = "last_receive_time";
    public static final String COLUMN_LAST_READ_TIME        = "last_read_time";
    
    
    /**
     * Android uses this creator to rebuild objects through the Parcel constructor. newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<FRelationInfo> CREATOR
            = new Parcelable.Creator<FRelationInfo>() {
        public FRelationInfo createFromParcel(Parcel in) {
            return new FRelationInfo(in);
        }
        
        public FRelationInfo[] newArray(int size) {
            return new FRelationInfo[size];
        }
    };
    
    
    
    /**
     * Builds the CREATE TABLE statement from one "name TYPE" clause per column and then runs it.
     * Because of IF NOT EXISTS, running it on a database that already has the table changes
     * nothing. Columns added here later therefore do not reach an existing table.
     */
    public static final void createTableFRelationInfo(SQLiteDatabase db) {
        
        StringBuffer sql = new StringBuffer();
        
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("( ");
        sql.append(String.format("%s TEXT PRIMARY KEY , ", COLUMN_AUTH_ID));
        sql.append(String.format("%s TEXT, ", COLUMN_USER_NAME));
        sql.append(String.format("%s TEXT, ", COLUMN_NICK_NAME));
        sql.append(String.format("%s TEXT, ", COLUMN_STATE_MESSAGE));
        sql.append(String.format("%s TEXT, ", COLUMN_IMG_CHECK_SUM));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_IN_ADDRESS));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_DELETE));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_FAVORITES));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_BLOCK));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_NEW));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_ALARM_OFF));
        sql.append(String.format("%s TEXT, ", COLUMN_BIRTH_DAY));
        sql.append(String.format("%s INTEGER, ", COLUMN_SEX));
        sql.append(String.format("%s INTEGER, ", COLUMN_RELATION_STATE));
        sql.append(String.format("%s INTEGER, ", COLUMN_INVITE_STATE));
        sql.append(String.format("%s INTEGER, ", COLUMN_INVITE_READ_CHECK));
        sql.append(String.format("%s TEXT, ", COLUMN_HOME_TOWN));
        sql.append(String.format("%s TEXT, ", COLUMN_CURRENT_LOCATION));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_1_CTR));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_1));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_2_CTR));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_2));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_3_CTR));
        sql.append(String.format("%s TEXT, ", COLUMN_V_NUMBER_3));
        sql.append(String.format("%s INTEGER, ", COLUMN_IS_BE_FRIEND));
        sql.append(String.format("%s TEXT,", COLUMN_DISPLAY_PHONE_NUMBER));
        sql.append(String.format("%s TEXT, ", COLUMN_SYNC_PHONE_NUMBER));
        sql.append(String.format("%s TEXT, ", COLUMN_NATION_UNIQUE_ID));
        // SQLite gives a declared type of LONG numeric affinity, so whole-number times written to
        // these columns are stored as integers.
        sql.append(String.format("%s LONG, ", COLUMN_UPDATE_DATE));
        sql.append(String.format("%s LONG, ", COLUMN_LAST_RECEIVE_TIME));
        sql.append(String.format("%s LONG, ", COLUMN_LAST_READ_TIME));
        // is_hide is the only clause without a trailing comma, which makes it the last column. A
        // new column must go before it, or the comma must be moved, or the statement will not
        // parse.
        sql.append(String.format("%s INTEGER ", COLUMN_IS_HIDE));
        sql.append(" );");

        // Runs the table statement before the index statements.
        db.execSQL(sql.toString());

        // IF NOT EXISTS also lets both index statements run again on a database where the indexes
        // are already there.
        db.execSQL("CREATE INDEX IF NOT EXISTS renewal_friend_info_sync_phone_number_idx" +
                " ON renewal_contact_info" +
                "(" + COLUMN_SYNC_PHONE_NUMBER + ")");

        db.execSQL("CREATE INDEX IF NOT EXISTS renewal_friend_info_nation_unique_id_idx" +
                " ON renewal_contact_info" +
                "(" + COLUMN_NATION_UNIQUE_ID + ")");

    }
    
    private String authId                 = "";
    private String userName               = "";
    private String nickName               = "";
    private String stateMessage           = "";
    private String imgCheckSum            = "";
    /**
     * isInAddress has no initializer, so it starts at 0 like any int field.
     */
    private int    isInAddress            ;
    /**
     * Most flag defaults are 2, isNew starts at 1, and sex and the two state fields start at 0.
     * These are the values a record holds before anything sets them.
     */
    private int    isDelete               = 2;
    private int    isFavorites            = 2;
    private int    isBlock                = 2;
    private int    isHide                 = 2;
    private int    isNew                  = 1;
    private int    isAlarmOff             = 2;
    private String birthDay               = "";
    private int    sex                    = 0;
    private int    relationState          = 0;
    private int    inviteState            = 0;
    private int    inviteReadCheck        = 2;
    private String homeTown               = "";
    private String currentLocation        = "";
    private int    isBeFriend             = 2;
    private String displayPhoneNumber     = "";
    private String syncPhoneNumber        = "";
    private String nationUniqueId         = "";
    /**
     * updatDate and inviteTime start at 0. No column in the schema matches inviteTime, so it
     * travels only through the parcel.
     */
    private long   updatDate              ;
    private long   inviteTime             ;

    /**
     *  비지니스적으로 사용하는 임시 변수, Db 에 저장되지 않음.
     */
    private FCountryPlaceInfo homeTownDetail = null;    //  사는곳
    private FCountryPlaceInfo curLocDetail   = null;    //  마지막 사용 위치

    private long lastReceiveTime = -1;  //  수신 시간
    private long lastReadTime = -1;  //  읽은 시간
    
    /**
     * isHeader and chosung are neither table columns nor written to the parcel. A copy rebuilt
     * from a parcel therefore comes back with 2 and "" whatever the sender held.
     */
    private int isHeader = 2;
    private String chosung = "";

    /**
     * contactId starts at -1. It is parceled last but has no column.
     */
    private int contactId = -1;

    /**
     * Creates empty place details so that a newly built object has non-null homeTownDetail and
     * curLocDetail.
     */
    public FRelationInfo() {
        homeTownDetail = new FCountryPlaceInfo();
        curLocDetail   = new FCountryPlaceInfo();
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them, since Parcel has no field
     * names. If isNew and isHide were swapped on one side only, a record sent with isNew 1 and
     * isHide 2 would come back with isNew 2 and isHide 1.
     */
    public FRelationInfo(Parcel in) {
        // These placeholders are replaced further down by whatever readValue returns, which is
        // null if null was written.
        homeTownDetail = new FCountryPlaceInfo();
        curLocDetail   = new FCountryPlaceInfo();

        // readString returns null when null was written, so after a round trip these strings can
        // be null despite their "" defaults.
        authId                 = in.readString();
        userName               = in.readString();
        nickName               = in.readString();
        stateMessage           = in.readString();
        imgCheckSum            = in.readString();
        isInAddress            = in.readInt();
        isDelete               = in.readInt();
        isFavorites            = in.readInt();
        isBlock                = in.readInt();
        isNew                  = in.readInt();
        isHide               = in.readInt();
        isAlarmOff             = in.readInt();
        birthDay               = in.readString();
        sex                    = in.readInt();
        relationState          = in.readInt();
        inviteState            = in.readInt();
        inviteReadCheck        = in.readInt();
        homeTown               = in.readString();
        currentLocation        = in.readString();
        isBeFriend             = in.readInt();
        displayPhoneNumber     = in.readString();
        syncPhoneNumber        = in.readString();
        nationUniqueId         = in.readString();
        updatDate              = in.readLong();
        inviteTime             = in.readLong();
        lastReceiveTime        = in.readLong();
        lastReadTime           = in.readLong();

        // Passing this class's loader lets Parcel load the class of the written value while
        // unmarshalling it. The cast is to FCountryPlaceInfo.
        homeTownDetail      = (FCountryPlaceInfo) in.readValue(FRelationInfo.class.getClassLoader());
        curLocDetail        = (FCountryPlaceInfo) in.readValue(FRelationInfo.class.getClassLoader());

        // contactId is read last because writeToParcel writes it last.
        contactId = in.readInt();
    }

    /**
     * Builds the device user's record by copying profile values out of SharedPreferences, using ""
     * or 0 when a key is missing. The two place fields are resolved to FCountryPlaceInfo objects
     * through playotoSql. No row is written here; the record is only returned.
     */
    public static final FRelationInfo addMyInfo(SharedPreferences spf,
                                                TalkSQLiteExecute playotoSql) {

        FRelationInfo myInfo = new FRelationInfo();

        myInfo.setImgCheckSum(spf.getString("MY_PHOTO_", ""));

        // userName and nickName both come from MY_PROFILE_NAME, so getName yields that value
        // through either branch.
        myInfo.setUserName(spf.getString("MY_PROFILE_NAME", ""));

        myInfo.setNickName(spf.getString("MY_PROFILE_NAME", ""));

        // Joins the three parts with no separator. For example, "1990", "05" and "12" give
        // "19900512". A missing part contributes "", so with only a year stored the result is
        // "1990".
        String birthDay = spf.getString("MY_PROFILE_YEAR", "") +
                spf.getString("MY_PROFILE_MONTH", "") +
                spf.getString("MY_PROFILE_DAY", "");

        myInfo.setBirthDay(birthDay);

        myInfo.setStateMessage(spf.getString("STATE_NAME", ""));

        myInfo.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));

        myInfo.setSex(spf.getInt("MY_GENDER", 0));

        // Looks up the place stored under MY_PROFILE_HOMETOWN. The record keeps the place's unique
        // id in homeTown, the string column, and the whole object in homeTownDetail.
        FCountryPlaceInfo homeTownDetail = playotoSql.getExecuteFRelation()
                .getCountryPlaceInfo(
                        spf.getString("MY_PROFILE_HOMETOWN", ""));
        myInfo.setHomeTown(homeTownDetail.getUniqueId());
        myInfo.setHomeTownDetail(homeTownDetail);

        // Does the same for the current location: the id goes to currentLocation and the object
        // goes to curLocDetail.
        FCountryPlaceInfo currentLocationDetail = playotoSql.getExecuteFRelation()
                .getCountryPlaceInfo(
                        spf.getString("MY_PROFILE_CUR_LOC", ""));
        myInfo.setCurrentLocation(currentLocationDetail.getUniqueId());
        myInfo.setCurLocDetail(currentLocationDetail);

        return myInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public FCountryPlaceInfo getHomeTownDetail() {
        return homeTownDetail;
    }

    public void setHomeTownDetail(FCountryPlaceInfo homeTownDetail) {
        this.homeTownDetail = homeTownDetail;
    }

    public FCountryPlaceInfo getCurLocDetail() {
        return curLocDetail;
    }

    public void setCurLocDetail(FCountryPlaceInfo curLocDetail) {
        this.curLocDetail = curLocDetail;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public String getImgCheckSum() {
        return imgCheckSum;
    }

    public void setImgCheckSum(String imgCheckSum) {
        this.imgCheckSum = imgCheckSum;
    }

    public int getIsInAddress() {
        return isInAddress;
    }

    public void setIsInAddress(int isInAddress) {
        this.isInAddress = isInAddress;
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

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    public int getInviteState() {
        return inviteState;
    }

    public void setInviteState(int inviteState) {
        this.inviteState = inviteState;
    }

    public int getInviteReadCheck() {
        return inviteReadCheck;
    }

    public void setInviteReadCheck(int inviteReadCheck) {
        this.inviteReadCheck = inviteReadCheck;
    }

    public String getHomeTown() {
        return homeTown;
    }

    public void setHomeTown(String homeTown) {
        this.homeTown = homeTown;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public int getIsBeFriend() {
        return isBeFriend;
    }

    public void setIsBeFriend(int isBeFriend) {
        this.isBeFriend = isBeFriend;
    }

    public String getDisplayPhoneNumber() {
        return displayPhoneNumber;
    }

    public void setDisplayPhoneNumber(String displayPhoneNumber) {
        this.displayPhoneNumber = displayPhoneNumber;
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

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public long getUpdatDate() {
        return updatDate;
    }

    public void setUpdatDate(long updatDate) {
        this.updatDate = updatDate;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public String getChosung() {
        return chosung;
    }

    public void setChosung(String chosung) {
        this.chosung = chosung;
    }

    /**
     * Prefers userName unless it is null or empty, then falls back to nickName, and to "" when
     * nickName is null. For example, userName "" and nickName "Min" give "Min", and userName null
     * with nickName null gives "".
     */
    public String getName(){
            return !TextUtils.isEmpty(userName) ? userName : nickName == null ? "" : nickName;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /**
     * groupInfo is public, starts as null, and is neither a table column nor written to the
     * parcel, so a parceled copy always has it null.
     */
    public GRelationInfo groupInfo;

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(authId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(stateMessage);
        dest.writeString(imgCheckSum);
        dest.writeInt(isInAddress);
        dest.writeInt(isDelete);
        dest.writeInt(isFavorites);
        dest.writeInt(isBlock);
        dest.writeInt(isNew);
        dest.writeInt(isHide);
        dest.writeInt(isAlarmOff);
        dest.writeString(birthDay);
        dest.writeInt(sex);
        dest.writeInt(relationState);
        dest.writeInt(inviteState);
        dest.writeInt(inviteReadCheck);
        dest.writeString(homeTown);
        dest.writeString(currentLocation);
        dest.writeInt(isBeFriend);
        dest.writeString(displayPhoneNumber);
        dest.writeString(syncPhoneNumber);
        dest.writeString(nationUniqueId);
        dest.writeLong(updatDate);
        dest.writeLong(inviteTime);
        dest.writeLong(lastReceiveTime);
        dest.writeLong(lastReadTime);
        // writeValue records the value's type along with its data, which is what lets readValue
        // rebuild it. It also accepts null.
        dest.writeValue(homeTownDetail);
        dest.writeValue(curLocDetail);
        dest.writeInt(contactId);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /*********************************************/
    /****************  Util Code  ****************/
    /*********************************************/
    public FastLogInfo getFastLogInfo(){
        // Builds a new FastLogInfo each call, filling it with the auth id, the name from getName,
        // the display phone number and the nation unique id. Nothing else is copied.
        FastLogInfo mFastLogInfo = new FastLogInfo();
        mFastLogInfo.fId = authId;
        mFastLogInfo.strName = getName();
        mFastLogInfo.strNumber = displayPhoneNumber;
        mFastLogInfo.uniqueId = nationUniqueId;
        return mFastLogInfo;
    }

}
