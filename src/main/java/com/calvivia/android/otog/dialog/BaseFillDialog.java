/*
 * Base dialog that shows a given layout in an untitled window with a transparent background. The
 * dialog closes on back or an outside touch, and while it has focus the hardware volume keys
 * change media volume. Subclasses pass their layout to the constructor and reach the context
 * through mContext.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Window;

public class BaseFillDialog extends Dialog {
	
	protected Context mContext = null;

	public BaseFillDialog(Context context, int resId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(resId);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCon = true;
		// Volume keys change the music stream, show the system volume panel and return true, so
		// the dialog consumes them; every other key goes to the default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		} else {
			isCon = super.onKeyDown(keyCode, event);
		}
		return isCon;
	}
	
}
