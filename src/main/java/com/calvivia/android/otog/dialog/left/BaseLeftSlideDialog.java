package com.calvivia.android.otog.dialog.left;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calvivia.android.otog.R;

public class BaseLeftSlideDialog extends Dialog {

    ////////////////////////////////////////////////////////////////////////////////
    // local variables.
    ////////////////////////////////////////////////////////////////////////////////
	protected Context mContext = null;
	
	////////////////////////////////////////////////////////////////////////
	//constructor.
	////////////////////////////////////////////////////////////////////////
	public BaseLeftSlideDialog (Context context, int layoutID) {
		super(context);
		//set window feature.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    
	    // set context content view resource.
		setContentView(layoutID);
		mContext = context;
		
		//window setting.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//LayoutView 자체 가아무색 없도록
		setCanceledOnTouchOutside(true);   //팝업창 바깥 터치 시 닫히도록
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		//Animation setting.
		params.windowAnimations = R.style.dialog_anim_left_slide_view;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.LEFT);  //dialog를 화면 왼쪽에 위치시킨다
	}
}
