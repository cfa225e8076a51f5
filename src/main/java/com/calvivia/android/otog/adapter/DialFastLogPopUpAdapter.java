/*
 * Fills a quick-dial log popup list in which each row shows a name, a phone number, and the
 * country flag that CountryUtil resolves from the entry's uniqueId. getView reuses views through a
 * holder stored as the view tag. setItem swaps in a new list and refreshes right away.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.FastLogInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

public class DialFastLogPopUpAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * The caller's list is kept by reference; getCount and getView read it each time.
	 */
	private ArrayList<FastLogInfo> items = null;
	private CountryUtil cUtil = null;

	public DialFastLogPopUpAdapter(Context context, ArrayList<FastLogInfo> items,
			CountryUtil cUtil, ImageLoader userThumbLoader) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.cUtil = cUtil;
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

	/**
	 * Replaces the list and triggers a redraw in one call.
	 */
	public void setItem(ArrayList<FastLogInfo> items) {
		this.items = items;

		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FastLogInfo item = (FastLogInfo) items.get(position);

		FastLogViewHoler fHolder = null;

		// Inflation happens only when there is no recycled view; otherwise the holder comes from
		// the tag.
		if (convertView == null) {
			fHolder = new FastLogViewHoler();

			convertView = inflater.inflate(R.layout.dialog_dial_fast_log_list_item, parent, false);


			fHolder.tvName = (TextView) convertView.findViewById(R.id.tv_dial_fast_log_name);
			fHolder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_dial_fast_log_flag);
			fHolder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_dial_fast_log_number);

			convertView.setTag(fHolder);
		} else {

			fHolder = (FastLogViewHoler) convertView.getTag();
		}

		// All three fields are set on every bind, so nothing from a recycled row remains.
		fHolder.tvName.setText(item.strName);
		fHolder.tvPhoneNumber.setText(item.strNumber);
		fHolder.ivFlag.setImageResource(cUtil.getFlag(item.uniqueId));

		return convertView;
	}

	public class FastLogViewHoler {
		public ImageView ivFlag = null;
		public TextView tvName = null;
		public TextView tvPhoneNumber = null;
	}

}
