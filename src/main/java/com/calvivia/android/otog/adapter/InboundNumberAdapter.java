/*
 * Fills the list rows of the user's inbound numbers, reusing recycled row views; setData replaces
 * the list through setList, which also refreshes it. The flag and, when missing, the dial code
 * come from CountryUtil by the number's unique country id, and the remaining time comes from the
 * number itself.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.OTONumberInfo;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;

/**
 * Inbound numbers the user holds: country flag, "+code number" and the time left.
 */
public class InboundNumberAdapter extends ItemListAdapter<OTONumberInfo> {

	private Context context;
	private CountryUtil cUtil;

	public InboundNumberAdapter(Context context, ArrayList<OTONumberInfo> items, CountryUtil cUtil) {
		super(context, items);
		this.context = context;
		this.cUtil = cUtil;
	}

	public void setData(ArrayList<OTONumberInfo> items) {
		setList(items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(R.layout.inbound_number_item, parent, false);
		OTONumberInfo info = items.get(position);
		ImageView ivFlag = (ImageView) convertView.findViewById(R.id.iv_inbound_number_item_flag);
		// A missing dial code starts as empty so the country table can fill it below.
		String code = info.userCountryCd == null ? "" : info.userCountryCd;
		if (cUtil != null && info.userUniqueCountryCd != null) {
			ivFlag.setImageResource(cUtil.getFlag(info.userUniqueCountryCd));
			CountryItem item = cUtil.countryIdTable == null ? null : cUtil.countryIdTable.get(info.userUniqueCountryCd);
			// The table's code is used only when the number has none of its own. For example, an
			// empty userCountryCd with a table code of 82 shows "+82 " followed by the number.
			if (item != null && code.length() == 0) code = item.strCountryCode;
		}
		((TextView) convertView.findViewById(R.id.tv_inbound_number_item_number)).setText("+" + code + " " + info.userPhone);
		((TextView) convertView.findViewById(R.id.tv_inbound_number_item_time)).setText(info.getRemainTime(context));
		return convertView;
	}
}
