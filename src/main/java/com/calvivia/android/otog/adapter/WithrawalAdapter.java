package com.calvivia.android.otog.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.talk.WithdrawalItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows withdrawal reasons as radio-button rows and marks the one at the selected position.
 * getView recycles or inflates a row, caches its views in a holder tag, sets the radio icon from
 * selectPos, and gives the last row a different background from the rows above it. setSelectPos
 * stores the chosen index and redraws the list.
 */
public class WithrawalAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<WithdrawalItem> items = null;
	/**
	 * -1 matches no position, so no row is marked until setSelectPos is called.
	 */
	private int selectPos = -1;

	public WithrawalAdapter(Activity context, ArrayList<WithdrawalItem> items) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	/**
	 * Positions outside the list also mark nothing; redrawing all rows clears the old mark and
	 * sets the new one.
	 */
	public void setSelectPos(int pos) {
		selectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawalItem info = items.get(position);

		CityListViewHolder gHolder;
		if (convertView == null) {
			gHolder = new CityListViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_membership_withdrawal_item, parent, false);
			gHolder.llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_membership_withrawal_item);
			gHolder.ivRadio = (ImageView) convertView
					.findViewById(R.id.iv_membership_withrawal_item_radio);
			gHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_membership_withrawal_item_name);
			convertView.setTag(gHolder);
		} else {
			gHolder = (CityListViewHolder) convertView.getTag();
		}

		// Selection is by position, not by item, so it stays on the same index if the list
		// contents change.
		if (selectPos == position) {
			gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_p);
		} else {
			gHolder.ivRadio.setImageResource(R.drawable.cm_ico_radio_n);
		}

		// Only the final row gets cm_btn_layout; with three items, position 2 gets it and
		// positions 0 and 1 get cm_btn_layout_top.
		if( position == items.size()-1){
			gHolder.llLayout.setBackgroundResource(R.drawable.cm_btn_layout);
			// Setting a background can replace the view's padding with the drawable's own, so
			// padding of 20 pixels on each side is reapplied after each background change.
			gHolder.llLayout.setPadding(20, 20, 20, 20);
		} else {
			gHolder.llLayout.setBackgroundResource(R.drawable.cm_btn_layout_top);
			gHolder.llLayout.setPadding(20, 20, 20, 20);
		}
		
		gHolder.tvName.setText(info.strContents);
		return convertView;
	}

	public class CityListViewHolder {
		public LinearLayout llLayout;
		public ImageView ivRadio;
		public TextView tvName;
	}
}
