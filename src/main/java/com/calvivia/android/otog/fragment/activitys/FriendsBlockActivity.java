/*
 * Shows the user's friends in two sections, blocked and normal, each led by a header entry, and
 * lets a tap on a row's button switch that friend's block state through a server request. onResume
 * loads rows from talkSql into setListData, which sorts each group by name and flattens both into
 * fListItems, the list the adapter was built with in initData. A tap stores the row in
 * excuteFriendInfo and sends packet 1205. packetResultHandler reads the reply and, only when
 * retCode is 1, calls blockFriend or unBlockFriend, which move the row and write the new state to
 * the local database. Typing in the search field filters fListItems into a separate list for the
 * adapter.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendsBlockActivity extends BaseFragmentActivity {

	private CommonEditText etModifySearch = null;

	private ImageView ivListShadow = null;

	private ListView lvModifyList = null;

	private FListModifyAdapter modifyAdapter = null;

	/**
	 * Flat list the adapter shows: the block header, blocked friends, the friend header, then
	 * normal friends. A section is left out entirely when it has no rows.
	 */
	private ArrayList<FRelationInfo> fListItems = new ArrayList<FRelationInfo>();

	/**
	 * Working groups that fListItems is rebuilt from. While a group is non-empty, its header sits
	 * at index 0.
	 */
	private List<FRelationInfo> normalList = new ArrayList<FRelationInfo>();
	private List<FRelationInfo> blockList = new ArrayList<FRelationInfo>();

	/**
	 * Header rows are marked with isHeader 1 and reuse userName as their label, so search and
	 * sorting must keep them out.
	 */
	private FRelationInfo blockSection = new FRelationInfo();
	private FRelationInfo friendSection = new FRelationInfo();

	/**
	 * Row whose block request is in flight; the handler reads it when the reply arrives.
	 */
	private FRelationInfo excuteFriendInfo = null;

	/**
	 * Orders rows by userName with the default locale's Collator, so names sort by language rules
	 * rather than by raw char codes.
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

	private View.OnClickListener onBlockClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rl_modify_body_button: {
				// The adapter puts the row's FRelationInfo in the button's tag; it must be set
				// before the request, because the reply handler depends on it.
				excuteFriendInfo = (FRelationInfo) v.getTag();
				DialogProgress dp = new DialogProgress(FriendsBlockActivity.this);

				String sessionId = getSharedPreferences("TALK", 0).getString(
						"SESSION_ID", "");
				// The last argument is the isBlock value the row should end with: "2" when it is
				// blocked now (isBlock 1), "1" otherwise. blockFriend and unBlockFriend set the
				// same values on success.
				String data = TalkMakePacket.make1205(sessionId,
						excuteFriendInfo.getAuthId(),
						excuteFriendInfo.getIsBlock() == 1 ? "2" : "1");

				// packetResultHandler and the code 1205 are passed to the task. The handler below
				// acts only on messages whose what is 1205 and whose obj is a Bundle.
				HttpSendTask http1205 = new HttpSendTask(dp,
						packetResultHandler, 1205, false, "POST",
						FriendsBlockActivity.this, 2, talkSql);
				http1205.executeTask(
						"http://api1.messenger.example:8080/message",
						"1205",
						"1205", data,
						sessionId);
			}
				break;
			}
		}
	};

	private Handler packetResultHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1205: {
				Bundle b = (Bundle) msg.obj;

				// A reply with no MSG_BODY_DATA, or one that fails to parse, shows the generic
				// network dialog and leaves the list unchanged.
				if(b.containsKey("MSG_BODY_DATA")) {

					String bodyData = b
							.getString("MSG_BODY_DATA");

					TalkNewParseBase parse = new TalkNewParseBase();

					if (parse.parse(bodyData)) {

						if (parse.retCode == 1) {

							// excuteFriendInfo still has its old isBlock here, so a row that was
							// blocked is unblocked and any other row is blocked.
							if (excuteFriendInfo.getIsBlock() == 1) {

								unBlockFriend(excuteFriendInfo);
							} else {

								blockFriend(excuteFriendInfo);
							}

						} else {

							// Codes -503 and -502 call OTOGlobalService.startUserKill instead of
							// showing a dialog. Any other code is appended to the message, e.g.
							// retCode 7 shows "(7)".
							if(parse.retCode == -503
									|| parse.retCode == -502) {

								OTOGlobalService.startUserKill(FriendsBlockActivity.this);

							} else {
								LayoutUtil.showDefaultDialog(
										FriendsBlockActivity.this,
										getString(R.string.cm_cmt_check_network)
												+ "(" + parse.retCode + ")",
										getString(R.string.cm_ok_btn), null,
										true, null, null);
							}
						}

					} else {

						LayoutUtil.showDefaultDialog(FriendsBlockActivity.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
					}
				} else {

					LayoutUtil.showDefaultDialog(FriendsBlockActivity.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true,
							null, null);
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

				FriendsBlockActivity.this.finish();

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

		// requestWindowFeature has to run before setContentView, or Android throws; the custom
		// title bar needs it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_friendslist_right_modify);

		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title,
				getString(R.string.cm_friend_block), titleBtnClick);

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the list is rebuilt from the database each time the screen
		// comes back.
		setListData(talkSql.getExecuteFRelation().getFRelationInfoList(
				2, -1, -1,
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

	/**
	 * Clears all three lists first so repeated onResume calls never duplicate rows. Header labels
	 * are set again each time from string resources.
	 */
	private void setListData(List<FRelationInfo> friendList) {

		normalList.clear();
		blockList.clear();

		fListItems.clear();

		blockSection.setIsHeader(1);
		blockSection.setUserName(getString(R.string.friend_block_cmt_blocked_friend));

		friendSection.setIsHeader(1);
		friendSection.setUserName(getString(R.string.cm_friend));

		// Rows with isBlock 1 go to blockList and rows with 2 go to normalList; a row with any
		// other value is left out of the screen.
		for (int i = 0; i < friendList.size(); i++) {
			if (friendList.get(i).getIsBlock() == 1) {
				blockList.add(friendList.get(i));
			} else if (friendList.get(i).getIsBlock() == 2) {
				normalList.add(friendList.get(i));
			}
		}

		Collections.sort(blockList, myComparator);
		Collections.sort(normalList, myComparator);

		// Headers go in after sorting so they stay first instead of being ordered by their label.
		if (blockList.size() > 0) {

			blockList.add(0, blockSection);

			for (int i = 0; i < blockList.size(); i++) {
				fListItems.add(blockList.get(i));
			}
		}

		if (normalList.size() > 0) {

			normalList.add(0, friendSection);

			for (int i = 0; i < normalList.size(); i++) {

				fListItems.add(normalList.get(i));
			}
		}

		// The refresh is posted to the list view's queue, so the adapter is notified after the
		// current UI work finishes.
		lvModifyList.post(new Runnable() {

			@Override
			public void run() {
				modifyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each keystroke filters from the full fListItems, not from the previous result, so deleting
	 * characters widens the match again.
	 */
	private void searchFItems(String searchString) {

		if (searchString.length() > 0) {

			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();

			FRelationInfo fRelationInfo;
			for (int i = 0; i < fListItems.size(); i++) {

				fRelationInfo = fListItems.get(i);

				// Only rows with isHeader 2 are tested, so both headers drop out of search
				// results.
				if (fRelationInfo.getIsHeader() == 2) {
					// A row matches on a case-sensitive substring, on a lower-cased substring
					// (searching "ki" finds "Kim"), or on the convertToChosung form of the name.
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
			// An empty search string gives the adapter fListItems again, which shows the full
			// sectioned list.
			modifyAdapter.setAdapterData(fListItems);
		}
	}



	/**
	 * Moves a row from the normal section to the blocked section after the server accepted the
	 * change. Example: blockList [header, A], normalList [header, B, C]; blocking C leaves
	 * normalList [header, B], and fListItems becomes [block header, A, C, friend header, B].
	 */
	private void blockFriend(FRelationInfo friendInfo) {

		fListItems.clear();

		friendInfo.setIsBlock(1);

		normalList.remove(friendInfo);

		// A size of 1 after the removal means only the friend header is left, so it goes too and
		// the empty section disappears.
		if (normalList.size() == 1) {
			// normalList에 친구목록 헤더만 남았을때 삭제
			normalList.remove(friendSection);
		}

		// The header is taken off before adding and sorting, then put back at index 0.
		if (blockList.size() > 0) {
			blockList.remove(blockSection);
		}

		blockList.add(friendInfo);

		if (blockList.size() > 1) {
			Collections.sort(blockList, myComparator);
		}

		if (blockList.size() > 0) {
			blockList.add(0, blockSection);
		}

		// Adding normalList first and then blockList at index 0 keeps the blocked section on top.
		fListItems.addAll(normalList);
		fListItems.addAll(0, blockList);

		// Writes the new isBlock value 1 for this auth id to the local database, so the next
		// onResume load agrees with the screen.
		talkSql.updateIsBlock(true, friendInfo.getAuthId(),
				2, 1);

		lvModifyList.post(new Runnable() {

			@Override
			public void run() {
				modifyAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Mirror of blockFriend: the row leaves the blocked section, and that section's header is
	 * removed once no blocked rows are left.
	 */
	private void unBlockFriend(FRelationInfo friendInfo) {

		fListItems.clear();

		friendInfo.setIsBlock(2);

		blockList.remove(friendInfo);

		if (blockList.size() == 1) {

			// blockList에 블랙리스트 헤더만 남았을때 삭제
			blockList.remove(blockSection);
		}

		// The friend header is removed so the sort below only orders real rows; it is added back
		// at index 0 afterwards.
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
		fListItems.addAll(0, blockList);

		// Stores isBlock 2, matching the value just set on the row.
		talkSql.updateIsBlock(true, friendInfo.getAuthId(),
				2, 2);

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

		// Built after initLayout because the adapter takes lvModifyList and shares fListItems.
		// Later changes to that list show once notifyDataSetChanged runs.
		modifyAdapter = new FListModifyAdapter(this,
				R.layout.activity_friendslist_right_modify_item_wapper,
				fListItems, 1, onBlockClick,
				lvModifyList, userThumbLoader);
		modifyAdapter.setListShadow(ivListShadow);
		lvModifyList.setAdapter(modifyAdapter);
	}

}
