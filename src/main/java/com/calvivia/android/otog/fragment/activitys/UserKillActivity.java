/*
 * Shows a one-button dialog after clearing the registration flags in the "TALK" preferences. The
 * flags are committed in onCreate, before the dialog appears, so they stay changed however the
 * dialog ends. Confirming sends the ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY broadcast for the other
 * screens to act on, and then closes this one after a delay.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.LayoutUtil;

/**
 * Clears the registration and closes all activities once the dialog is confirmed.
 */
public class UserKillActivity extends BaseFragmentActivity{
	
	/**
	 * Created on the main thread, so the delayed finish runs there.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_kill);
		
		SharedPreferences spf = getSharedPreferences("TALK", 0);
		// Both flags go into one editor and one synchronous commit, so they are saved together.
		spf.edit().putBoolean("IS_REGIST", false).putBoolean("IS_REMOVE_DATA", true).commit();
		
		
		// The OK button is the only one offered; onCancel below does nothing.
		LayoutUtil.showDefaultDialog(this, getString(R.string.pre_device_error_pop_desc), getResources().getString(R.string.cm_ok_btn), null, false, onDefaultDialogListener, false);
		
	}
	
	
	private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent sendIntent = new Intent();
			sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
			sendBroadcast(sendIntent);

			// This activity closes 500 ms after the broadcast is sent, not in the same call.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}

	};
}
