/*
 * Binds friends to rows with name, thumbnail and a check icon chosen by membership in the screen's
 * selected list. The screen changes that list, and the adapter only reads it on each bind.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class FriendsSelectAdapter extends ItemListAdapter<FRelationInfo> {

	private Context context;
	/**
	 * The screen's own list object, so its changes show on the next redraw; null leaves every box
	 * unchecked.
	 */
	private ArrayList<FRelationInfo> selected;
	private ImageLoader imageLoader;

	public FriendsSelectAdapter(Context context, ListView listView, List<FRelationInfo> items,
			ArrayList<FRelationInfo> selected, ImageLoader imageLoader) {
		super(context, items);
		this.context = context;
		this.selected = selected;
		this.imageLoader = imageLoader;
		watchScroll(listView, imageLoader);
	}

	/**
	 * Returns the list the rows are drawn from, not a copy.
	 */
	public List<FRelationInfo> getAdapterData() {
		return items;
	}

	public void setAdapterData(List<FRelationInfo> items) {
		setList(items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.friends_select_item, parent, false);
		// The check uses selected.contains, so it follows whatever equality FRelationInfo defines.
		FRelationInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_friends_select_item_name)).setText(info.getUserName());
		((ImageView) convertView.findViewById(R.id.iv_chats_select_check)).setImageResource(
				selected != null && selected.contains(info) ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
		FListModifyAdapter.setThumb(context, imageLoader, (ILImageView) convertView.findViewById(R.id.iv_friends_select_item_pic), info);
		return convertView;
	}
}
