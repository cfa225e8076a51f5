package com.calvivia.android.otog.utils.view.pulltozoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to zoom over a ListView: the header (zoom view with the header view over it) is the list's
 * header view; pulling down at the top stretches it and releasing springs it back.
 */
public class PullToZoomListViewEx extends PullToZoomHeaderEx<ListView> implements AbsListView.OnScrollListener {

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
		createHeaderContainer();
		mRootView.addHeaderView(mHeaderContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		mRootView.setAdapter(adapter);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
		mRootView.setOnItemClickListener(listener);
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
		setHeaderParams(params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (mRootView.getFirstVisiblePosition() > 0) return false;
		View first = mRootView.getChildAt(0);
		return first == null || first.getTop() >= 0;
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
}
