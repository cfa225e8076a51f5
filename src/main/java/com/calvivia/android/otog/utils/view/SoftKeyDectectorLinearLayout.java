/*
 * Reports the soft keyboard showing and hiding by comparing this layout's height with the first
 * height it was given. The first onSizeChanged only records that height. Later calls compare it
 * with the new height and call onShow or onHide only when the shown flag actually flips.
 * resetViewHeight makes the next size change record a new baseline.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyDectectorLinearLayout extends LinearLayout {
	
	private OnKeyboardShowListener onKeyboardShowListener;
	private boolean shownKeyboard;
	private int oldh = -1;
	
	public SoftKeyDectectorLinearLayout(Context context) {
		this(context, null);
	}
	
	public void resetViewHeight() {
		oldh = -1;
	}
	
	public SoftKeyDectectorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The baseline is not updated after it is first set. For a baseline of 50 px or more, a
		// shrink of over 100 px counts as shown, for example 1200 to 700 gives 500; a smaller drop
		// hides, and exactly 100 changes nothing. Below 50, a new height under baseline plus 300
		// counts as shown and one over it as hidden.
		if(this.oldh != -1) {
			if(this.oldh < 50) {
			
				if(this.oldh - h > -300 && !shownKeyboard) {
					shownKeyboard = true;
					if(onKeyboardShowListener != null) {
						onKeyboardShowListener.onShow();
					}
				} else if(this.oldh - h < -300 && shownKeyboard){
					shownKeyboard = false;
					if(onKeyboardShowListener != null) {
						onKeyboardShowListener.onHide();
					}
				}
			} else {
				
				if(this.oldh - h > 100 && !shownKeyboard) {
					shownKeyboard = true;
					if(onKeyboardShowListener != null) {
						onKeyboardShowListener.onShow();
					}
				} else if(this.oldh - h < 100 && shownKeyboard){
					shownKeyboard = false;
					if(onKeyboardShowListener != null) {
						onKeyboardShowListener.onHide();
					}
				}
			}
		} else {
			this.oldh = h;
		}
		// The parameter oldh, not the field, goes to super.
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setOnKeyboardShowListener(OnKeyboardShowListener onKeyboardShowListener) {
		this.onKeyboardShowListener = onKeyboardShowListener;
	}
	
	public boolean getIsShowKeyboard() {
		return shownKeyboard;
	}
	
	public interface OnKeyboardShowListener  {
		public void onShow();
		public void onHide();
	}
}
