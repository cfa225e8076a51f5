/*
 * Hosts an Emoticon picker in a full-width window pinned to the bottom at keyboard height, and
 * lets touches outside it reach the screen behind. The constructor builds and shows the picker
 * view, then sizes the window through changeHeight from a landscape or portrait dimension. show
 * rebuilds the tabs and pager each time before displaying. The back key goes to
 * OnEmoticonBackPressListener instead of closing the dialog.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

public class DialogEmoticon extends Dialog {

	private OnEmoticonBackPressListener listener = null;
	private Emoticon emoticon = null;
	/**
	 * The last height applied; it starts at -1 so the first changeHeight call with a real size
	 * always runs.
	 */
	private int height = -1;
	
	public DialogEmoticon(final Context context, Emoticon.OnEmoticonSelect onEmoticonSelect,
			OnEmoticonBackPressListener listener, EmoticonResource emoticonResource, TalkSQLiteExecute talkSql) {
		super(context, android.R.style.Theme_NoTitleBar);
	
		this.listener = listener;		
		
		// 바깥 터치는 아래 창으로 전달, 키보드와 함께 사용 가능, 배경 어둡게 하지 않음
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		
		
		emoticon = new Emoticon(context);
		emoticon.init(context, onEmoticonSelect, talkSql);		
		if(emoticonResource != null){
			
			emoticon.setEmoticonResource(emoticonResource);
		}
				
		emoticon.emoticonShow();
			
		setContentView(emoticon);
		
		// This local shadows the field; the field is only updated inside changeHeight.
		int height;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			
			height = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height_l);
			
		}else{
			
			height = context.getResources().getDimensionPixelSize(R.dimen.keyboard_height_p);
		}
		
		changeHeight(height);
		
		
	}
	
	/**
	 * Replaces the selection callback, the back listener and, when it is non-null, the resource
	 * set, without recreating the picker.
	 */
	public void setListener(Emoticon.OnEmoticonSelect onEmoticonSelect,
			OnEmoticonBackPressListener listener, EmoticonResource emoticonResource){
		
		if(emoticon != null){
			
			emoticon.setInit(onEmoticonSelect);
		}
		
		this.listener = listener;
		
		if(emoticonResource != null){
			
			emoticon.setEmoticonResource(emoticonResource);
		}
		
		
	}
	
	
	@Override
	public void show() {
		Log.i("EMO_TIME", " show ");
		emoticon.setTab();
		emoticon.setPagerAdapter();
		super.show();
	}
	
	public void setEmoticonResource(EmoticonResource emoticonResource){
				
		emoticon.setEmoticonResource(emoticonResource);
	}
	
	public void setVisableBottomTab(int t){
		
		if(emoticon != null)
		emoticon.setVisableBottomTab(t);
		
	}
	
	public void changeHeight(int h){
		
		
		// Repeating the current height skips both the layout update and the picker resize.
		if(h != height){
			
			height = h;
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = h;
			lp.gravity = Gravity.BOTTOM;
			lp.dimAmount = 0.0f;
			
			emoticon.changeSize(h);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


		boolean b = false;
		
		// Back is consumed and not passed to super, so the dialog stays open unless the listener
		// closes it. Other keys return false and are not handled here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(listener != null)
				listener.onBack();
			
			b = true;
			
		}
		
		return b;
	}
	
	
	
	public interface OnEmoticonBackPressListener{
		public void onBack();
	}
	
	
}
