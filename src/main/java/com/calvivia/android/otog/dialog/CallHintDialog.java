/*
 * Hint dialog shown for a voice or a data call, with a "never again" checkbox whose state lives in
 * the private "TALK" preferences under CALL_VOICE_HINT or CALL_DATA_HINT. setData picks the mode
 * and draws the texts and the checkbox from the stored flag. Tapping the checkbox or its label
 * runs updateData, which flips the flag, redraws through setData and notifies the optional
 * listener. The close and back views only dismiss.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class CallHintDialog extends Dialog {

	private Context context;
	private ImageView ivNeverAgain; 
	private OnCallHintDialogListener onCallHintDialogListener;
	
	public void setOnCallHintDialogListener(OnCallHintDialogListener onCallHintDialogListener){
		this.onCallHintDialogListener = onCallHintDialogListener;
	}
	
	public CallHintDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dim flag is cleared so the screen behind stays undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(R.layout.dialog_call_hint);
		this.context = context;
		
		ivNeverAgain = (ImageView)findViewById(R.id.iv_never_again);
		ivNeverAgain.setOnClickListener(onClick);
		
		findViewById(R.id.tv_never_again).setOnClickListener(onClick);
		findViewById(R.id.ll_close).setOnClickListener(onClick);
		findViewById(R.id.rl_back).setOnClickListener(onClick);
	}

	/**
	 * Mode chosen by setData and reused by updateData; until setData runs, updateData works on the
	 * data-call flag.
	 */
	boolean isVoice = false;
	
	public void setData(boolean isVoice){
		this.isVoice = isVoice;
		SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// A stored true, which is also the default when the key is absent, means the hint still
		// shows, so the box is drawn unchecked; a stored false draws it checked.
		if(isVoice){
			boolean isVoiceHintView = spf.getBoolean("CALL_VOICE_HINT", true);
			int nextThumb = (!isVoiceHintView) ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n;
			ivNeverAgain.setImageResource(nextThumb);
			((TextView)findViewById(R.id.tv_value1)).setText(context.getString(R.string.dial_desc_voice_title));
			((TextView)findViewById(R.id.tv_value2)).setText(context.getString(R.string.dial_desc_voice_contents));
			((TextView)findViewById(R.id.tv_value3)).setText(context.getString(R.string.dial_desc_voice_warn));
		}else{
			boolean isDataHintView = spf.getBoolean("CALL_DATA_HINT", true);
			int nextThumb = (!isDataHintView) ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n;
			ivNeverAgain.setImageResource(nextThumb);
			((TextView)findViewById(R.id.tv_value1)).setText(context.getString(R.string.dial_desc_data_title));
			((TextView)findViewById(R.id.tv_value2)).setText(context.getString(R.string.dial_desc_data_contents));
			((TextView)findViewById(R.id.tv_value3)).setText(context.getString(R.string.dial_desc_data_warn));
		}
	}
	
	
	public void updateData(){
		SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		if(isVoice){
			boolean isVoiceHintView = spf.getBoolean("CALL_VOICE_HINT", true);
			// Picks the image for the flipped value, so a stored true becomes false and draws the
			// checked box. The commit below writes synchronously, so the later setData call
			// rereads the new value and draws the same image.
			int nextThumb = (!isVoiceHintView) ? R.drawable.cm_ico_new_check_box_n : R.drawable.cm_ico_new_check_box_p;
			ivNeverAgain.setImageResource(nextThumb);
			spf.edit().putBoolean("CALL_VOICE_HINT", !isVoiceHintView).commit();
		}else{
			boolean isDataHintView = spf.getBoolean("CALL_DATA_HINT", true);
			int nextThumb = (!isDataHintView) ? R.drawable.cm_ico_new_check_box_n : R.drawable.cm_ico_new_check_box_p;
			ivNeverAgain.setImageResource(nextThumb);
			spf.edit().putBoolean("CALL_DATA_HINT", !isDataHintView).commit();
		}
		
		// Rewrites the texts and re-derives the checkbox from the just-committed preference before
		// the listener runs.
		setData(isVoice);
		if(onCallHintDialogListener != null){
			onCallHintDialogListener.onUpdate();
		}
	}
	
	/**
	 * Shared by all four clickable views: the checkbox image and its label toggle the flag, and
	 * the close and back views dismiss.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_never_again:
			case R.id.tv_never_again:
				updateData();
				break;
			case R.id.ll_close:
			case R.id.rl_back:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	public interface OnCallHintDialogListener{
		public void onUpdate();
	}
	
}
