/*
 * Clears this app's notifications by id and sends a launcher badge count. resetBadgeCount adds
 * unread messages to unread call logs and caps the total at 99. When that sum is zero, the badge
 * shows 1 if any friend or group invites are pending, and 0 otherwise. The value goes out as a
 * broadcast with this app's package name and an activity class name, and is also saved in the TALK
 * preferences.
 */
package com.calvivia.android.otog.utils.noti;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;

public class NotiUtil
{
    public static final String BADGE_COUNT = "badge_count";
    public static final String BADGE_PACKAGE_NAME = "badge_count_package_name";
    public static final String BADGE_CLASS_NAME = "badge_count_class_name";
    /**
     * The action of the badge update broadcast; the three constants above are the keys of its
     * extras.
     */
    public static final String BADGE_ACTION_NAME = "android.intent.action.BADGE_COUNT_UPDATE";
    
	public static void removeAllNotis(Context context)
	{
		NotificationManager noti_manager 	=
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		noti_manager.cancel(CallNotification.NOTIFICATION_UNIQUE_ID);
		noti_manager.cancel(MissedCallNotification.NOTIFICATION_UNIQUE_ID);
		noti_manager.cancel(MvoipCallNotification.NOTIFICATION_UNIQUE_ID);
		noti_manager.cancel(9001001);
		noti_manager.cancel(9001003);
		noti_manager.cancel(AdWebNotification.NOTIFICATION_UNIQUE_ID);
	}
	
	/**
	 * Both database helpers are used straight away, so neither may be null.
	 */
	public static void resetBadgeCount(Context context, TalkSQLiteExecute talkSqliteExecute, GlobalSQLiteExecute globalSQliteExecute)
	{
		SharedPreferences spf = context.getSharedPreferences("TALK", context.MODE_PRIVATE);
		
		int badgeCount	  = 0;
		int receiveMsgCount = talkSqliteExecute.getExecuteChatRoom().receiveMessageCount();
		int receiveCallCount = globalSQliteExecute.getUnreadCallLogCount();
		
		badgeCount	  	=  receiveMsgCount + receiveCallCount;
		
		// For example, 0 messages, 0 calls and 2 pending invites give a badge of 1;
		// IS_PUSH_COUNT_ANOTHER is set to 1 and IS_PUSH_COUNT to 0.
		if(badgeCount == 0)
		{
			int inviteCount		= talkSqliteExecute.getExecuteFRelation().getInviteNotReadCount();
			int groupInvitedCount 	= talkSqliteExecute.getGFNewCount();
			
			if(inviteCount != 0 || groupInvitedCount != 0)
			{
				badgeCount = 1;
				
				Intent intent = new Intent(BADGE_ACTION_NAME);
				
				intent.putExtra(BADGE_COUNT, badgeCount);
				intent.putExtra(BADGE_PACKAGE_NAME, "com.calvivia.android.otog");
				intent.putExtra(BADGE_CLASS_NAME, "com.calvivia.android.otog.fragment.activitys.LoadingActivity");
				
				context.sendBroadcast(intent);
				
				// Each key is written and committed in its own synchronous commit.
				spf.edit().putInt("IS_PUSH_COUNT_ANOTHER", badgeCount).commit();
				spf.edit().putInt("IS_PUSH_COUNT", 0).commit();
			}
			else
			{
				// With nothing unread and nothing pending, the badge is cleared and both saved
				// counts become 0.
				badgeCount = 0;
				
				Intent intent = new Intent(BADGE_ACTION_NAME);
				
				intent.putExtra(BADGE_COUNT, badgeCount);
				intent.putExtra(BADGE_PACKAGE_NAME, "com.calvivia.android.otog");
				intent.putExtra(BADGE_CLASS_NAME, "com.calvivia.android.otog.fragment.activitys.LoadingActivity");
				
				context.sendBroadcast(intent);
				
				spf.edit().putInt("IS_PUSH_COUNT", badgeCount).commit();
				spf.edit().putInt("IS_PUSH_COUNT_ANOTHER", 0).commit();
			}
		}
		else
		{
			// For example, 80 messages plus 30 calls make 110, which is sent as 99; this branch
			// leaves IS_PUSH_COUNT_ANOTHER unchanged.
			badgeCount  = (badgeCount > 99) ? 99 : badgeCount;
			
			Intent intent = new Intent(BADGE_ACTION_NAME);
			
			intent.putExtra(BADGE_COUNT, badgeCount);
			intent.putExtra(BADGE_PACKAGE_NAME, "com.calvivia.android.otog");
			intent.putExtra(BADGE_CLASS_NAME, "com.calvivia.android.otog.fragment.activitys.LoadingActivity");
			
			context.sendBroadcast(intent);
			spf.edit().putInt("IS_PUSH_COUNT", badgeCount).commit();
		}
	}
}
