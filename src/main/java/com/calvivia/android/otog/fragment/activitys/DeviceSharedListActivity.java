/*
 * Shows a searchable list of conversations and forwards the string list and video flag from the
 * launch Intent to the chat room the user taps. startSharedActivity packs those two extras, and
 * initLayout reads them back after wiring the search box, the list and its adapter to the shared
 * items list. onResume binds the talk service when none is held yet, and bindListener's connection
 * callback fills items from talkSql and redraws. Typing filters items into a fresh list for the
 * adapter; tapping a row whose header flag is 2 opens the chat room and closes this screen.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FGListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DeviceSharedListActivity extends BaseFragmentActivity {
	private CommonEditText etListSearch = null;

	private ImageView ivListShadow = null;
	private ListView lvList = null;

	private TextView tvNoItem = null;

	private FGListAdapter listAdapter = null;

	private List<FRelationInfo> items = new ArrayList<>();

	private ArrayList<String> dataList = null;

	private boolean isVideo = false;

	/**
	 * Runs once the talk service is bound: it fills items (and relationMap) through talkSql, then
	 * asks the adapter to redraw; both steps are skipped if their target is still null.
	 */
	private BindListener bindListener = new BindListener() {

		@Override
		public void onServiceDisconnected() {

		}

		@Override
		public void onServiceConnected() {
			if (talkSql != null) {
				talkSql.getExecuteFRelation().getDeviceSharedList(DeviceSharedListActivity.this,
						relationMap, items);
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_device_shared_list);

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.start_chat_select),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		initLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binds only while no service is held, and registers the listener first so the connection
		// callback can reach it.
		if (globalService == null) {
			setBindListener(bindListener);

			bindTalkService();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The extra keys set here must match the ones initLayout reads; the activity opens without a
	 * transition animation.
	 */
	public static void startSharedActivity(Activity act,
			ArrayList<String> dataList, boolean isVideo) {
		Intent sharedListIntent = new Intent(act,
				DeviceSharedListActivity.class);
		sharedListIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		sharedListIntent.putExtra("INTENT_SHARED_PATH_LIST", dataList);
		sharedListIntent.putExtra("INTENT_SHARED_IS_VIDEO", isVideo);

		act.startActivity(sharedListIntent);
	}

	private void initLayout() {

		etListSearch = (CommonEditText) findViewById(R.id.et_device_shared_list_search);
		etListSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);

		etListSearch.addTextChangedListener(textChangedListener);

		ivListShadow = (ImageView) findViewById(R.id.iv_listview_shadow);

		lvList = (ListView) findViewById(R.id.lv_device_shared_list);
		lvList.setOnItemClickListener(listItemClickListener);

		tvNoItem = (TextView) findViewById(R.id.tv_device_shared_no_item);

		// The adapter starts with the items list, which is still empty until the service
		// connection fills it.
		listAdapter = new FGListAdapter(this, lvList, items, userThumbLoader,
				null);
		listAdapter.setListShadow(ivListShadow);

		lvList.setAdapter(listAdapter);

		// dataList is null if the launcher put no list under this key; it is passed on to the chat
		// room as is.
		dataList = getIntent().getStringArrayListExtra("INTENT_SHARED_PATH_LIST");
		isVideo = getIntent().getBooleanExtra("INTENT_SHARED_IS_VIDEO", false);
	}

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position is checked against the adapter's current data, which is the filtered list
			// while a search is active, not items.
			List<FRelationInfo> list = listAdapter.getAdapterData();
			if (list.size() > position) {
				FRelationInfo info = list.get(position);
				// Rows whose header flag is not 2 do nothing when tapped.
				if (info.getIsHeader() == 2) {
					// The own id comes from the "TALK" preferences and is an empty string if none
					// is stored.
					SharedPreferences spf = getSharedPreferences("TALK",
							Context.MODE_PRIVATE);

					// Group rows pass the group id with one room code, other rows pass the auth id
					// with another; either way this screen finishes after launching.
					if (info.groupInfo != null) {
						// group chat room
						TalkChatRoomActivity.startChatRoomActivity(
								DeviceSharedListActivity.this,
								spf.getString("MY_PROFILE_MY_ID", ""),
								330330,
								info.groupInfo.getGroupId(),
								false,
								dataList,
								isVideo);

						finish();
					} else {
						// one-to-one chat room
						TalkChatRoomActivity.startChatRoomActivity(
								DeviceSharedListActivity.this,
								spf.getString("MY_PROFILE_MY_ID", ""),
								331331,
								info.getAuthId(),
								false,
								dataList,
								isVideo);

						finish();
					}
				}
			}
		}
	};

	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filters again on every text change, so the list follows each keystroke.
			searchFItems(s.toString());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * An empty string restores the full items list. Otherwise a row matches when its header and
	 * new flags are both 2 and its name contains the text, contains it ignoring case, or its
	 * StringUtil.convertToChosung form contains it. Rows are deduplicated by group id or auth id,
	 * keeping the first: two rows named "Kim" with auth id "a1" and search "kim" match by
	 * lowercase, the first is added and the second skipped.
	 */
	private void searchFItems(String searchString) {
		if (searchString.length() > 0) {
			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();
			Hashtable<String, String> uniqueTable = new Hashtable<String, String>();
			for (int i = 0; i < items.size(); i++) {
				FRelationInfo info = items.get(i);
				String name;
				String fId;
				if (info.groupInfo == null) {
					name = info.getName();
					fId = info.getAuthId();
				} else {
					name = info.groupInfo.getGroupName();
					fId = info.groupInfo.getGroupId();
				}
				if (info.getIsHeader() == 2
						&& info.getIsNew() == 2
						&& (name.indexOf(searchString) != -1
						|| name.toLowerCase().indexOf(searchString.toLowerCase()) != -1 || StringUtil
						.convertToChosung(name).indexOf(searchString) != -1)) {

					if (uniqueTable.containsKey(fId) == false) {
						searchItem.add(info);
						uniqueTable.put(fId, fId);
					}
				}
			}
			listAdapter.setAdapterData(searchItem);
		} else {
			listAdapter.setAdapterData(items);
		}

		listAdapter.notifyDataSetChanged();
		// The empty-state text shows whenever the adapter ends with zero rows, including when no
		// search is active and items is empty.
		if (listAdapter.getCount() != 0) {
			tvNoItem.setVisibility(View.GONE);
		} else {
			tvNoItem.setVisibility(View.VISIBLE);
		}
	}

}
