/*
 * View, not a dialog window, that inflates a list layout into itself and shows fast log entries
 * through DialFastLogPopUpAdapter, reporting a tapped entry to an OnLogSelect. The host builds it
 * with a callback, then feeds data with setLogItem. The attribute-set constructor leaves the
 * callback null, so taps on that instance report nothing.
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
import com.calvivia.android.otog.adapter.DialFastLogPopUpAdapter;
import com.calvivia.android.otog.info.FastLogInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

public class DialFastLogPopUp extends LinearLayout {

	private ListView lvFastLog = null;
	private DialFastLogPopUpAdapter logAdapter = null;
	private Context mContext = null;
	private OnLogSelect onLogSelect;
	
	public interface OnLogSelect {
		public void onSelect(FastLogInfo logInfo);
	}
	
	
	public DialFastLogPopUp(Context context, OnLogSelect onLogSelect) {
		super(context);
		mContext = context;
		this.onLogSelect = onLogSelect;
		init();
	}
	
	public DialFastLogPopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	
	/**
	 * Each call replaces the adapter and click listener. A tapped row's adapter item is cast to
	 * FastLogInfo and passed to onSelect when an OnLogSelect is set.
	 */
	public void setLogItem(ArrayList<FastLogInfo> logList, CountryUtil cUtil, ImageLoader userThumbLoader){
		logAdapter = new DialFastLogPopUpAdapter(mContext, logList, cUtil, userThumbLoader);
		lvFastLog.setAdapter(logAdapter);
		lvFastLog.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				if (onLogSelect != null) {
					onLogSelect.onSelect((FastLogInfo) logAdapter.getItem(position));
				}
			}
		});
	}
	
	
	private void init() {
		LayoutInflater inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this as parent so the layout root's parameters resolve, but attached only
		// by the addView below. The list lookup must follow that call to find the view.
		View layout = inf.inflate(R.layout.dialog_popup_fast_log,this, false);
		addView(layout);

		lvFastLog = (ListView) findViewById(R.id.lv_fast_log);
		
	}

}
