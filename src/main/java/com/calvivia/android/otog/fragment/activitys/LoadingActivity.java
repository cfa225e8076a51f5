/*
 * Runs the app's startup screen: it prepares local settings, waits for the background service,
 * then sends the user to an update prompt, the terms screen, USIM sync or the main screen.
 * onCreate registers push, stores language and screen-derived sizes, and migrates old-version data
 * once. onResume binds the service, and bindListener.onServiceConnected drives the rest: a stored
 * forced-update check, then a full data reset, a map reinit or checkStart. checkStart and the
 * server responses meet in packetResultHandler, which runs on the main thread: 1020 (login) leads
 * to checkAppVer, whose 5000 reply decides the next screen. The COMMON, TALK and GLOBAL preference
 * files are the shared state read and written along this path.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.IgawCommon;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.AddresslistItem;
import com.calvivia.android.otog.db.old.OldSqlWrapper;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.define.DefineServiceCountry;
import com.calvivia.android.otog.define.DefineSharedInfo;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.contacts.ContactSync;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.parse.GlobalParseVersion;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Act-001 - 로딩
 * 
 * 로딩 화면을 의미합니다.<br>
 * 앱 버전, 세션, 가입 여부를 확인한 뒤 다음 화면으로 이동합니다.
 * 
 */
public class LoadingActivity extends BaseFragmentActivity {

	// 언어 변경 -> 해당 액티비티를 재실행하기 때문에 이 플래그를 이용해서 정규맵을 로드하도록 한다.
	public static final String INTENT_LANGUAGE_CHANGE = "INTENT_LANGUAGE_CHANGE";
	
	/** 액티비티 실행 시간 */
	protected long activityStartTime = 0l;
	
	/**
	 * 서비스 바인드 이후 처리하는 부분입니다.
	 */
	private BindListener bindListener = new BindListener() {

		/**
		 * 서비스 연동이 완료 된 이후 호출되는 메소드입니다.<br>
		 * 서비스 내 필요한 정보를 가져오거나 셋팅 하기 위해 사용합니다.
		 */
		@Override
		public void onServiceConnected() {
			// ret becomes true only when updateCheck showed an update dialog; in that case nothing
			// below starts the next step, and the dialog's listeners decide where startup goes.
			boolean ret = false;

			final SharedPreferences spf = getSharedPreferences("COMMON", 0);
			// Only a stored forced-update flag from an earlier version reply triggers the check
			// here; optional updates are checked after the fresh server reply in the 5000 case.
			if (spf.getString("COM_YN", "N").equals("Y")) {
				ret = updateCheck();
			}

			SharedPreferences spfTalk = getSharedPreferences("TALK",Context.MODE_PRIVATE);
			// With no update dialog showing, startup takes one of three paths: a full data reset,
			// a map reinit first, or checkStart directly.
			if (!ret) {
				globalService.startGlobalDataUpdate();
				
				spf.edit().putBoolean("IS_BACKGROUND", true).commit();

				boolean isRemoveData = spfTalk.getBoolean("IS_REMOVE_DATA", false);
				
				if (isRemoveData) {
					
					// This progress dialog is cancelled by the 800027 case once the reset
					// finishes.
					getProgressDialLog().show();
					// The reset runs on a later pass of the main loop. It clears the TALK file,
					// which also clears IS_REMOVE_DATA, so the reset does not run again on the
					// next launch.
					packetResultHandler.sendEmptyMessage(800027);
				} else {
					
					// 정규맵 업데이트라면 초기화 이후에 나머지 작업을 진행한다.
					if(isReInitMap) {
						// reInitListener clears isReInitMap and calls checkStart(true) when the
						// reinit completes.
						reInitRMapAndEmoticon(reInitListener);
					} else {
						checkStart(true);
					}
				}
			}

			// 서비스 비지니스 로직 진행
			if (globalService != null) {
				globalService.contactProcess.setOnSyncListener(onContactSyncListener);

				boolean isRegist = spfTalk.getBoolean("IS_REGIST", false);
				String sessionId = spfTalk.getString("SESSION_ID", "");
				// Here, contact sync starts only for a registered user who already holds a
				// session. Users without a session start it from the 1020 login response instead.
				if (isRegist && !TextUtils.isEmpty(sessionId)) {
					globalService.contactProcess.startSyncContact(true, false);
				}
			}

		}

		@Override
		public void onServiceDisconnected() {

		}

	};
	
	/**
	 * USIM 변경 관련 팝업 리스너입니다.<br>
	 * 새 USIM으로 동기화하기를 눌렀으면 친구 동기화 화면으로 이동합니다.<br>
	 * 새 USIM 여볼 모드로 사용하기를 눌렀으면 여보 홈의 앱 시작을 이어서 진행합니다.
	 */
	private DialogDefault.OnDefaultDialogListener simDialogListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object tag) {

			// Accepting the USIM prompt opens the contact sync settings and closes this screen, so
			// the normal startup path is not continued here.
			Intent synchConfig = new Intent(LoadingActivity.this, ContactsSynchConfig.class);
			startActivity(synchConfig);
			finish();

		}

		@Override
		public void onCancel(Object tag, boolean isCancelBtn) {
			// Declining the USIM prompt resumes the usual startup through checkStart.
			checkStart(false);		
		}
	};
	
	/**
	 * Used for forced updates. OK opens the store page and closes this screen. Cancel does nothing
	 * here, because backing out of the dialog is handled by onForceUpdateCancel.
	 */
	private DialogDefault.OnDefaultDialogListener onForceUpdateListener = new DialogDefault.OnDefaultDialogListener() {

		@Override
		public void onOk(Object tag) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvivia.android.otog"));
			startActivity(intent);

			finish();

		}

		@Override
		public void onCancel(Object tag, boolean isCancelBtn) {
		}
	};
	
	/**
	 * 업데이트 관련 팝업 리스너입니다.<br>
	 * 업데이트하기를 눌렀으면 마켓으로 이동 시키고 업데이트 이후를 대비해 현재 액티비티를 finish()합니다.<br>
	 * 나중에하기를 누렀으면 여보 홈의 앱 시작을 이어서 진행합니다.
	 */
	private DialogDefault.OnDefaultDialogListener onUpdateListener = new DialogDefault.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object tag) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvivia.android.otog"));
			startActivity(intent);

			finish();
		}
		
		@Override
		public void onCancel(Object tag, boolean isCancelBtn) {
			// Postponing an optional update goes straight to the main screen, skipping the
			// emergency-notice check of the 5000 case.
			startNextActivity();
		}
		
	};
	
	/** 단말 주소록 가져오기 관련 리스너입니다. */
	private ContactSync.OnContactSyncListener onContactSyncListener = new ContactSync.OnContactSyncListener() {
		
		@Override
		public void onSyncStart() {
		}

		@Override
		public void onSyncProcessing() {
		}

		@Override
		public void onSyncFinish(int count) {
		}

		@Override
		public void onSyncContact(List<FRelationInfo> data) {
		}
		
	};
	
	/**
	 * 업데이트 관련 팝업의 강제 업데이트 cancel 리스너입니다.<br>
	 * 현재 액티비티를 finish() 합니다.
	 */
	private android.content.DialogInterface.OnCancelListener onForceUpdateCancel = new android.content.DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// Backing out of a forced-update dialog closes this screen, so startup does not
			// continue without the update.
			finish();
		}
	};
	
	/**
	 * 업데이트 관련 팝업의 업데이트 cancel 리스너입니다.<br>
	 * 여보 홈의 앱 시작을 이어서 진행합니다.
	 */
	private android.content.DialogInterface.OnCancelListener onUpdateCancel = new android.content.DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			startNextActivity();
		}
	}; 
	
	/**
	 * 패킷 결과 및 내부 메시지를 처리합니다.
	 */
	private Handler packetResultHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message message) {

			// message.what selects the branch: 1020 and 5000 are server responses; 800009 and
			// 800027 are internal steps posted by this activity.
			switch (message.what) {
				// 로그인 및 친구 가져오기 작업
				case 1020:
	
					// message.obj is read as a Bundle holding the response body under
					// MSG_BODY_DATA. A missing bundle or key skips parsing, but checkAppVer below
					// still runs.
					Bundle b = (Bundle) message.obj;
					if (b != null) {
						if (b.containsKey("MSG_BODY_DATA")) {
							
				    		String bodyData = b.getString("MSG_BODY_DATA");
				    		
			                //1020 로그인 패킷 파싱 부분
			                TalkNewParse1020 parse = new TalkNewParse1020(LoadingActivity.this);
			                parse.parse(bodyData);
			                
			                // A retCode of 1 is treated as success, and -502 or -503 end the
			                // user's session through startUserKill. Any other code goes to
			                // processErrorRet.
			                if (parse.retCode == 1) {
			    				
			    				// The session id and RSA values are saved only when a session id
			    				// came back. The emoticon list is stored only when it has exactly
			    				// six entries.
			    				if (!TextUtils.isEmpty(parse.sessionId)) {
			    					
			    					SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
			    					spf.edit().putString("SESSION_ID", parse.sessionId).commit();
			    		    		spf.edit().putString("RSA_MODULUS", parse.modulus).commit();
			    		    		spf.edit().putString("RSA_EXPONENT", parse.exponent).commit();
			    		    		
			    		    		// 이모티콘 버전을 저장합니다.
			    					if (parse.emoticonVersion != null) {
			    						spf.edit().putString("EMOTICON_VERSION", parse.emoticonVersion).commit();
			    					}
			    					
			    					if (parse.emoticonList.size() == 6) {
			    						talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, parse.emoticonList);
			    					}
			    				}
			    				
			    				// 친구 동기화 작업..
			    				if (globalService != null) {
			    					// Contact sync for users who had no session starts only after
			    					// the login succeeds here.
			    					globalService.contactProcess.startSyncContact(true, false);
			    				}
			    				
			    			} else if (parse.retCode == -503 || parse.retCode == -502) {
			    				OTOGlobalService.startUserKill(LoadingActivity.this);
			    			} else {
			    				processErrorRet(parse.retCode, -1);
			    			}
						}
					}

					// The version check follows every 1020 response, successful or not, so the
					// 5000 reply decides the next screen.
					checkAppVer();
					
					break;
					
				// 앱 버전 체크하기
				case 5000:

					// ret turns true only if updateCheck opens a dialog; the dialog's listeners
					// then take over and this case does not start the next screen.
					boolean ret = false;
					Bundle bundle = (Bundle) message.obj;
					String bodyData = null;
					
					GlobalParseVersion gParseVersion = new GlobalParseVersion();
					
			        SharedPreferences spf = getSharedPreferences("COMMON", 0);
			        
			        // If the bundle has no body, the whole block is skipped and the fallback
			        // startNextActivity below runs.
			        if(bundle.containsKey("MSG_BODY_DATA")) {
			        	bodyData = bundle.getString("MSG_BODY_DATA");
			        	
				        // Version values are stored only when parsing succeeds and ref_code is 1.
				        // The stored COM_YN then also drives the early check in onServiceConnected
				        // on later launches.
				        if (gParseVersion.parse(bodyData)) {
				        	
				        	if (gParseVersion.ref_code == 1) {
				        		
				        		// 현재 업데이트 하는 앱이 여보 마켓일때만 강제, 선택 업데이트를 띄워줌
				        		if ("MKT0001".equals("MKT0001")) {
				        			// Each value is committed right away, so updateCheck below
				        			// reads the values just received.
				        			spf.edit().putString("APP_VER", gParseVersion.appVer).commit();
				        			spf.edit().putString("COM_YN", gParseVersion.appComplusion).commit();
									spf.edit().putString("COM_RD", gParseVersion.updateContents).commit();
									
									ret = updateCheck();
				        		}
				        		
				        		// 어떤 마켓을 사용하건 비지니스 설정 키값이 있으면 처리한다.
			    				if (!"".equals(gParseVersion.notiKey)) {
			    					spf.edit().putString(gParseVersion.notiKey, gParseVersion.notiSeq).commit();
			    				}
				        	}
				        	
				        }
			        
				        if (!ret) {
							
							String lastEmerCd = spf.getString("EMERGENCY_VER", "");
							
							// The emergency info is passed to setEmer only when the server flags
							// one and its sequence number differs from the stored EMERGENCY_VER.
							if (gParseVersion.isEmergency && !gParseVersion.emerSeqNo.equals(lastEmerCd)) {
								DefineSharedInfo.setEmer(LoadingActivity.this, gParseVersion.emerLinkUrl, gParseVersion.emerSeqNo, gParseVersion.exPiredDT);
							}
							
							startNextActivity();
						}
						
				        // This break skips the fallback startNextActivity below, so the main
				        // screen is opened once per reply at most.
				        break;
			        }
			        
			        startNextActivity();
					
			        break;
					
				// Reached through checkStart for unregistered users. The country tables are
				// refreshed from built-in defaults when needed, then the terms screen opens.
				case 800009:
					
					if (globalSql != null) {
						
						SharedPreferences spfGlobal = getSharedPreferences("GLOBAL", 0);
						
						// The defaults differ, with 20 for the local version and 1 for the server
						// version. With neither key set, 20 < 1 is false and nothing is written. A
						// stored SER_SNI_VER of 25 against the default 20 would trigger the
						// commit.
						long currentSniVer = spfGlobal.getLong("SNI_VER", 20);
						long serverSniVer = spfGlobal.getLong("SER_SNI_VER", 1);
						// 디폴트 데이터를 이용해 국가 테이블 입력
						if (currentSniVer < serverSniVer) {
							globalSql.commitServiceCountry(DefineServiceCountry.SERVICE_COUNTRY);
						}
						
						// Same rule for the call-mode table, with a local default of 21 against 1.
						long currentSpiVer = spfGlobal.getLong("SPI_VER", 21);
						long serverSpiVer = spfGlobal.getLong("SER_SPI_VER", 1);
						// 서비스 국가 통신모드 정보 디폴트 데이터를 이용해 국가 테이블 입력
						if (currentSpiVer < serverSpiVer) {
							globalSql.commitServiceCountryCallMode(DefineServiceCountry.SERVICE_COUNTRY_CALL_TYPE);
						}
					
					}
					
					setRegistUI();
					
					break;
					
				// 저장된 데이터를 초기화하고 언어 설정만 유지합니다.
				case 800027:
					
					String deviceLan = "";
					String selectLan = "";
					
					SharedPreferences talkSpf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
					SharedPreferences commonSpf = getSharedPreferences("COMMON", 0);
					SharedPreferences globalSpf = getSharedPreferences("GLOBAL", 0);
					
					// Both language values are read before the files are cleared, so they can be
					// written back afterwards.
					deviceLan = commonSpf.getString("OS_LANGUAGE", "");
					selectLan = commonSpf.getString("LANGUAGE", "");
					
					SharedPreferences.Editor talkSpfEditor = talkSpf.edit();
					SharedPreferences.Editor commonEditor = commonSpf.edit();
					SharedPreferences.Editor globalEditor = globalSpf.edit();
					
					// Clearing TALK removes IS_REGIST and SESSION_ID as well. The checkStart call
					// below therefore treats the user as unregistered.
					talkSpfEditor.clear().commit();
					commonEditor.clear().commit();
					globalEditor.clear().commit();
					
					// Both databases are emptied along with the preferences, so no old account
					// data survives a re-registration.
					talkSql.removeAllData();
					globalSql.removeAllData();
					
					// 재가입시 이모티콘 정보를 초기화한다.
					OTOGlobalApplication application = (OTOGlobalApplication) getApplication();
					application.initEmoticonResource();
					
					// 바로가기 정보를 삭제한다.
					application.oldSql.oldShortCut.removeAllData();
					
					// RelationMap 초기화...
					application.getRelationMap().clearAllRelationMap();
					
					// Closes the progress dialog opened in onServiceConnected before moving on.
					if (getProgressDialLog() != null && getProgressDialLog().isShowing()) {
						getProgressDialLog().cancel();
					}
					
					// Only these two language keys survive the reset; every other COMMON value
					// starts empty.
					commonEditor.putString("OS_LANGUAGE", deviceLan).putString("LANGUAGE", selectLan).commit();
					
					// With IS_REGIST gone, checkStart wipes the cache and posts 800009, which
					// leads to the terms screen.
					checkStart(false);
					
					break;
					
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Read by checkStart to keep the loading screen visible for at least 500 ms.
		activityStartTime = System.currentTimeMillis();
		
		IgawCommon.startApplication(this);
		
		// 푸시 등록
		registPush();
		
		// 최초 앱 실행시 언어 설정을 가져온다.
		setFirstAppLanguage();
		
		// 사용자 단말 기본 정보를 저장합니다.
		saveAppLayoutSize();
		
		SharedPreferences spf = getSharedPreferences("COMMON", 0);

		// With a lock password set, launching clears IS_BACKGROUND, and onPause sets it back to
		// true when the screen is left.
		if (!spf.getString("LOCK_PASSWORD", "").equals("")) {
			spf.edit().putBoolean("IS_BACKGROUND", false).commit();
		}
		
		// Migration runs once per install: the flag is committed right after, so later launches
		// skip checkOldUser.
		if (!spf.getBoolean("IS_OLD_USER_CHECK", false)) {
			// 구버전 사용자 정보를 이용해서 정보를 이관하고 flag를 처리한다.
			checkOldUser();
			spf.edit().putBoolean("IS_OLD_USER_CHECK", true).commit();
		}

		// FCC 라이브러리 초기화
		application.initFcc();
		
	}
	
	/**
	 * 서비스를 바인드하고 광고 메타데이터를 불러옵니다.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set before bindTalkService, so the connection callback reaches
		// bindListener.
		super.setBindListener(bindListener);
		
		// 서비스를 바인드합니다.
		bindTalkService();
		
		if (calviviaAD != null) {
			calviviaAD.loadADMetaData();
		}
	}

	/**
	 * 서비스 바인드를 해제합니다.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Unbinds only once globalService is set, pairing with the bind made in onResume.
		if(globalService!=null) {
			unBindTalkService(); 
		}
		
		// 잠금 비밀번호가 설정되어 있으면 백그라운드 상태를 true 로 저장
		SharedPreferences spf = getSharedPreferences("COMMON", 0);
		if (!spf.getString("LOCK_PASSWORD", "").equals("")) {
			spf.edit().putBoolean("IS_BACKGROUND", true).commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 기존 사용자의 정보를 이관합니다.
	 */
	private void checkOldUser() {
		
		OTOGlobalApplication application = (OTOGlobalApplication) getApplication();
		
		OldSqlWrapper oldSql = application.oldSql;
		
		// 기존 사용자 통화 기록을 여보 글로벌 데이터 베이스로 이관합니다.
		ArrayList<CallLogInfo> oldCallLog = oldSql.oldCallLog.getCallLogItems();

		// Old call log entries are copied into the global database only when there are any.
		if (oldCallLog != null && oldCallLog.size() > 0) {
			globalSql.commitCallLogInfo(oldCallLog);		
		}

		// 기존 주소록 정보가 있으면 구버전 사용자로 표시합니다.
		ArrayList<AddresslistItem> oldContact = oldSql.oldOTOConact.getItems(false);	
		SharedPreferences spf = getSharedPreferences("COMMON", 0);
		// Any contact in the old contacts table marks this install as an old user.
		if (oldContact != null && oldContact.size() > 0) {
			spf.edit().putBoolean("IS_OLD_USER", true).commit();
		}
		
		// 기존 설정에 저장된 단말 ID를 가져와서 이관한다.
		String oldDeviceId = getSharedPreferences("Option", 0).getString("dc_id", null);
		
		// The device id from the legacy Option preferences is copied only when non-empty. It
		// replaces any DEVICE_ID already stored.
		if (!TextUtils.isEmpty(oldDeviceId)) {
			spf.edit().putString("DEVICE_ID", oldDeviceId).commit();
		}
		
	}
	
	/**
	 * 약관 동의 화면으로 이동합니다.
	 */
	private void setRegistUI() {
		// finish removes the loading screen, so pressing back on the terms screen does not return
		// here.
		startActivity(new Intent(LoadingActivity.this, Terms.class));
		finish();
	}
	
	/**
	 * 앱 시작을 진행합니다.<br>
	 * 세션 정보 획득 및 USIM 번호 이상 사용자를 구분하여 처리합니다.
	 */
	public void checkStart(boolean isUsimCheck) {

		boolean isUsimChange = false;

		SharedPreferences spfTalk = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		boolean isRegist = spfTalk.getBoolean("IS_REGIST", false);

		SharedPreferences spf = getSharedPreferences("COMMON", 0);
		// On the first run no serial is stored yet. The current one is saved as the baseline for
		// later comparisons.
		String localUsimNumber = spf.getString("SIM_SERIAL_NUMBER", null);
		String usimNumber = DeviceInfoUtil.getSimSerialNumber(this);

		if (localUsimNumber == null) {
			localUsimNumber = usimNumber;
			spf.edit().putString("SIM_SERIAL_NUMBER", localUsimNumber).commit();
		}

		// 미가입 상태이면 캐시를 삭제하고 가입 화면으로 이동합니다.
		if (!isRegist) {

			// 캐시 삭제
			if (getExternalCacheDir() != null) {
				// The cache is wiped only for unregistered users. The external cache is used when
				// storage is mounted, and the internal cache otherwise.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					FileIOUtil.removeDirs(getExternalCacheDir().getAbsolutePath());
				} else {
					FileIOUtil.removeDirs(getCacheDir().getPath());
				}
			} else {
				FileIOUtil.removeDirs(getCacheDir().getPath());
			}

			// Posting rather than calling directly makes the 800009 work run after this method
			// returns.
			packetResultHandler.sendEmptyMessage(800009);
			
		} else if (isUsimChange && !localUsimNumber.equals(usimNumber)) {
			// USIM을 변경했다면 USIM 변경 팝업을 출력합니다.
			LayoutUtil.showDefaultDialog(this, getString(R.string.usim_change_info_pop_desc), getString(R.string.cm_regist), getString(R.string.cm_cancel_btn), false,
					simDialogListener, null);
		} else {
			// 여보 광고 초기화 - 세션 정보 획득 전에 초기화 하는 이유는 세션 때문에 후 처리를 하는 경우 초기화 되어있지 않은 객체가 호출됩니다.
			application.initOTOAd();
			
			String sessionId = spfTalk.getString("SESSION_ID", "");
			// Without a session, makeSession sends the login request, whose reply comes back as
			// message 1020.
			if (TextUtils.isEmpty(sessionId)) {
				// 세션정보를 가져온 이후에 친구 동기화를 시작합니다.
				makeSession(packetResultHandler);
			} else {
			
				// 로딩 화면이 최소 500ms 동안 보이도록 실제 지나간 시간을 구해서 딜레이 호출하거나 바로 호출합니다.
				long nextStartTime = System.currentTimeMillis() - activityStartTime;
				
				// For example, if 320 ms have passed since onCreate, the main screen starts 180 ms
				// later. At 600 ms it starts at once.
				if (nextStartTime < 500) {
					packetResultHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startNextActivity();
						}
					}, 500 - nextStartTime);
				} else {
					startNextActivity();
				}
			}
		}
		
	}

	/**
	 * 최초 사용자 언어를 설정합니다.
	 */
	private void setFirstAppLanguage(){
		
		String strDeviceLanguage = DeviceInfoUtil.getDeviceLanguage(getBaseContext());		
		SharedPreferences app_pref = getSharedPreferences("COMMON", 0);
		String appLanguage = app_pref.getString("LANGUAGE", "");
		
		boolean languageChange = this.getIntent().getBooleanExtra(INTENT_LANGUAGE_CHANGE, false);
		
		// An empty LANGUAGE means a first launch. The device language is saved as OS_LANGUAGE, and
		// its mapped app language code is saved as LANGUAGE.
		if("".equals(appLanguage)){
			app_pref.edit().putString("OS_LANGUAGE", strDeviceLanguage).commit();
			String appLanuge = DeviceInfoUtil.getLanguageFromDeviceLanguage(strDeviceLanguage);
			app_pref.edit().putString("LANGUAGE", appLanuge).commit();
		}else{
			
			// Otherwise the saved app language is turned into the locale string passed to
			// setLanguage below; LT0001 is only the fallback.
			String strSelectedLanguage = app_pref.getString("LANGUAGE", "LT0001");
			strDeviceLanguage = TimeManager.setLocaleString(strSelectedLanguage);
		}
		
		// 정규 맵을 재설정해야한다. ( 언어 )
		if(languageChange) {
			// Set when the activity was restarted for a language change. onServiceConnected then
			// reinitializes the map before calling checkStart.
			isReInitMap = true;
			reSetcUtil();
		}
		
		setLanguage(strDeviceLanguage);
	}
	
	/**
	 * 앱 업데이트 여부를 체크하고 필요하면 업데이트 팝업을 띄웁니다.
	 * 
	 * @return 업데이트 여부
	 */
	public boolean updateCheck() {
		
		// 현재 버전
		String cAppVer = DeviceInfoUtil.getAppVersion(this);
			
		SharedPreferences spf = getSharedPreferences("COMMON", 0);
		
		// 최신 버전
		String saveAppVer = spf.getString("APP_VER", "1.0.0");
		String saveComYn = spf.getString("COM_YN", "N");
		String saveComRd = spf.getString("COM_RD", "");
		
		boolean ret = false;
		
		// Any exception from the version comparison counts as no update.
		try {
			if (StringUtil.isNewVersion(saveAppVer, cAppVer)) {
				ret = true;
			}
		} catch (Exception e) {
		}
		
		if (ret) {
			// 노티가 쌓여 있을 경우 최신버전 업데이트를 받는 경우 해당 노티가 선행 처리 되어 에러가 발생할 수 있기 때문에 노티를 모두삭제시킨다.
			NotiUtil.removeAllNotis(this);

			String updateString = getString(R.string.cm_update_content);
			String cancelBtn = null;
			// The forced-update setup is the default: no cancel button, and listeners that close
			// the screen. The optional-update values replace it when COM_YN is not Y.
			android.content.DialogInterface.OnCancelListener onCancelListener = onForceUpdateCancel;
			DialogDefault.OnDefaultDialogListener onDefaultDialogListener = onForceUpdateListener;
			
			if (!saveComYn.equals("Y")) {
				cancelBtn = getString(R.string.cm_cancel_btn);
				updateString = getString(R.string.intro_p_update_msg);
				onDefaultDialogListener = onUpdateListener;
				onCancelListener = onUpdateCancel;
			}else{
				// Records that a forced update was demanded for the running version, under a key
				// that includes the version string.
				spf.edit().putBoolean("COM_VER_" + DeviceInfoUtil.getAppVersion(this), true).commit();
			}
			
			// A non-empty COM_RD text from the server replaces the built-in update message.
			LayoutUtil.showDefaultDialog(this, saveComRd.equals("") ? updateString : saveComRd, 
					getString(R.string.cm_update), cancelBtn, 
					true, onDefaultDialogListener, null, onCancelListener);
			
		}
		
		return ret;
	}
	
	/**
	 * 여보 홈 액티비티를 시작하기 전에 작업을 처리하고 액티비티를 시작합니다.
	 */
	private void startNextActivity() {
		
		// The ACTION_OTOGLOBAL_START_POLLING broadcast is sent before the main screen opens, on
		// every path into it.
		Intent intent = new Intent();
		intent.setAction("ACTION_OTOGLOBAL_START_POLLING");
		sendBroadcast(intent);
		startActivity(new Intent(LoadingActivity.this, MainFragmentActivity.class));
		finish();
	}
		
	private void checkAppVer() {
		
		// 업데이트가 필요한지 조사한다.
		String tempMcc = DeviceInfoUtil.getLocMno(this);
		// An empty value becomes a single space, which URLEncoder turns into +, so this path
		// segment is never empty.
		if(TextUtils.isEmpty(tempMcc)){
			tempMcc = " ";
		}
		// Device model, OS version, app version, network code, country and language each go
		// URL-encoded into their own path segment.
		String url = "http://api.example:8888/app/check"
				+ "/" + "AT0001"
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getDeviceModel())
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getOSVersioin())
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getAppVersion(this))
				+ "/" + URLEncoder.encode(tempMcc)
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getLocCtr(this))
				+ "/" + URLEncoder.encode(DeviceInfoUtil.getLanguage(this))
				+ "/" + "BCT0001";
		
		// The 5000 given here matches the version case in packetResultHandler, where the reply is
		// handled.
		HttpSendTask getVer = new HttpSendTask(null,
				packetResultHandler, 5000, false,
				"POST", this, 0, talkSql);
		getVer.setTimeOut(5000);
		getVer.executeTask(url, "5000", "5000", "", null);
	}
	
	// 뒤로가기 키를 막습니다.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Consuming the back key keeps startup from being abandoned halfway through.
				return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// 푸시 등록
	private void registPush() {
		if (!"MKT0001".equals("MKT0010") &&
			!"MKT0001".equals("MKT0011") &&
			!"MKT0001".equals("MKT0012") &&
			!"MKT0001".equals("MKT0013") &&
			!"MKT0001".equals("MKT0014") &&
			!"MKT0001".equals("MKT0015") &&
			!"MKT0001".equals("MKT0016") &&
			!"MKT0001".equals("MKT0017") &&
			!"MKT0001".equals("MKT0018") &&
			!"MKT0001".equals("MKT0019") &&
			!"MKT0001".equals("MKT0020") &&
			!"MKT0001".equals("MKT0021") &&
			!"MKT0001".equals("MKT0022") &&
			!"MKT0001".equals("MKT0023") &&
			!"MKT0001".equals("MKT0024")) {
			// Registration is tried only on devices GCMRegistrar.checkDevice accepts. The work
			// itself runs off the main thread in PushRegistTask.
			boolean isCheckDevice = GCMRegistrar.checkDevice(this);
			if (isCheckDevice) {
				PushRegistTask task = new PushRegistTask();
				task.executeTask();
			}
		}
	}
	
	/**
	 * 해당 단말의 해상도를 기준으로 여러가지 이미지 사이즈의 기준을 구해서 저장합니다.
	 */
	private void saveAppLayoutSize() {
		
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		int showWidth = displayMetrics.widthPixels;
		int showHeight = displayMetrics.heightPixels;
		
		spf.edit().putInt("DISPLAY_WIDTH", showWidth).commit();
		spf.edit().putInt("DISPLAY_HEIGHT", showHeight).commit();
		
		// 이미지 사이즈 값이 없으면 계산해서 저장
		if (spf.getInt("AD_IMAGE_WIDTH_BANNER", 0) == 0 || spf.getInt("AD_IMAGE_WIDTH_CALL_START", 0) == 0 || spf.getInt("AD_IMAGE_WIDTH_CALL_END", 0) == 0) {

			// Sizes are computed only while any of the three widths is still 0. For a 1080 px
			// width, the banner is 1080 x 168 and the call end is 1080 x 810. If 20 dp is 60 px,
			// the call start is 1020 x 612.
			int bannerWidth = showWidth;
			int bannerHeight = (int) (bannerWidth * 0.15625F);
			
			// 콜 시작 이미지는 좌, 우 10dp씩 제외
			int callStartWidth = showWidth - ViewUtil.changedDpToPx(this, 20);
			int callStartHeight = (int) (callStartWidth * 0.6F);
	
			int callEndWidth = showWidth;
			int callEndHeight = (int) (callEndWidth * 0.75F);
	
			spf.edit().putInt("AD_IMAGE_WIDTH_BANNER", bannerWidth).commit();
			spf.edit().putInt("AD_IMAGE_HEIGHT_BANNER", bannerHeight).commit();
			
			spf.edit().putInt("AD_IMAGE_WIDTH_CALL_START", callStartWidth).commit();
			spf.edit().putInt("AD_IMAGE_HEIGHT_CALL_START", callStartHeight).commit();
			
			spf.edit().putInt("AD_IMAGE_WIDTH_CALL_END", callEndWidth).commit();
			spf.edit().putInt("AD_IMAGE_HEIGHT_CALL_END", callEndHeight).commit();
		}
		
		if (spf.getInt("CHATROOM_THUMB_MIN", 0) == 0 || spf.getInt("CHATROOM_THUMB_MID", 0) == 0 || spf.getInt("CHATROOM_THUMB_MAX", 0) == 0) {
			// The thumbnails take 10, 30 and 50 percent of the width, truncated. 1080 px gives
			// 108, 324 and 540.
			int thumbMin = (int) (showWidth * 0.1);
			int thumbMid = (int) (showWidth * 0.3);
			int thumbMax = (int) (showWidth * 0.5);
			
			spf.edit().putInt("CHATROOM_THUMB_MIN", thumbMin).commit();
			spf.edit().putInt("CHATROOM_THUMB_MID", thumbMid).commit();
			spf.edit().putInt("CHATROOM_THUMB_MAX", thumbMax).commit();
		}
		
		// These sizes are written again on every launch, so the stored thumbnail sizes follow the
		// current display width.
		int thumbMin = (int) (showWidth * 0.1);
		int thumbMid = (int) (showWidth * 0.3);
		int thumbMax = (int) (showWidth * 0.5);
		
		spf.edit().putInt("CHATROOM_THUMB_MIN", thumbMin).commit();
		spf.edit().putInt("CHATROOM_THUMB_MID", thumbMid).commit();
		spf.edit().putInt("CHATROOM_THUMB_MAX", thumbMax).commit();
	}
	
	/**
	 * Set in setFirstAppLanguage during onCreate and read in onServiceConnected; the reinit
	 * callback clears it.
	 */
	private boolean isReInitMap = false;
	private OnFinishedReInit reInitListener = new OnFinishedReInit() {
		
		@Override
		public void onReInitFinished() {
			// Cleared before checkStart, so a later service reconnect does not start another
			// reinit.
			isReInitMap = false;
			checkStart(true);
		}
	};
	
	/**
	 * Callback passed to reInitRMapAndEmoticon; it fires once the map and emoticon reinit is done.
	 */
	public interface OnFinishedReInit { 
		public void onReInitFinished();
	}
	
	/**
	 * 푸시 등록을 백그라운드에서 처리합니다.
	 */
	class PushRegistTask extends AsyncTask<Void, Void, Void> {
		
		@SuppressLint("InlinedApi")
		public final void executeTask(Void ...params) {
			// From Honeycomb on, execute runs tasks one after another. The thread pool lets this
			// task run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				execute(params);
			}
        }

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				// 앱 내의 구글 파일이 정상이면
				boolean isCheckManifest = GCMRegistrar.checkManifest(LoadingActivity.this);
				if (isCheckManifest) {
					GCMRegistrar.register(LoadingActivity.this, "GCM_SENDER_ID_PLACEHOLDER", "GCM_SENDER_ID_2_PLACEHOLDER");

					// GCMRegistrar.register works asynchronously, so the id may still be empty
					// here. The token is saved and forwarded only if one is already available.
					final String regId = GCMRegistrar.getRegistrationId(LoadingActivity.this);
					if (!TextUtils.isEmpty(regId)) {
						SharedPreferences spf = getSharedPreferences("TALK", MODE_PRIVATE);
						spf.edit().putString("PUSH_TOKEN", regId).commit();

						// FCC 라이브러리에 푸시 토큰을 등록합니다.
						OTOGlobalApplication otoApplication = (OTOGlobalApplication) getApplication();
						if (otoApplication.launcherLinker != null) {
							// The token is forwarded only when the application's launcherLinker
							// has been created.
							otoApplication.launcherLinker.requestFCCRegistration("[otoglobal]", regId);
						}
					}
				}
			} catch (Exception e) { }
			
			// Nothing is returned, because results are written straight to preferences inside
			// doInBackground.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}
}
