/*
 * Lists currencies, showing a country flag and the currency id followed by its symbol in
 * parentheses. The row layout id is chosen by the caller. CountryUtil maps each entry's nation id
 * to a flag drawable, and getView reuses rows through a small wrapper stored in the row tag.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.utils.CountryUtil;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {

	private int layout;
	private ArrayList<Exchange> item = null;
	private LayoutInflater Inflater;
	private CountryUtil cUtil;

	public ExchangeAdapter(Context context, int alayout, ArrayList<Exchange> aarSrc) {
		layout = alayout;
		item = aarSrc;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cUtil = new CountryUtil(context);
	}

	public int getCount() {
		return item.size();
	}

	public Object getItem(int position) {
		return item.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final int sposition = position;

		CurrencyViewWraper wrapper = null;

		// A view without a tag is inflated afresh, so only views that this adapter tagged with its
		// wrapper are reused.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = Inflater.inflate(layout, parent, false);

			wrapper = new CurrencyViewWraper();
			wrapper.ivFlag = (ImageView) convertView.findViewById(R.id.iv_dlg_exchange_item_flag);
			wrapper.tvId = (TextView) convertView.findViewById(R.id.tv_dlg_exchange_item_id);

			convertView.setTag(wrapper);
		} else {
			wrapper = (CurrencyViewWraper) convertView.getTag();

		}

		wrapper.ivFlag.setImageResource(cUtil.getFlag(item.get(sposition).nationUniqueId));
		// The symbol is wrapped in an HTML font tag and rendered with Html.fromHtml; for id "USD"
		// and symbol "$" the row reads USD($) with only the $ coloured #ffa200.
		wrapper.tvId.setText(Html.fromHtml(item.get(sposition).exchangeId + "(" + "<font color=\"#ffa200\">" + item.get(sposition).exchangeSymbol + "</font>" + ")"));

		return convertView;
	}

	private class CurrencyViewWraper {
		ImageView ivFlag = null;
		TextView tvId = null;
	}

}
