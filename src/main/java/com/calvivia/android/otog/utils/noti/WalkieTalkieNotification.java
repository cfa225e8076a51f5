/*
 * Posts an ongoing walkie-talkie notification as soon as it is constructed. It uses a fixed ID, so
 * each later instance replaces the one showing. Because the notification is ongoing,
 * cancelWalkieTalkieNotification is the way to remove it.
 */
package com.calvivia.android.otog.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvivia.android.otog.R;

/**
 * 
 * WalkieTalkieNotification.java
 * Ongoing notification for walkie-talkie.
 */
public class WalkieTalkieNotification extends Notification {
	
	public final static int NOTIFICATION_UNIQUE_ID = 9001003;
	
	public WalkieTalkieNotification(Context context, String title, String contents, Intent startIntent) {
		
		super(R.drawable.blog_ico_freecall, contents, System.currentTimeMillis());
		
		// Overrides the ticker set by the super constructor, so contents appears only in the
		// expanded view.
		tickerText="OTO Global";
		// The ongoing flag keeps the notification from being cleared by the user.
		flags |= Notification.FLAG_ONGOING_EVENT;
		
		//To implement working pending Intent
		PendingIntent pIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), startIntent, 0);
		
		//Add data to notification set
		super.setLatestEventInfo(context, title, contents, pIntent);

		//Send notification to Status Bar
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(WalkieTalkieNotification.NOTIFICATION_UNIQUE_ID, this);
	}
	
	/**
	 * Needed to take the notification down, since the ongoing flag blocks user dismissal.
	 */
	public static void cancelWalkieTalkieNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(WalkieTalkieNotification.NOTIFICATION_UNIQUE_ID);
	}
}
