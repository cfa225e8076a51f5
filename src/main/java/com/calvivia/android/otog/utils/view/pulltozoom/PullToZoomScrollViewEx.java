package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull to zoom over a ScrollView: the header (zoom view with the header view over it) sits on top
 * of the scroll content; pulling down at the top stretches the header and zooms the picture, and
 * releasing springs it back.
 */
public class PullToZoomScrollViewEx extends PullToZoomHeaderEx<ScrollView> {

	private LinearLayout mRootContainer;
	private View mContentView;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no attributes, handleStyledAttributes has not run.
		if (mRootContainer == null) handleStyledAttributes(null);
	}

	@Override
	protected ScrollView createRootView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onRootScrollChanged(t);
			}
		};
		sv.setFillViewport(true);
		return sv;
	}

	private void onRootScrollChanged(int t) {
		if (mHeaderContainer == null) return;
		if (isPullToZoomEnabled() && isParallax() && mHeaderHeight > 0 && t > 0 && t < mHeaderHeight) {
			// The picture moves at half the scroll speed.
			if (mZoomView != null) mZoomView.setTranslationY(t / 2f);
		}
		if (onHeaderScrollListener != null) onHeaderScrollListener.onHeaderViewScroll(calulateViewAlpha(t, mHeaderHeight));
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		if (mRootContainer != null) return;
		mRootContainer = new LinearLayout(getContext());
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		createHeaderContainer();
		mRootContainer.addView(mHeaderContainer);
		mRootView.addView(mRootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setScrollContentView(View contentView) {
		if (contentView == null) return;
		if (mContentView != null) mRootContainer.removeView(mContentView);
		mContentView = contentView;
		mRootContainer.addView(mContentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		setHeaderParams(params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRootView.getScrollY() == 0;
	}
}
