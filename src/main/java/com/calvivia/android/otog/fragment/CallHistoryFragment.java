/*
 * Shows the call history as a list with two tabs, all calls and missed calls, built from rows
 * returned by globalSql.getCallLogInfo. Rows are grouped by calendar day: a header entry is
 * inserted whenever the formatted date changes, and missed calls (callingType 2) are also copied
 * into a second list that has its own headers. The adapter is pointed at one list or the other by
 * setMoveTab. Loads run either on the main thread through updateCallHistory or in the background
 * through DataLoadTask, both triggered from onCurrentPositionLoad. Delete mode is toggled by
 * changeMode, and rows are deleted through globalSql, followed by an update broadcast.
 */
package com.calvivia.android.otog.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.adapter.CallLogAdapter;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallHistoryFragment extends Fragment {

	/**
	 * currentTab starts at TAB_DEFAULT (0) so that the first setMoveTab call in initLayout always
	 * sees a different value and applies the saved tab, which defaults to 1.
	 */
	public static final int TAB_DEFAULT			= 0;
	public static final int TAB_ALL				= 1;
	public static final int TAB_MISS			= 2;
	public	int currentTab = TAB_DEFAULT;//1##전체, 2##부재중

	/*Main View*/
	private View mView							= null;
	private ListView lvList 					= null;
	
	/*ListView Header*/
	private View vHeader 						= null;
	/*Only Delete Mode*/
	private LinearLayout llDelBody 				= null;
	private ImageView ivAllDel 					= null;
	/*General Mode Tab*/
	private LinearLayout llTabBody 				= null;
	private TextView tvTabAll 					= null;
	private RelativeLayout rlTabMiss 			= null;
	private TextView tvTabMiss 					= null;
	private TextView tvTabMissCnt				= null;
	
	/*No Item*/
	private TextView tvNoItem 					= null;
	
	/*Progress Dialog*/
	private DialogProgress dp 					= null;
	
	/*Delete Mode Button*/
	private LinearLayout llHistoryDelete 		= null;
	
	/*Data Load*/
	private CallLogAdapter callLogAdapter 		= null;
	/**
	 * Both lists mix header entries (isHeader 1) with call entries, and a list item's position
	 * minus the header-view count indexes straight into whichever list the current tab uses. They
	 * are cleared and refilled in place, never reassigned, so they stay the same objects that were
	 * given to the adapter.
	 */
	private List<CallLogInfo> missLogList 		= new ArrayList<CallLogInfo>();
	private List<CallLogInfo> callLogList 		= new ArrayList<CallLogInfo>();
	
	private OTOGlobalApplication application 	= null;
	
	/*User Of Profile Image Loader*/
	private ImageLoader userThumbLoader 		= null;
	private ImageLoader userOriLoader			= null; //Profile View Image Loader
	
	/*Service Object*/
	private OTOGlobalService talkService 		= null;
	
	/*Get : Contact Info / Friend Info*/
	private HashMap<String, ContactInfo> contactsItems 	= null;
	private RelationMap relationMap 					= null;
	
	private CountryUtil cUtil 					= null;
	
	/*Call Log Data SQLite*/
	private TalkSQLiteExecute playotoSql 		= null;
	private GlobalSQLiteExecute globalSql		= null;
	
	/**
	 * mainFragmentHandler receives the message codes this fragment sends (802004, 800015, 800040,
	 * 802001). mHandler is bound to the looper of the thread that creates the fragment; list
	 * rebuilds and visibleNoItem are posted to it.
	 */
	private Handler mainFragmentHandler			= null;
	private Handler mHandler					= new Handler();
	
	/**
	 * isFirstLoad stays false until the first load is triggered. initLayout resets it, and so does
	 * reloadContext when the fragment is not resumed, so the next call to onCurrentPositionLoad
	 * loads again.
	 */
	public boolean isFirstLoad					= false;
	/**
	 * When set, this makes visibleNoItem replace the empty-list text once after the first load.
	 */
	public boolean isChangeNoItemStr			= false;
	
	/**
	 * Each updateCountUp call increments this, and any value above 0 allows a reload after the
	 * first load. It is reset to 0 only when a reload actually starts, so updates that arrive
	 * while the fragment is paused are kept for later.
	 */
	private int updateCount						= 0;
	
	private PrefixUtil prefixUtil 				= null;
	
	private	BaseFragmentActivity baseActivity	= null;
	
	/**
	 * The missed-call badge text. An empty string or "0" hides the badge.
	 */
	private  String strNewCount					= "0";
	
	public CallHistoryFragment(){
	}
	
	public CallHistoryFragment(BaseFragmentActivity activity){
		baseActivity = activity;
	}
	
	/**
	 * Stores shared loaders, the relation map, the main handler, the progress dialog and the
	 * prefix util. The SQL handles are not set here, so they must come from setApplicationUtil or
	 * from reloadContext.
	 */
	public CallHistoryFragment(BaseFragmentActivity activity, ImageLoader userThumbLoader, RelationMap relationData, Handler mainFragmentHandler, DialogProgress dp, ImageLoader userOriLoader, PrefixUtil pUtil){
		baseActivity = activity;
		this.userThumbLoader = userThumbLoader;
		this.userOriLoader = userOriLoader;
		this.relationMap = relationData;
		this.mainFragmentHandler = mainFragmentHandler;
		this.dp = dp;
		prefixUtil = pUtil;
	}

	/**
	 * globalSql must be non-null here, because getUnreadCallLogCount is called on it right away.
	 * The new count is only stored; the badge changes on the next setHistoryBedgeUI call. Only the
	 * thumbnail loader is forwarded to an existing adapter.
	 */
	public void setApplicationUtil(ImageLoader thumbLoader, RelationMap relationMap, Handler mainFragmentHandler, TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql, ImageLoader userOriLoader, PrefixUtil pUtil) {
		this.userThumbLoader = thumbLoader;
		this.userOriLoader = userOriLoader;
		this.relationMap = relationMap;
		this.mainFragmentHandler = mainFragmentHandler;
		this.playotoSql = talkSql;
		this.globalSql = globalSql;
		prefixUtil = pUtil;
		strNewCount = globalSql.getUnreadCallLogCount()+"";
		if(callLogAdapter != null) {
			callLogAdapter.setThumbImageLoader(thumbLoader);
		}
	}
	
	/**
	 * When talkService is null, free-call entries (callType 3) fall through to the "cannot
	 * perform" dialog, and the profile dialog receives null.
	 */
	public void setTalkService(OTOGlobalService talkService) {
		this.talkService = talkService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout here; the child views are bound later in initLayout, which runs
		// from onActivityCreated.
		mView = inflater.inflate(R.layout.fragment_main_history, container, false);
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLayout must run first, because setHistoryBedgeUI does nothing while tvTabMiss is
		// still unbound.
		initLayout();
		setHistoryBedgeUI();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(callLogAdapter != null){
			callLogAdapter.notifyDataSetChanged();
		}
		// Passing -1 marks a reload from onResume. isHandler true means that, on main tab 1, the
		// lists are rebuilt at once on this thread instead of being posted.
		onCurrentPositionLoad(-1, true);
	}
	
	public void updateCountUp(){
		updateCount++;
	}
	
	/**
	 * The map is kept for the contacts lookup in onCallLogClick and also pushed to the adapter if
	 * one exists.
	 */
	public void setContactsData(HashMap<String, ContactInfo> contactsItems) {
		this.contactsItems = contactsItems;
		
		if(callLogAdapter != null){
			callLogAdapter.setContactsMap(contactsItems);
		}
	}

	/**
	 * loadPosition 1 (history page) or -1 (resume) may start a load; any other value only posts
	 * visibleNoItem. A load starts only if nothing has loaded yet or updates are pending, and only
	 * while the fragment is resumed. Example: after the first load, with updateCount 0, a call
	 * with 1 does nothing.
	 */
	public void onCurrentPositionLoad(int loadPosition, boolean isHandler) {
		
		// getActivity() must be attached here. The main tab position in "TALK" prefs decides
		// whether the load runs on the main thread (tab 1) or through DataLoadTask.
		int tabPosition = getActivity().getSharedPreferences("TALK", 0).getInt("MAIN_LAST_TAB_POSITION", 0);
		// The release broadcast is sent only when the user is actually looking at the missed tab
		// on history page 1.
		if(tabPosition == 1 && currentTab == TAB_MISS && isResumed()){
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_LOG_RELEASE_NEW");
			getActivity().sendBroadcast(intent);
		}
		
		// 1 = history page, -1 = reload from onResume
		if(loadPosition == 1 || loadPosition == -1){
			if(!isFirstLoad || updateCount > 0){
				if(isResumed()){
					updateCount = 0;
					// Both branches start the same load; the first-load branch additionally sets
					// the flags, so the empty text is swapped once.
					if(!isFirstLoad){
						isFirstLoad = true;
						isChangeNoItemStr = true;
						if(tabPosition == 1){
							updateCallHistory(isHandler);
						}else{
							new DataLoadTask().executeTask();
						}
					}else{
						if(tabPosition == 1){
							updateCallHistory(isHandler);
						}else{
							new DataLoadTask().executeTask();
						}
					}
				}
			}
		}else{
			// For pages other than history, the empty label and adapter are only refreshed,
			// without reading the database.
			mHandler.post(new Runnable() {
				public void run() {
					visibleNoItem();
				}
			});
		}
	}
	
	/**
	 * Only stores the value; call setHistoryBedgeUI to redraw the badge.
	 */
	public void setNewCount(String cnt){
		strNewCount = cnt;
	}
	
	public void setHistoryBedgeUI(){
		// tvTabMiss serves as the "layout bound" check for tvTabMissCnt, since initLayout binds
		// both together. Example: "3" shows the badge with 3, while "0" or "" hides it.
		if(tvTabMiss != null){
			if(!TextUtils.isEmpty(strNewCount) && !"0".equals(strNewCount)){
				tvTabMissCnt.setVisibility(View.VISIBLE);
				tvTabMissCnt.setText(strNewCount);
			}else{
				tvTabMissCnt.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fragment Initialize Methods
	 */
	private void initLayout(){
		
		// Cleared because the view is rebuilt, which forces the next onCurrentPositionLoad to
		// reload the lists.
		isFirstLoad = false;
		/*Layout Find ID*/
		llHistoryDelete = (LinearLayout)mView.findViewById(R.id.ll_history_delete);
		lvList = (ListView)mView.findViewById(R.id.lv_list);
		tvNoItem = (TextView)mView.findViewById(R.id.tv_no_item);
		// The header holds both the delete-all row and the tab row; changeMode shows only one of
		// them at a time.
		vHeader = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_header_view, null, false);
		//Header View
		llDelBody = (LinearLayout)vHeader.findViewById(R.id.ll_del_all_select);
		ivAllDel = (ImageView)vHeader.findViewById(R.id.iv_del_all_select);
		llTabBody = (LinearLayout)vHeader.findViewById(R.id.ll_tab_body);
		tvTabAll = (TextView)vHeader.findViewById(R.id.tv_tab_left);
		rlTabMiss = (RelativeLayout)vHeader.findViewById(R.id.rl_tab_mid);
		tvTabMiss = (TextView)vHeader.findViewById(R.id.tv_tab_mid);
		tvTabMissCnt = (TextView)vHeader.findViewById(R.id.tv_tab_mid_cnt);
		// Only two tabs are used, so the third tab is hidden.
		vHeader.findViewById(R.id.tv_tab_right).setVisibility(View.GONE);
		
		tvTabAll.setText(getString(R.string.category_all));
		tvTabMiss.setText(getString(R.string.callhistory_missed_call));
		
		/*Event Listener Binding*/
		Button btnHistoryDelete = (Button)mView.findViewById(R.id.btn_history_delete);
		btnHistoryDelete.setOnClickListener(onClick);
		
		
		llHistoryDelete.setVisibility(View.GONE);
		
		// The header is added before setAdapter, which older ListView versions require. Because of
		// it, item positions are offset by getHeaderViewsCount in the click listeners.
		lvList.addHeaderView(vHeader);
		lvList.setOnItemClickListener(onItemClick);
		lvList.setOnItemLongClickListener(onItemLongClick);
		
		application = (OTOGlobalApplication)getActivity().getApplication();
		cUtil = application.getcUtil();
		
		/*Data Load*/
		
		callLogAdapter = new CallLogAdapter(getActivity(), R.layout.activity_call_log_item_wapper, callLogList, userThumbLoader, onCallLogClick, cUtil, relationMap);
		lvList.setAdapter(callLogAdapter);
		
		// The delete-all row is hidden until changeMode enters delete mode.
		llDelBody.setVisibility(View.GONE);
		
		llDelBody.setOnClickListener(onClick);
		tvTabAll.setOnClickListener(onClick);
		rlTabMiss.setOnClickListener(onClick);
		
		SharedPreferences spf = getActivity().getSharedPreferences("TALK", 0);
		// The last tab defaults to 1 (all calls) when nothing has been saved.
		int tabPostion = spf.getInt("CALL_TAB_LAST", 1);
		currentTab = TAB_DEFAULT;
		setMoveTab(tabPostion, spf);
	}
	
	/**
	 * Does nothing when the tab is unchanged. Otherwise it saves the choice synchronously with
	 * commit, swaps the adapter list, updates the empty label and restyles both tabs. A position
	 * other than 1 or 2 updates currentTab and the pref but leaves the views unchanged.
	 */
	private void setMoveTab(int newPosition, SharedPreferences spf){
		if(currentTab != newPosition){
			currentTab = newPosition;
			spf = spf == null? getActivity().getSharedPreferences("TALK", 0) : spf;
			spf.edit().putInt("CALL_TAB_LAST", newPosition).commit();
			if(newPosition == TAB_ALL){
				callLogAdapter.setItems(callLogList);
				callLogAdapter.notifyDataSetChanged();
				if (callLogAdapter.getCount() == 0) {
					tvNoItem.setVisibility(View.VISIBLE);
				} else {
					tvNoItem.setVisibility(View.GONE);
				}
				
				tvTabAll.setBackgroundResource(R.drawable.shape_btn_color_023_fill_left_corner);
				rlTabMiss.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_right_corner);
				
				tvTabAll.setTextColor(getActivity().getResources().getColor(R.color.color_026));
				tvTabMiss.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				
			} else if(newPosition == TAB_MISS){
				callLogAdapter.setItems(missLogList);
				callLogAdapter.notifyDataSetChanged();
				if (callLogAdapter.getCount() == 0) {
					tvNoItem.setVisibility(View.VISIBLE);
				} else {
					tvNoItem.setVisibility(View.GONE);
				}
				
				tvTabAll.setBackgroundResource(R.drawable.shape_btn_color_023_stroke_left_corner);
				rlTabMiss.setBackgroundResource(R.drawable.shape_btn_color_023_fill_right_corner);
				
				tvTabAll.setTextColor(getActivity().getResources().getColor(R.color.color_023));
				tvTabMiss.setTextColor(getActivity().getResources().getColor(R.color.color_026));
			}
		}
	}
	
	/**
	 * The replacement text is applied once, right after the first load, and then the label is
	 * shown only when the adapter reports no rows.
	 */
	private void visibleNoItem(){
		if(isChangeNoItemStr){
			tvNoItem.setText(getString(R.string.cm_v_no_item));
			isChangeNoItemStr = false;
		}
		if(callLogAdapter != null){
			callLogAdapter.notifyDataSetChanged();
			if (callLogAdapter.getCount() == 0) {
				tvNoItem.setVisibility(View.VISIBLE);
			} else {
				tvNoItem.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * If any of the three handles is missing, all four are fetched again from the application, and
	 * relationMap is replaced too. This happens only while attached and resumed; otherwise
	 * isFirstLoad is cleared so a later resume retries the load.
	 */
	private void reloadContext(){
		if(prefixUtil == null || playotoSql == null || globalSql == null){
			if(getActivity() != null && isResumed()){
				OTOGlobalApplication appContext = (OTOGlobalApplication)getActivity().getApplication();
				relationMap = appContext.getRelationMap();
				playotoSql = appContext.getTalkSql();
				globalSql = appContext.getGlobalSql();
				prefixUtil = appContext.getPrefixUtil();
			}else{
				isFirstLoad = false;
			}
		}
	}
	
	/**
	 * isHandler true rebuilds immediately on the calling thread; false posts the same work to
	 * mHandler. A header is added only when the date differs from the previous header's date, so
	 * the grouping assumes rows arrive sorted by time. Example: calls A1, A2 (missed) on day A and
	 * B1 on day B give callLogList [hdrA, A1, A2, hdrB, B1] and missLogList [hdrA, A2].
	 */
	public void updateCallHistory(boolean isHandler){
		reloadContext();
		if(isHandler){//MainThread = Handler
			callLogList.clear();
			missLogList.clear();
			
			// If globalSql is still null, both lists stay empty and visibleNoItem shows the empty
			// label.
			if(globalSql != null){
				List<CallLogInfo> list = globalSql.getCallLogInfo(relationMap);
				CallLogInfo header = null;
				CallLogInfo missHeader = null;
				
				for(int i = 0; i < list.size(); i++){
					CallLogInfo callLogInfo = list.get(i);
					
					// The "yyyy-MM-dd" format makes the grouping per calendar day, and the
					// formatted string is written back onto the entry for the header comparison.
					callLogInfo.date =  TimeManager.nanoTimeLongToString(getActivity(), callLogInfo.nanoTime, "yyyy-MM-dd");
					if(header == null || !header.date.equals(callLogInfo.date)){
						header = new CallLogInfo();
						header.setIsHeader(1);
						header.date = callLogInfo.date;
						
						callLogList.add(header);
					}
					callLogList.add(callLogInfo);
					
					// 2 = missed call
					if(callLogInfo.callingType == 2){
						if(missHeader == null || !missHeader.date.equals(callLogInfo.date)){
							missHeader = new CallLogInfo();
							missHeader.setIsHeader(1);
							missHeader.date = callLogInfo.date;
							
							missLogList.add(missHeader);
						}
						// Missed entries are the same objects as in callLogList; only the header
						// entries are separate.
						missLogList.add(callLogInfo);
					}
				}
			}
			visibleNoItem();
		}else{
			// The clear and the rebuild both happen inside the posted task, so the lists are only
			// modified on mHandler's thread.
			mHandler.post(new Runnable() {
				public void run() {
					callLogList.clear();
					missLogList.clear();
					
					if(globalSql != null){
						List<CallLogInfo> list = globalSql.getCallLogInfo(relationMap);
						CallLogInfo header = null;
						CallLogInfo missHeader = null;
						
						for(int i = 0; i < list.size(); i++){
							CallLogInfo callLogInfo = list.get(i);
							
							callLogInfo.date =  TimeManager.nanoTimeLongToString(getActivity(), callLogInfo.nanoTime, "yyyy-MM-dd");
							if(header == null || !header.date.equals(callLogInfo.date)){
								header = new CallLogInfo();
								header.setIsHeader(1);
								header.date = callLogInfo.date;
								
								callLogList.add(header);
							}
							callLogList.add(callLogInfo);
							
							if(callLogInfo.callingType == 2){
								if(missHeader == null || !missHeader.date.equals(callLogInfo.date)){
									missHeader = new CallLogInfo();
									missHeader.setIsHeader(1);
									missHeader.date = callLogInfo.date;
									
									missLogList.add(missHeader);
								}
								missLogList.add(callLogInfo);
							}
						}
					}
					visibleNoItem();
				}
			});
		}
	}

	/**
	 * Sends the nation id and number under message code 802004. Nothing is sent if no main handler
	 * was given.
	 */
	public void setDialNumber(String uniqueId, String phoneNumber) {
		if(mainFragmentHandler != null){
			Bundle bundle = new Bundle();
			bundle.putString("INTENT_NATION_UNIQUE_ID", uniqueId);
			bundle.putString("INTENT_PHONE_NUMBER", phoneNumber);
			
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 802004;
			mainFragmentHandler.sendMessage(msg);
		}
	}

	/**
	 * Event Listener
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Reads the current all-selected state, shows the opposite icon and then flips the
			// state. Example: isAllDel false shows the checked (_p) icon and calls
			// setAllDeleteCheck(true).
			case R.id.ll_del_all_select:
				if(callLogAdapter != null){
					boolean isAllCheck = callLogAdapter.isAllDel();
					ivAllDel.setImageResource(isAllCheck ? R.drawable.cm_ico_new_check_box_n : R.drawable.cm_ico_new_check_box_p);
					callLogAdapter.setAllDeleteCheck(!isAllCheck);
				}
				break;
				
			case R.id.tv_tab_left:
				// 800015 is sent only when leaving the missed tab, and 800040 only when entering
				// it; setMoveTab runs in both cases.
				if(currentTab == TAB_MISS){
					if(mainFragmentHandler != null){
						mainFragmentHandler.sendEmptyMessage(800015);
					}
				}
				setMoveTab(TAB_ALL, null);
				break;
			case R.id.rl_tab_mid:
				if(currentTab != TAB_MISS){
					if(mainFragmentHandler != null){
						mainFragmentHandler.sendEmptyMessage(800040);
					}
				}
				setMoveTab(TAB_MISS, null);
				break;

			case R.id.btn_history_delete:
				// The confirm dialog appears only when something is selected, and its OK button
				// goes to onListDelListener. Otherwise an OK-only notice is shown.
				if(callLogAdapter != null && callLogAdapter.getDelList().size() > 0){
					LayoutUtil.showDefaultDialog(
							CallHistoryFragment.this.getActivity(), 
							CallHistoryFragment.this.getString(R.string.call_log_delete_select), 
							CallHistoryFragment.this.getString(R.string.cm_ok_btn), 
							CallHistoryFragment.this.getString(R.string.cm_cancel_btn), 
							false, onListDelListener, 
							null);
				}else{
					LayoutUtil.showDefaultDialog(
							CallHistoryFragment.this.getActivity(), 
							CallHistoryFragment.this.getString(R.string.select_msg), 
							CallHistoryFragment.this.getString(R.string.cm_ok_btn), 
							null, 
							false, null, 
							null);
				}
				break;
			}
		}
	};
	
	private View.OnClickListener onCallLogClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The tag carries the row's CallLogInfo. A known friend opens the profile, a friend
			// marked deleted (isDelete 1) shows a toast, and an unknown fId falls back to the
			// contacts map. If nothing matches there, nothing happens.
			case R.id.iv_call_log_item_pic:
				CallLogInfo info = (CallLogInfo)v.getTag();
				if(info != null && relationMap != null){
					FRelationInfo fInfo = relationMap.getFRelationInfo(info.fId);
					
					if(fInfo != null){
						if(fInfo.getIsDelete() != 1){
							DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
							friendDlg.setUserInfo(fInfo);
							friendDlg.setProfileData(baseActivity, cUtil, talkService, playotoSql, userThumbLoader, dp, onFriendModify, userOriLoader, prefixUtil);
							friendDlg.show();
						}else{
							Toast.makeText(getActivity(), getString(R.string.exception_user_not_exist), Toast.LENGTH_SHORT).show();
						}
					}else{
						if(contactsItems != null){
							String syncPhoneNum = StringUtil.zeroLeftTrim(info.phoneNumber);		//핸드폰 뒷번호 비교(스트링, uniqueKey 번호, 국가 고유 번호화)
							// The key is nationUniqueId, an underscore, then the phone number
							// after StringUtil.zeroLeftTrim, and it must match the key format of
							// the contacts map.
							ContactInfo cInfo = contactsItems.get(String.format("%s_%s", info.nationUniqueId, syncPhoneNum));
							if (cInfo != null) {
								DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
								friendDlg.setUserInfo(cInfo.getContactUser());
								friendDlg.setProfileData(baseActivity, cUtil, talkService, playotoSql, userThumbLoader, dp, onFriendModify, userOriLoader, prefixUtil);
								friendDlg.show();
							}
						}
					}
				}
				
				break;

			case R.id.iv_call_log_item_mode:
				CallLogInfo callLogInfo = (CallLogInfo)v.getTag();
				if(callLogInfo != null){
					// callType 1 and 2 both dial through baseActivity.calling and differ only in
					// the boolean flag; type 3 goes through the free-call checks; any other value
					// does nothing.
					switch(callLogInfo.callType){
					case 1:
						baseActivity.calling(v, false, callLogInfo.phoneNumber, callLogInfo.nationUniqueId);
						break;
					case 2:
						baseActivity.calling(v, true, callLogInfo.phoneNumber, callLogInfo.nationUniqueId);
						break;
					case 3:
						// The checks run in order: OS level, then the service's forced-finish
						// flag, then whether the service can call. Only when all pass does
						// FreeCalling start.
						if(Build.VERSION.SDK_INT < 9){
							LayoutUtil.showDefaultDialog(CallHistoryFragment.this.getActivity(), CallHistoryFragment.this.getString(R.string.dial_os_ver_err), CallHistoryFragment.this.getString(R.string.cm_ok_btn), null, false, null, null);
	
						} else if(talkService != null && talkService.freeCallingMapper.isForceFinish){
							LayoutUtil.showDefaultDialog(CallHistoryFragment.this.getActivity(), CallHistoryFragment.this.getString(R.string.call_error_unregist), CallHistoryFragment.this.getResources().getString(R.string.cm_ok_btn), null, true , null, null);
						} else if (talkService != null && talkService.isCall()) {
							Intent msgIntent = new Intent(CallHistoryFragment.this.getActivity(), FreeCalling.class);
							msgIntent.putExtra("DISPLAY_NUMBER",  callLogInfo.phoneNumber);
							msgIntent.putExtra("DISPLAY_CTR",  callLogInfo.nationUniqueId);
							msgIntent.putExtra("IS_VIRTUAL",  callLogInfo.isVirtual);
							msgIntent.putExtra("S", callLogInfo.fId);
							startActivity(msgIntent);
						}else{
							LayoutUtil.showDefaultDialog(CallHistoryFragment.this.getActivity(), CallHistoryFragment.this.getString(R.string.cannot_perform_msg), CallHistoryFragment.this.getResources().getString(R.string.cm_ok_btn), null, true , null, null);
						}
						break;
					}
				}
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the header view is ignored, and the header count is subtracted so the
			// position indexes the current tab's list.
			if (view != vHeader) {
				
				int headerCount = lvList != null ? lvList.getHeaderViewsCount() : 0;
				position = position - headerCount;
				
				CallLogInfo callLogInfo = null;
				if(currentTab == TAB_ALL){
					if(callLogList == null || callLogList.size() < position){
						return;
					}
					callLogInfo = callLogList.get(position);
				}else{
					if(missLogList == null || missLogList.size() < position){
						return;
					}
					callLogInfo = missLogList.get(position);
				}
				
				// Date header entries are not clickable.
				if (callLogInfo != null && callLogInfo.getIsHeader() != 1) {
					
					// In delete mode, tapping any row clears the all-selected state and its icon
					// before toggling that row, so "all" never stays checked after a manual
					// change.
					if(callLogAdapter.isDelMode()){
						if(callLogAdapter.isAllDel()){
							callLogAdapter.setAllDel(false);
							ivAllDel.setImageResource(R.drawable.cm_ico_new_check_box_n);
						}
						callLogAdapter.selectPosition(position);
					}else{
						/*번호가 있다면 번호로 표기*/
						if (!TextUtils.isEmpty(callLogInfo.phoneNumber)) {
							setDialNumber(callLogInfo.nationUniqueId, callLogInfo.phoneNumber);
						} else if (relationMap != null) {
							FRelationInfo fInfo = relationMap.getFRelationInfo(callLogInfo.fId);
							if (fInfo != null && fInfo.getIsDelete() != 1) {
								DialogFriendsProfile friendDlg = new DialogFriendsProfile(getActivity());
								friendDlg.setUserInfo(fInfo);
								friendDlg.setProfileData(baseActivity, cUtil, talkService, playotoSql, userThumbLoader, dp, onFriendModify, userOriLoader, prefixUtil);
								friendDlg.show();
							} else {
								Toast.makeText(CallHistoryFragment.this.getActivity(), getString(R.string.exception_user_not_exist), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Opens a delete confirmation for one entry and passes the entry as the dialog payload, which
	 * onDefaultDialogListener.onOk receives. It returns true only when the dialog is shown, so
	 * header rows and out-of-range positions leave the long-click unhandled.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != vHeader) {
				
				int headerCount = lvList != null ? lvList.getHeaderViewsCount() : 0;
				position = position - headerCount;
				
				CallLogInfo callLogInfo = null;
				if(currentTab == TAB_ALL && callLogList.size() > position)
					callLogInfo = callLogList.get(position);
				else if(currentTab != TAB_ALL && missLogList.size() > position)
					callLogInfo = missLogList.get(position);
				else
					return false;
				
				if (callLogInfo != null && callLogInfo.getIsHeader() != 1) {
					/*전화 기록 NULL은 삭제 할 수 없다. */
					LayoutUtil.showDefaultDialog(
							CallHistoryFragment.this.getActivity(), 
							CallHistoryFragment.this.getString(R.string.call_log_delete_select), 
							CallHistoryFragment.this.getString(R.string.cm_ok_btn), 
							CallHistoryFragment.this.getString(R.string.cm_cancel_btn), 
							false, onDefaultDialogListener, 
							callLogInfo);
					return true;
				}
			}
			return false;
		}
	};
	
	/**
	 * 802001 is sent to the main handler only when the profile dialog reports a change.
	 */
	private DialogFriendsProfile.OnFriendModify onFriendModify = new DialogFriendsProfile.OnFriendModify() {
		@Override
		public void onModify(boolean isModify) {
			if(isModify && mainFragmentHandler != null){
				mainFragmentHandler.sendEmptyMessage(802001);
			}
		}
	};
	
	/**
	 * Toggles delete mode for the current tab and returns true only when entering it. It first
	 * resets to the normal layout, then shows the delete bar and delete-all row if entering. An
	 * empty list shows a toast and returns false; headers exist only alongside entries, so size >
	 * 0 means there is at least one call.
	 */
	public boolean changeMode(){
		boolean isAdapterOn = false;
		if(currentTab == TAB_ALL){
			if(callLogList.size() > 0){
				if(callLogAdapter != null){
					llHistoryDelete.setVisibility(View.GONE);
					CallHistoryFragment.this.llDelBody.setVisibility(View.GONE);
					CallHistoryFragment.this.llTabBody.setVisibility(View.VISIBLE);
					boolean isMode = callLogAdapter.isDelMode();
					
					if(!isMode){
						llHistoryDelete.setVisibility(View.VISIBLE);
						CallHistoryFragment.this.llDelBody.setVisibility(View.VISIBLE);
						CallHistoryFragment.this.llTabBody.setVisibility(View.GONE);
					}
					
					callLogAdapter.setDelMode(!isMode);
					boolean isAllCheck = callLogAdapter.isAllDel();
					// The icon follows the adapter's all-selected state after the mode change.
					ivAllDel.setImageResource(isAllCheck ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
					
					isAdapterOn = !isMode;
				}
			}else{
				Toast.makeText(getActivity(), getString(R.string.cm_v_no_item), Toast.LENGTH_SHORT).show();
			}
		}else{
			if(missLogList.size() > 0){
				if(callLogAdapter != null){
					llHistoryDelete.setVisibility(View.GONE);
					CallHistoryFragment.this.llDelBody.setVisibility(View.GONE);
					CallHistoryFragment.this.llTabBody.setVisibility(View.VISIBLE);
					boolean isMode = callLogAdapter.isDelMode();
					
					if(!isMode){
						llHistoryDelete.setVisibility(View.VISIBLE);
						CallHistoryFragment.this.llDelBody.setVisibility(View.VISIBLE);
						CallHistoryFragment.this.llTabBody.setVisibility(View.GONE);
					}
					
					callLogAdapter.setDelMode(!isMode);
					boolean isAllCheck = callLogAdapter.isAllDel();
					ivAllDel.setImageResource(isAllCheck ? R.drawable.cm_ico_new_check_box_p : R.drawable.cm_ico_new_check_box_n);
					
					isAdapterOn = !isMode;
				}
			}else{
				Toast.makeText(getActivity(), getString(R.string.cm_v_no_item), Toast.LENGTH_SHORT).show();
			}
		}
		return isAdapterOn;
	}
	
	/**
	 * Deletes each selected row by seqId, then calls changeMode, which leaves delete mode because
	 * this runs while the mode is on. The lists are not rebuilt here, so the displayed rows change
	 * only on a later load. If globalSql is null, nothing is deleted but the mode still toggles
	 * and the broadcast is still sent.
	 */
	public void deleteHistory(){
		if(callLogAdapter != null){
			ArrayList<CallLogInfo> delList = callLogAdapter.getDelList();
			for(CallLogInfo callLogInfo : delList){
				if(globalSql != null)
					globalSql.deleteCallLog(callLogInfo.seqId);
			}
			changeMode();
			Intent intent = new Intent();
			intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
			getActivity().sendBroadcast(intent);
		}
	}
	
	//Call Log Delete Dialog EventListener
	private DialogDefault.OnDefaultDialogListener onDefaultDialogListener = new DialogDefault.OnDefaultDialogListener() {
		@Override
		public void onOk(Object callLog) {
			// The payload is the CallLogInfo passed by the long-click listener. The delete and the
			// broadcast happen only when globalSql exists.
			CallLogInfo cInfo = (CallLogInfo)callLog;
			if (globalSql != null) {
				globalSql.deleteCallLog(cInfo.seqId);
				
				Intent intent = new Intent();
				intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
				getActivity().sendBroadcast(intent);
			}
		}
		@Override
		public void onCancel(Object callLog, boolean isBackKey) {}
	};
	
	//History Delete Dialog EventListener
	private DialogDefault.OnDefaultDialogListener onListDelListener = new DialogDefault.OnDefaultDialogListener() {
		@Override
		public void onOk(Object callLog) {
			// Confirming the bulk delete removes every row selected in the adapter.
			deleteHistory();
		}
		@Override
		public void onCancel(Object callLog, boolean isBackKey) {
		}
	};
	
	/**
	 * Reads the rows off the main thread and rebuilds both lists in onPostExecute on the main
	 * thread. If globalSql was null, callList stays null, so the lists and the empty label are
	 * left unchanged.
	 */
	class DataLoadTask extends AsyncTask<Void, Void, Void>
	{
		
		private List<CallLogInfo> callList = null;
		
		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {
			// From API 11 the task runs on the thread pool executor, so it does not wait behind
			// other AsyncTasks on the default serial executor.
			if(Build.VERSION.SDK_INT >= 11){
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}else{
				super.execute(params);
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background read, so globalSql and relationMap can
			// be refilled first.
			reloadContext();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(globalSql != null){
				callList = globalSql.getCallLogInfo(relationMap);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(callList != null){
				callLogList.clear();
				missLogList.clear();

				CallLogInfo header = null;
				CallLogInfo missHeader = null;
				
				// Uses the same day grouping and missed-call copy as updateCallHistory, so both
				// load paths produce the same list shape.
				for(int i = 0; i < callList.size(); i++){
					CallLogInfo callLogInfo = callList.get(i);
					
					callLogInfo.date =  TimeManager.nanoTimeLongToString(getActivity(), callLogInfo.nanoTime, "yyyy-MM-dd");
					if(header == null || !header.date.equals(callLogInfo.date)){
						header = new CallLogInfo();
						header.setIsHeader(1);
						header.date = callLogInfo.date;
						
						callLogList.add(header);
					}
					callLogList.add(callLogInfo);
					
					if(callLogInfo.callingType == 2){
						if(missHeader == null || !missHeader.date.equals(callLogInfo.date)){
							missHeader = new CallLogInfo();
							missHeader.setIsHeader(1);
							missHeader.date = callLogInfo.date;
							
							missLogList.add(missHeader);
						}
						missLogList.add(callLogInfo);
					}
				}
				
				visibleNoItem();
			}
		}
	}

}
