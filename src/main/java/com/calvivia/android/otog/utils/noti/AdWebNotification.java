/*
 * Builds a notification and posts it from the constructor; tapping it brings MainFragmentActivity
 * forward with extras that mark it as an ad and carry the ad URL. Constructing the object is
 * enough to show it, because the constructor calls setStartNotification. It always uses one fixed
 * id, so a newer ad replaces an older one.
 */
package com.calvivia.android.otog.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;

public class AdWebNotification extends Notification
{
	public static final int NOTIFICATION_UNIQUE_ID = 9001201;
	
	public AdWebNotification(Context context, String adUrl, String adContents)
	{
		super(R.drawable.ic_launcher, "OTO Global", System.currentTimeMillis());
		
		Intent msgIntent 		= new Intent(context, MainFragmentActivity.class);
		
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		msgIntent.putExtra("IS_AD_WEB", true);
		msgIntent.putExtra("AD_URL", adUrl);

		// The current time in milliseconds, cast to int, is the request code, which keeps this
		// PendingIntent apart from earlier ones that hold different extras.
		PendingIntent pi 		=
				PendingIntent.getActivity(
						context,
						(int)System.currentTimeMillis(),
						msgIntent,
						0);
		
		setStartNotification(context, "OTO Global", adContents, pi);
	}
	
	private void setStartNotification(
			Context context, String name, String contents, PendingIntent pi)
	{
		super.setLatestEventInfo(context, name, contents, pi);
		
		// Auto-cancel removes the notification when tapped; the lights flag is cleared, and
		// default sound and vibration are added.
		this.flags		|= this.FLAG_AUTO_CANCEL;
		this.flags		&= ~this.FLAG_SHOW_LIGHTS;
		this.defaults	|= this.DEFAULT_SOUND;
		this.defaults	|= this.DEFAULT_VIBRATE;
		
		NotificationManager noti_manager 	=
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		noti_manager.notify(NOTIFICATION_UNIQUE_ID, this);
	}
}
