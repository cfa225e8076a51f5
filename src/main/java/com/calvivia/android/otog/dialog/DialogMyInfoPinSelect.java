/*
 * Lists PinInfo entries through a PinListAdapter built from the list, exchange and current
 * pinCode. Tapping a row passes that row's PinInfo to the OnPinSelect callback and closes the
 * dialog.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.PinListAdapter;
import com.calvivia.android.otog.info.Exchange;
import com.calvivia.android.otog.info.PinInfo;

import java.util.ArrayList;

public class DialogMyInfoPinSelect extends BaseFillDialog {
	
	private ListView lvPinList = null;
	private DialPinListPopUp.OnPinSelect onPinSelect = null;
	private PinListAdapter pinAdapter = null;

	
	public DialogMyInfoPinSelect(Context context, ArrayList<PinInfo> pList, Exchange exchange, String pinCode, DialPinListPopUp.OnPinSelect onPinSelected) {
		super(context, R.layout.dialog_exchange_select);
		// Set before the adapter is built, since the adapter is created with it.
		mContext          = context;
		onPinSelect       = onPinSelected;
		lvPinList         = (ListView) findViewById(R.id.lv_dlg_exchange);
		pinAdapter        = new PinListAdapter(mContext, pList, exchange, pinCode);
		lvPinList.setAdapter(pinAdapter);
		
		lvPinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's items; onPinSelected must be non-null or the
				// tap throws.
				onPinSelect.onSelect((PinInfo)pinAdapter.getItem(position));
				
				dismiss();
			}
		});
	}
}
