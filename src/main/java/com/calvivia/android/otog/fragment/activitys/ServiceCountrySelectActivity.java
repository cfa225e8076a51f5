/*
 * Country picker that returns the chosen service country's unique id to its caller with RESULT_OK
 * under COUNTRY_ID_INTENT_KEY. onCreate runs init, which creates the adapter over the items list,
 * before setListItem. setListItem appends sorted country rows to that same list, grouped under
 * header rows, then posts notifyDataSetChanged. The search box swaps the adapter between filtered
 * copies and the full items list. Clicking a header row does nothing, and picking a country
 * finishes the activity.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ServiceCountryAdapter;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.ServiceCountry;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceCountrySelectActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String COUNTRY_ID_INTENT_KEY = "COUNTRY_ID";
	public static final String EXTRA_HOME_VISIBLE = "EXTRA_HOME_VISIBLE";

	private CommonEditText etSearch;
	private ListView lvList;
	private ServiceCountryAdapter countryAdapter = null;
	/**
	 * The adapter receives this same list in init, so rows appended later by setListItem reach the
	 * screen once the adapter is notified. Headers (iType 0) and countries (iType 1) are stored in
	 * display order.
	 */
	private ArrayList<CountryItem> items = new ArrayList<CountryItem>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_service_country_select);
		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true, -1, R.id.ll_cm_title_bar_right_1, false, -1, R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title, getString(R.string.cm_select_country), this);
		init();
		// This has to run after init, because setListItem fills the list the adapter already holds
		// and then notifies that adapter.
		setListItem(globalSql.getServiceCountry());
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void setListItem(List<ServiceCountry> serviceCountryList) {
		List<CountryItem> sortItems = new ArrayList<CountryItem>();
		int i;

		for(i = 0; i < serviceCountryList.size(); i++) {
			ServiceCountry serviceCountry = serviceCountryList.get(i);
			
			// The id "DOM" expands into the table entries DOMA, DOMB and DOMC, and "PRI" into PRIA
			// and PRIB. Any other id is added only when countryIdTable contains it, and is skipped
			// otherwise.
			if(serviceCountry.nationUniqueId.equals("DOM")) {
				//도미니카는 A,B,C면 등록하게 한다. ..
				CountryItem itemA = cUtil.countryIdTable.get("DOMA"); sortItems.add(itemA);
				CountryItem itemB = cUtil.countryIdTable.get("DOMB"); sortItems.add(itemB);
				CountryItem itemC = cUtil.countryIdTable.get("DOMC"); sortItems.add(itemC);
			} else if(serviceCountry.nationUniqueId.equals("PRI")) {
				CountryItem itemA = cUtil.countryIdTable.get("PRIA"); sortItems.add(itemA);
				CountryItem itemB = cUtil.countryIdTable.get("PRIB"); sortItems.add(itemB);
            } else if(cUtil.countryIdTable.containsKey(serviceCountry.nationUniqueId)) {
				CountryItem item = cUtil.countryIdTable.get(serviceCountry.nationUniqueId); sortItems.add(item);
			}
		}

		// The order comes from CountryItem's own compareTo, and the grouping below relies on rows
		// with the same initial being next to each other.
		Collections.sort(sortItems);

		CountryItem chosungItem = null;
		for(i = 0; i < sortItems.size(); i++) {
			// The group key is the name's first character run through convertToChosung and
			// uppercased, and it is stored on the row for the adapter.
			String strChosung = StringUtil.convertToChosung(sortItems.get(i).strCountryName.substring(0, 1)).toUpperCase();

			sortItems.get(i).chosung = strChosung;
			// A header row is inserted whenever the key differs from the last header's. Example:
			// keys A, A, B produce header A, two rows, header B, one row, which is five items in
			// all.
			if(chosungItem == null || !chosungItem.chosung.equals(strChosung)) {
				chosungItem = new CountryItem();
				chosungItem.iType = 0;
				chosungItem.strCountryName = strChosung;
				chosungItem.chosung = strChosung;
				items.add(chosungItem);
			}

			sortItems.get(i).iType = 1;
			items.add(sortItems.get(i));
		}

		// Posting the notify runs it on the UI thread after the rows are in place.
		lvList.post(new Runnable() {
			public void run() {
				countryAdapter.notifyDataSetChanged();
			}
		});
	}

	private void init() {
		etSearch = (CommonEditText) findViewById(R.id.et_country_select_search);
		lvList = (ListView) findViewById(R.id.lv_country_select_list);
		lvList.setOnItemClickListener(countryClick);
		countryAdapter = new ServiceCountryAdapter(this, items, lvList, cUtil);
		lvList.setAdapter(countryAdapter);
		etSearch.addTextChangedListener(search);
		etSearch.setOnFocusChangeListener(focusChangeListener);
		// The lookups read private fields of AbsListView and its fast scroller by name, so on a
		// platform without them reflection throws. The catch then keeps the default thumb and the
		// screen still opens.
		try {
			// hide the fast scroller thumb by swapping in a transparent drawable
			Field field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object scroller = field.get(lvList);
			field = field.getType().getDeclaredField("mThumbDrawable");
			field.setAccessible(true);
			Drawable drawable = (Drawable) field.get(scroller);

			Drawable tranparent = getResources().getDrawable(android.R.color.transparent);
			field.set(scroller, tranparent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void searchItem(String searchTxt) {
		if(searchTxt.length() > 0) {
			ArrayList<CountryItem> searchItems = new ArrayList<CountryItem>();
			for(int i = 0; i < items.size(); i++) {
				CountryItem compareItem = items.get(i);
				// Header rows are skipped, so a search result is a flat list of countries without
				// group headings.
				if(compareItem.iType == 0) {
					continue;
				}
				// The name and its initial-consonant form are lowercased before comparing. The
				// code is compared as stored against the lowercased query, so for example "kr"
				// matches only a code stored in lowercase.
				if(compareItem.strCountryName.toLowerCase().indexOf(searchTxt.toLowerCase()) > -1
						|| StringUtil.convertToChosung(compareItem.strCountryName.toLowerCase()).indexOf(searchTxt.toLowerCase()) > -1
						|| compareItem.strCountryCode.indexOf(searchTxt.toLowerCase()) > -1) {
					searchItems.add(compareItem);
				}
			}
			countryAdapter.setItems(searchItems);
		} else {
			// An empty query gives back the full list, headers included.
			countryAdapter.setItems(items);
		}
	}

	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
			} else {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			}
		}
	};

	TextWatcher search = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchItem(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	AdapterView.OnItemClickListener countryClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes whatever list the adapter holds now, filtered or full, so the
			// row the user tapped and the item stay aligned.
			CountryItem cItem = countryAdapter.items.get(position);
			if(cItem != null && cItem.iType != 0) {
				Intent intent = new Intent();
				// Only country rows end the screen; tapping a header leaves it open without
				// setting a result.
				intent.putExtra(COUNTRY_ID_INTENT_KEY, cItem.strUniqueId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};
}
