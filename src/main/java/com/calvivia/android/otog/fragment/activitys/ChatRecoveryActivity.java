/*
 * Restores a backed-up chat database after setup: the user first sees the backup time, then types
 * the backup password, and the server returns the key that opens the backup. With no location
 * extra it sends packet 1097 on the stored session and restores as soon as a key comes back; with
 * a location extra it sends packet 1098, saves the returned profile and keys, then starts a
 * session whose 1020 reply starts the restore. The 1097, 1098 and 1020 replies are handled in
 * packetResultHandler on the main thread. RestoreChatTask restores the file in the background and
 * then refreshes each non-deleted chat room through blocking RSA and ARIA encrypted requests.
 * Server error codes decide whether the backup file is deleted and whether the user goes to the
 * main screen or to profile input.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogBackUpProgress;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.BackUpUtil;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1095_1097;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1098;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1350;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.io.File;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 앱 재설치,또는 기타 이벨도 다른폰에서 발생되는 데이터 복원 화면
 */
public class ChatRecoveryActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra keys; a non-empty EXTRA_LOCATION switches the screen to the new-session path
	 * (packet 1098) instead of the existing-session path (packet 1097), and onClick reads
	 * EXTRA_DEVICE_ID and EXTRA_LANGUAGE only on that path.
	 */
	public static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
	public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
	public static final String EXTRA_PHONE_NUM = "EXTRA_PHONE_NUM";
	public static final String EXTRA_LANGUAGE = "EXTRA_LANGUAGE";

	private TextView tvRecoveryTitle = null;
	private TextView tvRecoveryPwWarning = null;
	private LinearLayout llRecoveryBody = null;
	private TextView tvBackUpTime = null;
	private LinearLayout llRecoveryPw = null;
	private EditText etRecoveryPw = null;
	private Button btnRecoveryStart = null;
	private TextView tvRecoveryDesc = null;
	private TextView tvRecoveryDoNot = null;

	/**
	 * Values taken from the intent and kept across recreation by onSaveInstanceState; whether
	 * recoveryLocation is empty also picks the listener that endBackupProccess uses.
	 */
	private String recoveryLocation = null;
	private String recoveryPnum = null;
	private String recoveryLoc = null;
	private String recoverySub = null;

	/**
	 * Backup key from the 1098 reply, held until the 1020 session reply hands it to
	 * RestoreChatTask; on the 1097 path it stays null because that reply carries its own key.
	 */
	private String chatEnKey = null;
	/**
	 * Sent as the last field of packet 1098; defaults to false when neither the intent nor the
	 * saved state holds it.
	 */
	private boolean isNameCheck = false;

	/** 해당 패킷에 대하여 값을 처리하는 핸들러 */
	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what, which for the requests built in onClick is the packet number
			// given to HttpSendTask; any other value falls through the switch without effect.
			switch (msg.what) {
			
			/** 세션 생성 결과를 처리한다. */
			case 1020:
				Bundle b1020 = (Bundle) msg.obj;

				// A null bundle or a missing body is ignored here with no dialog, and the restore
				// does not start.
				if (b1020 != null && b1020.containsKey("MSG_BODY_DATA")) {
					String bodyData = b1020.getString("MSG_BODY_DATA");
					TalkNewParse1020 parse = new TalkNewParse1020(ChatRecoveryActivity.this);
					parse.parse(bodyData);
					// Only retCode 1 counts as success; every other value goes to the else branch
					// below.
					if (parse.retCode == 1) {
						if (!TextUtils.isEmpty(parse.sessionId)) {
							// Stores the session id and the server RSA key; sendRSAEncryptData
							// reads RSA_MODULUS and RSA_EXPONENT from this same TALK file and
							// returns null while they are absent, so they must be written before
							// the restore task refreshes rooms.
							SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
							spf.edit().putString("SESSION_ID", parse.sessionId).commit();
							spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
							spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();
							
							if (parse.emoticonVersion != null) {
								spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();	
							}

							// The emoticon list is committed only when it holds exactly six
							// entries; any other size leaves the stored download info unchanged.
							if (parse.emoticonList.size() == 6) {
								talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);
							}
							spf.edit().putBoolean("IS_REGIST", true).commit();
						}

						// globalService can be null, as onPause and goMainActivity also check, and
						// then the update is skipped.
						if (globalService != null) {
							globalService.startGlobalDataUpdate();
						}
						
						// chatEnKey was set by the 1098 case before saveUserInfo started the
						// session, so the restore uses the key from that earlier reply.
						RestoreChatTask task = new RestoreChatTask(BackUpUtil.getDefaultBackUpPath(), chatEnKey);
						task.executeTask();
					} else {
						// -502 and -503 go to OTOGlobalService.startUserKill; any other failure
						// code is passed to finishOTOGlobal.
						if (parse.retCode == -503 || parse.retCode == -502) {
							OTOGlobalService.startUserKill(ChatRecoveryActivity.this);
						} else {
							finishOTOGlobal(parse.retCode);
						}
						
					}
				}

				break;
				
			/** 복원 키 요청 결과를 처리한다. */
			case 1097:
				Bundle b1097 = (Bundle) msg.obj;
				String response = "";

				// A bundle without MSG_BODY_DATA only shows the check-network dialog; the user
				// stays on the password form and can tap again.
				if (b1097.containsKey("MSG_BODY_DATA")) {
					response = b1097.getString("MSG_BODY_DATA");
					
					TalkNewParse1095_1097 parse = new TalkNewParse1095_1097();
					// When parse() returns false nothing is shown and the screen waits for another
					// tap.
					if (parse.parse(response)) {
						// A positive retCode sends the returned enKey straight into the restore;
						// zero or negative codes are turned into dialogs by recoveryErrorProcess.
						if (parse.retCode > 0) {
							RestoreChatTask task = new RestoreChatTask(BackUpUtil.getDefaultBackUpPath(), parse.enKey);
							task.executeTask();
						} else {
							recoveryErrorProcess(BackUpUtil.getDefaultBackUpPath(), parse.retCode, parse.reCount);
						}
					}
					
				} else {
					LayoutUtil.showDefaultDialog(
							ChatRecoveryActivity.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, false,
							null, null);
				}
				
				break;
				
			/** 사용자 정보와 복원 키를 받은 뒤 세션을 만든다. */
			case 1098:
				Bundle b1098 = (Bundle) msg.obj;
				String response1098 = "";

				if (b1098.containsKey("MSG_BODY_DATA")) {
					response1098 = b1098.getString("MSG_BODY_DATA");

					TalkNewParse1098 parse = new TalkNewParse1098();
					if (parse.parse(response1098)) {
						// On success the key is only kept here; the restore waits until
						// saveUserInfo has stored the profile and the session started by
						// makeSession reports through case 1020.
						if (parse.retCode > 0) {
							chatEnKey = parse.enKey;
							
							// These go under SESSION_ keys, separate from the RSA_MODULUS and
							// RSA_EXPONENT that case 1020 stores and sendRSAEncryptData reads.
							SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
							spf.edit().putString("SESSION_RSA_MODULUS", parse.modulus).commit();
							spf.edit().putString("SESSION_RSA_EXPONENT", parse.exponent).commit();
							
							saveUserInfo(parse);
						} else {
							recoveryErrorProcess(BackUpUtil.getDefaultBackUpPath(), parse.retCode, parse.reCount);
						}
					}
				} else {
					LayoutUtil.showDefaultDialog(
							ChatRecoveryActivity.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, false,
							null, null);
				}
				break;
			}
		};
	};

	/**
	 * OK leaves for the main screen; cancel does nothing, so the dialog just closes.
	 */
	private DialogDefault.OnDefaultDialogListener ddListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			goMainActivity();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {

		}
	};

	/**
	 * Used on the new-session path and for withdrawn accounts: OK abandons the restore, passes the
	 * phone number and both country values to InputMyInfoActivity and finishes this screen.
	 */
	private DialogDefault.OnDefaultDialogListener drawListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			Intent inputIntent = new Intent(ChatRecoveryActivity.this, InputMyInfoActivity.class);
			inputIntent.putExtra("EXTRA_PHONE_NUM", StringUtil.zeroLeftTrim(recoveryPnum));
			inputIntent.putExtra("EXTRA_SUB_COUNTRY", recoverySub); //subCountry
			inputIntent.putExtra("EXTRA_LOC_COUNTRY", recoveryLoc); //locCountry
			startActivity(inputIntent);
			finish();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	/**
	 * Used to cancel on the existing-session path: OK deletes the backup file at the default path,
	 * then goes to the main screen.
	 */
	private DialogDefault.OnDefaultDialogListener backupFinishListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object key) {
			File f = new File(BackUpUtil.getDefaultBackUpPath());
			if (f != null && f.exists()) {
				f.delete();
			}
			goMainActivity();
		}

		@Override
		public void onCancel(Object key, boolean isAutoCancel) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat_recovery);

		//커스텀 타이틀적용
		LayoutUtil.setTileBar(ChatRecoveryActivity.this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, false, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, getString(R.string.chat_restore_title), null);

		// EXTRA_LOC_COUNTRY, EXTRA_SUB_COUNTRY and EXTRA_IS_NAME_CHECK are literal keys rather
		// than the constants above, so callers must use these exact strings.
		recoveryLocation = getIntent().getStringExtra(EXTRA_LOCATION);
		recoveryPnum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
		recoveryLoc = getIntent().getStringExtra("EXTRA_LOC_COUNTRY");
		recoverySub = getIntent().getStringExtra("EXTRA_SUB_COUNTRY");
		isNameCheck = getIntent().getBooleanExtra("EXTRA_IS_NAME_CHECK", false);

		// Saved state, when present, overrides the intent values read just above.
		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		}

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume and onPause releases it, so globalService is checked for null
		// before each use.
		bindTalkService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (globalService != null) {
			unBindTalkService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The saved keys differ from the intent keys; loadSaveInstanceState reads back exactly
		// these names, so both methods must change together.
		savedInstanceState.putString("LOCATION", recoveryLocation);
		savedInstanceState.putString("PHONE_NUM", recoveryPnum);
		savedInstanceState.putString("STR_LOC", recoveryLoc);
		savedInstanceState.putString("STR_SUB", recoverySub);
		savedInstanceState.putBoolean("EXTRA_IS_NAME_CHECK", isNameCheck);
	}

	private void loadSaveInstanceState(Bundle savedInstanceState) {
		recoveryLocation = savedInstanceState.getString("LOCATION");
		recoveryPnum = savedInstanceState.getString("PHONE_NUM");
		recoveryLoc = savedInstanceState.getString("STR_LOC");
		recoverySub = savedInstanceState.getString("STR_SUB");
		isNameCheck = savedInstanceState.getBoolean("EXTRA_IS_NAME_CHECK", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 복원을 시작해라.
		case R.id.btn_recovery_start:

			// The same button serves two steps: while the intro body is visible a tap only
			// switches to the password form, and a later tap sends the password.
			if (llRecoveryBody.getVisibility() == View.VISIBLE) {
				llRecoveryBody.setVisibility(View.GONE);
				llRecoveryPw.setVisibility(View.VISIBLE);
				tvRecoveryDesc.setVisibility(View.VISIBLE);
				LayoutUtil.setTitleName(ChatRecoveryActivity.this, R.id.tv_cm_title_bar_title, ChatRecoveryActivity.this
						.getString(R.string.chat_backup_input_password));
				tvRecoveryTitle.setText(getString(R.string.input_chat_backup_pw));
				// From here the button stays inert until the password has more than three
				// characters.
				setRecoveryBtn();
			} else {

				SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				String sessionId = spf.getString("SESSION_ID", "");

				// The local backup file's checksum is sent with the password in both packets.
				String checkSum = BackUpUtil.getFileCheckSum(BackUpUtil.getDefaultBackUpPath());

				// No location extra means an existing session, so packet 1097 goes out with the
				// stored session id; otherwise packet 1098 carries device and account data to form
				// a new session.
				if (TextUtils.isEmpty(recoveryLocation)) {

					// The reply comes back to packetResultHandler as msg.what 1097.
					String sendData = TalkMakePacket.make1096_1097(sessionId, etRecoveryPw.getText().toString(),
							checkSum);
					HttpSendTask http1097 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1097, false,
							"POST", ChatRecoveryActivity.this, 2, talkSql);
					http1097.executeTask("http://api1.messaging.example:8080/message", "1097", "1097", sendData, sessionId);

				} else {

					String deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
					String language = getIntent().getStringExtra(EXTRA_LANGUAGE);
					String pNum = StringUtil.zeroLeftTrim(recoveryPnum);

					// Missing device id or language extras fall back to values read from the
					// device.
					if (TextUtils.isEmpty(deviceId)) {
						deviceId = DeviceInfoUtil.getDeviceId(ChatRecoveryActivity.this);
					}

					if (TextUtils.isEmpty(language)) {
						language = DeviceInfoUtil.getLanguage(ChatRecoveryActivity.this);
					}

					// 세션을 형성하기 위해서 데이터를 보낸다. 
					String sendData = TalkMakePacket.make1098(deviceId, pNum, recoveryLocation,
							language, etRecoveryPw.getText().toString(), checkSum, isNameCheck);
					HttpSendTask http1098 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1098, false,
							"POST", ChatRecoveryActivity.this, 2, talkSql);
					http1098.executeTask("http://api1.messaging.example:8080/message", "1098", "1098", sendData, sessionId);
				}
			}
			break;
		case R.id.tv_recovery_do_not:	//복원 취소
			endBackupProccess();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press asks for confirmation; repeats while the key is
		// held are ignored, and the method returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			endBackupProccess();
		}
		return false;
	}

	private void endBackupProccess() {
		// The dialog's OK either leads to profile input (drawListener, location set) or deletes
		// the backup and goes to main (backupFinishListener, no location).
		DialogDefault.OnDefaultDialogListener listener = drawListener;
		if (TextUtils.isEmpty(recoveryLocation)) {
			listener = backupFinishListener;
		}

		LayoutUtil.showDefaultDialog(ChatRecoveryActivity.this, getString(R.string.chat_restore_do_not_restore), ChatRecoveryActivity.this
				.getString(R.string.cm_ok_btn), ChatRecoveryActivity.this.getString(R.string.cm_cancel_btn), false, listener, null);
	}

	private void goMainActivity() {
		if(globalService != null) {
			// Starts a contact sync before leaving, but only when globalService is not null.
			globalService.contactProcess.startSyncContact(true, false);
		}
		startActivity(new Intent(ChatRecoveryActivity.this, MainFragmentActivity.class));
		finish();
	}
	
	/** 그룹 대화방 정보를 다시 받고, 가지고 있지 않은 멤버의 정보를 요청한다.
	 * 
	 * @param friendId	그룹 대화방 아이디
	 */
	private void requestGroupInfo(String friendId) {
		
		try {

			// Called from RestoreChatTask.doInBackground; packet 1350 goes through
			// sendRSAEncryptData and waits for its reply on that worker thread, so any dialog is
			// posted to packetResultHandler instead of shown here.
			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);

			String sessionId = spf.getString("SESSION_ID", "");
			String myAuthId = spf.getString("MY_PROFILE_MY_ID", "");
			
			String sendData = TalkMakePacket.make1350(sessionId, friendId);
			OVPacketResult result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messaging.example:8080/message",
					"1350", "1350", "POST");
			
			// A null result, from a missing RSA key or a network or cipher failure, skips this
			// room with no message.
			if (result != null && result.bodyData != null) {
				TalkNewParse1350 parse1350 = new TalkNewParse1350(myAuthId);
				parse1350.parse(result.bodyData);
				
				if (parse1350.retCode > 0) {
					Map<String, String> notExistFriendMap = new HashMap<String, String>();
					
					// notExistFriendMap is passed in empty and read afterwards, so
					// commitGRelationInfo fills it with member ids to fetch; the alert and delete
					// flags are then copied onto the group room, type 1.
					talkSql.getExecuteGRelation().commitGRelationInfo(ChatRecoveryActivity.this, parse1350.gRelationInfo, true, notExistFriendMap, true);
					talkSql.getExecuteChatRoom().updateIsAlertOff(true, friendId, 1, parse1350.gRelationInfo.getIsAlarmOff());
					talkSql.getExecuteChatRoom().updateDelete(true, friendId, 1, parse1350.gRelationInfo.getIsDelete());
					
					List<String> notExistFriend = new ArrayList<String>(notExistFriendMap.values());
					
					// Each listed id is fetched with isGroupReq true, so requestFriendsInfo skips
					// ids already stored and the user's own id.
					for (int j = 0; notExistFriend != null && j < notExistFriend.size(); j++) {
						requestFriendsInfo(notExistFriend.get(j), true);
					}
				} else {
					// retCode is copied into a final local so the posted Runnable can append it,
					// e.g. a code of -3 shows the network text followed by "(-3)".
					final long ret = parse1350.retCode;
					packetResultHandler.post(new Runnable() {

						@Override
						public void run() {
							LayoutUtil.showDefaultDialog(
									ChatRecoveryActivity.this,
									getString(R.string.cm_cmt_check_network) + "(" + ret + ")",
									getString(R.string.cm_ok_btn), null, true,
									null, null);
						}					
					});
				}
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
	
	/** 고객의 정보를 다시 받는다.
	 * 
	 * @param friendId			고객의 인증(전화번호)
	 * @param isGroupReq		그룹에 대한 고객의 정보 요청여부
	 */
	private void requestFriendsInfo(String friendId, boolean isGroupReq) {
		
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		String myAuthId = spf.getString("MY_PROFILE_MY_ID", "");

		// For group members the request is sent only for an unknown id that is not the user's own;
		// for a one-to-one room it is always sent. Example: own id with isGroupReq true gives
		// false || false, so nothing is sent.
		if ((talkSql.getExecuteFRelation().searchFriend(friendId) == null && 
				!friendId.equals(myAuthId)) || !isGroupReq) {
			
			try {
				
				// Packet 1230 asks for one user's relation data over the same encrypted, blocking
				// path.
				String sendData = TalkMakePacket.make1230(sessionId, friendId);
				OVPacketResult result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messaging.example:8080/message",
						"1230", "1230", "POST");

				if (result != null && result.bodyData != null) {
					TalkNewParse1210_1225_1230 parse1230 = new TalkNewParse1210_1225_1230();
					parse1230.parse(result.bodyData);

					if (parse1230.retCode > 0) {
						if (parse1230.fRelationInfo != null) {
							talkSql.getExecuteFRelation().commitFRelationInfo(ChatRecoveryActivity.this, parse1230.fRelationInfo, true, true);

							// Room flags are updated only for one-to-one rooms, type 2; a group
							// member's record is stored without touching any room.
							if (!isGroupReq) {
								talkSql.getExecuteChatRoom().updateIsAlertOff(true, friendId, 2, parse1230.fRelationInfo.getIsAlarmOff());
								talkSql.getExecuteChatRoom().updateDelete(true, friendId, 2, parse1230.fRelationInfo.getIsDelete());
							}
						}
					} else {
						// -507 marks the one-to-one room deleted instead of showing an error;
						// other failure codes post a check-network dialog with the code to the
						// main thread.
						if (parse1230.retCode == -507) { //탈퇴한 회원
							talkSql.updateDelete(ChatRecoveryActivity.this, true, friendId, 2, 1);
						} else {
							final long ret = parse1230.retCode;
							packetResultHandler.post(new Runnable() {
								
								@Override
								public void run() {
									LayoutUtil.showDefaultDialog(
											ChatRecoveryActivity.this,
											getString(R.string.cm_cmt_check_network) + "(" + ret + ")",
											getString(R.string.cm_ok_btn), null, true,
											null, null);
								}
							});
						}
					}
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}
		}
	}
	
	/**
	 * 임시 ARIA 키를 RSA로 암호화해 함께 보내고, 응답을 복호화한다.
	 * 
	 * @param spf
	 * @param sendData
	 * @param sessionId
	 * @param url
	 * @param packetNumber
	 * @param packetSeq
	 * @param method
	 * @return 복호화된 응답, 실패 시 null
	 */
	public OVPacketResult sendRSAEncryptData(SharedPreferences spf, String sendData,
			String sessionId, String url, String packetNumber,
			String packetSeq, String method) {
		OVPacketResult result = null;
		try {

			// These are the keys stored by case 1020; until they exist nothing is sent and null is
			// returned.
			String modulus = spf.getString("RSA_MODULUS", null);
			String exponent = spf.getString("RSA_EXPONENT", null);
			if (modulus == null || exponent == null) {
				return null;
			}
			// Text from the first dot on is dropped before parsing, e.g. "12345.0" becomes
			// "12345"; a dot at index 0 is left in place, BigInteger throws, and the catch returns
			// null.
			if (modulus.indexOf(".") > 0) {
				modulus = modulus.substring(0, modulus.indexOf("."));
			}
			
			// 랜덤으로 값을 가지고 있다.
			UUID uuid = UUID.randomUUID();
			// A new key for each request: the random UUID's 32 hex digits without dashes, cut to
			// the first 24 characters and used as their bytes.
			String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
			
			// The per-request key is RSA-encrypted with the server's public key, and the body
			// itself is ARIA-encrypted with that same key.
			PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));
			byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
			Log.d("OV_GLOBAL", packetNumber + " send :: " + sendData);

			String encBase64Data = Base64.encode(encdata);
			ARIACipher cipher = new ARIACipher(ariaKey.getBytes());

			// The payload is the Base64 RSA block directly followed by the ARIA-encrypted body,
			// with no separator.
			result = HttpUtil.sendHttp(url, packetNumber, packetSeq,
					encBase64Data + cipher.encryptString(sendData), method, sessionId);
			result.ariaKey = ariaKey;
			if (result != null && result.bodyData != null) {
				// The reply body is trimmed and decrypted with the same per-request key, so
				// callers read plaintext in bodyData.
				result.bodyData = cipher.decryptString(result.bodyData.trim());
				Log.i("OV_GLOBAL", packetNumber + " receive :: " + result.bodyData);

			}
		} catch (Exception e) {
			// Any exception, from HttpUtil, RSA or the cipher, is logged and turned into a null
			// result.
			Log.e("OV_GLOBAL", packetNumber + " " + e.toString(), e);
			result = null;
		}
		return result;
	}
	
	private void saveUserInfo(TalkNewParse1098 parser) {
		
		// Each field is written only when the reply carries a non-empty value, so absent fields
		// keep their earlier stored values.
		FRelationInfo fMyInfo = new FRelationInfo();
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		
		if (!TextUtils.isEmpty(parser.nickName)) {
			editor.putString("MY_PROFILE_NAME", parser.nickName);
			fMyInfo.setNickName(parser.nickName);
			fMyInfo.setUserName(parser.nickName);
		}
		
		if (!TextUtils.isEmpty(parser.stateName)) {
			editor.putString("MY_PROFILE_MESSAGE", parser.stateName);
			fMyInfo.setStateMessage(parser.stateName);
		}
		
		// A non-empty image value other than "0" is saved, and the local record gets the fixed
		// checksum "99" rather than the server value.
		if (!TextUtils.isEmpty(parser.imgCheck) && !"0".equals(parser.imgCheck)) {
			editor.putString("MY_PHOTO_", parser.imgCheck);
			if(fMyInfo != null) {
				fMyInfo.setImgCheckSum("99");	
			}
		}
		
		if (!TextUtils.isEmpty(parser.dbEnKey)) {
			editor.putString("DBEN_KEY", parser.dbEnKey);
		}
		
		if (!TextUtils.isEmpty(parser.authId)) {
			editor.putString("AUTH_ID", parser.authId);
		}
		
		if (!TextUtils.isEmpty(parser.authEmail)) {
			editor.putString("AUTH_EMAIL", parser.authEmail);
		}
		
		if (!TextUtils.isEmpty(parser.authType)) {
			editor.putString("AUTH_TYPE", parser.authType);
		}
		
		// initOTOAd runs only when the reply carries a user id.
		if (!TextUtils.isEmpty(parser.userId)) {
			editor.putString("MY_PROFILE_MY_ID", parser.userId);
			application.initOTOAd();
			fMyInfo.setAuthId(parser.userId);
		}
		
		// Integer.valueOf throws on a non-numeric value; the empty catch then skips the rest of
		// this block, both sound checks included, while values put earlier still commit below.
		try {
			if (!TextUtils.isEmpty(parser.alertInvite)) {
				int alertInvite = Integer.valueOf(parser.alertInvite);
				editor.putInt("PUSH_ALERT_INVITE", alertInvite);
			}
			
			if (!TextUtils.isEmpty(parser.alertMessage)) {
				int alertMessage = Integer.valueOf(parser.alertMessage);
				editor.putInt("PUSH_ALERT_MESSAGE", alertMessage);
			}
		
			// Only names in these fixed lists are stored; any other ringtone or notification sound
			// name is ignored.
			if (parser.callSound != null &&
				(parser.callSound.equals("Panorama") || parser.callSound.equals("Arirang") || parser.callSound.equals("OTO theme") || parser.callSound.equals("OTO morming") || parser.callSound.equals("Cyber race")
				|| parser.callSound.equals("Digital Kung fu") || parser.callSound.equals("OTO spy") || parser.callSound.equals("Spring")
			)) {
				editor.putString("BELL_RING", parser.callSound);
			}
			
			if (parser.pushSound != null &&
				(parser.pushSound.equals("Voice_basic") || parser.pushSound.equals("Voice_oto~oto") || parser.pushSound.equals("Voice_baby machine gun") || parser.pushSound.equals("Voice_Korean woman") || parser.pushSound.equals("Summer bell") ||
				parser.pushSound.equals("Moonlight") || parser.pushSound.equals("Glass") || parser.pushSound.equals("Digital"))) {
				editor.putString("NOTI_SOUND", parser.pushSound);
			}
		} catch (Exception e) { }
		
		// One commit writes all values before makeSession runs, so DBEN_KEY and MY_PROFILE_MY_ID
		// are stored before RestoreChatTask and requestGroupInfo read them.
		editor.commit();
		
		talkSql.getExecuteFRelation().commitFRelationInfo(ChatRecoveryActivity.this, fMyInfo, true, false);
		// makeSession is given packetResultHandler, whose case 1020 processes session creation
		// results and then starts the restore.
		makeSession(packetResultHandler);
	}

	private void recoveryErrorProcess(String backupPath, long retCode, String reCount) {
		// -555, -558, -559 and -560 delete the backup file before the dialog, -557 does so only
		// when no tries remain, and -556 and unlisted codes keep the file so the user can retry.
		if (retCode == -555) {	//백업 파일을 찾을 수 없음
			File f = new File(backupPath);
			if (f != null && f.exists()) f.delete();
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.unable_find_file),
					getString(R.string.cm_ok_btn), null, false,
					ddListener, null);
		} else if (retCode == -556) {
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.password_enter_error), //비밀번호 오류
					getString(R.string.cm_ok_btn), null, false,
					null, null);
		} else if (retCode == -557) {	//잘못된 패스워드, 남은 입력가능횟수 표시
			// The warning line shows the remaining count, e.g. reCount "2" is put into the format
			// string as 2.
			tvRecoveryPwWarning.setVisibility(View.VISIBLE);
			tvRecoveryPwWarning.setText(String.format(getString(R.string.chat_restore_wrong_pw), reCount));
			// Zero tries left is handled like -558: the file is deleted and OK leads to the main
			// screen.
			if ("0".equals(reCount)) {
				File f = new File(backupPath);
				if (f != null && f.exists()) f.delete();
				LayoutUtil.showDefaultDialog(
						ChatRecoveryActivity.this,
						getString(R.string.chat_restore_error_five_wrong_pw_desc),
						getString(R.string.cm_ok_btn), null, false,
						ddListener, null);
			} else {
				LayoutUtil.showDefaultDialog(
						ChatRecoveryActivity.this,
						String.format(getString(R.string.chat_restore_wrong_pw_dlg), reCount),
						getString(R.string.cm_ok_btn), null, false,
						null, null);
			}
		} else if (retCode == -558) {
			File f = new File(backupPath);
			if (f != null && f.exists()) f.delete();
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.chat_restore_error_five_wrong_pw_desc),
					getString(R.string.cm_ok_btn), null, false,
					ddListener, null);
		} else if (retCode == -559) {	//탈퇴 회원
			// A withdrawn account uses drawListener, so OK leads to profile input rather than the
			// main screen.
			File f = new File(backupPath);
			if (f != null && f.exists()) f.delete();
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.cm_err_withdrawal_user)
							+ "\n" + getString(R.string.chat_restore_failed),
					getString(R.string.cm_ok_btn), null, false,
					drawListener, null);
		} else if (retCode == -560) {	//잘못된 백업 파일
			File f = new File(backupPath);
			if (f != null && f.exists()) f.delete();
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.chat_restore_wrong_file),
					getString(R.string.cm_ok_btn), null, false,
					ddListener, null);
		} else { 
			// Any code not listed above, zero included, shows only the check-network dialog and
			// keeps the file.
			LayoutUtil.showDefaultDialog(
					ChatRecoveryActivity.this,
					getString(R.string.cm_cmt_check_network),
					getString(R.string.cm_ok_btn), null, false,
					null, null);
		}
	}

	private void setRecoveryBtn() {
		// The button is disabled by removing its click listener, not by setEnabled, and drawn in
		// the grey style; the watcher reattaches the listener once the text is longer than three
		// characters.
		btnRecoveryStart.setOnClickListener(null);
		btnRecoveryStart.setBackgroundResource(R.drawable.color_028_btn);
		btnRecoveryStart.setTextColor(getResources().getColor(R.color.color_025));

		// This watcher is added alongside the one from initLayout; both apply the same length
		// rule, so they agree on each change.
		etRecoveryPw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: "abc" with length 3 keeps the button inert, "abcd" with length 4
				// enables it, and deleting back to three characters disables it again.
				if (etRecoveryPw.getText().toString().length() > 3) {
					btnRecoveryStart.setOnClickListener(ChatRecoveryActivity.this);
					btnRecoveryStart.setBackgroundResource(R.drawable.color_023_btn);
					btnRecoveryStart.setTextColor(getResources().getColor(R.color.common_white));
				} else {
					btnRecoveryStart.setOnClickListener(null);
					btnRecoveryStart.setBackgroundResource(R.drawable.color_028_btn);
					btnRecoveryStart.setTextColor(getResources().getColor(R.color.color_025));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initLayout() {
		tvRecoveryTitle = (TextView) findViewById(R.id.tv_recovery_title);
		tvRecoveryPwWarning = (TextView) findViewById(R.id.tv_recovery_title_warning);
		llRecoveryBody = (LinearLayout) findViewById(R.id.ll_recovery_body);
		tvBackUpTime = (TextView) findViewById(R.id.tv_recovery_backup_time);
		llRecoveryPw = (LinearLayout) findViewById(R.id.ll_recovery_password);
		etRecoveryPw = (EditText) findViewById(R.id.et_recovery_password);
		btnRecoveryStart = (Button) findViewById(R.id.btn_recovery_start);
		tvRecoveryDesc = (TextView) findViewById(R.id.tv_recovery_desc);
		tvRecoveryDoNot = (TextView) findViewById(R.id.tv_recovery_do_not);

		//복원 OK(시작)
		btnRecoveryStart.setOnClickListener(this);
		//복원 취소
		tvRecoveryDoNot.setOnClickListener(this);

		// Starts on the intro body with the backup time; the password form, warning and
		// description stay hidden until the first tap on the start button.
		llRecoveryBody.setVisibility(View.VISIBLE);
		llRecoveryPw.setVisibility(View.GONE);
		tvRecoveryPwWarning.setVisibility(View.GONE);
		tvRecoveryDesc.setVisibility(View.GONE);

		// getChatBackUpTime supplies the displayed backup time text.
		tvBackUpTime.setText(BackUpUtil.getChatBackUpTime());
		etRecoveryPw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etRecoveryPw.getText().toString().length() > 3) {
					btnRecoveryStart.setOnClickListener(ChatRecoveryActivity.this);
					btnRecoveryStart.setBackgroundResource(R.drawable.color_023_btn);
					btnRecoveryStart.setTextColor(getResources().getColor(R.color.common_white));
				} else {
					btnRecoveryStart.setOnClickListener(null);
					btnRecoveryStart.setBackgroundResource(R.drawable.color_028_btn);
					btnRecoveryStart.setTextColor(getResources().getColor(R.color.color_025));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Shows a progress dialog, restores the backup file in the background, refreshes rooms, then
	 * reports success or failure in a dialog whose OK goes to the main screen.
	 */
	private class RestoreChatTask extends AsyncTask<Void, Void, Boolean> {

		private String savePath = null;
		private String enKey = null;
		private DialogBackUpProgress backUpDlg = null;

		public RestoreChatTask(String path, String key) {
			savePath = path;
			enKey = key;
		}

		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {
			// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR runs the task on the
			// thread pool instead of the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				super.execute(params);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (backUpDlg == null) {
				backUpDlg = new DialogBackUpProgress(ChatRecoveryActivity.this, ChatRecoveryActivity.this.getString(R.string.chat_restore_restoring),
						ChatRecoveryActivity.this.getString(R.string.chat_backup_proc_pop_desc));
			}
			backUpDlg.show();		
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				// DBEN_KEY is stored by saveUserInfo on the 1098 path; on the 1097 path an earlier
				// stored value is used, or the default given here when none exists.
				ARIACipher cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));

				// The room refresh below runs only when the file restore returns true.
				boolean result = BackUpUtil.restoreChatDBFile(ChatRecoveryActivity.this, packetResultHandler, enKey, savePath, cipher, talkSql);

				if (result) {

					List<ChatRoomInfo> chatList = talkSql.getExecuteChatRoom().getChatRoomInfoAll();

					// Rooms are handled one after another with blocking requests; deleted rooms
					// (isDelete 1) are skipped, group rooms refresh their membership and
					// one-to-one rooms refresh the friend.
					for (ChatRoomInfo info : chatList) {
						if (info.getIsDelete() == 1) {
							continue;
						}
						if (info.getIsGroup() == 1) {

							requestGroupInfo(info.getFriendId());

						} else { //개인
							requestFriendsInfo(info.getFriendId(), false);
						}
					}
				}	

				// Failures inside single room refreshes are caught in those methods and do not
				// change the returned result.
				return result;

			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both outcomes use ddListener, so OK on either dialog leads to the main screen.
			if (backUpDlg != null && backUpDlg.isShowing()) {
				backUpDlg.dismiss();
			}
			if (result) {
				LayoutUtil.showDefaultDialog(
						ChatRecoveryActivity.this,
						ChatRecoveryActivity.this
								.getString(R.string.chat_restore_complete),
						ChatRecoveryActivity.this.getString(R.string.cm_ok_btn),
						null, false, ddListener, null);
			} else {
				LayoutUtil.showDefaultDialog(
						ChatRecoveryActivity.this,
						ChatRecoveryActivity.this
								.getString(R.string.chat_restore_failed),
						ChatRecoveryActivity.this.getString(R.string.cm_ok_btn),
						null, false, ddListener, null);
			}
		}
	}
}
