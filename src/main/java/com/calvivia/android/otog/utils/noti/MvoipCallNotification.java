package com.calvivia.android.otog.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvivia.android.otog.R;

public class MvoipCallNotification extends Notification
{
	/**
	 * Fixed id, so a new call notification replaces the current one and cancelCallNotification
	 * removes it.
	 */
	public static final int NOTIFICATION_UNIQUE_ID = 9001020;
	
	public MvoipCallNotification(Context context, String appName, String message, Intent processTab)
	{
		super(R.drawable.blog_ico_freecall, message, System.currentTimeMillis());
		
		this.tickerText = "OTO Global";
		
		// Ongoing, so the user can't swipe it away; it stays until cancelled.
		this.flags |= FLAG_ONGOING_EVENT;
		
		// A time-based request code keeps each call's intent extras apart.
		PendingIntent pIntent =
				PendingIntent.getActivity(
						context, (int)System.currentTimeMillis(), processTab, 0);
		
		super.setLatestEventInfo(context, appName, message, pIntent);
		
		NotificationManager noti_manager 	=
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		noti_manager.notify(NOTIFICATION_UNIQUE_ID, this);
	}
	
	public static void cancelCallNotification(Context context)
	{
		NotificationManager noti_manager 	=
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		noti_manager.cancel(NOTIFICATION_UNIQUE_ID);
	}
}
