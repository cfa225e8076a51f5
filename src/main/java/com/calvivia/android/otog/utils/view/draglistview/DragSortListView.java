package com.calvivia.android.otog.utils.view.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place and swiped away. The touches are read by a
 * DragSortController (set as the list's OnTouchListener and float view manager); the list draws
 * the dragged row as a floating picture and reports the result to DropListener / RemoveListener.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener = null;
	private RemoveListener removeListener = null;
	private DragSortController floatViewManager = null;
	private boolean isDragEnabled = true;

	private Bitmap floatBitmap = null;
	private View hiddenView = null;
	private int dragFrom = -1;
	private int floatTop = 0;
	private int touchOffset = 0;
	private final Paint floatPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatPaint.setAlpha(200);
	}

	public void setDropListener(DropListener l) {
		this.dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		this.removeListener = l;
	}

	public void setFloatViewManager(DragSortController manager) {
		this.floatViewManager = manager;
	}

	public DragSortController getFloatViewManager() {
		return floatViewManager;
	}

	public void setDragEnabled(boolean enabled) {
		this.isDragEnabled = enabled;
		if (!enabled) cancelDrag();
	}

	public boolean isDragEnabled() {
		return isDragEnabled;
	}

	public boolean isDragging() {
		return floatBitmap != null;
	}

	/**
	 * Lifts the row at adapter position pos; y is the touch's y in this list.
	 */
	public boolean startDrag(int pos, int y) {
		if (!isDragEnabled || dropListener == null || isDragging()) return false;
		View row = getChildAt(pos - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) return false;
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		hiddenView = row;
		row.setVisibility(View.INVISIBLE);
		dragFrom = pos;
		touchOffset = y - row.getTop();
		floatTop = row.getTop();
		invalidate();
		return true;
	}

	public void moveDrag(int y) {
		if (!isDragging()) return;
		floatTop = Math.max(0, Math.min(y - touchOffset, getHeight() - floatBitmap.getHeight()));
		// Near the top or bottom edge the list scrolls so far rows can be reached.
		int edge = getHeight() / 8;
		if (y < edge) smoothScrollBy(-edge / 2, 50);
		else if (y > getHeight() - edge) smoothScrollBy(edge / 2, 50);
		invalidate();
	}

	public void stopDrag(int y) {
		if (!isDragging()) return;
		int to = pointToPosition(getWidth() / 2, floatTop + floatBitmap.getHeight() / 2);
		if (to == INVALID_POSITION) to = y < getHeight() / 2 ? getFirstVisiblePosition() : getLastVisiblePosition();
		int from = dragFrom;
		int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
		to = Math.max(0, Math.min(to, last));
		cancelDrag();
		if (dropListener != null) dropListener.drop(from, to);
	}

	public void cancelDrag() {
		if (hiddenView != null) hiddenView.setVisibility(View.VISIBLE);
		hiddenView = null;
		floatBitmap = null;
		dragFrom = -1;
		invalidate();
	}

	/**
	 * Removes the row at adapter position which: the RemoveListener decides what happens to it.
	 */
	public void removeItem(int which) {
		if (removeListener != null && which != INVALID_POSITION) removeListener.remove(which);
	}

	private void syncHiddenView() {
		View row = dragFrom < 0 ? null : getChildAt(dragFrom - getFirstVisiblePosition());
		if (row == hiddenView) return;
		if (hiddenView != null) hiddenView.setVisibility(View.VISIBLE);
		hiddenView = row;
		if (row != null) row.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (floatBitmap != null) syncHiddenView();
		super.dispatchDraw(canvas);
		if (floatBitmap != null) canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
	}
}
