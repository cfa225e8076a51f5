/*
 * Implements a friend-search screen: the user looks up another account by ID or by a phone number
 * prefixed with a chosen country, sees the found profile, and then sends friend, block or
 * invite-answer requests for it. A search sends packet 1225 through HttpSendTask, and mHandler
 * stores the parsed result in searchFriendInfo and calls stateSearchFriends, which picks the
 * labels and enabled state of the two result buttons. A button press first records the intended
 * action with saveUseState and then sends 1252 or 1257; when the response arrives, mHandler reads
 * those recorded fields to decide how to change searchFriendInfo, commits it to talkSql and
 * redraws. The talk service is bound on every onResume and unbound on onPause, and globalService
 * is only used when it is non-null.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.contacts.ContactSync;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.CommonEditText;

import java.util.List;

/*********************************** 친구찾기 화면 **********************************************
 * ID 또는 가상번호로 친구를 검색(1225)하고, 검색 결과에 대해 친구 신청/차단(1252),
 * 초대 수락/거절(1257) 을 요청한다.
 */
public class FriendsSearchActivity extends BaseFragmentActivity 
{
	/**
	 * Country used to prefix a phone-number search; it is seeded from the SIM in initView and
	 * replaced in onActivityResult, and while it is null searchFriends refuses a phone search with
	 * a toast.
	 */
	private CountryItem selectSubCountryItem;
	
	private LinearLayout llFriendsSearch = null;
	private ImageView ivFriendsSearchId = null;
	private TextView tvFriendsSearchId = null;
	private ImageView ivFriendsSearchVnum = null;
	private TextView tvFriendsSearchVnum = null;
	private CommonEditText etFriendsSearch = null;
	private Button btnFriendSearch = null;
	private TextView tvFriendSearchMyId = null;
	
	private RelativeLayout rlFriendsResult = null;
    private ILImageView ivFriendsPicture = null;
    private TextView tvFriendsNickName = null;
    private TextView tvFriendsState = null;
    private Button btnFriendTop = null;
    private Button btnFriendBottom = null;
    
    /**
     * True for ID search mode, false for phone-number mode; toggled by the radio icons and labels
     * and passed to searchFriends to decide which field of the 1225 packet is filled.
     */
    private boolean isSearchId = true;
    /**
     * Set false when the search returned the user's own ID; while false, presses on the two result
     * buttons are ignored until a later search for another user sets it back to true.
     */
    private boolean isActive = true;
    /**
     * Last profile returned by a 1225 search; the button handlers read it to choose an action, and
     * the 1252 and 1257 responses mutate it in place before committing it.
     */
    private FRelationInfo searchFriendInfo = null;
	
    //국가선택화면으로 이동하기 위한 requestCode
	private final int RESULT_COUNTRY_SELECT = 1000;
    
	//국가코드 입력을 받는 layout 및 View Item
	private LinearLayout llVirtualCountry = null;
	private ImageView ivVirtualCountry = null;
	private TextView tvVirtualCountry = null;
	
	private LinearLayout llFriendsSync = null;
	private TextView tvFriendsSync = null;
	
	private Button btnRecommend = null;
	private Button btnInvite = null;
	
	//차단과 친구 추가를 체크하기 위한 state값.
	private int useRelationState = 0; // 0 : default, 1: 추가, 2: cancel
	private int useInviteState = 0; // 0 : default, 1 : allow, 2 : Refuse
	private int useIsBlock = 2; // 1 : block, 2 : unblock
	
	
	/**
	 * useState records which kind of request the last button press sent; the 1252 response handler
	 * branches on RELATION and BLOCK to decide whether to update the relation state or the block
	 * flag.
	 */
	private final int DEFAULT = 0;
	private final int RELATION = 1;
	private final int INVITE = 2;
	private final int BLOCK = 3;
	private int useState = DEFAULT;
	
	/********************************** Activity LifeCircle *******************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The custom title feature is requested before setContentView, because Android only
        // accepts window features before content is added; setTileBar then wires the left title
        // button to titleBtnClick, which finishes the activity.
        super.onCreate(savedInstanceState);
        
        //Title Bar 를 Custom 설정하기위해 해당 option 을 추가한다. 
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        //layout 을 set 한다.
        setContentView(R.layout.activity_friends_search);
        
        LayoutUtil.setTileBar(this, R.layout.title_common,
			R.id.ll_cm_title_bar_left, true, -1,
			R.id.ll_cm_title_bar_right_1, false, -1,
			R.id.ll_cm_title_bar_right_2, false, -1,
			R.id.tv_cm_title_bar_title, getString(R.string.cm_friend_add), titleBtnClick);
        // initView looks up views from the layout, so it has to run after setContentView.
        initView();
        
    }

    /**
     * The recommend button label shows the size of the list from getBeFRelationInfo, for example 4
     * entries gives the label followed by "(4)"; it is skipped while talkSql or the button is
     * still null.
     */
    @Override
   	protected void onResume() 
    {
   		super.onResume();

   		//해당 화면에서는 talk service 가 반드시 필요하므로 bind 한다.
   		super.setBindListener(bindListener);
   		bindTalkService();
   		if (talkSql != null && btnRecommend != null)
   		{
   			String recCount =String.valueOf(talkSql.getExecuteFRelation().getBeFRelationInfo().size());
   			btnRecommend.setText(getString(R.string.btn_recommended)+"("+recCount+")");
   		}
   		
   		
   	}
    
    /**
     * Unbinding only when globalService is non-null mirrors the bind done in each onResume.
     */
    @Override
   	protected void onPause() 
   	{
   		super.onPause();
   		
   		if (globalService != null)
   			unBindTalkService();
   	}
    
    @Override
   	protected void onDestroy() 
   	{
   		super.onDestroy();
   	}
    
  	/**************************************** Bind Listener *********************************/
   	private BindListener bindListener = new BindListener() 
   	{
   		@Override
   		public void onServiceConnected() 
   		{
   		}

   		@Override
   		public void onServiceDisconnected() 
   		{
   		}
   	};
    
    /**************************************** 공통 함수 & UI *********************************/
   	
    //Title Bar Click
    private View.OnClickListener titleBtnClick = new View.OnClickListener() 
    {
       	@Override
       	public void onClick(View v) 
       	{
       		switch (v.getId()) 
       		{
       			case R.id.ll_cm_title_bar_left:
       				finish();
       				break;
       			default : break;	
       		}
       	}
    };
    
    //alert dialog 를 출력하기 위한 메소드.
	private void showInfoDialog(String comment)
	{
		
		DialogDefault dd = new DialogDefault(this);
    	dd.setText(comment, getString(R.string.cm_ok_btn));
    	dd.removeCancelButton();
    	
    	dd.show();
	}
	
    /**
     * Styles a result button as active and re-attaches onClick, which disableBtn removes; fresh
     * LayoutParams give it 51dp height, weight 1 and a 3dp gap on the side that faces the other
     * button.
     */
    private void enableBtn(final Button btnView, boolean isTop)
    {
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.changedDpToPx(this, 51), 1.0f);
    	
    	if (isTop)
    		params.setMargins(0, 0, 0, ViewUtil.changedDpToPx(this, 3));
    	else
    		params.setMargins(0, ViewUtil.changedDpToPx(this, 3), 0, 0);
    	
    	btnView.setBackgroundResource(R.drawable.color_028_btn);
    	btnView.setTextColor(getResources().getColor(R.color.common_white));
    	btnView.setPadding(ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13));
    	btnView.setLayoutParams(params);
    	btnView.setOnClickListener(onClick);
    }
    
    /**
     * Styles a result button as inactive and sets its click listener to null, so pressing it does
     * nothing until enableBtn is called on it again.
     */
    private void disableBtn(final Button btnView, boolean isTop)
    {
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.changedDpToPx(this, 51), 1.0f);
    	
    	if (isTop)
    		params.setMargins(0, 0, ViewUtil.changedDpToPx(this, 3), 0);
    	else
    		params.setMargins(ViewUtil.changedDpToPx(this, 3), 0, 0, 0);
    	
    	btnView.setBackgroundResource(R.drawable.cm_btn_gray);
    	btnView.setTextColor(getResources().getColor(R.color.deactive_text));
    	btnView.setPadding(ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13), ViewUtil.changedDpToPx(this, 13));
    	btnView.setLayoutParams(params);
    	btnView.setOnClickListener(null);
    }
    
    /**************************************** UI 설정 *********************************/
    
    //친구 찾기가 정상적으로 조회 되었을 경우 해당 데이터를 set 하는 로직.
	private void stateSearchFriends()
	{
		// Switches from the search form to the result view and sets the buttons; the checks run in
		// a fixed order (relation 3, relation 1, block 1, invite 4, otherwise), so a friend with
		// relation 3 gets call and chat even if the block flag is 1. topBtnClick and
		// bottomBtnClick use the same order, so each action matches the label shown.
		if(searchFriendInfo != null)
		{
			// 정보를 받아서 UI set 해 줌. 
			llFriendsSearch.setVisibility(View.GONE);
			rlFriendsResult.setVisibility(View.VISIBLE);
			
			setUIFriendsInfo(searchFriendInfo);
			
			// Only a user not yet in relationMap is written to the database here, so an existing
			// local record is left as it is; the 1252 and 1257 handlers commit their own changes
			// before calling this method.
			FRelationInfo existInfo = relationMap.getFRelationInfo(searchFriendInfo.getAuthId()); //friend used check
			if(existInfo == null) {
				// db 에 추가함.
				talkSql.getExecuteFRelation().commitFRelationInfo(this, searchFriendInfo, true, true);
			}
			
			if( searchFriendInfo.getRelationState() == 3 )// 친구 
			{			
				btnFriendTop.setText(getString(R.string.cm_free_call));			
				btnFriendBottom.setText(getString(R.string.cm_starting_chat));			
				enableBtn(btnFriendTop, true);
				enableBtn(btnFriendBottom, false);			
			}
			else if(searchFriendInfo.getRelationState() == 1)// 친구요청 중.
			{
				btnFriendTop.setText(getString(R.string.btn_cancel_request));
				btnFriendBottom.setText(getString(R.string.cm_profile_block));
				enableBtn(btnFriendTop, true);
				disableBtn(btnFriendBottom, false);
						
			}
			else if(searchFriendInfo.getIsBlock() == 1 ) //block
			{
				btnFriendTop.setText(getString(R.string.btn_friend_request));			
				btnFriendBottom.setText(getString(R.string.cm_block_cancel_btn));			
				disableBtn(btnFriendTop, true);
				enableBtn(btnFriendBottom, false);
			}
			else if(searchFriendInfo.getInviteState() == 4) // 친구 받은경우 
			{
				btnFriendTop.setText(getString(R.string.btn_confirm_friend));			
				btnFriendBottom.setText(getString(R.string.cm_profile_block));			
				enableBtn(btnFriendTop, true);
				enableBtn(btnFriendBottom, false);
				
			}
			else // 모두
			{
				btnFriendTop.setText(getString(R.string.btn_friend_request));			
				btnFriendBottom.setText(getString(R.string.cm_profile_block));			
				enableBtn(btnFriendTop, true);
				enableBtn(btnFriendBottom, false);
			}
			
		}
	}
	
	/**
	 * Must be called before sendRequestPkt, because mHandler reads these fields when the response
	 * arrives; all four are overwritten, with -1 marking a field the request does not use, so a
	 * block request leaves useRelationState at -1.
	 */
	private void saveUseState(int useState, int useRelationState, int useInviteState, int useIsBlock)
	{
		this.useState = useState;
		this.useRelationState= useRelationState;
		this.useInviteState = useInviteState;
		this.useIsBlock = useIsBlock;
	}
	/**
	 * With relation 3 the top button opens a free call: OS versions below SDK 9 get an error
	 * dialog, a forced-finish flag on the service gets an unregistered dialog, isCall() true opens
	 * FreeCalling with the friend's ID in extra "S", and any other case, including no bound
	 * service, gets a cannot-perform dialog.
	 */
	private void topBtnClick()
	{
		if(searchFriendInfo != null)
		{
			if( searchFriendInfo.getRelationState() == 3 )// 친구
			{
				if( Build.VERSION.SDK_INT < 9 )
					LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.dial_os_ver_err), getString(R.string.cm_ok_btn),
							null, false, null, null);
				else if ( globalService != null && globalService.freeCallingMapper.isForceFinish ) 
				{
					LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.call_error_unregist), getResources().getString(R.string.cm_ok_btn),
							null, true, null ,null);
				}
				else if(globalService != null && globalService.isCall())
				{
					Intent msgIntent = new Intent(FriendsSearchActivity.this,FreeCalling.class);
					msgIntent.putExtra("S",  searchFriendInfo.getAuthId());
					startActivity(msgIntent);
				}
				else
				{
					LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cannot_perform_msg), getResources().getString(R.string.cm_ok_btn),
							null, true, null ,null);
				}
		
			}
			else if(searchFriendInfo.getRelationState() == 1)// 친구요청 중.
			{
				// cancel Friend request
				saveUseState(RELATION, 2, -1, -1);
				// State 2 cancels the pending request; unless the server answers with retCode 2,
				// the 1252 handler then sets the relation state to 2, because useRelationState is
				// not 1.
				sendRequestPkt(1252, String.valueOf(useRelationState));
			}
			else if(searchFriendInfo.getIsBlock() == 1 ) //block
			{
				//block 상태에서는 위쪽 버튼을 사용하지 않음.
			}
			else if(searchFriendInfo.getInviteState() == 4) // 친구 신청 받은 경우 - 초대
			{
				// Accepting sends invite state 1 in a 1257 request; the 1257 handler sees
				// useInviteState 1 and marks the user as a friend (relation 3) and as new.
				saveUseState(INVITE, -1, 1, -1);
				if ( useRelationState == 1 ) //친구 수락
					sendRequestPkt(1257, String.valueOf(useInviteState)); //초대에 대한 대답 (1257)
				else
					sendRequestPkt(1257, String.valueOf(useInviteState)); //초대에 대한 대답 (1257)
			}
			else // 친구 신청
			{
				// State 1 requests friendship; the 1252 handler sets the relation to 3 if the
				// server answers with retCode 2, otherwise to 1 (request pending), which turns the
				// top button into a cancel button.
				saveUseState(RELATION, 1, -1, -1);
				sendRequestPkt(1252, String.valueOf(useRelationState));
			}
		}
	}
	
	/**
	 * Uses the same order of checks as stateSearchFriends; for a friend it opens the chat room
	 * with the user's own ID from the TALK preferences and the friend's ID.
	 */
	private void bottomBtnClick()
	{
		
		if(searchFriendInfo != null)
		{
			if( searchFriendInfo.getRelationState() == 3 )// 친구
			{
				//채팅방 접속
				TalkChatRoomActivity.startChatRoomActivity(this,
						getSharedPreferences("TALK", MODE_PRIVATE).getString("MY_PROFILE_MY_ID", ""), 
						331331, searchFriendInfo.getAuthId(),true);
						
			}
			else if(searchFriendInfo.getRelationState() == 1)// 친구요청 중.
			{
				//nothing done
			}
			else if(searchFriendInfo.getIsBlock() == 1 ) //block
			{
				// cancel block
				saveUseState(BLOCK, -1, -1, 2);
				// Unblocking sends "4" and records useIsBlock 2, so the 1252 handler clears the
				// block flag to 2 and the buttons return to request and block.
				sendRequestPkt(1252, "4"); //block 해제 ( 1252 )
			}
			else if(searchFriendInfo.getInviteState() == 4) // 친구 신청 받은 경우 - 초대
			{
				// 초대 거절
				saveUseState(INVITE, -1, 2, -1);
					// Refusing sends invite state 2; the 1257 handler then sets relation 2 and
					// invite state 5, so after the redraw the invite branch no longer matches and
					// the default request and block buttons appear.
					sendRequestPkt(1257, String.valueOf(useInviteState)); //초대에 대한 대답 (1257)
			}
			else
			{
				//block 
				saveUseState(BLOCK, -1, -1, 1);
				// Blocking sends "3" and records useIsBlock 1; after the 1252 response the block
				// flag is 1 and the redraw disables the top button and offers unblock below.
				sendRequestPkt(1252, "3"); //block 설정 ( 1252 )
			}
		}
	}

	/**************************************** NetWork 설정 *********************************/
	private void sendRequestPkt(int pktNum, String sendState)
	{
		String sessionId = getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		
		String data = null;
		if(pktNum == 1252 ) //1252
		{
			data = TalkMakePacket.make1252(sessionId, searchFriendInfo.getAuthId(), sendState);
		}
		else if( pktNum == 1257 )
		{
			data = TalkMakePacket.make1257(sessionId, searchFriendInfo.getAuthId(), sendState);
		}

		if(data != null )
		{
			// The packet number is handed to HttpSendTask together with mHandler, and mHandler has
			// a case for each of the two numbers sent here.
			HttpSendTask http = new HttpSendTask(getProgressDialLog(), mHandler,
					pktNum, false, "POST", this, 2, talkSql);
		    http.executeTask("http://api1.example:8080/message", String.valueOf(pktNum), String.valueOf(pktNum), data, sessionId);
		}
	}

	/**
	 * Each case expects a Bundle in msg.obj holding MSG_BODY_DATA; a missing key or a failed parse
	 * shows the network-check dialog. A positive retCode means success, -502 and -503 end the user
	 * session through startUserKill, and other codes go to processErrorRet unless a case handles
	 * them.
	 */
	protected Handler mHandler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				case 1225: //1225
	    		{
		    		Bundle b = (Bundle)msg.obj;
		    		if(b != null && b.containsKey("MSG_BODY_DATA"))
		    		{
		    			String bodyData = b.getString("MSG_BODY_DATA");
		    			TalkNewParse1210_1225_1230 parse = new TalkNewParse1210_1225_1230();
		    			if(parse.parse(bodyData))
			    		{
				    		// A result whose ID equals MY_PROFILE_MY_ID only shows a toast and
				    		// sets isActive false; stateSearchFriends is not called, so the screen
				    		// keeps whatever it showed before.
				    		if( parse.retCode > 0 ) 
				    		{
				    			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				    			searchFriendInfo = parse.fRelationInfo;
				    			
				    			if(!searchFriendInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", "")))
				    			{
				    				isActive = true;
				    				stateSearchFriends();
				    			}
				    			else
					    		{
					    			isActive = false;
						    		Toast.makeText(FriendsSearchActivity.this, 
						    				getString(R.string.friend_search_yourself_msg) ,	Toast.LENGTH_SHORT).show();
					    		}
				    		}
				    		else if( parse.retCode==-503 || parse.retCode ==-502 )
				    		{
				    			OTOGlobalService.startUserKill(FriendsSearchActivity.this);
				    		}
				    		else if (parse.retCode == -515) 
				    		{
				    			// -515 and -522 get their own dialogs before the general
				    			// processErrorRet fallback.
				    			showInfoDialog(getString(R.string.cm_v_search_log));
			                }
				    		else if (parse.retCode == -522) 
			                {
				    			showInfoDialog(getString(R.string.friend_search_enter_msg));
			                }
				    		else
				    			processErrorRet(parse.retCode, 1225);
			    		}
		    			else
		    			{
		    				LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
		    						null, true,  null, null);
		    			}
		    		}
		    		else 
		    		{
		    			LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
								null, true,  null, null);
	    			}		    		
				}
	    		break;
				case 1252: // 관계 1252
				{
					Bundle b = (Bundle)msg.obj;
					if(b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if(parse.parse(bodyData))
						{
							// A success is applied only when talkSql is available; the field
							// updated depends on useState, saved before the request was sent.
							if(parse.retCode > 0 && talkSql != null)
							{
								if(useState == RELATION) //친구 신청
								{
									if(parse.retCode == 2)
										//친구 관계가 성립된 경우
										searchFriendInfo.setRelationState(3);
									else if(useRelationState == 1)
									{
										searchFriendInfo.setRelationState(1);
									}
									else
									{
										searchFriendInfo.setRelationState(2);
									}
								}
								else if (useState == BLOCK)
								{
								
									// useIsBlock 1 came from the block press and 2 from the
									// unblock press, so the flag mirrors what was asked.
									if(useIsBlock == 1)
										searchFriendInfo.setIsBlock(1); //차단
									else
										searchFriendInfo.setIsBlock(2); //차단 해제
								
								}
								// The commit comes before the redraw so the stored record and the
								// buttons both reflect the updated searchFriendInfo.
								talkSql.getExecuteFRelation().commitFRelationInfo(FriendsSearchActivity.this, searchFriendInfo, true, true);
								stateSearchFriends(); //ui update
							}
							else if(parse.retCode==-503 || parse.retCode == -502)
							{
								OTOGlobalService.startUserKill(FriendsSearchActivity.this);
							}
							else if(parse.retCode == -507)//id not exist
							{
								// -507 means the target ID no longer exists; the local record for
								// that ID is deleted and a dialog explains why.
								talkSql.updateDelete(FriendsSearchActivity.this, true, searchFriendInfo.getAuthId(), 2, 1);
								
								DialogDefault dd = new DialogDefault(FriendsSearchActivity.this);
								dd.setText(getString(R.string.exception_id_not_exist), getString(R.string.cm_ok_btn));
								dd.show();
							}
							else
							{
								processErrorRet(parse.retCode, 1252);
							}
						}
						else
		    			{
		    				LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
		    						null, true,  null, null);
		    			}
					}
					else 
		    		{
		    			LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
								null, true,  null, null);
	    			}
				}
				break;
				case 1257: // 초대 수락/거절 1257
				{
					Bundle b = (Bundle)msg.obj;
					if(b.containsKey("MSG_BODY_DATA"))
					{
						String bodyData = b.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if(parse.parse(bodyData))
						{
							if(parse.retCode>0)
							{
								
								if(talkSql != null)
								{
								
									// 1257 does not check useState; useInviteState alone chooses
									// between accept (1) and refuse (any other value).
									if(useInviteState == 1) //accept
									{
										searchFriendInfo.setIsNew(1);
										searchFriendInfo.setRelationState(3); //상태변경 3
									}
									else //refuse
									{
											searchFriendInfo.setRelationState(2); //상태변경 2
											searchFriendInfo.setInviteState(5);
									}
									talkSql.getExecuteFRelation().commitFRelationInfo(FriendsSearchActivity.this, searchFriendInfo, true, true);
									stateSearchFriends(); //ui update
								}
							}
							else if(parse.retCode==-503 || parse.retCode == -502)
							{
								OTOGlobalService.startUserKill(FriendsSearchActivity.this);
							}
							else if(parse.retCode == -507)
							{
								// Same handling of a missing ID as in the 1252 case: the local
								// record is deleted and a dialog is shown.
								talkSql.updateDelete(FriendsSearchActivity.this, true, searchFriendInfo.getAuthId(), 2, 1);
								
								DialogDefault dd = new DialogDefault(FriendsSearchActivity.this);
								dd.setText(getString(R.string.exception_id_not_exist), getString(R.string.cm_ok_btn));
								dd.show();
							}
							else
							{
								processErrorRet(parse.retCode, 1257);
							}
						}
						else
		    			{
		    				LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
		    						null, true,  null, null);
		    			}
					}
					else 
		    		{
		    			LayoutUtil.showDefaultDialog(FriendsSearchActivity.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn),
								null, true,  null, null);
	    			}
				}
				break;
			}
		}
	};
	
	/**************************************** Key & Touch Listener *********************************/
     
    private TextWatcher searchTextChangedListener = new TextWatcher() 
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			// Only the look of the search button follows the text length; its click listener stays
			// attached, so the empty check is repeated on click, where input of only spaces still
			// gets the enter-text toast.
			if ( s.length() > 0 )
				ViewUtil.activateButtonBackGround(FriendsSearchActivity.this, btnFriendSearch,
						null);
			else
				ViewUtil.deactivateButtonBackGround(FriendsSearchActivity.this, btnFriendSearch,
						null);
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
		}
	};
    
    private View.OnClickListener onClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.iv_friend_search_id:
			case R.id.tv_friend_search_id:
				// Radio icon and label both switch the mode; the country row is only visible in
				// phone-number mode, and nothing changes when the chosen mode is already active.
				if(!isSearchId)
				{
					isSearchId = true;
					llVirtualCountry.setVisibility(View.GONE);
					ivFriendsSearchId.setImageResource(R.drawable.write_ico_radio_button_on);
					tvFriendsSearchId.setTextColor(getResources().getColor(R.color.color_023));
					ivFriendsSearchVnum.setImageResource(R.drawable.write_ico_radio_button_off);
					tvFriendsSearchVnum.setTextColor(getResources().getColor(R.color.color_025));
				}
				break;
			case R.id.iv_friend_search_v_num:
			case R.id.tv_friend_search_v_num:
				if(isSearchId)
				{
					isSearchId = false;
					llVirtualCountry.setVisibility(View.VISIBLE);
					ivFriendsSearchId.setImageResource(R.drawable.write_ico_radio_button_off);
					tvFriendsSearchId.setTextColor(getResources().getColor(R.color.color_025));
					ivFriendsSearchVnum.setImageResource(R.drawable.write_ico_radio_button_on);
					tvFriendsSearchVnum.setTextColor(getResources().getColor(R.color.color_023));
				}
				break;
			// The country picker returns through onActivityResult under RESULT_COUNTRY_SELECT,
			// which replaces selectSubCountryItem.
			case R.id.ll_friend_search_virtual_country:
				Intent i_countrySelect = new Intent(FriendsSearchActivity.this, ServiceCountrySelectActivity.class);
				i_countrySelect.putExtra("EXTRA_HOME_VISIBLE", false);
                i_countrySelect.putExtra("IS_RATE", false);
				startActivityForResult(i_countrySelect, RESULT_COUNTRY_SELECT);
				break;
			case R.id.btn_friend_search:
				if(!"".equals(etFriendsSearch.getText().toString().trim()))
					searchFriends(etFriendsSearch.getText().toString(), isSearchId);
				else 
				{
					Toast.makeText(FriendsSearchActivity.this, getString(R.string.friend_search_enter_msg), Toast.LENGTH_SHORT).show();
				}
				break;
			// The listener is registered before startSyncContact so onSyncFinish can refresh the
			// last-sync text; the loading toast is shown even when no service is bound, and then
			// no sync starts.
			case R.id.ll_friend_search_sync:
				Toast.makeText(FriendsSearchActivity.this, getString(R.string.contact_synch_loading_msg), Toast.LENGTH_LONG).show();
				if(globalService != null)
				{
					globalService.contactProcess.setOnSyncListener(onSyncListener);
					globalService.contactProcess.setIsComUpdate();
					globalService.contactProcess.startSyncContact(true, true);
				}
				break;
			case R.id.btn_friend_search_bottom_left:
				startActivity(new Intent(FriendsSearchActivity.this, FriendsRecommendActivity.class));
				break;
			case R.id.btn_friend_search_bottom_right:
				startActivity(new Intent(FriendsSearchActivity.this, FriendsInviteActivity.class));
				break;
			case R.id.btn_friend_result_top:
				// A null searchFriendInfo on the top button shows a load-fail dialog, while the
				// bottom button does nothing in that case.
				if(isActive)
				{	
					if(searchFriendInfo != null)
					{
						topBtnClick();
					}
					else
					{
						showInfoDialog(getString(R.string.friend_cmt_load_fail));
					}
				}
				break;
			case R.id.btn_friend_result_bottom:
				if(isActive)
				{
					if(searchFriendInfo != null)
					{
						bottomBtnClick();
					}
				}
				break;
			default:
				break;
			}
		}
	};
    
 	private ContactSync.OnContactSyncListener onSyncListener = new ContactSync.OnContactSyncListener() 
 	{
 		
 		@Override
 		public void onSyncStart() 
 		{
 		}
 		
 		@Override
 		public void onSyncProcessing() 
 		{
 		}
 		
 		@Override
 		public void onSyncFinish(int state) 
 		{
 				// onSyncFinish ignores state and rereads LAST_SYNC_DATE; the text change and the
 				// ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST broadcast are posted to tvFriendsSync so
 				// they run on the UI thread.
 				long lastSyncDate = getSharedPreferences("TALK", Context.MODE_PRIVATE).getLong("LAST_SYNC_DATE", 0);
 				final String syncTime = String.format(getString(R.string.friend_setting_cmt_last_update) + "\n%s", TimeManager.nanoTimeLongToString(FriendsSearchActivity.this, lastSyncDate, "yyyy/MM/dd HH:mm"));
 				tvFriendsSync.post(new Runnable() 
 				{
					
 					@Override
 					public void run() 
 					{
 						tvFriendsSync.setVisibility(View.VISIBLE);
 						tvFriendsSync.setText(syncTime);
 						Intent intent = new Intent();
 						intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
 						sendBroadcast(intent);
 					}
 				});
 		}
 		
 		@Override
 		public void onSyncContact(List<FRelationInfo> fRelationInfos) 
 		{
 		}
 	};
 	
 	/**
 	 * 검색된 친구 정보를 UI 에 set 하는 부분.
 	 * @param fRelationInfo
 	 */
    private void setUIFriendsInfo(FRelationInfo fRelationInfo)
    {    
        tvFriendsNickName.setText(fRelationInfo.getUserName());
        
        // The status text is cleared first so a previous result's message does not remain when the
        // new user has none.
        tvFriendsState.setText("");
        if (!TextUtils.isEmpty(fRelationInfo.getStateMessage()))
        	tvFriendsState.setText(fRelationInfo.getStateMessage());
        
	  //프로파일 사진 다운로드 
		
		if( !"".equals(fRelationInfo.getImgCheckSum()) && !"0".equals(fRelationInfo.getImgCheckSum()) )
		{
			String downloadUrl = ImageUtil.getDownLoadURL(FriendsSearchActivity.this, "0", fRelationInfo.getAuthId(), "1");
			Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl,
					0, fRelationInfo.getAuthId(), ivFriendsPicture,
					null, null, null, false, true);
			
	    	if (bitmap == null) {
	    		ivFriendsPicture.setImageResource(R.drawable.cm_etc_profile_photo_friend_200);
	    	}
		}
    }
    
    /**
     * 국가 정보 UI 설정
     * 
     * @param item
     * @param ivCountryFlag
     * @param tvCountryName
     */
    private void setCountryInfo(CountryItem item, ImageView ivCountryFlag,
    		TextView tvCountryName) 
    {
    	// With no item a blank flag and the select-country prompt are shown; otherwise the name
    	// and dialing code are formatted, for example name "Korea" and code "82" give "Korea( +82
    	// )".
    	if (item == null) {
    		ivCountryFlag.setImageResource(R.drawable.flag_blank);
    		tvCountryName.setText(getResources().getString(R.string.cm_select_country));
		} else {
			ivCountryFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvCountryName.setText(String.format("%s( +%s )", item.strCountryName, item.strCountryCode));
		}
	}
    
    private void initView() 
    {
    	//친구 찾기 관련 view 설정
    	llFriendsSearch = (LinearLayout) findViewById(R.id.ll_friend_search_layout);
    	ivFriendsSearchId = (ImageView) findViewById(R.id.iv_friend_search_id);
    	findViewById(R.id.tv_friend_search_id).setOnClickListener(onClick);
    	findViewById(R.id.tv_friend_search_v_num).setOnClickListener(onClick); 
   		tvFriendsSearchId = (TextView) findViewById(R.id.tv_friend_search_id);
    	ivFriendsSearchVnum = (ImageView) findViewById(R.id.iv_friend_search_v_num);
    	tvFriendsSearchVnum = (TextView) findViewById(R.id.tv_friend_search_v_num);

    	etFriendsSearch = (CommonEditText) findViewById(R.id.et_friend_search);
    	btnFriendSearch = (Button) findViewById(R.id.btn_friend_search);
    	
    	tvFriendSearchMyId = (TextView) findViewById(R.id.tv_friend_search_my_id);
    	// set my id info
		SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
		// For auth types F and G the stored email is shown instead of AUTH_ID, and an empty email
		// leaves the line blank; AUTH_TYPE defaults to "O", which shows AUTH_ID.
		String MyId = spf.getString("AUTH_ID", "");
		if (!TextUtils.isEmpty(MyId)) 
		{
			String authType = spf.getString("AUTH_TYPE", "O");

			// F or G == Email
			if (authType.equals("F") || authType.equals("G")) 
			{
				String email = spf.getString("AUTH_EMAIL", null);
				if (TextUtils.isEmpty(email))
					tvFriendSearchMyId.setText("");
				else
					tvFriendSearchMyId.setText(getString(R.string.my_info_entry_id_input_msg)
							+ " : " + email);
			}
			else
				tvFriendSearchMyId.setText(getString(
						R.string.my_info_entry_id_input_msg) + " : " + MyId);
		}
		else
			tvFriendSearchMyId.setText("");
    	
    	rlFriendsResult = (RelativeLayout) findViewById(R.id.rl_friend_search_result);
    	ivFriendsPicture = (ILImageView) findViewById(R.id.iv_friend_result_picture);
    	
    	tvFriendsNickName = (TextView) findViewById(R.id.tv_friend_result_nick_name);
    	tvFriendsState = (TextView) findViewById(R.id.tv_friend_result_state_name);
    	btnFriendTop = (Button) findViewById(R.id.btn_friend_result_top);
    	btnFriendBottom = (Button) findViewById(R.id.btn_friend_result_bottom);
    	
    	llVirtualCountry = (LinearLayout)findViewById(R.id.ll_friend_search_virtual_country);
		ivVirtualCountry = (ImageView)findViewById(R.id.iv_friend_search_virtual_country);
		tvVirtualCountry = (TextView)findViewById(R.id.tv_friend_search_virtual_country);
		llVirtualCountry.setOnClickListener(onClick);
		
		//전화번호로 선택한 경우 최초 국가코드 선택 설정.
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The initial country comes from the SIM operator, SIM country and operator name; if the
		// lookup in countryISOTable yields nothing, the prompt to select a country is shown and a
		// phone search stays blocked until one is picked.
		String subCtr = DeviceInfoUtil.getServiceNationIdFromMcc(tManager.getSimOperator(), tManager.getSimCountryIso().toUpperCase(),
				DeviceInfoUtil.removeTokenChar(tManager.getSimOperatorName().toUpperCase()));
		
		if(TextUtils.isEmpty(subCtr))
		{
			selectSubCountryItem = null;
		}
		else
		{
			selectSubCountryItem = cUtil.countryISOTable.get(subCtr);
		}
		selectSubCountryItem = cUtil.countryISOTable.get(subCtr);
		
		setCountryInfo(selectSubCountryItem, ivVirtualCountry, tvVirtualCountry);
    	// Hidden at start because the screen opens in ID search mode.
    	llVirtualCountry.setVisibility(View.GONE);
    	
    	etFriendsSearch.addTextChangedListener(searchTextChangedListener);

    	etFriendsSearch.setFocusChangedListener(new View.OnFocusChangeListener() 
    	{
    		@Override
    		public void onFocusChange(View v, boolean hasFocus) 
    		{
    			if (hasFocus) 
    			{
    				etFriendsSearch.setBackgroundResource(R.drawable.cm_stroke_blue_l_r_u);
    			} 
    			else 
    			{
    				etFriendsSearch.setBackgroundResource(R.drawable.cm_stroke_gray_l_r_u);
    			}
    		}
    	});
    	
    	ivFriendsSearchId.setOnClickListener(onClick);
    	ivFriendsSearchVnum.setOnClickListener(onClick);
    	btnFriendSearch.setOnClickListener(onClick);
    	btnFriendTop.setOnClickListener(onClick);
    	btnFriendBottom.setOnClickListener(onClick);
    	
    	//init process mode.
    	llFriendsSearch.setVisibility(View.VISIBLE);
    	rlFriendsResult.setVisibility(View.GONE);
    	ivFriendsSearchId.setImageResource(R.drawable.write_ico_radio_button_on);
    	tvFriendsSearchId.setTextColor(getResources().getColor(R.color.color_023));
    	ivFriendsSearchVnum.setImageResource(R.drawable.write_ico_radio_button_off);
    	tvFriendsSearchVnum.setTextColor(getResources().getColor(R.color.color_025));
    	
    	// The search button starts inactive because the field starts empty; the TextWatcher
    	// updates it from then on.
    	ViewUtil.deactivateButtonBackGround(FriendsSearchActivity.this, btnFriendSearch,
				null);
    	
    	llFriendsSync = (LinearLayout) findViewById(R.id.ll_friend_search_sync);
    	llFriendsSync.setOnClickListener(onClick);
    	tvFriendsSync = (TextView) findViewById(R.id.tv_friend_search_sync);
    	long lastSyncDate = spf.getLong("LAST_SYNC_DATE", 0);
    	// The same label-plus-time text is rebuilt in onSyncFinish after each sync.
    	String syncTime = String.format(getString(R.string.friend_setting_cmt_last_update) + "\n%s", TimeManager.nanoTimeLongToString(FriendsSearchActivity.this, lastSyncDate, "yyyy/MM/dd HH:mm"));
    	
    	if(TextUtils.isEmpty(syncTime))
			tvFriendsSync.setVisibility(View.GONE);
		else
		{
			tvFriendsSync.setVisibility(View.VISIBLE);
			tvFriendsSync.setText(syncTime);
		}
		
    	btnRecommend = (Button) findViewById(R.id.btn_friend_search_bottom_left);
    	btnInvite = (Button) findViewById(R.id.btn_friend_search_bottom_right);
    	
    	btnRecommend.setOnClickListener(onClick);
    	btnInvite.setOnClickListener(onClick);
    	
    }
    
    /**************************************** NetWork 설정 *********************************/
    private void searchFriends(String search, boolean idSearch)
    { //1225 
    	String sessionId = getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
    	
    	String data = null;
    	if(idSearch)
    	{
    		data = TalkMakePacket.make1225(sessionId, search, null);
    	}
    	else
    	{
    		if(selectSubCountryItem == null )
    		{
    			Toast.makeText(FriendsSearchActivity.this, getString(R.string.charge_paypal_p_err_country_content), Toast.LENGTH_SHORT).show();
    			return ;
    		}
    		String phoneNumber = String.format("%s%s%s", selectSubCountryItem.strUniqueId, "#",
    				StringUtil.zeroLeftTrim(search));
    		data = TalkMakePacket.make1225(sessionId, null, phoneNumber);
    	}
    	
    	// Each search gets a new DialogProgress, while sendRequestPkt uses getProgressDialLog().
    	DialogProgress dp = new DialogProgress(this);
		HttpSendTask http1225 = new HttpSendTask(
				dp,
				mHandler, 
				1225, false, "POST", this, 2, talkSql);
		http1225.executeTask("http://api1.example:8080/message", "1225", "1225", data, sessionId);
    }
    
  //국가선택 화면 결과를 받아서 처리
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK results are handled; the returned COUNTRY_ID is looked up in
		// countryIdTable, and an unknown ID leaves the item null, which shows the select prompt
		// again.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case RESULT_COUNTRY_SELECT:
					String strUniqueId = data.getStringExtra("COUNTRY_ID");
					selectSubCountryItem = cUtil.countryIdTable.get(strUniqueId);
					setCountryInfo(selectSubCountryItem, ivVirtualCountry, tvVirtualCountry);
					break;
			}
		}
	}
}
