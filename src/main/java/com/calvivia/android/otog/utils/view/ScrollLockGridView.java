package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView whose scrolling can be locked (for example while its items are dragged).
 */
public class ScrollLockGridView extends GridView {

	private boolean isScrollEnable = true;

	public ScrollLockGridView(Context context) {
		super(context);
	}

	public ScrollLockGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollLockGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollEnable(boolean enable) {
		this.isScrollEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Moves are not passed on while locked, so the grid does not scroll; taps still arrive.
		if (!isScrollEnable && ev.getAction() == MotionEvent.ACTION_MOVE) return true;
		return super.dispatchTouchEvent(ev);
	}
}
