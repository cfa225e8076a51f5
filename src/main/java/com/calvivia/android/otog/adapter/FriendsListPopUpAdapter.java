package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;

/**
 * One line of text per menu entry of the friends list pop-up.
 */
public class FriendsListPopUpAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> items;

	public FriendsListPopUpAdapter(Context context, ArrayList<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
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
		if (convertView == null) convertView = inflater.inflate(R.layout.friends_list_pop_up_item, parent, false);
		((TextView) convertView.findViewById(R.id.tv_friends_list_pop_up_item)).setText(items.get(position));
		return convertView;
	}
}
