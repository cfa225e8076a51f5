package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to pick for a chat: picture, name and a check box that is on for the friends in the
 * selected list (which the screen keeps).
 */
public class FriendsSelectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<FRelationInfo> items;
	private ArrayList<FRelationInfo> selected;
	private ImageLoader imageLoader;
	private ImageView ivListShadow = null;

	public FriendsSelectAdapter(Context context, ListView listView, List<FRelationInfo> items,
			ArrayList<FRelationInfo> selected, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.selected = selected;
		this.imageLoader = imageLoader;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (FriendsSelectAdapter.this.imageLoader == null) return;
				if (scrollState == SCROLL_STATE_IDLE) FriendsSelectAdapter.this.imageLoader.resume();
				else FriendsSelectAdapter.this.imageLoader.pause();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (ivListShadow == null) return;
				View first = view.getChildAt(0);
				ivListShadow.setVisibility(firstVisibleItem > 0 || (first != null && first.getTop() < 0) ? View.VISIBLE : View.GONE);
			}
		});
	}

	public List<FRelationInfo> getAdapterData() {
		return items;
	}

	public void setAdapterData(List<FRelationInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListShadow(ImageView iv) {
		this.ivListShadow = iv;
		if (iv != null) iv.setVisibility(View.GONE);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.friends_select_item, parent, false);
		FRelationInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_friends_select_item_name)).setText(info.getUserName());
		((ImageView) convertView.findViewById(R.id.iv_chats_select_check)).setImageResource(
				selected != null && selected.contains(info) ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
		FListModifyAdapter.setThumb(context, imageLoader, (ILImageView) convertView.findViewById(R.id.iv_friends_select_item_pic), info);
		return convertView;
	}
}
