/*
 * Shows a title-less message dialog with a confirm button and an optional cancel button, and
 * reports the user's choice along with the caller's key. The constructors inflate the layout and
 * then call init, which binds the views, hides the cancel button and its divider, and installs the
 * cancel listener. Callers then set the text, the listener and the buttons before showing. Button
 * taps report through onClick and then dismiss, while a back press or an outside touch goes
 * through cancelListener, so isAutoCancel tells the two cancel routes apart.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.R;

public class DialogDefault extends Dialog implements View.OnClickListener{

	
	public interface OnDefaultDialogListener{
		public void onOk(Object key);
		public void onCancel(Object key , boolean isAutoCancel);
	}
	
	private OnDefaultDialogListener onDefaultDialogListener;
	private TextView tvContent;
	private Button btnOk, btnCancel;
	private View vwCenter;
	/**
	 * Opaque value handed back unchanged in every callback; it stays null with the single-argument
	 * constructor.
	 */
	private Object key = null;
	/**
	 * Runs only for system cancellation, that is the back key or an outside touch when
	 * setAutoCancel allows it. The cancel button calls dismiss, which does not trigger this
	 * listener, so onCancel is reported once, here with isAutoCancel true.
	 */
	private OnCancelListener cancelListener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
			if(onDefaultDialogListener != null){
				onDefaultDialogListener.onCancel(key, true);
			}
		}
	};
	
	public DialogDefault(Context context) {
		super(context);
		// The no-title feature must be requested before setContentView, and init must follow
		// setContentView because findViewById needs the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_default);
		
		init();
	}
	
	public DialogDefault(Context context, Object key) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_default);
		
		this.key = key;
		
		init();
	}

	@Override
	public void onClick(View v) {

		
		// The listener is notified before dismiss, so the callback runs while the dialog is still
		// showing.
		switch (v.getId()) {
		case R.id.btn_cancel:
			if(onDefaultDialogListener != null){
				onDefaultDialogListener.onCancel(key, false);
			}
			dismiss();
			break;
		case R.id.btn_ok:
			if(onDefaultDialogListener != null){
				onDefaultDialogListener.onOk(key);
			}
			dismiss();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 사용자가 취소 및 확인 버튼을 눌렀을때의 이벤트 처리 핸들링
	 * @param onDefaultDialogListener
	 */
	public void setOnDefaultDialogListener(OnDefaultDialogListener onDefaultDialogListener){
		this.onDefaultDialogListener = onDefaultDialogListener;
	}
	
	/**
	 * 백버튼 및 dialog 바깥 터치시 dismiss 되는지 유무 설정
	 * @param b
	 */
	public void setAutoCancel(boolean b){
		// One flag controls both the back key and outside touches; when it is false, only the two
		// buttons can close the dialog.
		setCancelable(b);
		setCanceledOnTouchOutside(b);
	}
	
	/**
	 * 다이얼로그에서 보여지는 텍스트 설정
	 * @param contents
	 * @param txtConfirm 확인 버튼 텍스트 설정
	 */
	public void setText(String contents, String txtConfirm){

		tvContent.setText(contents);
		btnOk.setText(txtConfirm);
	}
	
	/**
	 * 다이얼로그에서 보여지는 텍스트 설정
	 * @param contents
	 * @param txtConfirm 확인 버튼 텍스트 설정
	 */
	public void setText(Spanned contents, String txtConfirm){
		
		tvContent.setText(contents);
		btnOk.setText(txtConfirm);
	}
	
	public void setText(SpannableStringBuilder sp , String txtConfirm){

		tvContent.setText(sp);
		btnOk.setText(txtConfirm);
	}
	
	/**
	 * 취소 버튼에 대한 텍스트 설정
	 * @param txtCancel
	 */
	public void setCancelButton(String txtCancel){

		// The divider is shown together with the button; removeCancelButton hides both again.
		vwCenter.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(txtCancel);
		
	}
	
	public void removeCancelButton(){
		
		vwCenter.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
	}
	

	/* UI 생성 */
	private void init(){
		
		tvContent = (TextView)findViewById(R.id.tv_content);
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnCancel.setVisibility(View.GONE);
		
		vwCenter = findViewById(R.id.vw_center);
		vwCenter.setVisibility(View.GONE);
		
		setOnCancelListener(cancelListener);
	}

	
	
}
