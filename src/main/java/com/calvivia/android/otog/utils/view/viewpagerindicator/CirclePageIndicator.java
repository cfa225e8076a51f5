/*
 * Draws one dot per pager page in a centered row and paints the current dot over it at the scroll
 * position PageIndicator passes in.
 */
package com.calvivia.android.otog.utils.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class CirclePageIndicator extends PageIndicator {

	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A 3 dp radius, converted to pixels for the screen density.
		radius = 3 * density;
		paintPage.setColor(Color.parseColor("#FFCCCCCC"));
		paintFill.setColor(Color.parseColor("#FF5896C8"));
	}

	@Override
	protected void drawPages(Canvas canvas, int count, float position) {
		// With one page or none, nothing is drawn.
		if (count <= 1) return;
		float gap = radius * 3;
		// Dots are 3 radii apart. With 3 pages and radius 6 the row spans 36 px, so it starts at
		// (width - 36) / 2.
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) canvas.drawCircle(startX + i * gap, cy, radius, paintPage);
		// position may be fractional: 1.5 puts the filled dot halfway between the second and third
		// dots.
		canvas.drawCircle(startX + position * gap, cy, radius, paintFill);
	}
}
