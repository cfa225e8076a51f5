/*
 * Renders a country picker list in which each CountryItem is either a section heading or a country
 * row with a flag, name and code text. Both kinds share one inflated layout, and the item's iType
 * decides whether the heading text or the country body is visible. The public items list can be
 * replaced through setItems, which triggers a redraw.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceCountryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private CountryUtil cUtil;
	public ArrayList<CountryItem> items;
	private ListView lv = null;

	/**
	 * Both callbacks are empty, so attaching this listener only replaces whatever scroll listener
	 * the ListView had.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	public ServiceCountryAdapter(Context c, ArrayList<CountryItem> items,
			ListView lv, CountryUtil cUtil) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
		this.cUtil = cUtil;
		this.lv = lv;
		this.lv.setOnScrollListener(scrollListener);
	}

	/**
	 * Returns the live list held by the adapter, not a copy.
	 */
	public List<CountryItem> getAdapterData() {
		return items;
	}

	public void setItems(ArrayList<CountryItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows always use the fixed country-select item layout; no layout id is taken from the caller.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		CountryItem item = items.get(position);

		CountryHoler cHolder = null;
		if (convertView == null) {
			cHolder = new CountryHoler();
			convertView = inflater.inflate(
					R.layout.activity_service_country_select_item, parent,
					false);
			cHolder.tvTag = (TextView) convertView
					.findViewById(R.id.tv_country_select_item_tag);
			cHolder.llBody = (LinearLayout) convertView
					.findViewById(R.id.ll_country_select_item_body);
			cHolder.ivFlag = (ImageView) convertView
					.findViewById(R.id.iv_country_select_item_flag);
			cHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_country_select_item_name);
			cHolder.tvCountryCode = (TextView) convertView
					.findViewById(R.id.tv_country_select_item_number);
			convertView.setTag(cHolder);
		} else {
			cHolder = (CountryHoler) convertView.getTag();
		}

		// Both branches set the visibility of the heading and of the body, so a recycled view
		// switches cleanly between the two kinds. Example: an item with iType 0 and strCountryName
		// "A" shows only the heading text "A". An item with iType 1 hides the heading and fills
		// the flag, name and code.
		switch (item.iType) {
		case 0:
			// section tag row
			cHolder.tvTag.setVisibility(View.VISIBLE);
			cHolder.llBody.setVisibility(View.GONE);
			cHolder.tvTag.setText(item.strCountryName);
			break;
		case 1:
			// country row
			cHolder.tvTag.setVisibility(View.GONE);
			cHolder.llBody.setVisibility(View.VISIBLE);

			// The flag is looked up by strUniqueId, not by the name or code that is shown.
			cHolder.ivFlag.setImageResource(cUtil
					.getFlag(item.strUniqueId));
			cHolder.tvName.setText(item.strCountryName);
			cHolder.tvCountryCode.setText(item.strCountryCode);
			break;
		}

		return convertView;
	}

	public class CountryHoler {
		public TextView tvTag;
		public LinearLayout llBody;
		public ImageView ivFlag;
		public TextView tvName;
		public TextView tvCountryCode;

		public LinearLayout llRate;
		public TextView tvMobileRate;
		public TextView tvLandRate;
	}
}
