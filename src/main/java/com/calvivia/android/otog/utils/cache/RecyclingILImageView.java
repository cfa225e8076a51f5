package com.calvivia.android.otog.utils.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * ILImageView that tells a RecyclingBitmapDrawable when it starts and stops being shown, so the
 * drawable can recycle its bitmap once it is neither shown nor cached.
 */
public class RecyclingILImageView extends ILImageView {

	public RecyclingILImageView(Context context) {
		super(context);
	}

	public RecyclingILImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingILImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previous, false);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		}
	}
}
