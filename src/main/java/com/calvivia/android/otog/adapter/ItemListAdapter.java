package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

/**
 * Adapter over a list of items: one row per item, the position as its id. Subclasses make the
 * rows.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	public List<T> items;
	protected LayoutInflater inflater;
	private ImageView ivListShadow = null;

	protected ItemListAdapter(Context context, List<T> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	protected void setList(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** The shadow under the search box shows while the list is scrolled away from its top. */
	public void setListShadow(ImageView iv) {
		this.ivListShadow = iv;
		if (iv != null) iv.setVisibility(View.GONE);
	}

	/** The thumbnail loader waits while the list moves; the list shadow follows the scroll. */
	protected void watchScroll(ListView listView, final ImageLoader imageLoader) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (imageLoader == null) return;
				if (scrollState == SCROLL_STATE_IDLE) imageLoader.resume();
				else imageLoader.pause();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (ivListShadow == null) return;
				View first = view.getChildAt(0);
				boolean scrolled = firstVisibleItem > 0 || (first != null && first.getTop() < 0);
				ivListShadow.setVisibility(scrolled ? View.VISIBLE : View.GONE);
			}
		});
	}
}
