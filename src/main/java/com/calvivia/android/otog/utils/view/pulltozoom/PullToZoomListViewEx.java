package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to zoom over a ListView: the header (zoom view with the header view over it) is the list's
 * header view; pulling down at the top stretches it and releasing springs it back.
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener {

	private FrameLayout mHeaderContainer;
	private int mHeaderHeight = 0;
	private ScalingRunnable mScalingRunnable = new ScalingRunnable();

	public PullToZoomListViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootView.setOnScrollListener(this);
		if (mHeaderContainer == null) handleStyledAttributes(null);
	}

	@Override
	protected ListView createRootView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		if (mHeaderContainer != null) return;
		mHeaderContainer = new FrameLayout(getContext());
		if (mZoomView != null) mHeaderContainer.addView(mZoomView);
		if (mHeaderView != null) mHeaderContainer.addView(mHeaderView);
		mRootView.addHeaderView(mHeaderContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		mRootView.setOnItemClickListener(listener);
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

	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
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
		if (mRootView.getFirstVisiblePosition() > 0) return false;
		View first = mRootView.getChildAt(0);
		return first == null || first.getTop() >= 0;
	}

	@Override
	protected void pullHeaderToZoom(int newScrollValue) {
		if (!mScalingRunnable.isFinished()) mScalingRunnable.abortAnimation();
		if (mHeaderHeight <= 0) mHeaderHeight = mHeaderContainer.getHeight();
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.abs(newScrollValue) + mHeaderHeight;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	protected void smoothScrollToTop() {
		mScalingRunnable.startAnimation(200L);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderContainer == null || mHeaderHeight <= 0) return;
		// How far the header has been pushed up, as an alpha 0..255 for the title bar.
		int scrolled = firstVisibleItem > 0 ? mHeaderHeight : -mHeaderContainer.getTop();
		if (isParallax() && mZoomView != null && firstVisibleItem == 0 && scrolled > 0) mZoomView.setTranslationY(scrolled / 2f);
		if (onHeaderScrollListener != null) onHeaderScrollListener.onHeaderViewScroll(calulateViewAlpha(scrolled, mHeaderHeight));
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
			if (mIsFinished || mHeaderHeight <= 0) return;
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
