/*
 * Runs a three-page account withdrawal screen, with the page number in iCurPage deciding which
 * views setPageUI shows. On page 0 the user picks a reason from a list the server returns for
 * request 1037. On page 1 the user ticks an agreement and, except for auth types F and G, enters a
 * password. The screen then sends 1035 (with the password) or 1038 (without it), and a positive
 * reply moves it to page 2. There the withdrawal button clears the registration flags in the TALK
 * preferences and broadcasts a request to finish every activity. Server replies come back through
 * mHandler, keyed by the request code.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.Session;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.WithrawalAdapter;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.info.talk.WithdrawalItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1037;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.DrawLengthEditText;

import java.util.ArrayList;

public class MembershipWithrawal extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Current page, from 0 to 2. Next, Cancel, the back key and a positive 1035 reply change it,
	 * and setPageUI must be called after each change.
	 */
	private int iCurPage = 0;

	/**
	 * Scroll container that holds pages 1 and 2. It is hidden on page 0, where the list is shown
	 * directly.
	 */
	private ScrollView svPage12;
	
	private LinearLayout llPage0;
	private ListView lvList;

	private LinearLayout llPage1;

	private ImageView ivAgree;
	private DrawLengthEditText etPassword;

	private LinearLayout llPage2;

	private Button btnWithrawal;
	
	private LinearLayout llBottom;
	private Button btnCancel;
	private Button btnNext;

	/**
	 * Stays null until a 1037 reply with retCode 1 fills it; the list click handler reads from it.
	 */
	private ArrayList<WithdrawalItem> items;
	
	
	/**
	 * Code of the chosen reason. An empty string means nothing is chosen yet, so Next on page 0
	 * does nothing.
	 */
	private String strSelected = "";
	private boolean isAgree = false;
	
	private WithrawalAdapter adapter;
	
	/**
	 * Blocks a second send while one is in flight. Both send paths set it, and only the 1035
	 * branch of mHandler clears it.
	 */
	private boolean isPushWithdrawal = false;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_membership_withdrawal);

		// Must run before setPageUI, which uses the views found here.
		init();
		
		setPageUI();
		
		// Asks the server for the list of reasons; the reply comes back as message 1037.
		getWithdrawalItems();
	}
	
	
	private void init(){
		
		svPage12 = (ScrollView) findViewById(R.id.sv_membership_withdrawal_page_12);
		
		llPage0 = (LinearLayout) findViewById(R.id.ll_membership_withdrawal_page_0);
		lvList = (ListView) findViewById(R.id.lv_membership_withdrawal);
		
		llPage1 = (LinearLayout) findViewById(R.id.ll_membership_withdrawal_page_1);

		ivAgree = (ImageView) findViewById(R.id.iv_membership_withdrawal_agree);
		etPassword = (DrawLengthEditText) findViewById(R.id.et_membership_withdrawal_password);

		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// A missing auth type falls back to "O", which leaves the password field shown.
		String strAuthType = spfTalk.getString("AUTH_TYPE", "O");

		if (strAuthType.equals("F") || strAuthType.equals("G")) {

			etPassword.setVisibility(View.GONE);
			findViewById(R.id.tv_membership_withdrawal_password).setVisibility(View.GONE);

		} else {
			etPassword.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_membership_withdrawal_password).setVisibility(View.VISIBLE);
		}

		
		llPage2 = (LinearLayout) findViewById(R.id.ll_membership_withdrawal_page_2);
		btnWithrawal = (Button) findViewById(R.id.btn_enter_info_next);
		
		
		llBottom = (LinearLayout) findViewById(R.id.ll_common_bottom);
		btnCancel = (Button) findViewById(R.id.btn_common_bottom_left);
		btnNext = (Button) findViewById(R.id.btn_common_bottom_right);
		
		
		
		ivAgree.setOnClickListener(this);
		btnWithrawal.setOnClickListener(this);
		
		btnCancel.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		btnNext.setText(getResources().getString(R.string.cm_next_btn));
		btnCancel.setText(getResources().getString(R.string.cm_cancel_btn));
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				
				// The adapter exists only after the reason list has loaded, so taps before that
				// are ignored.
				if (adapter != null) {
					adapter.setSelectPos(postion);
					strSelected = items.get(postion).strCode;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_membership_withdrawal_agree:
			isAgree = !isAgree;

			if (isAgree) {
				ivAgree.setImageResource(R.drawable.cm_ico_new_check_box_p);
			} else {
				ivAgree.setImageResource(R.drawable.cm_ico_new_check_box_n);
			}
			break;
		case R.id.btn_enter_info_next:
			userWithrawal();
			break;
		case R.id.btn_common_bottom_left:
			
			// On page 0, Cancel closes the screen; on page 1 it steps back one page. Page 2 hides
			// the bottom bar, so these buttons are never used there.
			if (iCurPage == 0) {
				finish();
			} else {
				iCurPage--;
				setPageUI();
			}
			
			break;
		case R.id.btn_common_bottom_right:
			
			if(iCurPage == 0){
				
				if(!"".equals(strSelected)){
					iCurPage++;
					setPageUI();
				}
				
			} else if (iCurPage == 1) {

				// Checked before anything is sent, so an unticked agreement blocks both kinds of
				// withdrawal.
				if (!isAgree) {
					Toast.makeText(this, getString(R.string.membership_withdrawal_err_not_agree), Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				// The auth type is read again here, so the send path always matches the stored
				// value rather than what init saw.
				String strAuthType = spfTalk.getString("AUTH_TYPE", "O");


				if (strAuthType.equals("F") || strAuthType.equals("G")) {

					sendSNSWithdrawal();

				} else {
					// The emptiness check trims the input, but the untrimmed text is what gets
					// sent; for example " ab " passes the check and is sent with its spaces.
					if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
						Toast.makeText(this, getString(R.string.change_password_p_password_input_msg),
								Toast.LENGTH_SHORT).show();
						return;

					}

					sendWithdrawal(etPassword.getText().toString());
				}
			}

			break;

		default:
		}

	}
	
	/**
	 * Shows exactly one of the three pages. The bottom bar is visible on pages 0 and 1 only, and
	 * any other page value changes nothing.
	 */
	private void setPageUI(){
		
		switch (iCurPage) {
		case 0:
			llPage0.setVisibility(View.VISIBLE);
			llPage1.setVisibility(View.GONE);
			llPage2.setVisibility(View.GONE);
			
			llBottom.setVisibility(View.VISIBLE);
			svPage12.setVisibility(View.GONE);
			break;
		case 1:
			svPage12.setVisibility(View.VISIBLE);
			
			llPage0.setVisibility(View.GONE);
			llPage1.setVisibility(View.VISIBLE);
			llPage2.setVisibility(View.GONE);
			
			llBottom.setVisibility(View.VISIBLE);
			break;
		case 2:
			svPage12.setVisibility(View.VISIBLE);
			
			llPage0.setVisibility(View.GONE);
			llPage1.setVisibility(View.GONE);
			llPage2.setVisibility(View.VISIBLE);
			
			llBottom.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs from the page 2 button after the server has accepted the withdrawal, and only changes
	 * local state.
	 */
	private void userWithrawal(){
		
		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		SharedPreferences.Editor talkEdit = spfTalk.edit();
		talkEdit.putBoolean("IS_REGIST", false);
		talkEdit.putBoolean("IS_REMOVE_DATA", true);
		// commit writes synchronously, so the flags are stored before the broadcast tells other
		// activities to close.
		talkEdit.commit();
		
		Intent sendIntent = new Intent();
		sendIntent.setAction("ACTION_OTOGLOBAL_FINISH_ALL_ACTIVITY");
		sendBroadcast(sendIntent);
		
		(new Handler()).postDelayed(new Runnable(){

			@Override
			public void run() {
				finish();
			}

		}, 500);
	}

	private void sendSNSWithdrawal(){
		
		// If a request is already pending, this tap is dropped.
		if (isPushWithdrawal) {
			return;
		} else {
			isPushWithdrawal = true;
		}

		Session session = Session.getActiveSession();

		if (session !=null){
			// The active Facebook session and its token are cleared before the server request is
			// even made.
			session.closeAndClearTokenInformation();
		}


		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String strSessionId = spfTalk.getString("SESSION_ID", "");
		
		String strSendData = TalkMakePacket.make1038(strSessionId,
				strSelected, spfTalk.getString("AUTH_ID", ""), spfTalk.getString("AUTH_TYPE", ""));

		
		DialogProgress dp = new DialogProgress(this);
		
		// The 1038 request uses message code 1035, so its reply is handled by the same branch as
		// the password withdrawal.
		HttpSendTask httpTask = new HttpSendTask(dp, mHandler, 1035, false, "POST", this, 2, this.talkSql);
		httpTask.executeTask("http://api1.talk-server.example:8080/message", "1038", "1038", strSendData, strSessionId);
	}
	
	private void sendWithdrawal(String strPassword){
		
		if (isPushWithdrawal) {
			return;
		} else {
			isPushWithdrawal = true;
		}

		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String strSessionId = spfTalk.getString("SESSION_ID", "");
		
		String strSendData = TalkMakePacket.make1035(strSessionId,
				strSelected, spfTalk.getString("AUTH_ID", ""), strPassword);

		
		DialogProgress dp = new DialogProgress(this);
		
		HttpSendTask httpTask = new HttpSendTask(dp, mHandler, 1035, false, "POST", this, 2, this.talkSql);
		httpTask.executeTask("http://api1.talk-server.example:8080/message", "1035", "1035", strSendData, strSessionId);
	}
		
	
	/**
	 * Created on the thread that builds the activity, so replies run on that thread's looper and
	 * can touch the views directly.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 1037:
				
				Bundle bundle1037 = (Bundle)msg.obj;
				
				// When the reason list cannot be loaded, the dialog's OK goes through
				// defaultDialogListener and closes the screen, because page 0 cannot work without
				// the list.
				if(bundle1037 == null || !bundle1037.containsKey("MSG_BODY_DATA")){
					LayoutUtil.showDefaultDialog(MembershipWithrawal.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, 
							false, defaultDialogListener, null );
					return;
				}
				
				String strBody1037 = bundle1037.getString("MSG_BODY_DATA");
				
				TalkNewParse1037 parse1037 = new TalkNewParse1037();
				
				if(!parse1037.parse(strBody1037)){
					LayoutUtil.showDefaultDialog(MembershipWithrawal.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, 
							false, defaultDialogListener, null );
					return;
				}
				
				// Only a retCode of exactly 1 counts as success here, while the 1035 branch
				// accepts any positive value.
				if(parse1037.retCode == 1){
					items = parse1037.items;

					adapter = new WithrawalAdapter(MembershipWithrawal.this, items);
					lvList.setAdapter(adapter);
				} else if(parse1037.retCode == -503 || parse1037.retCode == -502){
		            OTOGlobalService.startUserKill(MembershipWithrawal.this);
				} else if (parse1037.retCode == -517) {// password is wrong.
					processError(getString(R.string.membership_leave_p_password_wrong_msg));
				} else {
					processErrorRet(parse1037.retCode, 1037);
				}
				
				break;
			case 1035:

				// Cleared before any checks, so every reply, success or error, lets the user send
				// again.
				isPushWithdrawal = false;

				Bundle bundle1035 = (Bundle)msg.obj;
				
				if(bundle1035 == null || !bundle1035.containsKey("MSG_BODY_DATA")){
					// No listener is passed, so the screen stays open on page 1 for a retry.
					LayoutUtil.showDefaultDialog(MembershipWithrawal.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, 
							true, null, null );
					
					return;
				}
				
				String strBody1035 = bundle1035.getString("MSG_BODY_DATA");
				
				TalkNewParseBase parseBase1035 = new TalkNewParseBase();
				
				if(!parseBase1035.parse(strBody1035)){
					
					LayoutUtil.showDefaultDialog(MembershipWithrawal.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null,
							true, null, null );
					
					return;
				}
				
				// The only path from page 1 to page 2; Next itself never advances past page 1.
				if(parseBase1035.retCode > 0){
					iCurPage++;
					setPageUI();
				} else if(parseBase1035.retCode == -503 || parseBase1035.retCode == -502){
		            // Codes -503 and -502 are handed to OTOGlobalService.startUserKill in both
		            // branches.
		            OTOGlobalService.startUserKill(MembershipWithrawal.this);
				} else if(parseBase1035.retCode == -507){
					
					LayoutUtil.showDefaultDialog(MembershipWithrawal.this, getString(R.string.find_password_p_no_id), getString(R.string.cm_ok_btn), null, false, null, null);
					
				} else if (parseBase1035.retCode == -517) {//password is wrong.
					processError(getString(R.string.membership_leave_p_password_wrong_msg));
				} else { // common error.
					processErrorRet(parseBase1035.retCode, 1035);
				}
				
				break;
			}
			
		}
	};
	
	private void getWithdrawalItems(){
		
		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String strSessionId = spfTalk.getString("SESSION_ID", "");
		
		// The device language is sent with the session ID so the server can choose the text of the
		// reasons.
		String strSendData = TalkMakePacket.make1037(strSessionId, DeviceInfoUtil.getLanguage(this));
		
		DialogProgress dp = new DialogProgress(this);
		
		HttpSendTask httpTask = new HttpSendTask(dp, mHandler, 1037, false, "POST", this, 2, this.talkSql);
		httpTask.executeTask("http://api1.talk-server.example:8080/message", "1037", "1037", strSendData, strSessionId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// On page 2 the back key is swallowed, so the user cannot step back after the server has
		// accepted the withdrawal. On page 0 back closes the screen, and on page 1 it returns to
		// page 0. Every back press returns true.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			if(iCurPage == 2){
				;
			} else if(iCurPage == 0){
				finish();
			} else {
				iCurPage--;
				setPageUI();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * OK closes the screen, and cancel does nothing. Only the 1037 error dialogs use this
	 * listener.
	 */
	private DialogDefault.OnDefaultDialogListener defaultDialogListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object data) {
			MembershipWithrawal.this.finish();
		}

		@Override
		public void onCancel(Object data, boolean by_user_cancel) {
			;
		}
		
	};
	
}
