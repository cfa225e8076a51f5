/*
 * Shows each string as one text row, inflating a row only when no recycled one is given.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;

/**
 * One line of text per menu entry of the friends list pop-up.
 */
public class FriendsListPopUpAdapter extends ItemListAdapter<String> {

	public FriendsListPopUpAdapter(Context context, ArrayList<String> items) {
		super(context, items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout; only the text is replaced.
		if (convertView == null) convertView = inflater.inflate(R.layout.friends_list_pop_up_item, parent, false);
		((TextView) convertView.findViewById(R.id.tv_friends_list_pop_up_item)).setText(items.get(position));
		return convertView;
	}
}
