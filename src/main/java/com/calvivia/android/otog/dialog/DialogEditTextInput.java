/*
 * Collects one line or a block of text in a dialog built from the constructor arguments and
 * returns it through OnInputResultListener. The constructor binds the views, applies the title,
 * preset text, hint, length counter, line mode and sub text, then wires the buttons. textWatch
 * keeps the confirm button greyed and unclickable while the trimmed input is empty, so blank or
 * whitespace-only text cannot be confirmed. The password and email setters change only the input
 * field and can be called after construction.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

public class DialogEditTextInput extends BaseFillDialog {

	private Context mContext = null;
	private TextView tvEditTextInputTitle = null;
	private TextView tvEditTextInputLength = null;
	private DrawLengthEditText etEditTextInput = null;
	private TextView tvEditTextInputSub = null;
	private Button btnConfirm = null;
	private Button btnCancel = null;
	
	private OnInputResultListener resultListener = null;
	/**
	 * Shared between the edit field and the manual call in the constructor, so the confirm state
	 * matches the text from the start.
	 */
	private TextWatcher textWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// The text is trimmed before the check, so "   " counts as empty and keeps confirm
			// disabled.
			if(TextUtils.isEmpty(etEditTextInput.getText().toString().trim())){
				
				btnConfirm.setTextColor(mContext.getResources().getColor(R.color.color_027));
				btnConfirm.setClickable(false);
				
			}else{
				
				btnConfirm.setTextColor(mContext.getResources().getColor(R.color.color_023));
				btnConfirm.setClickable(true);
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.btn_common_bottom_left :
				
				if(resultListener != null)
					resultListener.onCancel();
				// Cancel notifies the listener, if there is one, and always closes the dialog.
				cancel();
				
				break;
			// The untrimmed text is returned; confirm closes the dialog only when a listener is
			// set, and otherwise the tap does nothing visible.
			case R.id.btn_common_bottom_right :
				
				if(resultListener != null){
					resultListener.onInputResult(etEditTextInput.getText().toString());
					cancel();
				}
				
				break;
			}
		}
	};
	
	/**
	 * @param context - Context
	 * @param listener - OnInputResultListener 결과값 리턴
	 * @param title - 타이틀
	 * @param contents - 입력창에 보여질 미리 입력해놓은 text
	 * @param subText - 입력창 아래 부연 설명, null 이면 보이지 않음
	 * @param editHint - 입력 창 hint , null 이면 보이지 않음
	 * @param maxLength - max length 글자 수 , -1 이면 안보여주기
	 * @param isSingleLine -  true = 한줄 , false = 여러 줄
	 */
	public DialogEditTextInput(Context context, OnInputResultListener listener, String title, String contents, String subText, String editHint, int maxLength, boolean isSingleLine){
		
		super(context, R.layout.dialog_edittext_input);
		
		mContext = context;
		resultListener = listener;
		
		tvEditTextInputTitle = (TextView)findViewById(R.id.tv_edittext_dialog_title);
		tvEditTextInputLength = (TextView)findViewById(R.id.tv_edittext_dialog_length);
		etEditTextInput = (DrawLengthEditText)findViewById(R.id.et_edittext_dialog);
		tvEditTextInputSub = (TextView)findViewById(R.id.tv_edittext_dialog_sub);
		btnConfirm = (Button)findViewById(R.id.btn_common_bottom_right);
		btnCancel = (Button)findViewById(R.id.btn_common_bottom_left);
		
		
		/* title 설정 */
		tvEditTextInputTitle.setText(title);

		/* 입력창의 미리 보여질 text 설정 */
		if(!TextUtils.isEmpty(contents)){
			// An empty or null preset leaves the field blank.
			etEditTextInput.setText(contents);
		}
		
		if(!TextUtils.isEmpty(editHint)){
			// 미리 보여질 입력창 hint 설정
			etEditTextInput.setHint(editHint);
		}
		
		// Only -1 hides the counter; any other value, including 0, shows it and passes the limit
		// to the edit field.
		if(maxLength == -1){
			tvEditTextInputLength.setVisibility(View.GONE);
		}else{
			tvEditTextInputLength.setVisibility(View.VISIBLE);
			etEditTextInput.setDrawTextView(tvEditTextInputLength, maxLength, "/" , context.getResources().getColor(R.color.color_023));
		}
		
		etEditTextInput.setSingleLine(isSingleLine);
		
		// Only null hides the sub text; an empty string keeps an empty but visible line.
		if(subText == null){
			tvEditTextInputSub.setVisibility(View.GONE);
		}else{
			tvEditTextInputSub.setText(subText);
		}
		
		btnConfirm.setText(context.getString(R.string.cm_ok_btn));
		btnCancel.setText(context.getString(R.string.cm_cancel_btn));
		
		btnConfirm.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
		
		etEditTextInput.addTextChangedListener(textWatch);
		// The watcher was attached after setText, so it did not see the preset text. Confirm
		// therefore starts disabled, and the manual onTextChanged call below enables it when the
		// preset is not blank.
		btnConfirm.setTextColor(mContext.getResources().getColor(R.color.text_0000));
		btnConfirm.setClickable(false);
		if(!TextUtils.isEmpty(etEditTextInput.getText().toString().trim())){
			textWatch.onTextChanged(etEditTextInput.getText(), 0, 0, 0);
		}
	}
	
	/**
	 * edittext 를 패스워드 모드로 변경
	 */
	public void setEditTextPassWordMode(){
		
		PasswordTransformationMethod passMethod = new PasswordTransformationMethod();
		
		etEditTextInput.setTransformationMethod(passMethod);
		// Passes an IME option that requests English as the default input mode.
		etEditTextInput.setPrivateImeOptions("defaultInputmode=english;");
	}
	
	/**
	 * edittext 를 email inputtype으로 변경
	 */
	public void setEditTextEmailMode(){
		
		etEditTextInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
	
	public void setAutoCancel(boolean isCancel){
		setCancelable(isCancel);
		setCanceledOnTouchOutside(isCancel);
	}
	
	public interface OnInputResultListener{
		public void onInputResult(String result);
		public void onCancel();
	}
	
}
