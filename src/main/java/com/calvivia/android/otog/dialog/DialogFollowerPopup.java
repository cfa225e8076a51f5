/*
 * Confirms one of two follower actions, chosen by isAccept, and offers a do-not-show-again check
 * box. initLayout picks the confirm label and the message for that mode, and onClick handles the
 * check box and both buttons. The check box writes its state to the TALK preferences at once,
 * under a key chosen by the same mode, whichever button is pressed later.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogFollowerPopup extends Dialog implements View.OnClickListener{

	public interface OnFollowerDialogListener{
		public void onOk(Object key , boolean isAccept);
		public void onCancel(Object key);
	}
	
	private Context mContext;
	private TextView tvContent;
	private ImageView ivDoNotAgain;
	private boolean isAcceptPop = true;
	private Button btnOk, btnCancel;
	private OnFollowerDialogListener onFollowerDialogListener;
	private Object key;
	/**
	 * Check box state; it starts unchecked for each new dialog and is not read back from
	 * preferences.
	 */
	private boolean isNoNot = false;
	
	public DialogFollowerPopup(Context context, Object key , OnFollowerDialogListener listener , boolean isAccept) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_follower_popup);
		
		mContext = context;
		this.key = key;
		this.onFollowerDialogListener = listener;
		isAcceptPop = isAccept;
		
		initLayout();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_follower_popup_no_check:
			
			SharedPreferences spf = getContext().getSharedPreferences("TALK", Context.MODE_PRIVATE);
			// Toggles the flag; the icon and the stored value follow it.
			isNoNot = !isNoNot ? true : false;
			if(isNoNot){
				
				ivDoNotAgain.setImageResource(R.drawable.cm_ico_new_check_box_p);
				
			}else{
				
				ivDoNotAgain.setImageResource(R.drawable.cm_ico_new_check_box_n);
			}
			
			if(isAcceptPop){
				// commit writes synchronously, so the value is stored even if the dialog closes
				// right after.
				spf.edit().putBoolean("IS_POP_ON_FOLLOW_ACCEPT", isNoNot).commit();
			}else{
				spf.edit().putBoolean("IS_POP_ON_FOLLOW_CANCEL", isNoNot).commit();
			}
			
			
			break;
		case R.id.btn_follower_cancel:
			if(onFollowerDialogListener != null){
				onFollowerDialogListener.onCancel(key);
			}
			
			// Cancel reports only the key; the check box state is already stored.
			dismiss();
			break;
		case R.id.btn_follower_ok:
			
			if(onFollowerDialogListener != null){
				// isAcceptPop is passed on so that one listener can tell which mode was confirmed.
				onFollowerDialogListener.onOk(key, isAcceptPop);
			}
			
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	private void initLayout(){
		
		tvContent = (TextView)findViewById(R.id.tv_follower_popup_content);
		ivDoNotAgain = (ImageView)findViewById(R.id.iv_follower_popup_no_check);
		btnOk = (Button)findViewById(R.id.btn_follower_ok);
		btnCancel = (Button)findViewById(R.id.btn_follower_cancel);
		
		ivDoNotAgain.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		if(isAcceptPop){
			btnOk.setText(mContext.getString(R.string.cm_accept));
			tvContent.setText(mContext.getString(R.string.p_request_confirm));
		}else{
			btnOk.setText(mContext.getString(R.string.cm_ok_btn));
			tvContent.setText(mContext.getString(R.string.add_frriend_refulse_msg));
		}
		
	}

}
