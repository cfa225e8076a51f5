/*
 * Binds each FRelationInfo to a caller-given row with name, thumbnail and an add button, every
 * click going to one listener supplied by the screen. Rows are recycled without a holder, so their
 * views are looked up on each bind.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

/**
 * Recommended friends with an add button; the button carries the row's FRelationInfo as its tag.
 */
public class FriendListInviteAdapter extends ItemListAdapter<FRelationInfo> {

	private Context context;
	private int layoutId;
	private View.OnClickListener onClick;
	private ImageLoader imageLoader;

	public FriendListInviteAdapter(Context context, int layoutId, ArrayList<FRelationInfo> items,
			View.OnClickListener onClick, ListView listView, ImageLoader imageLoader) {
		super(context, items);
		this.context = context;
		this.layoutId = layoutId;
		this.onClick = onClick;
		this.imageLoader = imageLoader;
		watchScroll(listView, imageLoader);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			// The listener is attached once per inflated row; later binds change only the tag.
			convertView.findViewById(R.id.btn_fl_invite_item_action).setOnClickListener(onClick);
		}
		FRelationInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_fl_invite_item_name)).setText(info.getUserName());
		Button btn = (Button) convertView.findViewById(R.id.btn_fl_invite_item_action);
		// Reset on every bind so a recycled row's button reports the friend it now shows, not the
		// one it first showed.
		btn.setTag(info);
		FListModifyAdapter.setThumb(context, imageLoader, (ILImageView) convertView.findViewById(R.id.iv_fl_invite_item_pic), info);
		return convertView;
	}
}
