/*
 * Fills a selection list of PIN products, one row per PinInfo. Each row gets a label whose format
 * depends on the pay code, plus a check mark when its pinNo matches selectedPin. Credit-based
 * labels convert the remaining credit through the given Exchange and color the currency symbol.
 * Other known codes append text from PinInfo and render the result as HTML. setSelectedNumber
 * moves the mark and redraws.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.utils.StringUtil;

import java.util.ArrayList;

public class PinListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private ArrayList<PinInfo> pinItems = null;
	private Context mContext;
	
	private String selectedPin;
	/**
	 * Supplies the rate, decimal places, id and symbol used to turn remaining credit into a
	 * display amount.
	 */
	private Exchange exchange;
	
	public PinListAdapter (Context mContext , ArrayList<PinInfo> pinItems, Exchange exchange, String selectedPin ) {
		this.mContext = mContext;
		this.inflater = (LayoutInflater)  mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pinItems = pinItems;
		this.exchange = exchange;
		this.selectedPin = selectedPin;
	}
	
	public void setSelectedNumber(String selectedPin) {
		this.selectedPin = selectedPin;
		notifyDataSetChanged();
	}

	public void setAutoBilling (boolean hasAutoBilling) {
		
		notifyDataSetChanged();
	}
	
	/**
	 * Swaps the list without a redraw; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setItem (ArrayList<PinInfo> pinItems) {
		this.pinItems = pinItems;
	}
	
	@Override
	public int getCount() {
		return pinItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pinItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Read before any view setup, so a position outside the list throws here.
		PinInfo pinInfo = pinItems.get(position);
		PinListViewHolder holder = null;
		if(convertView == null){
			holder = new PinListViewHolder();
			convertView = inflater.inflate(R.layout.dialog_popup_pin_change_item, parent, false);
			holder.tvPinName = (TextView) convertView.findViewById(R.id.tv_pin_popup_money);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_pin_popup_select);
			convertView.setTag(holder);
		}else{
			holder = (PinListViewHolder) convertView.getTag();
		}
		// Codes PPT0001 and PPT0003 share the credit label; pinPayCd must be non-null because
		// equals is called on it.
		if (pinInfo.pinPayCd.equals("PPT0001")
				|| pinInfo.pinPayCd.equals("PPT0003")) {
			
			String remainPoint = StringUtil.changeMoneyFromCurrency(
					pinInfo.remainBasicCredit,
					exchange.exchangeRate,
					exchange.decimalPlace,
					exchange.exchangeId,false);
			// For example, proNm "Basic", a converted amount "12.50" and symbol "$" give "Basic :
			// 12.50 $".
			String strAdPin = String.format("%s : %s %s", pinInfo.proNm, remainPoint, exchange.exchangeSymbol);
			SpannableStringBuilder sp = new SpannableStringBuilder(strAdPin);
			// The span covers only the trailing symbol: it starts at the total length minus the
			// symbol length, so for "Basic : 12.50 $" only the final character is colored.
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_0002)), strAdPin.length() - exchange.exchangeSymbol.length(), strAdPin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvPinName.setText(sp);
		} else if (pinInfo.pinPayCd.equals("PPT0002")) {
			// String.valueOf prints a null proNm as "null" instead of throwing, and the joined
			// text is parsed as HTML so any tags in it are rendered.
			String strFlatPin = new StringBuilder(String.valueOf(pinInfo.proNm)).append(" ").append(pinInfo.getFlatInfo(mContext)).toString();
			holder.tvPinName.setText(Html.fromHtml(strFlatPin));
		} else if (pinInfo.pinPayCd.equals("PPT0005")) {
			String strFlatPin = new StringBuilder(String.valueOf(pinInfo.proNm)).append(" ").append(pinInfo.getFreeInfo(mContext)).toString();
			holder.tvPinName.setText(Html.fromHtml(strFlatPin));
		} else {
			// Any other pay code shows just the product name.
			holder.tvPinName.setText(pinInfo.proNm);
		}
		
		// equals is called on pinNo, so it must be non-null; a null selectedPin leaves every row
		// unchecked.
		if (pinInfo.pinNo.equals(selectedPin)) {
			holder.ivSelected.setImageResource(R.drawable.dial_ico_apply_p);
		} else {
			holder.ivSelected.setImageResource(R.drawable.dial_ico_apply_n);
		}
		
		return convertView;
	}
	
	public class PinListViewHolder{
		public TextView tvPinName;
		public ImageView ivSelected;
	} 
}
