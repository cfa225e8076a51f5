/*
 * Constructing the object posts a notification for an incoming push. Its title is the sender's
 * user or group name from the RelationMap, and tapping it reopens MainFragmentActivity for that
 * session. All the work happens in the constructor. The id is fixed, so each new notification
 * replaces the last one, and cancelPushNotification clears it.
 */
package com.calvivia.android.otog.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.utils.RelationMap;

/**
 * 푸시발생시 생성되는 Notification Object
 * */
public class MissedCallNotification extends Notification {
	public static final int NOTIFICATION_UNIQUE_ID = 9001010;

	public MissedCallNotification(Context context, int msgType, TalkSQLiteExecute sqliteExecute, int iSessionId, String sSessionId, String sDefault, String message, boolean isGroupList, RelationMap relationMap) {
		// msgType is passed to the superclass as the icon resource id.
		super(msgType, message, System.currentTimeMillis());

		Intent msgIntent = new Intent(context, MainFragmentActivity.class);
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		// The extras under keys I, S and M carry the numeric session id, the string session id and
		// the fixed value -99.
		msgIntent.putExtra("I", iSessionId);
		msgIntent.putExtra("S", sSessionId);
		msgIntent.putExtra("M", -99);

		String talkName = "OTO Global";
		// Notifications for the group list keep the default title; otherwise the name is looked up
		// only when both sqliteExecute and relationMap are non-null.
		if(isGroupList == false)
		{
			// 331331 marks a one-to-one (user) session; anything else is a group
			if(iSessionId == 331331)
			{
				if (sqliteExecute != null && relationMap != null) {
					FRelationInfo fInfo = relationMap.getFRelationInfo(sSessionId);
					if (fInfo != null) talkName = fInfo.getUserName();
				}
			}
			else if (sqliteExecute != null && relationMap != null)
			{
				GRelationInfo gInfo = relationMap.getGRelationInfo(sSessionId);
				if (gInfo != null) talkName = gInfo.getGroupName();
			}
		}
		// If an entry is found but its name is null, the title falls back to sDefault; if no entry
		// is found, the title stays "OTO Global".
		if (talkName == null) talkName = sDefault;
		
		PendingIntent pIntent =
				PendingIntent.getActivity(context,
						(int) System.currentTimeMillis(), msgIntent, 0);

		super.setLatestEventInfo(context, talkName, message, pIntent);
		
		SharedPreferences spf = context.getSharedPreferences("TALK", context.MODE_PRIVATE);
		// An unset IS_PUSH_VIBRATE counts as true, so vibration is on unless the user turned it
		// off.
		if(spf.getBoolean("IS_PUSH_VIBRATE", true) == true)
			this.defaults |= this.DEFAULT_VIBRATE;
		
		// Auto-cancel removes the notification when tapped, and the lights flag is cleared.
		this.flags |= this.FLAG_AUTO_CANCEL;
		this.flags &= ~this.FLAG_SHOW_LIGHTS;

		NotificationManager noti_manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		noti_manager.notify(NOTIFICATION_UNIQUE_ID, this);
	}

	public static void cancelPushNotification(Context context) {
		NotificationManager noti_manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		noti_manager.cancel(NOTIFICATION_UNIQUE_ID);
	}
}
