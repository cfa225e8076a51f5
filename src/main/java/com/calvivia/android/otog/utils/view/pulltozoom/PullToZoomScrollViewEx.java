package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pull to zoom over a ScrollView: the header (zoom view with the header view over it) sits on top
 * of the scroll content; pulling down at the top stretches the header and zooms the picture, and
 * releasing springs it back.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

	private FrameLayout mHeaderContainer;
	private LinearLayout mRootContainer;
	private View mContentView;
	private int mHeaderHeight = 0;
	private ScalingRunnable mScalingRunnable = new ScalingRunnable();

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
		mHeaderContainer = new FrameLayout(getContext());
		if (mZoomView != null) mHeaderContainer.addView(mZoomView);
		if (mHeaderView != null) mHeaderContainer.addView(mHeaderView);
		mRootContainer.addView(mHeaderContainer);
		mRootView.addView(mRootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setZoomView(View zoomView) {
		if (zoomView == null) return;
		if (mZoomView != null) mHeaderContainer.removeView(mZoomView);
		mZoomView = zoomView;
		mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setHeaderView(View headerView) {
		if (headerView == null) return;
		if (mHeaderView != null) mHeaderContainer.removeView(mHeaderView);
		mHeaderView = headerView;
		mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		if (contentView == null) return;
		if (mContentView != null) mRootContainer.removeView(mContentView);
		mContentView = contentView;
		mRootContainer.addView(mContentView);
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		if (mHeaderContainer != null) {
			mHeaderContainer.setLayoutParams(params);
			mHeaderHeight = params.height;
		}
	}

	@Override
	public void setHideHeader(boolean isHideHeader) {
		super.setHideHeader(isHideHeader);
		if (mHeaderContainer != null) mHeaderContainer.setVisibility(isHideHeader ? View.GONE : View.VISIBLE);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRootView.getScrollY() == 0;
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		if (mScalingRunnable != null && !mScalingRunnable.isFinished()) mScalingRunnable.abortAnimation();
		if (mHeaderHeight <= 0) mHeaderHeight = mHeaderContainer.getHeight();
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.abs(newScrollValue) + mHeaderHeight;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	protected void smoothScrollToTop() {
		mScalingRunnable.startAnimation(200L);
	}

	/** Shrinks the stretched header back to its height. */
	private class ScalingRunnable implements Runnable {
		private long mDuration;
		private boolean mIsFinished = true;
		private float mScale;
		private long mStartTime;

		void abortAnimation() {
			mIsFinished = true;
		}

		boolean isFinished() {
			return mIsFinished;
		}

		public void run() {
			if (mZoomView == null || mIsFinished || mHeaderHeight <= 0) return;
			float t = (SystemClock.currentThreadTimeMillis() - mStartTime) / (float) mDuration;
			float f2 = mScale - (mScale - 1.0F) * new DecelerateInterpolator(2f).getInterpolation(Math.min(t, 1f));
			ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
			if (f2 > 1.0F) {
				lp.height = (int) (f2 * mHeaderHeight);
				mHeaderContainer.setLayoutParams(lp);
				post(this);
				return;
			}
			lp.height = mHeaderHeight;
			mHeaderContainer.setLayoutParams(lp);
			mIsFinished = true;
		}

		void startAnimation(long duration) {
			if (mHeaderHeight <= 0) return;
			mStartTime = SystemClock.currentThreadTimeMillis();
			mDuration = duration;
			mScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;
			mIsFinished = false;
			post(this);
		}
	}
}
