/*
 * Fills a country picker list whose rows are either a tag heading or a country entry. One inflated
 * layout holds both parts, and getView shows one part and hides the other. A recycled row may have
 * shown the other kind, so both visibilities are set on every call. Flag and name come from
 * CountryUtil.setCountryInfo by the country's unique id, the dial code straight from the item, and
 * setItems replaces the list and refreshes it.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;

/**
 * Countries for the rate lookup: tag rows (iType 0, an initial letter) and country rows with flag,
 * name and dial code.
 */
public class LocationCountryAdapter extends ItemListAdapter<CountryItem> {

	private CountryUtil cUtil;

	public LocationCountryAdapter(Context context, ArrayList<CountryItem> items, CountryUtil cUtil, ListView listView) {
		super(context, items);
		this.cUtil = cUtil;
	}

	public void setItems(ArrayList<CountryItem> items) {
		setList(items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.activity_country_select_item, parent, false);
		CountryItem item = items.get(position);
		TextView tvTag = (TextView) convertView.findViewById(R.id.tv_country_select_item_tag);
		LinearLayout llBody = (LinearLayout) convertView.findViewById(R.id.ll_country_select_item_body);
		// A tag row shows its letter, which is held in strCountryName, and hides the country body.
		if (item.iType == CountryItem.TYPE_TAG) {
			tvTag.setVisibility(View.VISIBLE);
			llBody.setVisibility(View.GONE);
			tvTag.setText(item.strCountryName);
		} else {
			tvTag.setVisibility(View.GONE);
			llBody.setVisibility(View.VISIBLE);
			ImageView ivFlag = (ImageView) convertView.findViewById(R.id.iv_country_select_item_flag);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_country_select_item_name);
			// Flag and name are looked up by the unique id rather than taken from the item's name
			// field.
			CountryUtil.setCountryInfo(cUtil, item.strUniqueId, ivFlag, tvName);
			((TextView) convertView.findViewById(R.id.tv_country_select_item_number)).setText(item.strCountryCode);
		}
		return convertView;
	}
}
