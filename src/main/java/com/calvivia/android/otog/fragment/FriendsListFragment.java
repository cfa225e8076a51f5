/*
 * Shows the user's contacts in one ListView with three switchable tabs: everyone, friends and
 * groups, and address-book entries, which appear only when isOldUser is set. Tab buttons sit in a
 * header row, and a search field filters whichever tab is active. Data is read from the database
 * into a temporary ContactTabInfo and then copied into the shared contactInfo lists that all three
 * adapters were built over. The copy happens either inline (changeListData) or after a background
 * DataLoadTask. Row taps open profile or dialing dialogs; block, add, accept and refuse actions
 * are sent as HTTP POST packets whose replies reach packetResultHandler, which updates the
 * database and reloads the lists. Dependencies must be injected through a constructor or
 * setApplicationUtil/setTalkUtils before onActivityCreated, because initLayout hands the thumbnail
 * loader to the adapters when it builds them.
 */
package com.calvivia.android.otog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.FAllListAdapter;
import com.calvivia.android.otog.adapter.FGListAdapter;
import com.calvivia.android.otog.adapter.OTOContactsAdapter;
import com.calvivia.android.otog.db.old.AddresslistItem;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogFollowerPopup;
import com.calvivia.android.otog.dialog.DialogFriendsListItemLongClick;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.DialogSelected;
import com.calvivia.android.otog.dialog.DialogThreeSelected;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.dialog.profile.DialogGroupProfile;
import com.calvivia.android.otog.fragment.activitys.FriendsInviteActivity;
import com.calvivia.android.otog.fragment.activitys.FriendsRecommendActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoMainActivity;
import com.calvivia.android.otog.fragment.activitys.OTOContactEdit;
import com.calvivia.android.otog.info.ContactTabInfo;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FriendsListFragment extends Fragment {

	// 전체 : 1
	// OTO 지인 2
	// OTO 주소록 3
	public static final int TAB_DEFAULT = 0;

	/**
	 * Tab ids are stored as-is under CONTACT_TAB_LAST in the TALK preferences, so changing their
	 * values changes which tab a saved preference restores.
	 */
	public static final int TAB_ALL = 1;
	public static final int TAB_OTO = 2;
	public static final int TAB_OTO_CONTACT = 3;

	/**
	 * Decides which adapter is attached and how clicks, long clicks and searches are dispatched;
	 * only initLayout and setMoveTab assign it.
	 */
	public int currentTab = TAB_DEFAULT;

	private CommonEditText etListSearch = null;
	private View vTabBody = null;
	private TextView tvTabAll = null;
	private RelativeLayout rlTabOto = null;
	private TextView tvTabOto = null;
	private TextView tvTabOtoCnt = null;
	private TextView tvTabOTOContact = null;

	private RelativeLayout rlListBody = null;
	private ImageView ivListShadow = null;
	private ListView lvList = null;
	private TextView tvNoItem = null;

	/**
	 * All three adapters are created over the live lists inside contactInfo, so reloads must clear
	 * and refill those lists in place rather than replace them.
	 */
	private FAllListAdapter contactAdapter = null;
	private FGListAdapter listAdapter = null;

	private OTOContactsAdapter otoContactsAdapter = null;

	/**
	 * Shared by every adapter and every reload path; changeListData and DataLoadTask.onPostExecute
	 * rewrite its three lists and its new-friends flag.
	 */
	private ContactTabInfo contactInfo = new ContactTabInfo();

	private TalkSQLiteExecute talkSql = null;
	private OldSqlWrapper oldSql = null;

	private ImageLoader thumbImageLoader = null;
	private ImageLoader bigImageLoader = null;
	private CountryUtil cUtil;

	private View mView = null;

	private DialogProgress progressDlg = null;

	/**
	 * Contact whose block state the last block request toggled; the reply handler reads its old
	 * block value to decide what to store locally.
	 */
	private FRelationInfo executeInfo = null;
	

	private Handler mainFragmentHandler = null;

	/**
	 * Only the constructor taking a boolean sets this; when true the third address-book tab is
	 * shown and the middle tab is labelled as friends.
	 */
	private boolean isOldUser = false;

	private OTOGlobalService talkService = null;

	private RelationMap relationMap = null;
	
	private PrefixUtil prefixUtil = null;
	
	private BaseFragmentActivity baseActivity = null;

	/**
	 * Guards the first data load; onCreateView, initLayout and reloadContext reset it so a later
	 * onCurrentPositionLoad call tries again.
	 */
	public boolean isFirstLoad = false;
	/**
	 * When true, the next refreshNoItem restores the default empty-list text and clears the flag.
	 */
	public boolean isChangeNoItemStr = false;
	
	/**
	 * Counts pending updates reported through updateCountUp; any value above zero makes the next
	 * onCurrentPositionLoad reload and reset it to zero.
	 */
	private int updateCount = 0;
	
	/**
	 * Badge text for the middle tab; an empty value or "0" hides the badge in setFriendsBedgeUI.
	 */
	private String strNewCount = "0"; 

	/**
	 * The no-argument constructor leaves every dependency null until a setter injects them.
	 */
	public FriendsListFragment() {
		super();
	}

	public FriendsListFragment(BaseFragmentActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}
	
	/**
	 * The only constructor that sets appContext and relationMap; with the others, reloadContext
	 * fills these from the application later.
	 */
	public FriendsListFragment(BaseFragmentActivity baseActivity, OTOGlobalApplication application, Handler mainFragmentHandler, RelationMap relationMap) {

		super();
		this.baseActivity = baseActivity;
		this.mainFragmentHandler = mainFragmentHandler;
		this.appContext = application;
		this.relationMap = relationMap;
	}

	public FriendsListFragment(BaseFragmentActivity baseActivity, boolean isOldUser) {

		super();
		this.baseActivity = baseActivity;

		this.isOldUser = isOldUser;
	}

	/**
	 * Copies references only. The adapters receive thumbImageLoader when initLayout builds them,
	 * so a loader set after onActivityCreated is not seen by the adapters already built.
	 */
	public void setApplicationUtil(OTOGlobalApplication application, OTOGlobalService talkService, TalkSQLiteExecute sql, ImageLoader thumbImageLoader,
			CountryUtil cUtil, DialogProgress dp, Handler mainFragmentHandler, RelationMap relationMap, OldSqlWrapper oldSql, ImageLoader bigImageLoader, PrefixUtil pUtil) {

		this.appContext = application;

		this.talkService = talkService;

		this.talkSql = sql;

		this.thumbImageLoader = thumbImageLoader;
		this.bigImageLoader = bigImageLoader;

		progressDlg = dp;

		this.cUtil = cUtil;

		this.mainFragmentHandler = mainFragmentHandler;

		this.relationMap = relationMap;

		this.oldSql = oldSql;

		this.prefixUtil = pUtil;
	}

	/**
	 * Sets a subset of setApplicationUtil's fields and leaves talkService, cUtil, relationMap and
	 * oldSql unchanged; reloadContext can fill the last two from the application.
	 */
	public void setTalkUtils(OTOGlobalApplication application, TalkSQLiteExecute sql, ImageLoader thumbImageLoader, DialogProgress dp, ImageLoader bigImageLoader, PrefixUtil pUtil) {

		this.appContext = application;
		this.talkSql = sql;
		this.thumbImageLoader = thumbImageLoader;
		this.bigImageLoader = bigImageLoader;
		progressDlg = dp;

		this.prefixUtil = pUtil;
	}

	public void setTalkService(OTOGlobalService talkService) {

		this.talkService = talkService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_main_list, container, false);

		// A recreated view means initLayout builds new, empty adapters, so the first-load state
		// must start over.
		isFirstLoad = false;
		isChangeNoItemStr = false;
		
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The layout is built here rather than in onCreateView because it needs getActivity() for
		// the inflater, the application and the preferences.
		initLayout();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Existing adapter contents are redrawn first; the following call may then reload from the
		// database synchronously on the main thread, or start a background load.
		refreshListView();

		onCurrentPositionLoad(-1, true);
	}

	/**
	 * The empty label is managed here only for the address-book tab; on the other tabs it is
	 * always hidden, and setMoveTab sets their empty state when a tab is chosen.
	 */
	private void refreshNoItem() {

		if (getActivity() != null && isAdded()) {

			if (isChangeNoItemStr) {

				tvNoItem.setText(getString(R.string.cm_v_no_item));

				isChangeNoItemStr = false;
			}

			if (currentTab == TAB_OTO_CONTACT) {

				if (otoContactsAdapter.getCount() == 0) {

					tvNoItem.setVisibility(View.VISIBLE);
				} else {

					tvNoItem.setVisibility(View.GONE);
				}
			} else {

				tvNoItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * In TAB_DEFAULT, the state before a tab is chosen, every adapter that exists is notified.
	 */
	private void refreshListView() {

		switch (currentTab) {

			case TAB_ALL:
	
				if (contactAdapter != null) {
	
					contactAdapter.notifyDataSetChanged();
					
				}
			
				break;
	
			case TAB_OTO:
	
				if (listAdapter != null) {
	
					listAdapter.notifyDataSetChanged();
					
				}
			
				break;
				
			case TAB_OTO_CONTACT:
	
				if (otoContactsAdapter != null) {
	
					otoContactsAdapter.notifyDataSetChanged();
					
				}
	
				break;
				
			default:
				
				if (contactAdapter != null) {
					
					contactAdapter.notifyDataSetChanged();
					
				}
				
				if (listAdapter != null) {
					
					listAdapter.notifyDataSetChanged();
					
				}
				
				if (otoContactsAdapter != null) {
					
					otoContactsAdapter.notifyDataSetChanged();
					
				}
				
				break;
			
		}
	}

	/**
	 * One-shot load that runs inline; later calls do nothing until isFirstLoad is reset.
	 */
	public void firstRefreshList() {

		if (!isFirstLoad) {

			isFirstLoad = true;
			isChangeNoItemStr = true;

			refreshListAndGrid(true);
		}
	}

	/**
	 * Page -1 (from onResume) or TAB_OTO may trigger a reload; any other page only posts 800036 so
	 * the adapters redraw. A reload needs the fragment resumed and one of three conditions: no
	 * load yet, pending updates, or new friends flagged while the friends tab is showing. For
	 * example, page 2 before the first load, with user loading complete and MAIN_LAST_TAB_POSITION
	 * 0, starts a DataLoadTask and sets isFirstLoad.
	 */
	public void onCurrentPositionLoad(int page, boolean isHandler) {
		
		if (page == TAB_OTO || page == -1) {
			
			// The isResumed check also ensures getActivity() is non-null for the preference read
			// below.
			if ((isFirstLoad == false || updateCount > 0 || (contactInfo.isNewFriends() && currentTab == TAB_OTO)) && isResumed()) {
				
				// Counters are cleared before loading, so updates reported during the load trigger
				// another reload on the next call.
				updateCount = 0;
				contactInfo.setNewFriends(false);
				// When the stored main tab equals TAB_OTO the reload runs through
				// refreshListAndGrid, either inline or posted to the list; otherwise it runs in
				// the background through DataLoadTask.
				int mainTapPosition = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE).getInt("MAIN_LAST_TAB_POSITION", 0);
				if (isFirstLoad == false) {

					if (mainTapPosition == TAB_OTO) {
						
						// The first load waits until the application reports user loading
						// complete; until then isFirstLoad stays false and the next call retries.
						if (appContext.isUserLoadComplete()) {
							
							isFirstLoad = true;
							isChangeNoItemStr = true;
							
							refreshListAndGrid(isHandler);
						
						}
						
					} else {
						
						if (appContext.isUserLoadComplete()) {
							
							isFirstLoad = true;
							isChangeNoItemStr = true;
							
							new DataLoadTask().executeTask();
						
						}
					
					}
				
				} else {

					if (mainTapPosition == TAB_OTO) {
					
						refreshListAndGrid(isHandler);
					
					} else {
						
						new DataLoadTask().executeTask();
					
					}
				
				}
			
			}
		
		} else if (page != TAB_OTO && page != -1) {
			
			packetResultHandler.sendEmptyMessage(800036);
		
		}
	}

	public void updateCountUp() {

		updateCount++;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	public void setNewCount(String newCount) {
		
		this.strNewCount = newCount;
	}
	
	/**
	 * tvTabOto and tvTabOtoCnt are both assigned in initLayout, so the null check on tvTabOto
	 * keeps this a no-op before the layout exists; e.g. "3" shows the badge and "0" hides it.
	 */
	public void setFriendsBedgeUI() {
		
		String tabTitle = "";
		
		if (isOldUser) tabTitle = getString(R.string.cm_friend);
		else tabTitle = "OTO";
		
		if (tvTabOto != null) tvTabOto.setText(tabTitle);
		
		if (tvTabOto != null) {
			if (!TextUtils.isEmpty(strNewCount) && "0".equals(strNewCount) == false) {
				tvTabOtoCnt.setVisibility(View.VISIBLE);
				tvTabOtoCnt.setText(strNewCount);
			} else {
				tvTabOtoCnt.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Order matters here. The header must be added and the adapters built before setMoveTab
	 * attaches one of them, and the header row becomes position 0, which the click listeners
	 * subtract back out.
	 */
	private void initLayout() {

		isFirstLoad = false;

		etListSearch = (CommonEditText) mView.findViewById(R.id.et_fglist_search);
		
		// The search field is the only input of the filtering path: every change reaches
		// searchFItems through textChangedListener.
		etListSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
		

		vTabBody = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_header_view, null, false);

		tvTabAll = (TextView) vTabBody.findViewById(R.id.tv_tab_left);
		rlTabOto = (RelativeLayout) vTabBody.findViewById(R.id.rl_tab_mid);
		tvTabOto = (TextView) vTabBody.findViewById(R.id.tv_tab_mid);
		tvTabOtoCnt = (TextView) vTabBody.findViewById(R.id.tv_tab_mid_cnt);
		tvTabOTOContact = (TextView) vTabBody.findViewById(R.id.tv_tab_right);

		tvTabAll.setText(getString(R.string.category_all));

		rlListBody = (RelativeLayout) mView.findViewById(R.id.rl_fglist_list_body);
		ivListShadow = (ImageView) mView.findViewById(R.id.iv_listview_shadow);

		lvList = (ListView) mView.findViewById(R.id.lv_fglist_list);
		tvNoItem = (TextView) mView.findViewById(R.id.tv_no_item);

		etListSearch.addTextChangedListener(textChangedListener);

		// On older platforms a header view must be added before setAdapter, which setMoveTab calls
		// below.
		lvList.addHeaderView(vTabBody);
		tvTabAll.setOnClickListener(clickListener);
		rlTabOto.setOnClickListener(clickListener);
		tvTabOTOContact.setOnClickListener(clickListener);

		lvList.setOnItemClickListener(listItemClickListener);
		lvList.setOnItemLongClickListener(listItemLongClickListener);

		contactAdapter = new FAllListAdapter(getActivity(), lvList, contactInfo.getContactList(), thumbImageLoader, clickListener);
		listAdapter = new FGListAdapter(getActivity(), lvList, contactInfo.getFriendList(), thumbImageLoader, clickListener);

		OTOGlobalApplication application = (OTOGlobalApplication) getActivity().getApplication();

		otoContactsAdapter = new OTOContactsAdapter(getActivity(), R.layout.activity_oto_contacts_item_wapper, contactInfo.getOtoList(), clickListener, application.getcUtil());

		SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);

		// Resetting to TAB_DEFAULT makes setMoveTab see a change, so the saved tab (TAB_ALL when
		// nothing is stored) gets its styling and adapter applied.
		currentTab = TAB_DEFAULT;
		setMoveTab(spf.getInt("CONTACT_TAB_LAST", 1), spf);

		listAdapter.setListShadow(ivListShadow);

		// Tab labels and third-tab visibility are set after setMoveTab, so they override nothing
		// setMoveTab needs.
		if (isOldUser) {
			
			tvTabOTOContact.setVisibility(View.VISIBLE);			
			tvTabOto.setText(getString(R.string.cm_friend));
			tvTabOTOContact.setText("OTO");
		
		} else {
			
			tvTabOTOContact.setVisibility(View.GONE);
			tvTabOto.setText("OTO");
		}
	}

	public void updateMyProfileDialog() {

	}

	/**
	 * One listener serves the tab buttons, buttons inside adapter rows and the long-click dialog;
	 * row buttons carry their FRelationInfo in the view tag.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.btn_invite_body_button:

					FRelationInfo info = (FRelationInfo) v.getTag();
					addRecommendFriends(info);

					break;

				case R.id.ibtn_request_body_cancel:

					// 2 means refuse and 1 means accept; the value becomes rInviteState and is
					// sent in the 1257 packet.
					requestFriendsAnswer((FRelationInfo) v.getTag(), 2);

					break;

				case R.id.ibtn_request_body_accept:

					requestFriendsAnswer((FRelationInfo) v.getTag(), 1);

					break;

				case R.id.btn_fg_bottom_left:

					getActivity().startActivity(new Intent(getActivity(), FriendsRecommendActivity.class));

					break;
					
				case R.id.btn_fg_bottom_right:

					getActivity().startActivity(new Intent(getActivity(), FriendsInviteActivity.class));

					break;
					
					
				case R.id.tv_contacts_item_invite:

					getActivity().startActivity(new Intent(getActivity(), FriendsInviteActivity.class));

					break;

				case R.id.ll_friendslist_item_longclick_hide:

					// The long-click dialog that raised this action is closed first so it does not
					// stay over the refreshed list.
					if (fDetailDialog != null) {

						if (fDetailDialog.isShowing()) fDetailDialog.dismiss();
					}

					FRelationInfo friendInfo = (FRelationInfo) v.getTag();

					if (friendInfo != null && talkSql != null) {

						// Marks the contact hidden in the database; the synchronous reload that
						// follows removes it from the lists.
						talkSql.getExecuteFRelation().updateIsHide(getActivity(), true, friendInfo.getAuthId(), 1);
					}

					refreshListAndGrid(true);

					break;

				case R.id.ll_friendslist_item_longclick_block:

					listLongClickBlock((FRelationInfo) v.getTag());

					break;

				case R.id.tv_tab_left:

					setMoveTab(TAB_ALL, null);

					break;

				case R.id.rl_tab_mid:

					setMoveTab(TAB_OTO, null);

					break;

				case R.id.tv_tab_right:

					setMoveTab(TAB_OTO_CONTACT, null);

					break;
			}
		}

	};

	/**
	 * Filtering runs on every text change, so each keystroke rebuilds the current tab's filtered
	 * list.
	 */
	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			searchFItems(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * Taps on the tab header are ignored; other positions are shifted by the header count, so the
	 * first data row becomes 0.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (view != vTabBody) {

				int headerViewCount = 0;
				if (lvList != null) headerViewCount = lvList.getHeaderViewsCount();

				position = position - headerViewCount;

				listItemClickEvent(position);
			}
		}

	};

	/**
	 * Passed to profile dialogs; after a change it posts a reload to the list's queue and tells
	 * the main handler with 800034.
	 */
	private DialogFriendsProfile.OnFriendModify onFriendModify = new DialogFriendsProfile.OnFriendModify() {

		@Override
		public void onModify(boolean isModify) {

			if (isModify) {

				refreshListAndGrid(false);
				// No null check here, unlike other uses of mainFragmentHandler; it is set only by
				// the constructor taking a handler or by setApplicationUtil.
				mainFragmentHandler.sendEmptyMessage(800034);
			}
		}

	};

	/**
	 * Kept so the hide and block actions can dismiss the dialog they were started from.
	 */
	private DialogFriendsListItemLongClick fDetailDialog = null;

	private AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			if (view == vTabBody) {

				// Returning false for the header leaves the long press unconsumed.
				return false;
			}

			int headerViewCount = 0;
			if (lvList != null) headerViewCount = lvList.getHeaderViewsCount();

			position = position - headerViewCount;

			return listItemLongClickEvent(position);

		}

	};

	/**
	 * Toggles blocking: a contact whose getIsBlock() is 1 is sent "2", any other value sends "1".
	 * The reply comes back to packetResultHandler as what 1205.
	 */
	private void listLongClickBlock(FRelationInfo info) {

		if (info != null) {

			SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);

			if (fDetailDialog != null) {

				if (fDetailDialog.isShowing()) fDetailDialog.dismiss();
			}

			// Saved because the reply handler needs the contact's old block value once the request
			// finishes.
			executeInfo = info;

			String sessionId = spf.getString("SESSION_ID", "");
			String sendData = TalkMakePacket.make1205(sessionId, info.getAuthId(), info.getIsBlock() == 1 ? "2" : "1");

			HttpSendTask http1205 = new HttpSendTask(progressDlg, packetResultHandler, 1205, false, "POST", getActivity(), 2, talkSql);
			http1205.executeTask("http://api1.talkservice.example:8080/message", "1205", "1205", sendData, sessionId);
		}
	}

	/**
	 * HttpSendTask replies arrive with what set to the packet number and obj set to a Bundle
	 * holding MSG_BODY_DATA; a missing key or a failed parse shows the network dialog.
	 */
	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 800036:

					refreshListView();

					// 3 equals TAB_OTO_CONTACT; only that tab's empty label is recalculated after
					// the redraw.
					if (currentTab == 3) {

						if (otoContactsAdapter.getCount() == 0) {

							tvNoItem.setVisibility(View.VISIBLE);
						} else {

							tvNoItem.setVisibility(View.GONE);
						}
					}

					break;

				case 1205:
					// FRIENDS EDIT

					Bundle b8 = (Bundle) msg.obj;

					if (b8.containsKey("MSG_BODY_DATA")) {

						String bodyData = b8.getString("MSG_BODY_DATA");
						TalkNewParseBase result1205 = new TalkNewParseBase();

						if (result1205.parse(bodyData)) {

							// On success the local block flag mirrors the toggle sent: a contact
							// that was blocked (1) is stored with 2, any other with 1; then the
							// lists reload.
							if (result1205.retCode == 1L) {

								if (talkSql != null) {

									if (executeInfo.getIsBlock() == 1) {

										talkSql.updateIsBlock(true, executeInfo.getAuthId(), 2, 2);
									} else {

										talkSql.updateIsBlock(true, executeInfo.getAuthId(), 2, 1);
									}
								}

								refreshListAndGrid(true);
							} else {

								// -503 and -502 end the user session through startUserKill; any
								// other code is shown in the network dialog with the code in
								// parentheses, e.g. "(-10)".
								if (result1205.retCode == -503 || result1205.retCode == -502) {

									OTOGlobalService.startUserKill(getActivity());
								} else {

									LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network) + "(" + result1205.retCode + ")", getString(R.string.cm_ok_btn), null, true, null,
											null);
								}
							}
						} else {

							LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
					} else {

						LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}

					break;

				case 1210:
					// ADD FRIENDS
					//1210

					Bundle b10 = (Bundle) msg.obj;

					if (b10.containsKey("MSG_BODY_DATA")) {

						String data = b10.getString("MSG_BODY_DATA");

						TalkNewParse1210_1225_1230 addfRInfoResult = new TalkNewParse1210_1225_1230();
						if (addfRInfoResult.parse(data)) {

							// Success needs a positive code and a parsed relation record; the
							// record is committed to the database before the reload so the new
							// friend appears in the lists.
							if (addfRInfoResult.retCode > 0 && addfRInfoResult.fRelationInfo != null) {

								talkSql.getExecuteFRelation().commitFRelationInfo(getActivity(), addfRInfoResult.fRelationInfo, true, true);

								tempFriendsAuthID = null;
								Toast.makeText(getActivity(), getString(R.string.cm_add_friend_msg), Toast.LENGTH_SHORT).show();

								refreshListAndGrid(true);

								if (mainFragmentHandler != null) {
									mainFragmentHandler.sendEmptyMessage(800015);
								}
							} else if (addfRInfoResult.retCode == -507) {

								DialogDefault dd = new DialogDefault(getActivity());
								dd.setText(getString(R.string.exception_id_not_exist), getString(R.string.cm_ok_btn));
								dd.show();
							} else if (addfRInfoResult.retCode == -532) {

								DialogDefault dd = new DialogDefault(getActivity());
								dd.setText(getString(R.string.exception_add_friend_fail), getString(R.string.cm_ok_btn));
								dd.show();
							} else {

								LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network) + "(" + addfRInfoResult.retCode + ")", getString(R.string.cm_ok_btn), null, true, null,
										null);
							}
						} else {

							LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
						}
					} else {

						LayoutUtil.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, true, null, null);
					}

					break;

				case 1257: //1257
					// REQUEST FRIEND RELATION

					Bundle b37 = (Bundle) msg.obj;

					if (b37.containsKey("MSG_BODY_DATA")) {

						String bodyData = b37.getString("MSG_BODY_DATA");
						TalkNewParseBase request = new TalkNewParseBase();

						if (request.parse(bodyData)) {

							if (request.retCode > 0) {

								// rInviteState 1 is an accepted request: the relation is stored
								// with state 3 and marked new. Otherwise the request is stored as
								// refused, with state 2.
								if (rInviteState == 1) {

									rFrInfo.setRelationState(3);
									rFrInfo.setIsNew(1);

									if (talkSql != null) {

										talkSql.getExecuteFRelation().updateFRelationState(getActivity(), true, rFrInfo.getAuthId(), 1,
												3, -1);

										Toast.makeText(getActivity(), String.format(getActivity().getString(R.string.otog_add_friend), rFrInfo.getNickName()), Toast.LENGTH_SHORT).show();
									}

									if (mainFragmentHandler != null) {

										mainFragmentHandler.sendEmptyMessage(800015);
									}
								} else {

									rFrInfo.setRelationState(2);

									if (talkSql != null) {

										talkSql.getExecuteFRelation().updateFRelationState(getActivity(), true, rFrInfo.getAuthId(), 2,
												-1, 5);

										Toast.makeText(getActivity(), String.format(getActivity().getString(R.string.friend_request_refuse), rFrInfo.getNickName()), Toast.LENGTH_SHORT).show();
									}

								}

								refreshListAndGrid(true);

							} else {

								if (request.retCode == -503 || request.retCode == -502) {

									OTOGlobalService.startUserKill(getActivity());
								} else if (request.retCode == -507) {

									talkSql.updateDelete(getActivity(), true, rFrInfo.getAuthId(), 2, 1);

									Toast.makeText(getActivity(), getActivity().getString(R.string.exception_id_not_exist), Toast.LENGTH_SHORT).show();
								} else {

									LayoutUtil.showDefaultDialog(getActivity(), getActivity().getString(R.string.cm_cmt_check_network) + "(" + request.retCode + ")",
											getActivity().getString(R.string.cm_ok_btn), null, true, null, null);
								}
							}
						} else {

							LayoutUtil.showDefaultDialog(getActivity(), getActivity().getString(R.string.cm_cmt_check_network), getActivity().getString(R.string.cm_ok_btn), null, true, null, null);
						}
					} else {

						LayoutUtil.showDefaultDialog(getActivity(), getActivity().getString(R.string.cm_cmt_check_network), getActivity().getString(R.string.cm_ok_btn), null, true, null, null);
					}

					// Runs for every 1257 outcome; it is queued, so the broadcast happens after
					// this message finishes.
					sendEmptyMessage(800016);

					break;

				case 800016:

					// Broadcasts ACTION_OTOGLOBAL_START_CONTACT; receivers of that action are
					// outside this fragment.
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_START_CONTACT");
					getActivity().sendBroadcast(intent);

					break;

			}

		}

	};

	/**
	 * Holds the id of a pending add-friend request; cleared when the server confirms it.
	 */
	private String tempFriendsAuthID = null;

	private void addRecommendFriends(FRelationInfo info) {

		tempFriendsAuthID = info.getAuthId();

		String sessionId = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		String sendData = TalkMakePacket.make1210(sessionId, tempFriendsAuthID);

		HttpSendTask http1210 = new HttpSendTask(progressDlg, packetResultHandler, 1210, false, "POST", getActivity(), 2, talkSql);
		http1210.executeTask("http://api1.talkservice.example:8080/message", "1210", "1210", sendData, sessionId);
	}

	/**
	 * Does nothing until the database and the friends adapter exist. With isHandler false the work
	 * is posted to the list's message queue and runs later on the UI thread; with true it runs
	 * inline. The search is re-run because a filtered adapter holds its own result list, which
	 * would otherwise keep showing data from before the reload.
	 */
	public void refreshListAndGrid(boolean isHandler) {

		if (talkSql != null && listAdapter != null) {

			if (isHandler == false) {

				lvList.post(new Runnable() {

					@Override
					public void run() {

						changeListData();

						refreshListView();

						refreshNoItem();

						String keyWord = etListSearch.getText().toString();
						if (keyWord.length() != 0) searchFItems(keyWord);
					}
				});
			} else {

				changeListData();

				refreshListView();

				refreshNoItem();

				String keyWord = etListSearch.getText().toString();
				if (keyWord.length() != 0) searchFItems(keyWord);
			}
		}
	}

	public void hideSoftKeyBoard() {

		if (etListSearch != null) etListSearch.hideSoftKeyBoard();
	}

	private OTOGlobalApplication appContext = null;

	/**
	 * Fills missing dependencies from the application only while the fragment is attached and
	 * resumed. Otherwise it clears isFirstLoad so a later call retries. It can run on the
	 * DataLoadTask worker thread.
	 */
	private void reloadContext() {

		if (appContext == null || relationMap == null || oldSql == null) {

			if (getActivity() != null && isResumed()) {

				appContext = (OTOGlobalApplication) getActivity().getApplication();

				oldSql = appContext.oldSql;

				relationMap = appContext.getRelationMap();

			} else {

				isFirstLoad = false;
			}
		}
	}

	/**
	 * Fills the caller's temporary object rather than contactInfo, so the lists the adapters
	 * display are untouched while the database is read.
	 */
	private void getAllList(ContactTabInfo tempContactInfo) {

		reloadContext();

		talkSql.getExecuteFRelation().getContactTapInfo(tempContactInfo, relationMap, oldSql, appContext);
	}

	/**
	 * Does nothing when the tab is unchanged. Leaving the friends tab while new friends are
	 * flagged broadcasts a release action. Entering it with the flag clears the flag, starts a
	 * background reload and notifies the main handler. The chosen tab is then saved, styled and
	 * attached, and the current search text is re-applied because each tab filters its own
	 * adapter.
	 */
	public void setMoveTab(int tabId, SharedPreferences spf) {

		if (currentTab != tabId) {
			if (currentTab == TAB_OTO && contactInfo.isNewFriends()) {
				Intent intent = new Intent();
				intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_GROUP_RELEASE_NEW");
				
				appContext.sendBroadcast(intent);
			}

			if (tabId == TAB_OTO && contactInfo.isNewFriends()) {
				
				contactInfo.setNewFriends(false);
				new DataLoadTask().executeTask();
				mainFragmentHandler.sendEmptyMessage(800015);
			}

			currentTab = tabId;

			// initLayout passes its own preferences; tab clicks pass null and the preferences are
			// fetched here.
			if (spf == null) spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
			spf.edit().putInt("CONTACT_TAB_LAST", tabId).commit();

			Message msg = new Message();
			msg.what = 802005;

			if (tabId == TAB_ALL) {

				tvTabAll.setBackgroundResource(R.drawable.shape_btn_color_023_fill_left_corner);

				if (isOldUser) {

					rlTabOto.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_center);
					tvTabOTOContact.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
					tvTabOTOContact.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				} else {

					rlTabOto.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
				}

				tvTabAll.setTextColor(getActivity().getResources().getColor(R.color.color_026));
				tvTabOto.setTextColor(getResources().getColor(R.color.color_023));

				// Swapping the adapter also resets the list's scroll position.
				lvList.setAdapter(contactAdapter);

				// The empty label appears only when the adapter is empty and no search text is
				// entered; a search with no results leaves it hidden.
				if (contactAdapter.getCount() == 0) {

					if (etListSearch.getText().toString().length() == 0) {

						tvNoItem.setVisibility(View.VISIBLE);
					} else {

						tvNoItem.setVisibility(View.GONE);
					}
				} else {

					tvNoItem.setVisibility(View.GONE);
				}

				msg.arg1 = 0;

			} else if (tabId == TAB_OTO) {

				tvTabAll.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);

				if (isOldUser) {

					rlTabOto.setBackgroundResource(R.drawable.shape_btn_color_023_fill_center);
					tvTabOTOContact.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
					tvTabOTOContact.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				} else {

					rlTabOto.setBackgroundResource(R.drawable.shape_btn_color_023_fill_right_corner);
				}

				tvTabAll.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				tvTabOto.setTextColor(getResources().getColor(R.color.color_026));

				lvList.setAdapter(listAdapter);

				if (listAdapter.getCount() == 0) {

					if (etListSearch.getText().toString().length() == 0) {

						tvNoItem.setVisibility(View.VISIBLE);
					} else {

						tvNoItem.setVisibility(View.GONE);
					}
				} else {

					tvNoItem.setVisibility(View.GONE);
				}

				msg.arg1 = 0;

			} else if (tabId == TAB_OTO_CONTACT) {

				tvTabAll.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
				rlTabOto.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_center);
				tvTabOTOContact.setBackgroundResource(R.drawable.shape_btn_color_023_fill_right_corner);

				tvTabAll.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				tvTabOto.setTextColor(getResources().getColor(R.color.color_023));
				tvTabOTOContact.setTextColor(getActivity().getResources().getColor(R.color.color_026));

				lvList.setAdapter(otoContactsAdapter);

				if (otoContactsAdapter.getCount() == 0) {

					if (etListSearch.getText().toString().length() == 0) {

						tvNoItem.setVisibility(View.VISIBLE);
					} else {

						tvNoItem.setVisibility(View.GONE);
					}
				} else {

					tvNoItem.setVisibility(View.GONE);
				}

				// arg1 is 0 for the first two tabs and 1 for the address-book tab.
				msg.arg1 = 1;

			}

			int tabPos = spf.getInt("MAIN_LAST_TAB_POSITION", 0);

			// The tab message reaches the main handler only for old users whose stored main tab
			// position is 2.
			if (isOldUser && mainFragmentHandler != null && tabPos == 2) {

				mainFragmentHandler.sendMessage(msg);
			}

			searchFItems(etListSearch.getText().toString());
		}
	}

	/**
	 * Reads the database into its own ContactTabInfo off the main thread. onPostExecute then
	 * copies the results into contactInfo on the main thread, so adapters never see a half-filled
	 * list. An AsyncTask runs once, so each load creates a new instance.
	 */
	class DataLoadTask extends AsyncTask<Void, Void, Void> {

		private ContactTabInfo tempContactInfo = new ContactTabInfo();

		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {

			// On Honeycomb and later, execute() runs tasks one at a time on a single worker, while
			// THREAD_POOL_EXECUTOR lets loads run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			else super.execute(params);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			getAllList(tempContactInfo);

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			
			contactInfo.getContactList().clear();
			contactInfo.getFriendList().clear();
			contactInfo.getOtoList().clear();
			
			// The new-friends flag is copied too, because setMoveTab and onCurrentPositionLoad
			// base their reload decisions on it.
			contactInfo.setNewFriends(tempContactInfo.isNewFriends());

			
			contactInfo.getContactList().addAll(tempContactInfo.getContactList());
			contactInfo.getFriendList().addAll(tempContactInfo.getFriendList());
			contactInfo.getOtoList().addAll(tempContactInfo.getOtoList());
			
			
			refreshListView();
			refreshNoItem();
		}

	}

	/**
	 * The position is already corrected for the header row; out-of-range positions and rows whose
	 * getIsHeader() is not 2 are ignored.
	 */
	private void listItemClickEvent(int position) {

		SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);

		switch (currentTab) {
			case TAB_ALL:

				List<ContactUser> list = contactAdapter.getAdapterData();
				if (list.size() <= position) return;
				
				ContactUser info = list.get(position);
				if (info.getIsHeader() != 2) return;
				if (info.getInfos() == null || info.getInfos().size() == 0) return;
				
				// The first relation in the row's list is the one compared with MY_PROFILE_MY_ID
				// to tell the user's own row from a friend's.
				FRelationInfo fInfo = (FRelationInfo) info.getInfos().get(0); 

					if (fInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) {

						getActivity().startActivity(new Intent(getActivity(), MyInfoMainActivity.class));
					} else {

						DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
						friendDlg.setUserInfo(info);
						friendDlg.setProfileData(baseActivity, cUtil, talkService, talkSql, thumbImageLoader, progressDlg, onFriendModify, bigImageLoader, prefixUtil);
						friendDlg.show();
					}

				break;

			case TAB_OTO:

				List<FRelationInfo> fList = listAdapter.getAdapterData();
				
				if (fList.size() <= position) return;
				
				FRelationInfo fItem = fList.get(position);
				
				if (fItem.getIsHeader() != 2) return;
				
				if (fItem.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) {

					getActivity().startActivity(new Intent(getActivity(), MyInfoMainActivity.class));
				} else if (fItem.groupInfo != null) {

					// The group dialog is created once and kept, so onActivityResult can push a
					// changed room name into it.
					if (groupDlg == null) groupDlg = new DialogGroupProfile(getActivity());

					
					groupDlg.setProfileData(getActivity(), this, fItem.groupInfo, talkSql, thumbImageLoader, progressDlg,
							onFriendModify, relationMap, bigImageLoader);
					groupDlg.show();
					
				} else {
					DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
					friendDlg.setUserInfo(fItem);
					friendDlg.setProfileData(baseActivity, cUtil, talkService, talkSql, thumbImageLoader, progressDlg, onFriendModify, bigImageLoader, prefixUtil);
					friendDlg.show();
				}

				break;

			case TAB_OTO_CONTACT:

				List<AddresslistItem> addlist = otoContactsAdapter.getAdapterData();
				
				if (addlist.size() <= position) return;
				
				AddresslistItem addItem = addlist.get(position);
			
			   // The language from the COMMON preferences is passed to setItem before item_count,
			   // phone_nums and dialog_content are read.
			   SharedPreferences app_pref = getActivity().getSharedPreferences("COMMON", 0);
				
				String strSelectedLanguage = app_pref.getString("LANGUAGE", null);
				addItem.setItem(strSelectedLanguage);
				
				
				// One number dials immediately, two or three open a choice dialog, and any other
				// count does nothing.
				if(addItem.item_count == 1){
					
					setDialNumber(addItem.unique_id, addItem.phone_nums[0]);
					
				}else if(addItem.item_count == 2){
					
					DialogSelected selectDlg = new DialogSelected(getActivity(), addItem, onNumberSelect, -1, -1, addItem.dialog_content[0], addItem.dialog_content[1]);
					selectDlg.show();
					
				}else if(addItem.item_count == 3){
				
					DialogThreeSelected threeSelectDlg = new DialogThreeSelected(getActivity(), addItem, onThreeNumberSelect, -1, -1, -1, addItem.dialog_content[0], addItem.dialog_content[1], addItem.dialog_content[2]);
					threeSelectDlg.show();
				}
				

				break;

		}
	}

	/**
	 * Only the friends and address-book tabs react; the everyone tab falls through to false.
	 * Out-of-range positions return true, consuming the press without showing anything.
	 */
	private boolean listItemLongClickEvent(int position) {

		switch (currentTab) {

			case TAB_OTO:

				List<FRelationInfo> list = listAdapter.getAdapterData();
				
				if (list.size() <= position) return true;
				
				FRelationInfo info = list.get(position);
				
				if (info.getIsHeader() != 2) return false;
				
				SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);
				
				// The user's own row, groups and rows whose getIsHeader() is not 2 return false
				// and show no dialog.
				if (info.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) return false;
				if (info.groupInfo != null) return false;
				

				OTOGlobalApplication application = (OTOGlobalApplication) getActivity().getApplication();

				fDetailDialog = new DialogFriendsListItemLongClick(getActivity(), info, thumbImageLoader, clickListener, application.getcUtil());
				fDetailDialog.show();

				return true;

			case TAB_OTO_CONTACT:

				List<AddresslistItem> addlist = otoContactsAdapter.getAdapterData();

				if (addlist.size() <= position) return true;
				
				AddresslistItem aInfo = addlist.get(position);

				// Opens an edit-or-delete choice handled by onSelect.
				DialogSelected selectDlg = new DialogSelected(getActivity(), aInfo, onSelect, -1, -1, getString(R.string.cm_edit_btn), getString(R.string.cm_delete_btn));
				selectDlg.show();

				return true;
		}

		return false;
	}

	/**
	 * Choice n dials phone_nums[n - 1], together with the entry's unique_id.
	 */
	private DialogThreeSelected.OnThreeSelected onThreeNumberSelect = new DialogThreeSelected.OnThreeSelected() {

		@Override
		public void onSelect3(Object key, int ikey) {

			AddresslistItem aInfo = (AddresslistItem) key;

			setDialNumber(aInfo.unique_id, aInfo.phone_nums[2]);

		}

		@Override
		public void onSelect2(Object key, int ikey) {

			AddresslistItem aInfo = (AddresslistItem) key;

			setDialNumber(aInfo.unique_id, aInfo.phone_nums[1]);

		}

		@Override
		public void onSelect1(Object key, int ikey) {

			AddresslistItem aInfo = (AddresslistItem) key;

			setDialNumber(aInfo.unique_id, aInfo.phone_nums[0]);

		}
	};

	private DialogSelected.OnSelected onNumberSelect =  new DialogSelected.OnSelected() {

		@Override
		public void onSelect1(Object key, int ikey) {
			
			AddresslistItem aInfo = (AddresslistItem) key;

			setDialNumber(aInfo.unique_id, aInfo.phone_nums[0]);

		}

		@Override
		public void onSelect2(Object key, int ikey) {
			
			AddresslistItem aInfo = (AddresslistItem) key;

			setDialNumber(aInfo.unique_id, aInfo.phone_nums[1]);
		}
		
	};
	
	/**
	 * Option 2 deletes the entry by id and reloads inline, then notifies every adapter. Each block
	 * overwrites the empty label's visibility, so when all three adapters exist the address-book
	 * adapter's count decides it. Option 1 opens the edit screen with the entry's fields.
	 */
	private DialogSelected.OnSelected onSelect = new DialogSelected.OnSelected() {

		@Override
		public void onSelect2(Object key, int ikey) {

			AddresslistItem aInfo = (AddresslistItem) key;

			if (oldSql != null && aInfo != null) {

				oldSql.oldOTOConact.DeleteAddress(aInfo.id);
				
				changeListData();
				
				if (contactAdapter != null) {
					
					contactAdapter.notifyDataSetChanged();
					
					if (contactAdapter.getCount() == 0) tvNoItem.setVisibility(View.VISIBLE);
					else tvNoItem.setVisibility(View.GONE);
					
				}
				
				if (listAdapter != null) {
					
					listAdapter.notifyDataSetChanged();
					
					if (listAdapter.getCount() == 0) tvNoItem.setVisibility(View.VISIBLE);
					else tvNoItem.setVisibility(View.GONE);
					
				}
				
				if (otoContactsAdapter != null) {
					
					otoContactsAdapter.notifyDataSetChanged();
					
					if (otoContactsAdapter.getCount() == 0) tvNoItem.setVisibility(View.VISIBLE);
					else tvNoItem.setVisibility(View.GONE);
					
				}
			}
		}

		@Override
		public void onSelect1(Object key, int ikey) {

			AddresslistItem aInfo = (AddresslistItem) key;

			Intent contactEdit = new Intent(getActivity(), OTOContactEdit.class);

			contactEdit.putExtra("INTENT_ID", aInfo.id);
			contactEdit.putExtra("INTENT_NAME", aInfo.name);
			// The entry's unique_id is sent under the INTENT_COUNTRY key.
			contactEdit.putExtra("INTENT_COUNTRY", aInfo.unique_id);
			contactEdit.putExtra("INTENT_PHONE_NUMBER", aInfo.phone_numb);
			contactEdit.putExtra("INTENT_HOME_NUMBER", aInfo.home_numb);
			contactEdit.putExtra("INTENT_OFFICE_NUMBER", aInfo.office_numb);
			contactEdit.putExtra("INTENT_MEMO", aInfo.memo);

			getActivity().startActivity(contactEdit);

		}
	};

	/**
	 * The pending answer to a friend request. Both are set before sendRequestRelation and read by
	 * the 1257 reply handler, so a second answer sent before the reply replaces them.
	 */
	private FRelationInfo rFrInfo = null;
	private int rInviteState = 0;

	private DialogFollowerPopup.OnFollowerDialogListener followerListener = new DialogFollowerPopup.OnFollowerDialogListener() {

		@Override
		public void onOk(Object key, boolean isAccept) {

			rFrInfo = (FRelationInfo) key;

			if (isAccept) rInviteState = 1;
			else rInviteState = 2;

			sendRequestRelation();
		}

		@Override
		public void onCancel(Object key) {

		}

	};

	/**
	 * When the IS_POP_ON_FOLLOW_ACCEPT or IS_POP_ON_FOLLOW_CANCEL flag is true, the confirmation
	 * popup is skipped and the answer is sent at once. Otherwise followerListener sends it, with
	 * isAccept mapped back to 1 or 2, the same values as acceptValue.
	 */
	private void requestFriendsAnswer(FRelationInfo fInfo, int acceptValue) {

		SharedPreferences spf = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE);

		boolean isNotPop = false;
		boolean isAccept = false;

		if (acceptValue == 1) {

			isNotPop = spf.getBoolean("IS_POP_ON_FOLLOW_ACCEPT", false);
			isAccept = true;
		} else {

			isNotPop = spf.getBoolean("IS_POP_ON_FOLLOW_CANCEL", false);
			isAccept = false;
		}

		if (isNotPop) {

			rFrInfo = fInfo;
			rInviteState = acceptValue;

			sendRequestRelation();
		} else {

			DialogFollowerPopup dfp = new DialogFollowerPopup(getActivity(), fInfo, followerListener, isAccept);
			dfp.show();
		}
	}

	/**
	 * Requires rFrInfo and rInviteState to have been set by requestFriendsAnswer or
	 * followerListener.
	 */
	private void sendRequestRelation() {

		String sessionId = getActivity().getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		//1257
		String data = TalkMakePacket.make1257(sessionId, rFrInfo.getAuthId(), String.valueOf(rInviteState));

		HttpSendTask http1257 = new HttpSendTask(progressDlg, packetResultHandler, 1257, false, "POST", getActivity(), 2, talkSql);
		http1257.executeTask("http://api1.talkservice.example:8080/message", "1257", "1257", data, sessionId);
	}
	
	private DialogGroupProfile groupDlg = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled; the room name is applied only while the group
		// dialog is still showing.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// 방 이름 바꾸기
				case 5010:
					String groupName = data.getStringExtra("INTENT_RESULT_CHANGE_ROOM_NAME");
					if (groupDlg != null && groupDlg.isShowing()) groupDlg.changeGroupInfo(groupName);
					break;
			}
		}
	}

	/**
	 * A row matches by plain substring, case-insensitive substring, a match in the string
	 * StringUtil.convertToChosung builds from the name, or, for relations with getIsInAddress() 1,
	 * the display phone number. Only rows whose getIsHeader() is 2 are kept, and the first row per
	 * contactId wins. For example, "kim" matches "Kim" through the lowercase test. An empty query
	 * restores the full list.
	 */
	public void searchAllList(String searchString) {

		if (searchString.length() > 0) {

			ArrayList<ContactUser> searchItem = new ArrayList<ContactUser>();
			Hashtable<Integer, String> uniqueTable = new Hashtable<Integer, String>();
			for (int i = 0; i < contactInfo.getContactList().size(); i++) {

				ContactUser info = contactInfo.getContactList().get(i);
				
				String name = info.getUserName();
				int contactId = info.getContactId();
				FRelationInfo friendInfo = null;
				
				if (info.getInfos() != null && info.getInfos().size() != 0) friendInfo = (FRelationInfo) info.getInfos().get(0);
				
				if (info.getIsHeader() == 2) {
					
					if (name.indexOf(searchString) != -1 || name.toLowerCase().indexOf(searchString.toLowerCase()) != -1 ||
							StringUtil.convertToChosung(name).indexOf(searchString) != -1 ||
							(friendInfo != null && friendInfo.getIsInAddress() == 1 && friendInfo.getDisplayPhoneNumber().indexOf(searchString) != -1)) {
						
						
						if (!uniqueTable.containsKey(contactId)) {
							
							searchItem.add(info);
							uniqueTable.put(contactId, name);
						}
					}
					
				}
				
				
				
			}
			contactAdapter.setAdapterData(searchItem);

		} else contactAdapter.setAdapterData(contactInfo.getContactList());
		
		contactAdapter.notifyDataSetChanged();
		
		// The label is only hidden here, never shown, so an empty result keeps whatever visibility
		// it had before.
		if (contactAdapter.getCount() != 0) tvNoItem.setVisibility(View.GONE);
	}

	/**
	 * Groups match on group name and deduplicate on group id, friends on name and auth id. Only
	 * rows whose getIsHeader() is 2 and getIsNew() is 2 can appear in results.
	 */
	public void searchOTOList(String searchString) {

		if (searchString.length() > 0) {

			ArrayList<FRelationInfo> searchItem = new ArrayList<FRelationInfo>();
			Hashtable<String, String> uniqueTable = new Hashtable<String, String>();

			String name = "", fId = "";

			for (int i = 0; i < contactInfo.getFriendList().size(); i++) {

				FRelationInfo info = contactInfo.getFriendList().get(i);
				
				if (info.groupInfo != null) {
					
					name = info.groupInfo.getGroupName();
					fId = info.groupInfo.getGroupId();
					
				} else {
					
					name = info.getName();
					fId = info.getAuthId();
				}
				
				if (info.getIsHeader() == 2) {
					
					if (info.getIsNew() == 2 && (name.indexOf(searchString) != -1 || name.toLowerCase().indexOf(searchString.toLowerCase()) != -1 ||
							StringUtil.convertToChosung(name).indexOf(searchString) != -1)) {
						
						if (!uniqueTable.containsKey(fId)) {
							
							searchItem.add(info);
							uniqueTable.put(fId, fId);
						}
					}
				}
				
			}

			listAdapter.setAdapterData(searchItem);

		} else listAdapter.setAdapterData(contactInfo.getFriendList());
		
		listAdapter.notifyDataSetChanged();
		
		if (listAdapter.getCount() != 0) tvNoItem.setVisibility(View.GONE);
	}

	/**
	 * Matches on name only and deduplicates on the entry id; rows are not filtered by header type.
	 */
	public void searchOTOContactList(String searchString) {

		if (searchString.length() > 0) {

			ArrayList<AddresslistItem> searchItem = new ArrayList<AddresslistItem>();
			Hashtable<String, String> uniqueTable = new Hashtable<String, String>();

			String name = "", uId = "";

			for (int i = 0; i < contactInfo.getOtoList().size(); i++) {

				AddresslistItem info = contactInfo.getOtoList().get(i);
				name = info.name;
				uId = String.valueOf(info.id);

				if (name.indexOf(searchString) != -1 || name.toLowerCase().indexOf(searchString.toLowerCase()) != -1 ||
						StringUtil.convertToChosung(name).indexOf(searchString) != -1) {
					
					if (!uniqueTable.containsKey(uId)) {
						
						searchItem.add(info);
						uniqueTable.put(uId, name);
					}
				}
				
				
			}

			otoContactsAdapter.setAdapterData(searchItem, true);

		} else otoContactsAdapter.setAdapterData(contactInfo.getOtoList(), true);
		
		if (otoContactsAdapter.getCount() != 0) tvNoItem.setVisibility(View.GONE);
	}

	/**
	 * In TAB_DEFAULT no tab is active and nothing is filtered.
	 */
	private void searchFItems(String searchString) {

		switch (currentTab) {
			case TAB_ALL:
				searchAllList(searchString);
				break;

			case TAB_OTO:
				searchOTOList(searchString);
				break;

			case TAB_OTO_CONTACT:
				searchOTOContactList(searchString);
				break;

		}

	}
	
	/**
	 * Hands the number to the main fragment's handler as message 802004; without a handler the tap
	 * does nothing.
	 */
	public void setDialNumber(String strUniqueId, String strNumber){
		
		
		if (mainFragmentHandler != null) {
			
			Bundle bundle = new Bundle();
			bundle.putString("INTENT_NATION_UNIQUE_ID", strUniqueId);
			bundle.putString("INTENT_PHONE_NUMBER", strNumber);
			
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 802004;
			
			mainFragmentHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Runs the database read on the calling thread and then refills contactInfo's lists in place;
	 * callers must notify the adapters afterwards, as refreshListAndGrid and onSelect do.
	 */
	private void changeListData() {

		ContactTabInfo tempContactInfo = new ContactTabInfo();

		getAllList(tempContactInfo);

		contactInfo.getContactList().clear();
		contactInfo.getFriendList().clear();
		contactInfo.getOtoList().clear();

		contactInfo.setNewFriends(tempContactInfo.isNewFriends());

		contactInfo.getContactList().addAll(tempContactInfo.getContactList());
		contactInfo.getFriendList().addAll(tempContactInfo.getFriendList());
		contactInfo.getOtoList().addAll(tempContactInfo.getOtoList());
	}

}
