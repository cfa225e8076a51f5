package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Address-book contacts to invite by SMS. A contact is checked while its isFavorites is 2 (the
 * screen toggles it on tap).
 */
public class InviteSMSAdapter extends ItemListAdapter<FRelationInfo> {

	private ArrayList<FRelationInfo> allItems;

	public InviteSMSAdapter(Context context, ArrayList<FRelationInfo> items) {
		super(context, items);
		this.allItems = items;
	}

	public ArrayList<FRelationInfo> getAdapterData() {
		return (ArrayList<FRelationInfo>) items;
	}

	/** Shows items (a search result or the full list); the checks are kept on the objects. */
	public void setAdapterData(ArrayList<FRelationInfo> items) {
		setList(items);
	}

	/** The checked contacts of the full list, not only of the current search. */
	public ArrayList<FRelationInfo> getCheckData() {
		ArrayList<FRelationInfo> checked = new ArrayList<FRelationInfo>();
		List<FRelationInfo> src = allItems != null ? allItems : items;
		if (src != null) for (FRelationInfo info : src) if (info.getIsFavorites() == 2) checked.add(info);
		return checked;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.invite_sms_item, parent, false);
		FRelationInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_invite_sms_item_name)).setText(info.getUserName());
		((TextView) convertView.findViewById(R.id.tv_invite_sms_item_number)).setText(info.getDisplayPhoneNumber());
		((ImageView) convertView.findViewById(R.id.iv_invite_sms_item_check)).setImageResource(
				info.getIsFavorites() == 2 ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
		return convertView;
	}
}
