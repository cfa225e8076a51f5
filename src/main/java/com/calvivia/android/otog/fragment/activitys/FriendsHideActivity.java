/*
 * Presents the same two-section friend list as the block screen, but for hiding: rows with isHide
 * 1 go under a hidden header and rows with isHide 2 under a friends header. Unlike blocking, a tap
 * changes the state at once, without a network request. hideFriend or unHideFriend moves the row
 * between hideList and normalList, rebuilds fListItems with the hidden section first, and saves
 * the value through updateIsHide. onResume reloads everything from talkSql, and the search field
 * filters the flattened list.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FListModifyAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsHideActivity extends BaseFragmentActivity {

	private CommonEditText etModifySearch = null;

	private ListView lvModifyList = null;

	private FListModifyAdapter modifyAdapter = null;

	/**
	 * Flat list shared with the adapter: the hidden header and hidden friends, then the friend
	 * header and visible friends. An empty section has no header.
	 */
	private ArrayList<FRelationInfo> fListItems = new ArrayList<FRelationInfo>();

	private List<FRelationInfo> normalList = new ArrayList<FRelationInfo>();
	private List<FRelationInfo> hideList = new ArrayList<FRelationInfo>();

	/**
	 * Header rows carry isHeader 1 and use userName as their label.
	 */
	private FRelationInfo hindSection = new FRelationInfo();
	private FRelationInfo friendSection = new FRelationInfo();

	private ImageView ivListShadow;

	/**
	 * Collator ordering by userName under the default locale, used for both sections.
	 */
	private final static Comparator<FRelationInfo> myComparator = new Comparator<FRelationInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(FRelationInfo o1, FRelationInfo o2) {
			return collator.compare(o1.getUserName(), o2.getUserName());
		}
	};

	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Called on every text change, so the list is filtered as the user types.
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

	private View.OnClickListener onHideClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rl_modify_body_button: {
				// The adapter stores the row in the button tag; a click with no tag does nothing.
				FRelationInfo fInfo = (FRelationInfo) v.getTag();

				if (fInfo != null) {

					// isHide 1 means the row is hidden now, so the click unhides it; any other
					// value hides it.
					if (fInfo.getIsHide() == 1) {

						unHideFriend(fInfo);
					}

					else {

						hideFriend(fInfo);
					}
				}
			}
				break;
			}
		}
	};

	private View.OnClickListener titleBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_cm_title_bar_left:

				FriendsHideActivity.this.finish();

				break;

			}
		}
	};

	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				etModifySearch
						.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
			} else {
				etModifySearch
						.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_friendslist_right_modify);

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.cm_friend_hide),
				titleBtnClick);

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume, so the screen always starts from the stored state.
		setListData(talkSql.getExecuteFRelation().getFRelationInfoList(
				2, 2, -1,
				1));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setListData(List<FRelationInfo> friendList) {

		normalList.clear();
		hideList.clear();

		fListItems.clear();

		hindSection.setIsHeader(1);
		hindSection.setUserName(getString(R.string.friend_hide_cmt_hidden_friend));

		friendSection.setIsHeader(1);
		friendSection.setUserName(getString(R.string.cm_friend));

		// Rows with isHide other than 1 or 2 are dropped from the screen.
		for (int i = 0; i < friendList.size(); i++) {
			if (friendList.get(i).getIsHide() == 1) {
				hideList.add(friendList.get(i));
			} else if (friendList.get(i).getIsHide() == 2) {
				normalList.add(friendList.get(i));
			}
		}

		Collections.sort(normalList, myComparator);
		Collections.sort(hideList, myComparator);

		// Headers go in after the sort so they stay at index 0 of their section.
		if (hideList.size() > 0) {

			hideList.add(0, hindSection);

			for (int i = 0; i < hideList.size(); i++) {

				fListItems.add(hideList.get(i));
			}
		}

		if (normalList.size() > 0) {

			normalList.add(0, friendSection);

			for (int i = 0; i < normalList.size(); i++) {

				fListItems.add(normalList.get(i));
			}
		}

		lvModifyList.post(new Runnable() {

			@Override
			public void run() {
				modifyAdapter.notifyDataSetChanged();
			}
		});
	}

	private void searchFItems(String searchString) {

		// Filtering always starts from the full fListItems; an empty string restores it in the
		// adapter.
		if (searchString.length() > 0) {

			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();

			FRelationInfo fRelationInfo;
			for (int i = 0; i < fListItems.size(); i++) {

				fRelationInfo = fListItems.get(i);

				// Only rows with isHeader 2 are matched, which keeps both headers out of the
				// results.
				if (fRelationInfo.getIsHeader() == 2) {

					if (fRelationInfo.getUserName().indexOf(searchString) != -1
							|| fRelationInfo.getUserName().toLowerCase()
									.indexOf(searchString.toLowerCase()) != -1
							|| StringUtil
									.convertToChosung(
											fRelationInfo.getUserName())
									.indexOf(searchString) != -1) {

						searchItem.add(fListItems.get(i));
					}
				}
			}

			modifyAdapter.setAdapterData(searchItem);
		} else {
			modifyAdapter.setAdapterData(fListItems);
		}
	}

	/**
	 * Example: hideList empty, normalList [header, A, B]; hiding A leaves normalList [header, B]
	 * and hideList [hidden header, A], so fListItems becomes [hidden header, A, friend header, B].
	 */
	private void hideFriend(FRelationInfo friendInfo) {

		fListItems.clear();

		friendInfo.setIsHide(1);

		normalList.remove(friendInfo);

		// A size of 1 means only the friend header is left, so the section is removed entirely.
		if (normalList.size() == 1) {

			// normalList에 친구목록 헤더만 남았을때 삭제
			normalList.remove(friendSection);
		}

		// The hidden header is taken off so the sort covers only real rows, then re-added at index
		// 0.
		if (hideList.size() > 0) {
			hideList.remove(hindSection);
		}

		hideList.add(friendInfo);

		if (hideList.size() > 1) {
			Collections.sort(hideList, myComparator);
		}

		if (hideList.size() > 0) {
			hideList.add(0, hindSection);
		}

		// Adding hideList at index 0 after normalList keeps the hidden section on top.
		fListItems.addAll(normalList);
		fListItems.addAll(0, hideList);

		// Saves isHide 1 for this auth id locally, so the next onResume load matches the screen.
		talkSql.getExecuteFRelation().updateIsHide(this,
				true,
				friendInfo.getAuthId(),
				1);

		lvModifyList.post(new Runnable() {

			@Override
			public void run() {
				modifyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Reverse of hideFriend: the row moves back among the normal friends in name order.
	 */
	private void unHideFriend(FRelationInfo friendInfo) {

		fListItems.clear();

		friendInfo.setIsHide(2);

		hideList.remove(friendInfo);

		// Once only the hidden header is left, it is removed so no empty section shows.
		if (hideList.size() == 1) {

			// hideList에 숨김친구 헤더만 남았을때 삭제
			hideList.remove(hindSection);
		}

		if (normalList.size() > 0) {

			// 정렬 후 다시 넣기 위해 친구목록 헤더 삭제
			normalList.remove(friendSection);
		}

		normalList.add(friendInfo);

		if (normalList.size() > 1) {
			Collections.sort(normalList, myComparator);
		}

		if (normalList.size() > 0) {
			normalList.add(0, friendSection);
		}

		fListItems.addAll(normalList);
		fListItems.addAll(0, hideList);

		// Stores isHide 2, the same value just set on the row.
		talkSql.getExecuteFRelation().updateIsHide(this,
				true,
				friendInfo.getAuthId(),
				2);

		lvModifyList.post(new Runnable() {

			@Override
			public void run() {
				modifyAdapter.notifyDataSetChanged();
			}
		});
	}

	// ##################################initLayout initData

	private void initLayout() {

		etModifySearch = (CommonEditText) findViewById(R.id.et_modify_search);
		lvModifyList = (ListView) findViewById(R.id.lv_modify_flist);
		ivListShadow = (ImageView) findViewById(R.id.iv_listview_shadow);

		lvModifyList.setFastScrollEnabled(false);

		etModifySearch.addTextChangedListener(textChangedListener);
		etModifySearch.setFocusChangedListener(focusChangeListener);

		initData();
	}

	private void initData() {

		// Needs the views found in initLayout, so it must run after them; the adapter keeps
		// fListItems and onHideClick.
		modifyAdapter = new FListModifyAdapter(this,
				R.layout.activity_friendslist_right_modify_item_wapper,
				fListItems, 0,
				onHideClick, lvModifyList, userThumbLoader);
		modifyAdapter.setListShadow(ivListShadow);
		lvModifyList.setAdapter(modifyAdapter);

	}

}
