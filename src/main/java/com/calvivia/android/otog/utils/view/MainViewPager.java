/*
 * ViewPager whose finger swiping is turned off by setPagingDisabled and back on by
 * setPagingEnabled; only touch handling is blocked.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Main tab pager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class MainViewPager extends ViewPager {

	private boolean isPagingEnabled = true;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled() {
		isPagingEnabled = true;
	}

	public void setPagingDisabled() {
		isPagingEnabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, it never intercepts, so child views keep all touches.
		return isPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, touches reaching the pager itself are not consumed.
		return isPagingEnabled && super.onTouchEvent(ev);
	}
}
