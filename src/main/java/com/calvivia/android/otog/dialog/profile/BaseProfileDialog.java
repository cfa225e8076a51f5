/*
 * Base class for the profile dialogs: it builds a title-less window with a transparent background
 * that fills the screen, is anchored to the bottom, shows the given layout, and closes on back or
 * on an outside touch. Its key handler turns the hardware volume keys into music-stream volume
 * changes with the system volume UI showing. Every other key goes to the default dialog handling.
 */
package com.calvivia.android.otog.dialog.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class BaseProfileDialog extends Dialog{
	
	
	/**
	 * Context this dialog was created with.
	 */
	protected Context mContext = null;

	
	public BaseProfileDialog(Context context , int layoutResource) {
		super(context);
		// Must come before setContentView below, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(layoutResource);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);		
		window.setGravity(Gravity.BOTTOM);
		
		
	}

	
	 @Override
	 public boolean onKeyDown(int keycode , KeyEvent event) {
		  // The volume keys are consumed (the method returns true), so they change media volume
		  // even while this dialog has focus.
		  boolean b = true;
		  if (keycode == KeyEvent.KEYCODE_VOLUME_UP) {
		       AudioManager mAudioManager =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		       mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		   } else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		       AudioManager mAudioManager =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		       mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		   } else {
		       b = super.onKeyDown(keycode, event);
		   }
		  return b;
		}

}
