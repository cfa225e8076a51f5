/*
 * Country picker used in two steps to open a rate-information page. Without an INTENT_SRC_ID extra
 * it lists only the service countries, and a pick starts a new instance of this activity with that
 * country's ISO code as the source id. With a source id it lists all countries from cUtil, and a
 * pick opens CommonWebView on a URL built from the source, the destination's unique id, the
 * currency passed through from the first step and the device language. The search box filters the
 * shown list on each text change by name, by its initial-consonant form or by code.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.LocationCountryAdapter;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.info.ServiceCountry;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;
import java.util.List;

public class RateCountrySelect extends BaseFragmentActivity {

	public static final String INTENT_SRC_ID = "INTENT_SRC_ID";
	public static final String INTENT_CURRENCY = "INTENT_CURRENCY";

	private CommonEditText etSearch;
	private ListView lvList;
	private LocationCountryAdapter countryAdapter = null;

	/**
	 * The "" default is overwritten in onCreate by getStringExtra, which gives null when the extra
	 * is absent; null marks the first step throughout the class.
	 */
	private String strSrcId = "";
	private String strCurrency = "";

	private ArrayList<CountryItem> cItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView;
		// LayoutUtil.setTileBar then fills that title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_location_select);

		strSrcId = getIntent().getStringExtra(INTENT_SRC_ID);
		strCurrency = getIntent().getStringExtra(INTENT_CURRENCY);

		String strTitle = getString(R.string.rate_v_in_country);
		if(strSrcId == null) {
			strTitle = getString(R.string.rate_v_out_country);
		}
		LayoutUtil.setTileBar(this, R.layout.title_common,
								R.id.ll_cm_title_bar_left, true, -1,
								R.id.ll_cm_title_bar_right_1, false, -1,
								R.id.ll_cm_title_bar_right_2, false, -1,
								R.id.tv_cm_title_bar_title, strTitle, titleListener);

		init();
	}

	private void init() {
		etSearch = (CommonEditText) findViewById(R.id.et_location_select_search);
		lvList = (ListView) findViewById(R.id.lv_location_select_list);
		etSearch.addTextChangedListener(search);
		etSearch.setFocusChangedListener(fucusChangeListener);
		lvList.setOnItemClickListener(countryClick);

		// cItems is always a new list holding the rows, so the adapter's filtered lists never
		// alter cUtil.countryItems itself.
		if(strSrcId == null) {
			List<ServiceCountry> sList = globalSql.getServiceCountry();
			ArrayList<String> ids = new ArrayList<String>();
			for(ServiceCountry sCountry : sList) {
				ids.add(sCountry.nationUniqueId);
			}

			cItems = new ArrayList<CountryItem>();
			cItems.addAll(cUtil.getSelectedCountryInfo(ids, true));
		} else {
			cItems = new ArrayList<CountryItem>();
			cItems.addAll(cUtil.countryItems);
		}

		setCountryAdapter();
	}

	private void setCountryAdapter() {

		// 국가 리스트 화면
        countryAdapter = new LocationCountryAdapter(
                                    RateCountrySelect.this,
                                    cItems, cUtil, lvList);

        // The adapter is built now so searchItem can call it, but it is attached to the list in a
        // queued runnable on the UI thread.
        lvList.post(new Runnable() {

            @Override
            public void run() {
                lvList.setAdapter(countryAdapter);
            }
        });
	}

	// 상단바 UI 이벤트 처리
	private View.OnClickListener titleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the left title button is wired; the two right buttons are passed as hidden.
			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:
				finish();
				break;
			}
		}
	};

	// 도시, 국가 리스트 클릭
	AdapterView.OnItemClickListener countryClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Reading from the adapter rather than cItems keeps position aligned with the row the
			// user saw, since after a search the adapter shows a filtered list.
			CountryItem cItem = countryAdapter.items.get(position);

			// Rows with iType 0 do nothing when clicked and are also left out of search results.
			if(cItem == null || cItem.iType == 0) {
				return;
			} else if(strSrcId == null) {
				// The new instance receives the ISO code as its source id and the unchanged
				// currency, while this one stays on the back stack.
				Intent intent = new Intent(RateCountrySelect.this, RateCountrySelect.class);
				intent.putExtra(INTENT_SRC_ID, cItem.strISOCountryCode);
				intent.putExtra(INTENT_CURRENCY, strCurrency);
				startActivity(intent);
			} else {
				// Each value is passed through Uri.encode, so spaces or '&' in an id, the currency
				// or the language cannot split the query; payment_id is fixed.
				String url = "http://pay.example:8888/rateinfo.oto?src_id="+Uri.encode(strSrcId)+"&dest_id="
						+Uri.encode(cItem.strUniqueId)+"&payment_id=ADVANCE&currency="+Uri.encode(strCurrency)+"&ltcd="+Uri.encode(DeviceInfoUtil.getLanguage(RateCountrySelect.this));
				Intent notice = new Intent(RateCountrySelect.this, CommonWebView.class);
				notice.putExtra("TITLE", getResources().getString(R.string.callmode_compare));
				notice.putExtra("URL", url);
				startActivity(notice);
			}
		}
	};

	// 검색 텍스트 변경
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

	/**
	 * 검색 텍스트에 해당하는 도시, 국가 리스트 전환
	 */
	private void searchItem(String searchTxt) {

		// Example: "ko" matches the name "Korea" through the uppercased comparison. The code test
		// folds no case, so it needs the query's exact case. An empty query restores the full
		// cItems.
		if(searchTxt.length() > 0) {
			ArrayList<CountryItem> searchItems = new ArrayList<CountryItem>();
			for(int i = 0; i < cItems.size(); i++) {
				CountryItem compareItem = cItems.get(i);

				if(compareItem.iType == 0) {
					continue;
				}

				if(compareItem.strCountryName.toUpperCase().indexOf(searchTxt.toUpperCase()) > -1
					|| StringUtil.convertToChosung(compareItem.strCountryName).toUpperCase().indexOf(searchTxt.toUpperCase()) > -1
					|| compareItem.strCountryCode.indexOf(searchTxt) > -1) {
					searchItems.add(compareItem);
				}
			}
			countryAdapter.setItems(searchItems);
		} else {
			countryAdapter.setItems(cItems);
		}
	}

	android.view.View.OnFocusChangeListener fucusChangeListener = new android.view.View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The box's background shows whether it has focus: the blue stroke while focused, the
			// gray one otherwise.
			if (hasFocus) {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
			} else {
				etSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			}
		}
	};
}
