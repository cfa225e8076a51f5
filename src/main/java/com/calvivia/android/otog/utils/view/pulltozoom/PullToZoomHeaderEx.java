/*
 * Stretch-and-spring behaviour for the pull-to-zoom views. A FrameLayout holds the zoom view at
 * the back and the header view in front, and its layout height is what changes. pullHeaderToZoom
 * grows the frame by the pull distance. smoothScrollToTop starts ScalingRunnable, which shrinks it
 * back to mHeaderHeight over 200 ms by posting itself on the view's queue frame by frame.
 * Subclasses must call createHeaderContainer before setZoomView, setHeaderView or a pull, since
 * those use mHeaderContainer without a null check.
 */
package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The header both pull to zoom views share: a frame with the zoom view and the header view over
 * it; pulling down at the top stretches it and releasing springs it back. Subclasses place the
 * frame in their root view.
 */
public abstract class PullToZoomHeaderEx<T extends View> extends PullToZoomBase<T> {

	protected FrameLayout mHeaderContainer;
	/**
	 * Resting header height in pixels. It stays 0, or a negative LayoutParams constant, until
	 * known, and then the first pull takes the measured height.
	 */
	protected int mHeaderHeight = 0;
	private ScalingRunnable mScalingRunnable = new ScalingRunnable();

	public PullToZoomHeaderEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes the header frame with the zoom and header views read from the attributes. */
	protected void createHeaderContainer() {
		mHeaderContainer = new FrameLayout(getContext());
		if (mZoomView != null) mHeaderContainer.addView(mZoomView);
		if (mHeaderView != null) mHeaderContainer.addView(mHeaderView);
	}

	@Override
	public void setZoomView(View zoomView) {
		if (zoomView == null) return;
		if (mZoomView != null) mHeaderContainer.removeView(mZoomView);
		mZoomView = zoomView;
		// Index 0 puts the zoom view behind the header view.
		mHeaderContainer.addView(mZoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setHeaderView(View headerView) {
		if (headerView == null) return;
		if (mHeaderView != null) mHeaderContainer.removeView(mHeaderView);
		mHeaderView = headerView;
		mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setHeaderParams(ViewGroup.LayoutParams params) {
		if (mHeaderContainer != null) {
			mHeaderContainer.setLayoutParams(params);
			// A MATCH_PARENT or WRAP_CONTENT height is negative here, so pullHeaderToZoom replaces
			// it with the measured height.
			mHeaderHeight = params.height;
		}
	}

	@Override
	public void setHideHeader(boolean isHideHeader) {
		super.setHideHeader(isHideHeader);
		if (mHeaderContainer != null) mHeaderContainer.setVisibility(isHideHeader ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		// A new drag stops a running spring, so the two don't both set the height.
		if (!mScalingRunnable.isFinished()) mScalingRunnable.abortAnimation();
		if (mHeaderHeight <= 0) mHeaderHeight = mHeaderContainer.getHeight();
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Rest height 300 and a pull of -120 give a header 420 px high.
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
			// A run still queued after abortAnimation returns here without touching the layout.
			if (mIsFinished || mHeaderHeight <= 0) return;
			float t = (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration;
			// With mScale 1.4 the height eases from 1.4 down to 1.0 times the rest height. t is
			// clamped at 1, so scale reaches exactly 1.0 and the last frame lands on the rest
			// height.
			float scale = mScale - (mScale - 1.0F) * new DecelerateInterpolator(2f).getInterpolation(Math.min(t, 1f));
			ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
			// While still stretched, the frame is resized and the next frame is queued. Otherwise
			// the height snaps to rest, which is also the case when the header was not stretched
			// at all.
			if (scale > 1.0F) {
				lp.height = (int) (scale * mHeaderHeight);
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
			mStartTime = SystemClock.uptimeMillis();
			mDuration = duration;
			// A header whose bottom is at 420 with rest height 300 starts at scale 1.4.
			mScale = (float) mHeaderContainer.getBottom() / mHeaderHeight;
			mIsFinished = false;
			post(this);
		}
	}
}
