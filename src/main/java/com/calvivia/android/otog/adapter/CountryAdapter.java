/*
 * Backs a country picker list in which rows with iType 0 are alphabetic tag headers and rows with
 * iType 1 are country entries. getView reuses holders and toggles between the tag and the body in
 * one layout. For a body row, CountryUtil.setCountryInfo fills in the flag and name, then the
 * country code is shown. When inbound mode is on and the code is "82", a localized note is
 * appended to the name. The constructor installs the adapter's scroll listener on the given
 * ListView.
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
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.RateInfo;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CountryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private CountryUtil cUtil = null;
	/**
	 * Public, so callers can read or replace it directly; getCount and getView read it on each
	 * call.
	 */
	public ArrayList<CountryItem> items = null;
	private ListView lv = null;
	private Context mContext;

	private boolean isInbound = false;

	public CountryAdapter(Context context, ArrayList<CountryItem> items, CountryUtil cUtil, boolean isShowRate, boolean isVoice,
			ListView lv,
			Hashtable<String, RateInfo> rateInfo, Hashtable<String, RateInfo> baseRateInfo, Exchange exchange, String strVoiceCallType) {
		super();
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.cUtil = cUtil;
		this.lv = lv;

		// lv must be non-null; this replaces any scroll listener the list view already had.
		this.lv.setOnScrollListener(scrollListener);
	}

	/**
	 * Only stores the flag; the change shows when rows are next bound.
	 */
	public void setIsInbound(boolean inb) {
		isInbound = inb;
	}

	public List<CountryItem> getAdapterData() {
		return this.items;
	}

	/**
	 * Only redraws the rows.
	 */
	public void setCallMode(boolean isVoice) {
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference and refreshes right away.
	 */
	public void setItems(ArrayList<CountryItem> items) {
		this.items = items;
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

		CountryItem item = items.get(position);

		CountryHoler cHolder = null;

		if (convertView == null) {

			cHolder = new CountryHoler();
			convertView = inflater.inflate(R.layout.activity_country_select_item,
					parent, false);

			cHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_country_select_item_tag);
			cHolder.llBody = (LinearLayout) convertView.findViewById(R.id.ll_country_select_item_body);
			cHolder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_country_select_item_flag);
			cHolder.tvName = (TextView) convertView.findViewById(R.id.tv_country_select_item_name);
			cHolder.tvCountryCode = (TextView) convertView.findViewById(R.id.tv_country_select_item_number);

			convertView.setTag(cHolder);
		} else {
			cHolder = (CountryHoler) convertView.getTag();
		}

		// An iType other than 0 or 1 changes nothing, so a recycled row keeps what it last showed.
		switch (item.iType) {
			case 0:// item_tag
				cHolder.tvTag.setVisibility(View.VISIBLE);
				cHolder.llBody.setVisibility(View.GONE);

				cHolder.tvTag.setText(item.strCountryName);
				break;
			case 1:// item_body
				cHolder.tvTag.setVisibility(View.GONE);
				cHolder.llBody.setVisibility(View.VISIBLE);


				CountryUtil.setCountryInfo(cUtil, item.strUniqueId, cHolder.ivFlag, cHolder.tvName);
				cHolder.tvCountryCode.setText(item.strCountryCode);

				// For example, code "82" with isInbound true shows the name followed by the
				// localized note in parentheses.
				if("82".equals(item.strCountryCode) && isInbound) {
					// Reads the name that setCountryInfo has just set, so this step must come
					// after it.
					String tName = cHolder.tvName.getText().toString();
					tName += " (" + mContext.getString(R.string.outgoin_call_inbound_only) +")";
					cHolder.tvName.setText(tName);
				}
				break;

			default:
				break;
		}

		return convertView;
	}

	public class CountryHoler {
		public TextView tvTag = null;
		public LinearLayout llBody = null;
		public ImageView ivFlag = null;
		public TextView tvName = null;
		public TextView tvCountryCode = null;
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

}
