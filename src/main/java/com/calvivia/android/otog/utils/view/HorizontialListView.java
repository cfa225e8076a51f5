/*
 * Shows every adapter item in one horizontal row that scrolls and flings sideways. On each layout,
 * onLayout throws away all children, asks the adapter for a new view for every position, measures
 * it, and adds up the widths to get maxScrollX. positionChildren then places the children side by
 * side, starting at -scrollX. Drags from the GestureDetector and flings from the Scroller both go
 * through scrollTo, which clamps scrollX and moves the children again without a new layout pass.
 * dispatchTouchEvent sends every touch to the detector and none to the children.
 */
package com.calvivia.android.otog.utils.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal list: the adapter's views are laid out left to right at their measured widths and
 * the row scrolls and flings sideways. A tap reports onItemClick.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels the row is shifted left; scrollTo and onLayout keep it within 0..maxScrollX.
	 */
	private int scrollX = 0;
	/**
	 * Total measured width minus view width, or 0 when the items fit; e.g. three 300 px items in a
	 * 600 px view give 300.
	 */
	private int maxScrollX = 0;
	private Scroller scroller;
	private GestureDetector gesture;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation returns to the start; onChanged keeps the offset, and onLayout clamps
			// it if the content shrank.
			scrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a touch holds the row still.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x, so it is positive when the finger
				// moves left, and adding it makes the content follow the finger.
				scrollTo((int) (scrollX + dx));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling (negative vx) must raise scrollX;
				// the 0..maxScrollX bounds keep the fling in range, and computeScroll plays it.
				scroller.fling(scrollX, 0, (int) -vx, 0, 0, maxScrollX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The child index equals the adapter position because onLayout adds one child per
				// position, in order from 0; only x is tested.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering stops the old adapter's changes from triggering layouts here.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void scrollTo(int x) {
		// E.g. with maxScrollX 300, x = -20 gives 0 and x = 350 gives 300.
		scrollX = Math.max(0, Math.min(x, maxScrollX));
		positionChildren();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// getView is called with a null convertView for every position on every layout, so nothing
		// is recycled.
		removeAllViewsInLayout();
		if (adapter == null) return;
		int height = bottom - top;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, lp, true);
			// AT_MOST with the view's width and height keeps any single item from being larger
			// than the view.
			child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			total += child.getMeasuredWidth();
		}
		maxScrollX = Math.max(0, total - (right - left));
		// Keeps the offset valid when the content shrank or the view grew.
		scrollX = Math.min(scrollX, maxScrollX);
		positionChildren();
	}

	private void positionChildren() {
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Centres each child vertically; a child taller than the view is placed at top 0.
			int top = Math.max(0, (getHeight() - child.getMeasuredHeight()) / 2);
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// True while a fling is running; each frame moves the row and asks for another frame until
		// the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gesture.onTouchEvent(ev);
		// Consuming every event keeps the whole gesture coming to the detector, but children never
		// see touches.
		return true;
	}
}
