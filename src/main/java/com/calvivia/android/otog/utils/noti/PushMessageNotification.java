/*
 * Builds and posts a status-bar notification for an incoming chat message or call, all from the
 * constructor. The start Intent's extras decide whose name becomes the title and whose profile
 * image becomes the icon. The TALK preferences choose the sound and whether to vibrate.
 * setStartNotification then fills in the content, swaps in a custom layout when an icon bitmap
 * exists, and posts under one fixed ID, so each new message replaces the previous notification.
 */
package com.calvivia.android.otog.utils.noti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * PushMessageNotification.java
 * Create notification at message received. 
 */
public class PushMessageNotification extends Notification {

	/**
	 * Shared by notify and cancelPushNotification; because the ID never changes, at most one
	 * notification from this class is shown at a time.
	 */
	public final static int NOTIFICATION_UNIQUE_ID = 9001001;
	
	/**
	 * isCall true suppresses both sound and vibration. imageLoader is called without a null check
	 * whenever a GU extra is present, and in the S branch whenever execute and map are non-null.
	 */
	public PushMessageNotification(Context context, TalkSQLiteExecute execute, Intent startIntent, String contextTitle, String contents, boolean isCall, RelationMap map, ImageLoader imageLoader) {

		// The ticker text is the message body, and the small icon is the launcher icon in every
		// branch.
		super(R.drawable.ic_launcher, contents, System.currentTimeMillis());

		int isGroup 	= startIntent.getIntExtra("I", -1);		//I --> Is Group Message Flag
		String senderId = startIntent.getStringExtra("S");		//S --> Sender User ID
		String groupId 	= startIntent.getStringExtra("GU");		//GU --> Sender User ID in group chat
		int msgtype 	= startIntent.getIntExtra("M", -1);		//M  --> Message Type 	
		
		// The title is chosen in this order: a matched user name, then contextTitle when
		// non-empty, then the default push title string.
		String title = context.getString(R.string.cm_title_push);
		if( !TextUtils.isEmpty(contextTitle) ){
			title = contextTitle;
		}
		
		//Set Icon of notification
		Bitmap icon = null;
		
		if( isGroup == 331331 ){
		
			String downURL = ImageUtil.getDownLoadURL(context, "0", senderId, "1");
			// Here both the title lookup and the icon load are skipped if either execute or map is
			// null.
			if( execute != null && map != null ){
				// The in-memory map is tried first; the database search runs only on a miss.
				FRelationInfo info = map.getFRelationInfo(senderId);
				if( info == null ){
					info = execute.getExecuteFRelation().searchFriend(senderId);
				}
				if( info != null ) title = info.getUserName();
				String cachePath = FileIOUtil.getDefaultDiskCachePath(context, "friend");
				// The returned Bitmap is kept as the icon; a null result leaves the standard
				// notification layout in place.
				icon = imageLoader.addLoadData(downURL, 0, senderId, null, cachePath, null, null);
			}
			
		}else{
			
			if( groupId != null ){
				
				String downURL = ImageUtil.getDownLoadURL(context, "0", groupId, "1");
				String cachePath = FileIOUtil.getDefaultDiskCachePath(context, "friend");
				// Unlike the S branch, the icon is requested even when execute or map is null.
				icon = imageLoader.addLoadData(downURL, 0, groupId, null, cachePath, null, null);
				
				if( execute != null && map != null ){
					FRelationInfo info = map.getFRelationInfo(groupId);
					if( info == null ){
						info = execute.getExecuteFRelation().searchFriend(groupId);
					}
					if( info != null ) title = info.getUserName();
				}
			}
		}
		
		SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// Calls skip both the sound and the vibration settings.
		if ( !isCall ) {
			//If user choice message receive sound, sound option add to Notification.
			if (spf.getBoolean("IS_PUSH_SOUND", true)) {
				
				// Each known sound name maps to one raw resource, msg_1 to msg_8; an unrecognized
				// stored name leaves sound unset.
				String strSound = spf.getString("NOTI_SOUND", "Voice_basic");
				
				if (strSound.equals("Voice_basic")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_1");
				} else if (strSound.equals("Voice_oto~oto")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_2");
				} else if (strSound.equals("Voice_baby machine gun")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_3");
				} else if (strSound.equals("Voice_Korean woman")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_4");
				} else if (strSound.equals("Summer bell")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_5");
				} else if (strSound.equals("Moonlight")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_6");
				} else if (strSound.equals("Glass")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_7");
				} else if (strSound.equals("Digital")) {
					sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/msg_8");
				}
			}

			//If user choice message receive vibrate, vibrate option add to Notification.
			if (spf.getBoolean("IS_PUSH_VIBRATE", true)) {
				// OR-ing keeps any other default bits already set.
				this.defaults |= Notification.DEFAULT_VIBRATE;
			}
		}

		// Using the current time cast to int as the request code gives each notification its own
		// PendingIntent, instead of matching an earlier one and reusing its older extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), startIntent, 0);
		
		setStartNotification(context, title, contents, pIntent, icon, msgtype);
	}
	
	/**
	 * result is the icon bitmap that decides whether the custom layout is used; type is not read
	 * here.
	 */
	private void setStartNotification(Context context, String title, String contents, PendingIntent pending, Bitmap result, int type) {
		
		//Add data to notification set
		super.setLatestEventInfo(context, title, contents, pending);
		
		// The custom push_layout replaces the standard view only when an icon bitmap was obtained.
		if( result != null ){
			
			RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.push_layout);
			mContentView.setTextViewText(R.id.push_title, title);
			mContentView.setTextViewText(R.id.push_message, contents);
			
			if( result != null ){
				mContentView.setImageViewBitmap(R.id.push_icon, result);
			}
			
			SharedPreferences volatilePref = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			// The language code from the COMMON preferences, defaulting to LT0001, is turned into
			// a locale string for the time label.
			String strSelectedLanguage = volatilePref.getString("LANGUAGE", "LT0001");
			String strLocale = TimeManager.setLocaleString(strSelectedLanguage);
			Locale loc = new Locale(strLocale);
			
			Date date = new Date(System.currentTimeMillis());
			// Pattern a hh:mm puts the AM/PM marker first, so 14:05 formats as PM 02:05 in an
			// English locale.
			SimpleDateFormat df = new SimpleDateFormat("a hh:mm", loc);
			String formattedDate = df.format(date);
			
			mContentView.setTextViewText(R.id.push_time, formattedDate);
			this.contentView = mContentView;
		}
		
		// Auto-cancel removes the notification once it is tapped, and the lights flag is cleared.
		this.flags |= Notification.FLAG_AUTO_CANCEL;
		this.flags &= ~Notification.FLAG_SHOW_LIGHTS;
		
		//Send notification to Status Bar
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with the fixed ID replaces any earlier push notification still showing.
		notificationManager.notify(PushMessageNotification.NOTIFICATION_UNIQUE_ID, this);
	}
	
	/**
	 * Removes whatever notification is currently posted under the shared ID.
	 */
	public static void cancelPushNotification(Context context){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PushMessageNotification.NOTIFICATION_UNIQUE_ID);
	}
}
