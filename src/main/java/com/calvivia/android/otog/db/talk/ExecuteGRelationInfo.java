/*
 * Reads and writes the group data kept in SQLite: group rows in renewal_group_info, member rows in
 * renewal_group_user_info joined with renewal_friend_info, and per-user time rows in
 * renewal_group_message_info. Read methods build GRelationInfo objects, using a subquery to count
 * member rows and getGUserRelations to attach the member list. Writers that take isTransactionLook
 * open their own transaction only when it is true. This lets commitGRelationInfoList run
 * commitGRelationInfo, and through it the member and delete writers, inside one outer transaction.
 * After changing a group, most writers call updateRelationMap, which re-reads the row and pushes
 * it into the shared RelationMap. Several writers also send the
 * ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST broadcast.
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
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every writer catches and logs the exceptions raised in its body, so callers are not told of a
 * failure. When the writer owns the transaction, setTransactionSuccessful is skipped and
 * endTransaction rolls its changes back. When it runs inside a caller's transaction, any partial
 * changes stay in that transaction.
 */
public class ExecuteGRelationInfo {

    /**
     * Used for the broadcasts, the shared preferences lookup in commitGRelationInfo, the
     * image-loader cache paths and the cm_unknown string; some methods also take their own Context
     * parameter.
     */
    private Context context;
    /**
     * Handle for inserts, updates, deletes and transactions. The single-row lookups such as
     * searchGRelationInfo and existGUserRelationInfo also read through it, so inside an open
     * transaction they see rows written earlier in that transaction.
     */
    private SQLiteDatabase writeDB;
    /**
     * Handle for the filtered and full list queries, the member join in getGUserRelations and the
     * two counters.
     */
    private SQLiteDatabase readDB;
    /**
     * Group image cache directory from FileIOUtil for "group". commitGRelationInfo joins it
     * directly with a group id and a "_ori" or "_thumb" suffix to name the files it removes.
     */
    private String cacheDir;
    /**
     * Shared map refreshed by updateRelationMap after group changes; when it is null, no refresh
     * happens.
     */
    private RelationMap relationMap;
    /**
     * Supplies friend lookups, place details for members and the chat room update.
     * getGUserRelations and the chat room step of commitGRelationInfo call it directly, so those
     * paths need it to be non-null.
     */
    private ExecuteFRelationInfo excuteFRelation;

    /**
     * Keeps both handles and both collaborators as given, and computes cacheDir once from the
     * context, so it stays fixed for the object's lifetime.
     */
    public ExecuteGRelationInfo(SQLiteDatabase writeDB, SQLiteDatabase readDB,
                                Context context, ExecuteFRelationInfo excuteFRelation, RelationMap relationMap) {

        this.writeDB = writeDB;
        this.readDB = readDB;
        this.cacheDir = FileIOUtil.getDefaultDiskCachePath(context, "group");
        this.context = context;
        this.excuteFRelation = excuteFRelation;
        this.relationMap = relationMap;
    }
    /**
     * Maps a GRelationInfo to the renewal_group_info columns for insert or update. group_name is
     * added only when non-empty, so an update with an empty or null name leaves the stored name as
     * it was, and an insert leaves that column to the table's default. The member count is not a
     * column here; the read queries compute it.
     */
    private ContentValues getInsertGRelationContent(GRelationInfo gRelationInfo) {

        ContentValues values = new ContentValues();
        values.put("group_id", gRelationInfo.getGroupId());
        values.put("state_message", gRelationInfo.getStateMessage());
        if(!TextUtils.isEmpty(gRelationInfo.getGroupName())) {
            values.put("group_name", gRelationInfo.getGroupName());
        }
        values.put("img_check_sum", gRelationInfo.getImgCheckSum());
        values.put("master_id", gRelationInfo.getMasterId());
        values.put("is_block", gRelationInfo.getIsBlock());
        values.put("is_new", gRelationInfo.getIsNew());
        values.put("is_alarm_off", gRelationInfo.getIsAlarmOff());
        values.put("is_delete", gRelationInfo.getIsDelete());
        values.put("is_favorites", gRelationInfo.getIsFavorites());
        values.put("notice", gRelationInfo.getNotice());
        values.put("notice_sender", gRelationInfo.getNoticeSender());
        values.put("notice_time", gRelationInfo.getNoticeTime());

        return values;
    }

    /**
     * Builds the three columns of one member row. commitGUserRelationInfo uses the same values for
     * insert and update, so an update rewrites group_id and auth_id with the values it matched on.
     */
    private ContentValues getInsertGUserRelationContent(GUserRelationInfo gUserRelationInfo) {

        ContentValues values = new ContentValues();
        values.put("group_id", gUserRelationInfo.getGroupId());
        values.put("auth_id", gUserRelationInfo.getAuthId());
        values.put("is_block", gUserRelationInfo.getIsBlock());

        return values;
    }

    /**
     * Returns groups whose is_delete and is_block equal the given values, and whose is_favorites
     * matches too when isFav is not -1, sorted by name ignoring case. The numbers go into the SQL
     * as quoted literals: (2, 0, -1) gives WHERE is_delete = '2' and is_block = '0'. Any exception
     * is logged and the rows built so far are returned, so the result is never null but may be
     * partial.
     */
    public List<GRelationInfo> getGRelationInfoList(int isDelete, int isBlock, int isFav) {

        List<GRelationInfo> list = new ArrayList<>();

        try {

            StringBuffer sb = new StringBuffer();
            sb.append("SELECT ");
            sb.append("group_id" + ",");
            sb.append("state_message" + ",");
            sb.append("group_name" + ",");
            sb.append("img_check_sum" + ",");
            sb.append("master_id" + ",");
            sb.append("is_block" + ",");
            sb.append("is_new" + ",");
            sb.append("is_alarm_off" + ",");
            sb.append("is_delete" + ",");
            sb.append("is_favorites" + ",");
            sb.append("notice" + ",");
            sb.append("notice_sender" + ",");
            sb.append("notice_time" + ",");
            // The correlated subquery counts every member row for the group in
            // renewal_group_user_info. getGUserRelations keeps only members that join a
            // renewal_friend_info row, so g_user_count can be larger than the size of the member
            // list.
            sb.append("( SELECT COUNT( GU.group_id ) ");
            sb.append("FROM renewal_group_user_info GU ");
            sb.append("WHERE GU.group_id = G.group_id ) as g_user_count");
            sb.append(" FROM ");
            sb.append("renewal_group_info" + " G ");
            sb.append(" WHERE ");
            sb.append("is_delete" + " = ");
            sb.append("'" + isDelete + "'");
            sb.append(" and ");
            sb.append("is_block" + " = ");
            sb.append("'" + isBlock + "'");

            // -1 turns the favorites filter off; any other value, including values other than 0
            // and 1, is matched literally.
            if (isFav != -1) {
                sb.append(" and ");
                sb.append("is_favorites" + " = ");
                sb.append("'" + isFav + "'");
            }

            sb.append(" order by group_name COLLATE NOCASE");

            Cursor cur = readDB.rawQuery(sb.toString(), null);

            if (cur != null) {

                while(cur.moveToNext()) {

                    GRelationInfo gRelationInfo = new GRelationInfo();
                    gRelationInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                    gRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
                    gRelationInfo.setGroupName(cur.getString(cur.getColumnIndex("group_name")));
                    gRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
                    gRelationInfo.setMasterId(cur.getString(cur.getColumnIndex("master_id")));
                    gRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
                    gRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
                    gRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
                    gRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
                    gRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
                    gRelationInfo.setGroupUserCount(cur.getInt(cur.getColumnIndex("g_user_count")));
                    gRelationInfo.setNotice(cur.getString(cur.getColumnIndex("notice")));
                    gRelationInfo.setNoticeSender(cur.getString(cur.getColumnIndex("notice_sender")));
                    gRelationInfo.setNoticeTime(cur.getLong(cur.getColumnIndex("notice_time")));
                    // Each group triggers one more query for its members, so a list of n groups
                    // costs n + 1 queries.
                    gRelationInfo.setGroupUsers(getGUserRelations(gRelationInfo.getGroupId()));
                    list.add(gRelationInfo);
                }

                cur.close();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        }

        return list;
    }

    /**
     * Loads every group row with no filter, in the same shape as getGRelationInfoList, and pushes
     * each into the map passed in rather than the relationMap field. Each row is keyed by group id
     * with the constant 1, the same call updateRelationMap makes. Exceptions are logged, leaving
     * the map with whatever rows were pushed before the failure.
     */
    public void setGRelationInfoMap(RelationMap relationMap) {

        try {

            StringBuffer sb = new StringBuffer();
            sb.append("SELECT ");
            sb.append("group_id" + ",");
            sb.append("state_message" + ",");
            sb.append("group_name" + ",");
            sb.append("img_check_sum" + ",");
            sb.append("master_id" + ",");
            sb.append("is_block" + ",");
            sb.append("is_new" + ",");
            sb.append("is_alarm_off" + ",");
            sb.append("is_delete" + ",");
            sb.append("is_favorites" + ",");
            sb.append("notice" + ",");
            sb.append("notice_sender" + ",");
            sb.append("notice_time" + ",");
            sb.append("( SELECT COUNT( GU.group_id ) ");
            sb.append("FROM renewal_group_user_info GU ");
            sb.append("WHERE GU.group_id = G.group_id ) as g_user_count");
            sb.append(" FROM ");
            sb.append("renewal_group_info" + " G ");
            sb.append(" order by group_name COLLATE NOCASE");

            Cursor cur = readDB.rawQuery(sb.toString(), null);

            if (cur != null) {

                while(cur.moveToNext()) {

                    GRelationInfo gRelationInfo = new GRelationInfo();
                    gRelationInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                    gRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
                    gRelationInfo.setGroupName(cur.getString(cur.getColumnIndex("group_name")));
                    gRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
                    gRelationInfo.setMasterId(cur.getString(cur.getColumnIndex("master_id")));
                    gRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
                    gRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
                    gRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
                    gRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
                    gRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
                    gRelationInfo.setGroupUserCount(cur.getInt(cur.getColumnIndex("g_user_count")));
                    gRelationInfo.setNotice(cur.getString(cur.getColumnIndex("notice")));
                    gRelationInfo.setNoticeSender(cur.getString(cur.getColumnIndex("notice_sender")));
                    gRelationInfo.setNoticeTime(cur.getLong(cur.getColumnIndex("notice_time")));
                    gRelationInfo.setGroupUsers(getGUserRelations(gRelationInfo.getGroupId()));

                    relationMap.updateRelaionInfo(gRelationInfo.getGroupId(), 1, gRelationInfo);
                }

                cur.close();
            }


        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
    }

    /**
     * Reads one group with its member count and members, returning null when no row matches and
     * using only the first matching row. groupId is bound through String.valueOf, so a null id is
     * bound as the text "null". Reading through writeDB lets calls made by updateRelationMap
     * inside a writer's transaction see that writer's change.
     */
    public GRelationInfo searchGRelationInfo(String groupId) {

        GRelationInfo gRelationInfo = null;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("group_id" + ",");
        sb.append("state_message" + ",");
        sb.append("group_name" + ",");
        sb.append("img_check_sum" + ",");
        sb.append("master_id" + ",");
        sb.append("is_block" + ",");
        sb.append("is_new" + ",");
        sb.append("is_alarm_off" + ",");
        sb.append("is_delete" + ",");
        sb.append("is_favorites" + ",");
        sb.append("notice" + ",");
        sb.append("notice_sender" + ",");
        sb.append("notice_time" + ",");
        sb.append("( SELECT COUNT( GU.group_id ) ");
        sb.append("FROM renewal_group_user_info GU ");
        sb.append("WHERE GU.group_id = G.group_id ) as g_user_count");
        sb.append(" FROM ");
        sb.append("renewal_group_info" + " G ");
        sb.append(" WHERE ");
        sb.append("group_id" + " = ?");

        Cursor cur = writeDB.rawQuery(sb.toString(), new String[]{String.valueOf(groupId)});

        if(cur != null) {

            if(cur.moveToNext()) {

                gRelationInfo = new GRelationInfo();
                gRelationInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                gRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
                gRelationInfo.setGroupName(cur.getString(cur.getColumnIndex("group_name")));
                gRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
                gRelationInfo.setMasterId(cur.getString(cur.getColumnIndex("master_id")));
                gRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
                gRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
                gRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
                gRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
                gRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
                gRelationInfo.setGroupUserCount(cur.getInt(cur.getColumnIndex("g_user_count")));
                gRelationInfo.setNotice(cur.getString(cur.getColumnIndex("notice")));
                gRelationInfo.setNoticeSender(cur.getString(cur.getColumnIndex("notice_sender")));
                gRelationInfo.setNoticeTime(cur.getLong(cur.getColumnIndex("notice_time")));
                gRelationInfo.setGroupUsers(getGUserRelations(gRelationInfo.getGroupId()));
            }

            cur.close();
        }

        return gRelationInfo;
    }

    /**
     * Re-reads the group and hands it to the shared map under its id with the constant 1. When the
     * row is gone, as after deleteGroup, searchGRelationInfo returns null and the map receives
     * null. Does nothing when the map field is null.
     */
    public void updateRelationMap(String relationId) {

        if(relationMap != null) {

            GRelationInfo info =  searchGRelationInfo(relationId);
            relationMap.updateRelaionInfo(relationId, 1, info);
        }
    }

    /**
     * Updates the name, the state message and, optionally, the image checksum in a transaction of
     * its own. If both flags are true, isImgDel is applied second and the stored checksum ends as
     * "0", because the second put replaces the first. The broadcast is sent from the finally
     * block, so it goes out even when the update fails, and before endTransaction runs.
     */
    public void updateGroup(boolean isImgDel, boolean isImgUp, Context context, String groupId, String gName, String gStateName) {
        writeDB.beginTransaction();
        try {
            ContentValues values = new ContentValues();

            if (isImgUp) {
                // The old image files are removed from both the "group" disk cache and the image
                // loader's cache before the checksum is changed.
                String path = FileIOUtil.getDefaultDiskCachePath(context, "group");

                FileIOUtil.deleteFile(path, groupId);
                FileIOUtil.deleteFile(path, groupId + "_ori");

                // A new ImageLoaderConfig filled with default values supplies the second cache
                // path to clear.
                ImageLoaderConfig config = new ImageLoaderConfig();
                config.fillEmptyValuesWithDefault(context);

                FileIOUtil.deleteFile(config.getDiskCachePath(), groupId);
                FileIOUtil.deleteFile(config.getDiskCachePath(), groupId + "_ori");

                values.put("img_check_sum", "1");
            }
            if (isImgDel) {
                values.put("img_check_sum", "0");
            }

            // gName and gStateName are written unconditionally, so null values clear the stored
            // name or state message. This differs from getInsertGRelationContent, which skips an
            // empty name.
            values.put("group_name", gName);
            values.put("state_message", gStateName);
            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{groupId});

            // Runs inside the transaction, so the refreshed map entry carries the values just
            // written.
            updateRelationMap(groupId);
            writeDB.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            Intent intent = new Intent();
            intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
            context.sendBroadcast(intent);
            writeDB.endTransaction();
        }
    }


    /**
     * Loads the members of a group joined with their friend records.
     **/
    public List<GUserRelationInfo> getGUserRelations(String groupId) {

        // The result is never null. A group with no members, or whose members have no
        // renewal_friend_info row, gives an empty list.
        List<GUserRelationInfo> groupUsers = new ArrayList<>();

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT f.auth_id, ");
        sb.append("f.user_name, ");
        sb.append("f.nick_name, ");
        sb.append("f.state_message, ");
        sb.append("f.img_check_sum, ");
        sb.append("f.is_in_address, ");
        sb.append("f.is_delete, ");
        sb.append("f.is_favorites, ");
        sb.append("f.is_new, ");
        sb.append("f.is_alarm_off, ");
        sb.append("f.birth_day, ");
        sb.append("f.sex, ");
        sb.append("f.relation_state, ");
        sb.append("f.invite_state, ");
        sb.append("f.invite_read_check, ");
        sb.append("f.home_town, ");
        sb.append("f.current_location, ");
        sb.append("f.v_number_1_ctr, ");
        sb.append("f.v_number_1, ");
        sb.append("f.v_number_2_ctr, ");
        sb.append("f.v_number_2, ");
        sb.append("f.v_number_3_ctr, ");
        sb.append("f.v_number_3, ");
        sb.append("f.is_be_friend, ");
        sb.append("f.display_phone_number, ");
        sb.append("f.sync_phone_number, ");
        sb.append("f.nation_unique_id, ");
        // is_block comes from the member row, not the friend row, so setIsBlock below receives the
        // per-group flag that commitGUserRelationInfo stores.
        sb.append("gu.is_block");

        // The comma join with gu.auth_id = f.auth_id is an inner join: member rows without a
        // matching friend row are left out, and the rest are ordered by user_name ignoring case.
        sb.append(" FROM ");
        sb.append("renewal_group_user_info gu, ");
        sb.append("renewal_friend_info f ");

        sb.append("WHERE gu.auth_id");
        sb.append(" = f.auth_id");

        sb.append(" and gu.group_id = ?");

        sb.append(" ORDER BY f.user_name COLLATE NOCASE");

        Cursor cur = readDB.rawQuery(sb.toString(), new String[]{String.valueOf(groupId)});

        if (cur != null) {
            while (cur.moveToNext()) {
                GUserRelationInfo gUserRelationInfo = new GUserRelationInfo();

                // Cursor columns are looked up by bare name (auth_id, state_message). This works
                // because the select list names each column once, with only is_block taken from
                // gu.
                gUserRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));

                gUserRelationInfo.setUserName(cur.getString(cur.getColumnIndex("user_name")));
                gUserRelationInfo.setNickName(cur.getString(cur.getColumnIndex("nick_name")));
                gUserRelationInfo.setStateMessage(cur.getString(cur.getColumnIndex("state_message")));
                gUserRelationInfo.setImgCheckSum(cur.getString(cur.getColumnIndex("img_check_sum")));
                gUserRelationInfo.setIsInAddress(cur.getInt(cur.getColumnIndex("is_in_address")));
                gUserRelationInfo.setIsDelete(cur.getInt(cur.getColumnIndex("is_delete")));
                gUserRelationInfo.setIsFavorites(cur.getInt(cur.getColumnIndex("is_favorites")));
                gUserRelationInfo.setIsBlock(cur.getInt(cur.getColumnIndex("is_block")));
                gUserRelationInfo.setIsNew(cur.getInt(cur.getColumnIndex("is_new")));
                gUserRelationInfo.setIsAlarmOff(cur.getInt(cur.getColumnIndex("is_alarm_off")));
                gUserRelationInfo.setBirthDay(cur.getString(cur.getColumnIndex("birth_day")));
                gUserRelationInfo.setSex(cur.getInt(cur.getColumnIndex("sex")));
                gUserRelationInfo.setRelationState(cur.getInt(cur.getColumnIndex("relation_state")));
                gUserRelationInfo.setInviteState(cur.getInt(cur.getColumnIndex("invite_state")));
                gUserRelationInfo.setInviteReadCheck(cur.getInt(cur.getColumnIndex("invite_read_check")));
                gUserRelationInfo.setHomeTown(cur.getString(cur.getColumnIndex("home_town")));
                gUserRelationInfo.setCurrentLocation(cur.getString(cur.getColumnIndex("current_location")));
                gUserRelationInfo.setIsBeFriend(cur.getInt(cur.getColumnIndex("is_be_friend")));
                gUserRelationInfo.setSyncPhoneNumber(cur.getString(cur.getColumnIndex("sync_phone_number")));
                gUserRelationInfo.setNationUniqueId(cur.getString(cur.getColumnIndex("nation_unique_id")));
                gUserRelationInfo.setDisplayPhoneNumber(cur.getString(cur.getColumnIndex("display_phone_number")));

                // Friends with is_delete == 1 get the localized cm_unknown text for whichever name
                // is empty. Each name is checked separately, so a deleted friend with a user name
                // but no nick name has only the nick name replaced.
                if (gUserRelationInfo.getIsDelete() == 1 && TextUtils.isEmpty(gUserRelationInfo.getNickName())) {
                    gUserRelationInfo.setNickName(context.getString(R.string.cm_unknown));
                }

                if (gUserRelationInfo.getIsDelete() == 1 && TextUtils.isEmpty(gUserRelationInfo.getUserName())) {
                    gUserRelationInfo.setUserName(context.getString(R.string.cm_unknown));
                }

                // Both place fields are expanded through excuteFRelation, which means two calls
                // for every member.
                gUserRelationInfo.setHomeTownDetail(excuteFRelation.getCountryPlaceInfo(gUserRelationInfo.getHomeTown()));
                gUserRelationInfo.setCurLocDetail(excuteFRelation.getCountryPlaceInfo(gUserRelationInfo.getCurrentLocation()));

                groupUsers.add(gUserRelationInfo);
            }

            cur.close();
        }

        return groupUsers;
    }

    /**
     * Checks whether one member row exists. It returns an object carrying only the group id and
     * auth id, or null when the pair is absent. Reading through writeDB means an insert made
     * earlier in the same transaction is seen.
     */
    public GUserRelationInfo existGUserRelationInfo(String groupId, String authId) {

        GUserRelationInfo gUserRelationInfo = null;
        String[] columns = {"group_id", "auth_id"};
        Cursor cur = writeDB.query("renewal_group_user_info", columns, String.format("%s = ? and %s = ?",
                "group_id", "auth_id"), new String[]{groupId, authId}, null, null, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                gUserRelationInfo = new GUserRelationInfo();
                gUserRelationInfo.setAuthId(cur.getString(cur.getColumnIndex("auth_id")));
                gUserRelationInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
            }
            cur.close();
        }
        return gUserRelationInfo;
    }

    /**
     * Upserts one member row: it looks the pair up, inserts when absent and updates in place when
     * present, so two calls with the same pair leave one row. A null argument does nothing, not
     * even the broadcast. Otherwise the broadcast, when requested, is sent from finally, even
     * after a failure.
     */
    public void commitGUserRelationInfo(Context context, GUserRelationInfo gUserRelationInfo, boolean isTransactionLook, boolean isSendBroadCast) {

        if (gUserRelationInfo != null) {

            if (isTransactionLook) {
                writeDB.beginTransaction();
            }
            try {
                GUserRelationInfo existGUser = existGUserRelationInfo(gUserRelationInfo.getGroupId(), gUserRelationInfo.getAuthId());
                ContentValues values = getInsertGUserRelationContent(gUserRelationInfo);

                if (existGUser == null) {
                    writeDB.insert("renewal_group_user_info", null, values);
                } else {
                    writeDB.update("renewal_group_user_info", values, String.format("%s = ? and %s = ?",
                            "group_id", "auth_id"), new String[]{gUserRelationInfo.getGroupId(), gUserRelationInfo.getAuthId()});
                }

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {

                if (isSendBroadCast) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
                    context.sendBroadcast(intent);
                }

                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Removes the group row, all its member rows and all its message rows by group id; a null id
     * does nothing. The map then receives null for this id through updateRelationMap.
     */
    public void deleteGroup(String groupId, boolean isTransactionLook) {

        if (groupId != null) {

            if (isTransactionLook) {
                writeDB.beginTransaction();
            }

            try {

                writeDB.delete("renewal_group_info", String.format("%s = ?", "group_id"), new String[]{groupId});
                writeDB.delete("renewal_group_user_info", String.format("%s = ?", "group_id"), new String[]{groupId});
                writeDB.delete("renewal_group_message_info", String.format("%s = ?", "group_id"), new String[]{groupId});

                updateRelationMap(groupId);

                if(isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }

            } catch(Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if(isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Removes only the member rows of a group, leaving the group row and message rows in place.
     * commitGRelationInfo calls it with false to clear members before writing them again.
     */
    private void deleteGroupUsers(String groupId, boolean isTransactionLook) {

        if (groupId != null) {

            if (isTransactionLook) {
                writeDB.beginTransaction();
            }

            try {

                writeDB.delete("renewal_group_user_info", String.format("%s = ?", "group_id"), new String[]{groupId});

                updateRelationMap(groupId);

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }

            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Replaces the notice text, sender and time (regDate) of one group. An unknown id updates no
     * rows, and the map then receives null.
     */
    public void updateGroupNotice(boolean isTransactionLook, String groupId, String notice, String sender, long regDate) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("notice", notice);
            values.put("notice_sender", sender);
            values.put("notice_time", regDate);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{String.valueOf(groupId)});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        }finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Sets is_delete for one group and always sends the broadcast from finally, even if the update
     * fails. The value is stored as given; in commitGRelationInfo, 1 leads to removal, and 2 is
     * the value the two counters select.
     */
    public void updateDeleteGRelationInfo(Context context, boolean isTransactionLook, String groupId, int isDelete) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("is_delete", isDelete);
            String query = String.format("%s = ?", "group_id");

            writeDB.update("renewal_group_info", values, query, new String[]{groupId});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            Intent intent = new Intent();
            intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
            context.sendBroadcast(intent);

            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Stores the alarm flag for one group and refreshes the map. Failures in the body are logged
     * instead of being passed to the caller.
     */
    public void updateIsAlertOff(boolean isTransactionLook, String groupId, int isAlarmOff) throws Exception {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("is_alarm_off", isAlarmOff);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{groupId});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Sets is_block on the group row only; member rows in renewal_group_user_info keep their own
     * is_block.
     */
    public void updateIsBlock(boolean isTransactionLook, String groupId, int isBlock) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("is_block", isBlock);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{groupId});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Writes one incoming group and its member list, and may remove the group instead. The object
     * passed in is changed along the way: its is_delete and is_block can be recomputed from the
     * member list, and its is_new replaced by the stored value. Members not found as friends are
     * collected into notExistFriend when that map is given.
     */
    public void commitGRelationInfo(Context conntext, GRelationInfo gRelationInfo, boolean isTransactionLook, Map<String, String> notExistFriend, boolean isSendBroadCast) {

        if (gRelationInfo != null) {
            if (isTransactionLook) {
                writeDB.beginTransaction();
            }

            try {

                // The stored row is read before anything is changed, so the checksum and is_new
                // used below are the old values.
                GRelationInfo existgRelationInfo = searchGRelationInfo(gRelationInfo.getGroupId());

                // The current user's id is read from the TALK shared preferences under
                // MY_PROFILE_MY_ID.
                SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
                String myAuthId = spf.getString("MY_PROFILE_MY_ID", "");

                // For any incoming is_delete other than 1, the stored members are cleared,
                // is_delete is set to 1, and each listed member is written back. If the current
                // user is among them, is_delete switches to 2 and that member's is_block is copied
                // onto the group. Members [A, me with is_block 1] end as is_delete 2, is_block 1;
                // members [A, B] end as is_delete 1, so the group is deleted below.
                if (gRelationInfo.getIsDelete() != 1) {
                    deleteGroupUsers(gRelationInfo.getGroupId(), false);
                    gRelationInfo.setIsDelete(1);
                    // Because all member rows were just deleted, each commitGUserRelationInfo call
                    // inserts. A duplicate auth id later in the list finds the earlier row and
                    // updates it, so the last entry wins.
                    for (int i = 0; i < gRelationInfo.getGroupUsers().size(); i++) {
                        GUserRelationInfo gUser = gRelationInfo.getGroupUsers().get(i);
                        gUser.setGroupId(gRelationInfo.getGroupId());

                        // 친구 확인 작업
                        if(excuteFRelation != null) {

                            // notExistFriend is keyed by auth id, so an id missing from several
                            // groups is recorded once.
                            FRelationInfo fRelationInfo = excuteFRelation.searchFriend(gUser.getAuthId());

                            if(fRelationInfo == null && notExistFriend != null) {
                                notExistFriend.put(gUser.getAuthId(), gUser.getAuthId());
                            }
                        }


                        // 현재 내 아이디 차단 유무
                        if (gUser.getAuthId().equals(myAuthId)) {
                            gRelationInfo.setIsBlock(gUser.getIsBlock());
                            gRelationInfo.setIsDelete(2);
                        }

                        commitGUserRelationInfo(context, gUser, false, false);
                    }
                } else {
                    // When the incoming is_delete is already 1, the member list is ignored and
                    // only the stored members are cleared; the group row itself is handled in the
                    // branch below.
                    deleteGroupUsers(gRelationInfo.getGroupId(), false);
                }

                // The chat room step receives the final is_delete, after the member loop may have
                // changed it, along with the alarm flag. It runs for deletions too.
                excuteFRelation.updateChatRoomReceiveInfo(false, gRelationInfo.getGroupId(), 1, gRelationInfo.getIsDelete(), gRelationInfo.getIsAlarmOff());

                // 데이터 삭제하는 곳
                if (gRelationInfo.getIsDelete() == 1) {

                    // deleteGroup also removes the message rows of this group, not just the group
                    // and member rows.
                    deleteGroup(gRelationInfo.getGroupId(), false);
                    deleteGroupUsers(gRelationInfo.getGroupId(), false);
                } else {

                    if(existgRelationInfo != null) {

                        // Cached image files are dropped only when both checksums are non-empty
                        // and differ. A stored "a1" with an incoming "b2" removes the "_ori" and
                        // "_thumb" files from both caches, while a stored "" with an incoming "b2"
                        // removes nothing.
                        if(!TextUtils.isEmpty(existgRelationInfo.getImgCheckSum()) && !TextUtils.isEmpty(gRelationInfo.getImgCheckSum())) {
                            if(!existgRelationInfo.getImgCheckSum().equals(gRelationInfo.getImgCheckSum())) {

                                FileIOUtil.deleteFile(String.format("%s%s%s", cacheDir, existgRelationInfo.getGroupId(), "_ori"));
                                FileIOUtil.deleteFile(String.format("%s%s%s", cacheDir, existgRelationInfo.getGroupId(), "_thumb"));

                                ImageLoaderConfig config = new ImageLoaderConfig();
                                config.fillEmptyValuesWithDefault(context);

                                FileIOUtil.deleteFile(String.format("%s%s%s", config.getDiskCachePath(), existgRelationInfo.getGroupId(), "_ori"));
                                FileIOUtil.deleteFile(String.format("%s%s%s", config.getDiskCachePath(), existgRelationInfo.getGroupId(), "_thumb"));
                            }
                        }

                        // The stored is_new is kept on update, so an incoming value cannot reset
                        // it; only a newly inserted group takes the incoming is_new.
                        gRelationInfo.setIsNew(existgRelationInfo.getIsNew());
                        ContentValues values = getInsertGRelationContent(gRelationInfo);
                        writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"),  new String[]{gRelationInfo.getGroupId()});
                    } else {

                        // Insert path for a group not yet stored; an empty name leaves group_name
                        // to the column default, because getInsertGRelationContent skips it.
                        ContentValues values = getInsertGRelationContent(gRelationInfo);
                        writeDB.insert("renewal_group_info", null, values);
                    }

                }

                // Refreshes the map for every outcome; after a deletion the map receives null.
                updateRelationMap(gRelationInfo.getGroupId());

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {

                // The broadcast, when requested, is sent from finally, so it also follows a failed
                // write.
                if(isSendBroadCast) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
                    context.sendBroadcast(intent);
                }

                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }

    /**
     * Removes one member from one group by the (group_id, auth_id) pair, then refreshes the map so
     * its member count and list reflect the removal.
     */
    public void deleteGroupUser(boolean isTransactionLook, String authId, String groupId) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            writeDB.delete("renewal_group_user_info", String.format("%s = ? and %s = ?", "group_id", "auth_id"), new String[]{groupId, authId});
            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Replaces master_id of one group; the value is not checked against the member rows.
     */
    public void updateGroupMaster(boolean isTransactionLook, String groupId, String masterId) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("master_id", masterId);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{String.valueOf(groupId)});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Writes a batch of groups in one transaction, and returns null rather than an empty list for
     * a null or empty input. Each group goes through commitGRelationInfo with no inner transaction
     * and no broadcast. That method logs its own failures, so one bad group neither stops the loop
     * nor prevents the commit. No broadcast is sent here.
     */
    public ArrayList<String> commitGRelationInfoList(List<GRelationInfo> gRelationInfoList) {

        ArrayList<String> list = null;

        if(gRelationInfoList != null && gRelationInfoList.size() != 0) {

            Map<String, String> notExistFriend = new HashMap<>();

            writeDB.beginTransaction();
            try {

                for (int i = 0; i < gRelationInfoList.size(); i++) {
                    commitGRelationInfo(context, gRelationInfoList.get(i), false, notExistFriend, false);
                }

                writeDB.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                writeDB.endTransaction();
            }

            // notExistFriend maps each id to itself, so its values are the distinct ids across the
            // whole batch, in HashMap order rather than insertion order.
            list = new ArrayList<>(notExistFriend.values());
        }

        return list;
    }

    /**
     * Changes every group with is_new 1 to 2 in one statement. Unlike the other group writers, it
     * does not call updateRelationMap.
     */
    public void updateGRelationInfoReleaseNew(boolean isTransactionLook) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {
            ContentValues values = new ContentValues();
            values.put("is_new", 2);

            writeDB.update("renewal_group_info", values, String.format("%s = ? ", "is_new"), new String[]{String.valueOf(1)});

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Counts groups with is_new = 1 and is_delete = 2, with the numbers written into the SQL text.
     * COUNT always returns one row, so cur.getInt(0) reads 0 when nothing matches.
     */
    public int getNewGroupCount() {

        int count = 0;

        Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE  %s = %s and %s = %s",
                "group_id", "renewal_group_info", "is_new", String.valueOf(1), "is_delete", String.valueOf(2)), null);

        if (cur != null) {
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();
        }

        return count;
    }

    /**
     * Same form as getNewGroupCount, counting groups with is_block = 1 and is_delete = 2.
     */
    public int getBlockGRelationCount() {

        int count = 0;

        Cursor cur = readDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s",
                "group_id", "renewal_group_info", "is_block", String.valueOf(1),
                "is_delete", String.valueOf(2)), null);

        if (cur != null) {
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();
        }

        return count;
    }

    /**
     * Sets is_favorites, refreshes the map and sends the broadcast from finally, even on failure.
     * isFav is stored as given, and getGRelationInfoList filters on it unless -1 is passed there.
     */
    public void updateIsFavorite(Context context, boolean isTransactionLook, String groupId, int isFav) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("is_favorites", isFav);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{groupId});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            Intent intent = new Intent();
            intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
            context.sendBroadcast(intent);
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Stores the checksum as given and refreshes the map; unlike updateGroup and
     * commitGRelationInfo, it removes no cached image files.
     */
    public void updateCheckSum(boolean isTransactionLook, String groupId, String checkSum) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("img_check_sum", checkSum);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{groupId});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Replaces group_name directly, so an empty or null name is written. commitGRelationInfo, by
     * contrast, keeps the stored name when the incoming one is empty.
     */
    public void updateGroupName(boolean isTransactionLook, String groupId, String gName) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            ContentValues values = new ContentValues();
            values.put("group_name", gName);

            writeDB.update("renewal_group_info", values, String.format("%s = ?", "group_id"), new String[]{String.valueOf(groupId)});

            updateRelationMap(groupId);

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * Looks up one message row by group, user and exact reg_date, binding stateTime as its decimal
     * text. It returns null when nothing matches and the first row otherwise.
     * commitGroupMessageInfo uses it to avoid inserting the same triple twice.
     */
    public GUserMessageInfo searchGroupMessageInfo(String group, String userId, long stateTime) {

        GUserMessageInfo gUserMessageInfo = null;
        String[] columns = {"seq", "group_id", "user_id",
                "msg_type", "reg_date", "last_receive_time", "last_read_time"};

        Cursor cur = writeDB.query("renewal_group_message_info", columns, String.format("%s = ? and %s = ? and %s = ?", "group_id", "user_id", "reg_date"),
                new String[]{group, userId, String.valueOf(stateTime)}, null, null, null);

        if (cur != null) {

            if (cur.moveToNext()) {

                gUserMessageInfo = new GUserMessageInfo();
                gUserMessageInfo.setSeq(cur.getInt(cur.getColumnIndex("seq")));
                gUserMessageInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                gUserMessageInfo.setUserId(cur.getString(cur.getColumnIndex("user_id")));
                gUserMessageInfo.setMsgType(cur.getInt(cur.getColumnIndex("msg_type")));
                gUserMessageInfo.setRegDate(cur.getLong(cur.getColumnIndex("reg_date")));
                gUserMessageInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
                gUserMessageInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
            }

            cur.close();
        }

        return gUserMessageInfo;
    }

    /**
     * Returns every message row of a group in ascending seq order, or an empty list when there are
     * none.
     */
    public List<GUserMessageInfo> getGroupMessageInfo(String group) {

        List<GUserMessageInfo> gUserMessageList = new ArrayList<>();

        String[] columns = {"seq", "group_id", "user_id",
                "msg_type", "reg_date", "last_receive_time", "last_read_time"};

        Cursor cur = writeDB.query("renewal_group_message_info", columns, String.format("%s = ?", "group_id"), new String[]{group}, null, null, "seq asc");

        if (cur != null) {

            while (cur.moveToNext()) {

                GUserMessageInfo gUserMessageInfo = new GUserMessageInfo();
                gUserMessageInfo.setSeq(cur.getInt(cur.getColumnIndex("seq")));
                gUserMessageInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                gUserMessageInfo.setUserId(cur.getString(cur.getColumnIndex("user_id")));
                gUserMessageInfo.setMsgType(cur.getInt(cur.getColumnIndex("msg_type")));
                gUserMessageInfo.setRegDate(cur.getLong(cur.getColumnIndex("reg_date")));
                gUserMessageInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
                gUserMessageInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));

                gUserMessageList.add(gUserMessageInfo);
            }

            cur.close();
        }

        return gUserMessageList;
    }

    /**
     * Looks up a row by group and user without ORDER BY, so when several rows with different
     * reg_date values exist, SQLite does not define which comes first. commitGroupMessageTimeInfo
     * uses it only to learn whether any row exists.
     */
    public GUserMessageInfo searchGroupMessageInfo(String group, String userId) {

        GUserMessageInfo gUserMessageInfo = null;
        String[] columns = {"seq", "group_id", "user_id",
                "msg_type", "reg_date", "last_receive_time", "last_read_time"};

        Cursor cur = writeDB.query("renewal_group_message_info", columns, String.format("%s = ? and %s = ?", "group_id", "user_id"),
                new String[]{group, userId}, null, null, null);

        if (cur != null) {

            if (cur.moveToNext()) {

                gUserMessageInfo = new GUserMessageInfo();
                gUserMessageInfo.setSeq(cur.getInt(cur.getColumnIndex("seq")));
                gUserMessageInfo.setGroupId(cur.getString(cur.getColumnIndex("group_id")));
                gUserMessageInfo.setUserId(cur.getString(cur.getColumnIndex("user_id")));
                gUserMessageInfo.setMsgType(cur.getInt(cur.getColumnIndex("msg_type")));
                gUserMessageInfo.setRegDate(cur.getLong(cur.getColumnIndex("reg_date")));
                gUserMessageInfo.setLastReadTime(cur.getLong(cur.getColumnIndex("last_read_time")));
                gUserMessageInfo.setLastReceiveTime(cur.getLong(cur.getColumnIndex("last_receive_time")));
            }

            cur.close();
        }

        return gUserMessageInfo;
    }

    /**
     * Inserts a message row only when no row has the same group, user and reg_date; an existing
     * row is left untouched, msg_type included. New rows start with -1 for both times, which
     * commitGroupMessageTimeInfo treats as unset.
     */
    public void commitGroupMessageInfo(boolean isTransactionLook, String groupId, String userId, long stateTime, int msgType) {

        if (isTransactionLook) {
            writeDB.beginTransaction();
        }

        try {

            GUserMessageInfo gUserMessageInfo = searchGroupMessageInfo(groupId, userId, stateTime);

            if (gUserMessageInfo == null) {

                ContentValues values = new ContentValues();
                values.put("group_id", groupId);
                values.put("user_id", userId);
                values.put("msg_type", msgType);
                values.put("reg_date", stateTime);
                values.put("last_receive_time", -1);
                values.put("last_read_time", -1);

                writeDB.insert("renewal_group_message_info", null, values);
            }

            if (isTransactionLook) {
                writeDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("OV_GLOBAL", e.toString(), e);
        } finally {
            if (isTransactionLook) {
                writeDB.endTransaction();
            }
        }
    }

    /**
     * -1 marks a time as not supplied, and when both are -1 nothing happens, not even a
     * transaction. If the group and user have no row yet, a row with msg_type 11 and reg_date -1
     * is inserted first. The update then writes only the supplied times to every row of that group
     * and user. lastReadTime 500 with lastReceiveTime -1 sets last_read_time to 500 on all such
     * rows and leaves last_receive_time unchanged.
     */
    public void commitGroupMessageTimeInfo(boolean isTransactionLook, String groupId, String userId, long lastReadTime, long lastReceiveTime) {

        if (lastReadTime != -1L || lastReceiveTime != -1L) {

            if (isTransactionLook) {
                writeDB.beginTransaction();
            }

            try {

                GUserMessageInfo gUserMessageInfo = searchGroupMessageInfo(groupId, userId);

                if (gUserMessageInfo == null) {

                    ContentValues values = new ContentValues();

                    values.put("group_id", groupId);
                    values.put("user_id", userId);
                    values.put("msg_type", 11);
                    values.put("reg_date", -1);
                    values.put("last_receive_time", lastReceiveTime);
                    values.put("last_read_time", lastReadTime);

                    writeDB.insert("renewal_group_message_info", null, values);
                }

                ContentValues values = new ContentValues();

                // Only supplied times go into values, so the other column keeps its stored value;
                // the guard at the method's start ensures at least one is present.
                if(lastReadTime != -1L) {
                    values.put("last_read_time", lastReadTime);
                }

                if(lastReceiveTime != -1L) {
                    values.put("last_receive_time", lastReceiveTime);
                }

                writeDB.update("renewal_group_message_info", values, String.format("%s = ? and %s = ?",
                        "group_id", "user_id"), new String[]{groupId, userId});

                if (isTransactionLook) {
                    writeDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                Log.e("OV_GLOBAL", e.toString(), e);
            } finally {
                if (isTransactionLook) {
                    writeDB.endTransaction();
                }
            }
        }
    }
}
