/*
 * Draws one filled bar, one page wide, inside the padding; PageIndicator passes the page index
 * plus scroll offset as position, so the bar slides with the pager.
 */
package com.calvivia.android.otog.utils.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Bar under the tab row of a ViewPager: one page wide, it follows the pager as it scrolls.
 */
public class UnderlinePageIndicator extends PageIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#FF5896C8"));
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void drawPages(Canvas canvas, int count, float position) {
		if (count == 0) return;
		// 300 px of width less padding and 3 pages give a 100 px bar.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// position 1.5 puts the bar's left edge at 150 px past the left padding.
		float left = getPaddingLeft() + pageWidth * position;
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}
}
