/*
 * Lists currency exchange entries and returns the tapped one to the caller. The same items list is
 * given to the adapter and used for the click lookup by position, so changing the list after
 * construction affects both. Every tap dismisses the dialog, whether or not a listener is set.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ExchangeAdapter;
import com.calvivia.android.otog.info.Exchange;

import java.util.ArrayList;

public class DialogExchangeSelect extends BaseFillDialog{
	
	public interface OnExchangeSelectedListner{
		
		public void onSelectExchangeItem(Exchange selectItem);
	}
	
	private ExchangeAdapter exAdapter;
	private ListView lvList;
	private ArrayList<Exchange> ExchageItems;
	private OnExchangeSelectedListner onExchangeSelectListner = null;

	public DialogExchangeSelect(Context contexte , ArrayList<Exchange> items , OnExchangeSelectedListner listner) {
		super(contexte, R.layout.dialog_exchange_select);
		
		onExchangeSelectListner = listner;
		ExchageItems = items;
		
		lvList = (ListView)findViewById(R.id.lv_dlg_exchange);
		
		exAdapter = new ExchangeAdapter(contexte, R.layout.dialog_exchange_item, ExchageItems);
		lvList.setAdapter(exAdapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(onExchangeSelectListner != null){
					// The click position indexes the same list that was passed to the adapter.
					onExchangeSelectListner.onSelectExchangeItem(ExchageItems.get(position));
				}
				
				dismiss();
				
			}
		});
		
	}
	
}
