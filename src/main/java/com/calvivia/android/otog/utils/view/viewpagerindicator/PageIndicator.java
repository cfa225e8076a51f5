package com.calvivia.android.otog.utils.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicator under a ViewPager that follows the current page and the scroll offset. It listens to
 * the pager itself and passes the page events on to the listener set with setOnPageChangeListener;
 * subclasses draw the pages.
 */
public abstract class PageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage = 0;
	private float pageOffset = 0f;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		if (viewPager == view) return;
		if (viewPager != null) viewPager.setOnPageChangeListener(null);
		viewPager = view;
		if (viewPager != null) viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		this.listener = l;
	}

	public void setCurrentItem(int item) {
		if (viewPager != null) viewPager.setCurrentItem(item);
		currentPage = item;
		pageOffset = 0f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) return;
		drawPages(canvas, viewPager.getAdapter().getCount(), currentPage + pageOffset);
	}

	/** Draws count pages with the current one at position (page index plus scroll offset). */
	protected abstract void drawPages(Canvas canvas, int count, float position);

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0f;
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
