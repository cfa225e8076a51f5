/*
 * View that inflates a PIN list layout into itself and shows PinInfo entries through
 * PinListAdapter, passing a tapped entry to OnPinSelect. setPinItem builds a fresh adapter and
 * click listener on each call; setSelectedPin then forwards a number to that adapter.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.PinListAdapter;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;

import java.util.ArrayList;

public class DialPinListPopUp extends LinearLayout {

	private ListView lvPinList = null;
	private PinListAdapter pinAdapter;
	private Context mContext = null;
	private OnPinSelect onPinSelect;
	
	public interface OnPinSelect {
		public void onSelect(PinInfo logInfo);
	}
	
	public DialPinListPopUp(Context context, OnPinSelect onPinSelect) {
		super(context);
		mContext = context;
		this.onPinSelect = onPinSelect;
		init();
	}
	
	/**
	 * Leaves onPinSelect null, so taps on this instance are ignored.
	 */
	public DialPinListPopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	
	public void setPinItem(ArrayList<PinInfo> pinList, Exchange exchange, String number){
		pinAdapter = new PinListAdapter(mContext, pinList, exchange, number);
		lvPinList.setAdapter(pinAdapter);
		
		// The listener reads the pinAdapter field, so after a later setPinItem call taps resolve
		// against the newest adapter.
		lvPinList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				if (onPinSelect != null) {
					onPinSelect.onSelect((PinInfo) pinAdapter.getItem(position));
				}
			}
		});
	}
	
	/**
	 * Needs a prior setPinItem call, since pinAdapter stays null until then and this line would
	 * throw.
	 */
	public void setSelectedPin(String number){
		pinAdapter.setSelectedNumber(number);
	}
	
	private void init() {
		LayoutInflater inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inf.inflate(R.layout.dialog_popup_pin_change,this, false);
		addView(layout);

		lvPinList = (ListView) findViewById(R.id.lv_pin_list);
		
	}

}
