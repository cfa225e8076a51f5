/*
 * Connects a host app to two push-message managers, FccManager and VisualArsClientManager. It
 * starts a background client task once the read-phone-state permission is granted, and it forwards
 * registration, acknowledgement and run-service requests to those managers. initialize stores the
 * client id, the config URL and flags in instance fields and in FccManager's static state. It then
 * checks permissions: it starts CqClientSaaSTask at once, asks the Activity for permission (the
 * answer must be passed back through onRequestPermissionResult), or reports a result code to the
 * listener. Log tags, messages, permission names and command strings are built at runtime by
 * decodeString from one shared static table.
 */
package com.pririra.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.pririra.launcher.fcc.LaunchDataStore;
import com.pririra.launcher.fcc.FccManager;
import com.pririra.launcher.fcc.FccRequestType;
import com.pririra.launcher.fcc.FccMessage;
import com.pririra.launcher.view.LauncherWebView;
import com.pririra.launcher.visualars.VisualArsClientManager;
import com.pririra.util.PririraDebugListener;
import com.pririra.util.PririraLog;

public class LauncherLinker {

	/**
	 * Both managers are created only in the three-argument constructor and never replaced, so the
	 * null checks elsewhere guard a state that construction already rules out.
	 */
	private VisualArsClientManager varsClientMgr = null;
	private FccManager fccMgr = null;

	private Context mContext = null;
	/**
	 * Null when the one- or two-argument constructor is used; the permission request methods then
	 * cannot prompt the user and bail out early.
	 */
	private Activity mActivity = null;

	private boolean bRegGooglePNS = true;			//Google PNS 서버 등록(등록 서버 지정) 여부 기본값 "true"
	/**
	 * Set only by initializeForVCS, and only when FccManager reports a VCS service; it is handed
	 * to each CqClientSaaSTask.
	 */
	private boolean bVCSService = false;
	/**
	 * Once setDebugOn has run, this stays true and setDebugMode no longer overrides the explicit
	 * choice.
	 */
	private boolean bSetDebugMode = false;

	private boolean bTest = false;
	private String mTestUrl;             //테스트용 CQclient URL (bTest == true 일때만 사용)
	private String mTestPayloadVersion;  //테스트용 페이로드 버전 (bTest == true 일때만 사용)
	private String mTestLauncherVersion; //테스트용 런처 버전 (bTest == true 일때만 사용)
	/**
	 * Request codes the host Activity sees in its permission and activity result callbacks, so it
	 * can tell these requests apart from its own.
	 */
	private final int REQUEST_CODE_READ_PHONE_STATE = 90000;
	private final int REQUEST_CODE_SYSTEM_ALERT_WINDOW = 90001;
	/**
	 * Filled by checkPermissions and read by initialize right after; they are not refreshed when
	 * permissions change later.
	 */
	private boolean mGrantedReadPhoneState = false;
	private boolean mGrantedDrawOverlays = false;
	/**
	 * Copies of the last initialize arguments that decide whether missing permissions are
	 * requested from the user or reported as error -300.
	 */
	private boolean mRequestPermissionReadPhoneState = false;
	private boolean mRequestPermissionDrawOvelays = false;
	private String mCfgFileUrl;
	private String mRegToken;


	/**
	 * Passes no listener and no Activity, so result codes are not delivered here and permission
	 * prompts are never shown.
	 */
	public LauncherLinker(Context context) {
		this(context, (LauncherListener) null);
	}

	public LauncherLinker(Context context, Activity activity, LauncherListener l) {
		super();
		mContext = context;
		varsClientMgr = new VisualArsClientManager(context);
		fccMgr = new FccManager(context, l);
		mActivity = activity;
		// Runs after the managers exist, so any forced logging applies from the first log line
		// onward.
		checkForcedPririraLogEnable();
		PririraLog.d(decodeString(23, 4, 391), decodeString(23, 27, 416) + activity + decodeString(6, 10, -1) + l);
	}

	public LauncherLinker(Context context, LauncherListener l) {
		this(context, null, l);
	}

	// null, "" and whitespace-only values count as empty
	private static boolean isEmpty(String value) {
		return value == null || value.equals("") || value.trim().equals("");
	}

	/**
	 * Queries a content provider for a single column and keeps the value from the last row
	 * returned. Boolean.parseBoolean treats anything other than "true" (in any case) as false, so
	 * a non-empty value always forces logging on or off; an empty result or a missing provider
	 * leaves logging unchanged.
	 */
	private void checkForcedPririraLogEnable() {
		String value = null;
		ContentResolver cr = mContext.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(Uri.parse(decodeString(15, -encodedStrings[1], 315)), null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						value = cursor.getString(cursor.getColumnIndex(decodeString(38, 9, 149)));
					} while (cursor.moveToNext());
				}

				// The cursor is closed before parsing, even when it had no rows.
				cursor.close();
				boolean isEmpty = isEmpty(value);

				if (!isEmpty) {
					PririraLog.setForcedEnable(Boolean.parseBoolean(value));
				}
			}
		}
	}

	/**
	 * From API 23 the runtime permission check and Settings.canDrawOverlays are used; older
	 * releases go through PermissionUtil, because runtime permissions and canDrawOverlays only
	 * exist from API 23.
	 */
	private void checkPermissions() {
		PririraLog.d(decodeString(23, 4, 391), decodeString(15, 17, 162));
		if (Build.VERSION.SDK_INT >= 23) {
			if (mContext.checkSelfPermission(decodeString(17, 34, 447))
					!= PackageManager.PERMISSION_GRANTED) {

				mGrantedReadPhoneState = false;
			} else {
				mGrantedReadPhoneState = true;
			}

			if (!Settings.canDrawOverlays(mContext)) {
				mGrantedDrawOverlays = false;
			} else {
				mGrantedDrawOverlays = true;
			}
		} else {
			mGrantedReadPhoneState = PermissionUtil.hasPermission(mContext, decodeString(17, 34, 447));
			mGrantedDrawOverlays = PermissionUtil.hasPermission(mContext, decodeString(17, decodeKey & 0xf7, 57));
		}
	}

	/**
	 * Prefers the id held in FccManager's static state (set by initialize or the request methods)
	 * and falls back to the persisted LaunchDataStore copy, so registration still works in a
	 * process where initialize has not run yet.
	 */
	private String getRegistratedCQClientID() {
		String ret = FccManager.getClientId();
		if(isEmpty(ret)) {
			LaunchDataStore launchDataStore = new LaunchDataStore(mContext);
			ret = launchDataStore.getClientId();
		}

		return ret;
	}

    /**
     * Reads the message carried by the intent and dispatches on its command. A missing command or
     * the default one requests RUN_SERVICE. The other known command opens LauncherWebView with the
     * message URL. Any other command is treated as handled with no action. Returns false only when
     * the intent carries no message or the request returns false.
     */
    private boolean runFCCService(Intent intent) {
		if (fccMgr == null) {
			return false;
		}
		boolean ret = false;
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, usually the main thread.
		FccManager.setHandler(new Handler());

		fccMgr.setIntent(intent);
		FccMessage message = fccMgr.getMessage();
		if (message != null) {
			// Request Command
			String command = message.getCommand();
			fccMgr.setCommand(command);
			if (command == null || command.equalsIgnoreCase(decodeString(decodeKey + 4, 0, 9))) {
				ret = fccMgr.request(FccRequestType.RUN_SERVICE);
			} else if (command.equalsIgnoreCase(decodeString(decodeKey & 0xf6, 0, 162))) {
				// The original intent is kept in FccManager's static state before the web view
				// starts.
				FccManager.setLaunchIntent(intent);
				Intent targetIntent = new Intent(mContext, LauncherWebView.class);
				int keyOffset = -encodedStrings[1];
				targetIntent.putExtra(decodeString(keyOffset, keyOffset >>> 2, 142), decodeString(decodeKey + 4, decodeKey & 0x16, 443));
				targetIntent.putExtra(decodeString(decodeKey & 0xf0, decodeKey & 0x16, 481), message.getUrl());
				// NEW_TASK is required because mContext may be an application context, and
				// starting an activity from a non-Activity context without it throws.
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				ret = true;
				try {
					mContext.startActivity(targetIntent);
				} catch (ActivityNotFoundException e) {
					// The result stays true here, so the caller learns that the command was
					// recognized, not that the screen was shown.
					return ret;
				}
			} else {
				ret = true;
			}
		}
		return ret;
    }


    /**
     * Whatever VisualArsClientManager decides; runService tries this path first.
     */
    private boolean runVisualARSService(Intent intent) {
        return varsClientMgr.runService(intent);
    }

	/**
	 * Result codes go to the listener held statically by FccManager; if none is set, the code is
	 * dropped silently.
	 */
	private void sendResult(int resultCode, String desc) {
		LauncherListener l = FccManager.getLauncherListener();
		if (l != null) {
			l.recvLauncherResult(resultCode, desc);
		}
	}

	private void setGCMSenderID(String senderId, boolean each) {
		if (fccMgr != null) {
			fccMgr.setGcmSenderId(senderId, each);
		}
	}

    /**
     * Test mode passes the test launcher version and uses execute(), which runs on the serial
     * executor from Honeycomb on. Normal mode uses the thread pool there, so the task can run
     * alongside other AsyncTasks. Both read the client id from FccManager, so initialize must have
     * set it first.
     */
    private void startCQClientSaaSAsyncTask() {
		CqClientSaaSTask task;
		if(bTest == true)
		{
			task = new CqClientSaaSTask(
					mContext,
					FccManager.getClientId(),
					mCfgFileUrl,
					bRegGooglePNS,
					FccManager.getLauncherListener(),
					mTestLauncherVersion);
			task.setVcsService(bVCSService);
			task.execute((Object[])null);
		}
		else
		{
			task = new CqClientSaaSTask(
					mContext,
					FccManager.getClientId(),
					mCfgFileUrl,
					bRegGooglePNS,
					FccManager.getLauncherListener());
			task.setVcsService(bVCSService);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				task.execute((Object[])null);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
			}
		}
	}

	public String getGCMSenderID() {
		return fccMgr == null ? null : fccMgr.getGcmSenderId();
	}

	public String getLibraryVersion() {
		return decodeString(60, 4, 158);
	}

	/**
	 * Clears persisted launch data only when some exists, which also makes isFit return false
	 * afterwards.
	 */
	public void initLauncherData() {
		LaunchDataStore launchDataStore = new LaunchDataStore(mContext);
		if (launchDataStore.hasData()) {
			launchDataStore.clear();
		}
	}

	/**
	 * The shorter overloads default alt to false, regGooglePNS to true and gcsVcsOn to true, and
	 * never request permissions.
	 */
	public void initialize(String emsgKey, String url) {
		initialize(emsgKey, url, false, true);
	}

	public void initialize(String emsgKey, String url, boolean alt) {
		initialize(emsgKey, url, alt, true);
	}

	public void initialize(String emsgKey, String url, boolean alt, boolean regGooglePNS) {
		initialize(emsgKey, url, alt, regGooglePNS, true, false, false);
	}

	public void initialize(String emsgKey, String url, boolean alt, boolean regGooglePNS, boolean gcsVcsOn) {
		initialize(emsgKey, url, alt, regGooglePNS, gcsVcsOn, false, false);
	}

	/**
	 * Fails fast with -401 when either argument is null, empty or only whitespace, before touching
	 * any shared state. The parameters shadow the permission-request fields, so "this." is
	 * required when storing them. Below API 23 permissions cannot be requested, so a missing grant
	 * always ends in -300. From API 23 a missing grant triggers a prompt only if the caller asked
	 * for one.
	 */
	public void initialize(String emsgKey, String url, boolean alt, boolean regGooglePNS, boolean gcsVcsOn, boolean mRequestPermissionReadPhoneState, boolean mRequestPermissionDrawOvelays) {
		if (fccMgr == null ||
		   isEmpty(emsgKey)  ||
		   (isEmpty(url))) {

			sendResult(-401, "");
			return;
		}

		PririraLog.d(decodeString(23, 4, 391), decodeString(23, 26, 179) + emsgKey + decodeString(15, 12, 44) + url);
		PririraLog.d(decodeString(23, 4, 391), decodeString(23, 25, 290) + Boolean.toString(regGooglePNS) + decodeString(16, 12, 266) + Boolean.toString(gcsVcsOn)
                + decodeString(16, 34, 357) + Boolean.toString(mRequestPermissionReadPhoneState)
                + decodeString(16, -encodedStrings[1], 485) + Boolean.toString(mRequestPermissionDrawOvelays));

		FccManager.setClientId(emsgKey);
		// alt selects the same command string that runFCCService sends to RUN_SERVICE; otherwise
		// it selects the one that opens LauncherWebView.
		if (alt) {
			FccManager.setDefaultCommand(decodeString(decodeKey + 4, 0, 9));
		} else {
			FccManager.setDefaultCommand(decodeString(decodeKey & 0xf6, 0, 162));
		}
		FccManager.setGcsVcsOn(gcsVcsOn);

		bRegGooglePNS = regGooglePNS;
		mCfgFileUrl = url;

		this.mRequestPermissionReadPhoneState = mRequestPermissionReadPhoneState;
		this.mRequestPermissionDrawOvelays = mRequestPermissionDrawOvelays;
		checkPermissions();
		if (Build.VERSION.SDK_INT < 23) {
			if (mGrantedReadPhoneState == true) {
				if(bTest){
					FccManager.setTestMode(bTest, mTestPayloadVersion, mTestUrl);
				}
				startCQClientSaaSAsyncTask();
			} else {
				int offset = decodeKey & 0xf0;
				sendResult(-300, decodeString(offset, offset - 3, 205));
			}
		} else {
			if (mGrantedReadPhoneState == true) {
				// The overlay prompt opens a settings screen but does not block, so the client
				// task starts right away whatever the user picks there.
				if (mRequestPermissionDrawOvelays == true) {
					requestSystemAlertWindowPermission();
				}
				if (bTest) {
					FccManager.setTestMode(bTest, mTestPayloadVersion, mTestUrl);
				}
				startCQClientSaaSAsyncTask();
			} else {
				if (mRequestPermissionReadPhoneState) {
					requestReadPhoneStatePermission();
				} else {
					int offset = decodeKey & 0xf0;
					sendResult(-300, decodeString(offset, offset - 3, 205));
				}
			}
		}
	}

	/**
	 * Sets the sender id with each set to true and marks the VCS service when FccManager reports
	 * one, then runs the five-argument initialize with regGooglePNS and gcsVcsOn both true. It
	 * repeats initialize's -401 check so nothing is changed on bad input.
	 */
	public void initializeForVCS(String emsgKey, String url, boolean alt) {
		if (fccMgr == null ||
		    isEmpty(emsgKey) ||
		    isEmpty(url)) {

			sendResult(-401, "");
			return;
		}

		setGCMSenderID(decodeString(60, decodeKey >>> 2, 346), true);
		if (fccMgr.isVcsService()) {
			bVCSService = true;
		}
		initialize(emsgKey, url, alt, true, true);
	}

	/**
	 * True if either manager recognizes the intent; the VisualArsClientManager check runs first.
	 */
	public boolean isCloudMessageForFCC(Intent intent) {
		return (varsClientMgr != null && VisualArsClientManager.isCloudMessage(intent))
				|| (fccMgr != null && FccManager.isFccMessage(intent));
	}

	/**
	 * Uses the given context rather than mContext, so it can be asked before initialize.
	 */
	public boolean isFit(Context context) {
		return new LaunchDataStore(context).hasData();
	}

	/**
	 * The host Activity must forward its permission callback here. requestCode is not checked, and
	 * only the first read-phone-state entry is used. For example, with permissions {X,
	 * READ_PHONE_STATE} the index is 1, and grantResults[1] decides. A result with no such entry,
	 * including an empty array, does nothing.
	 */
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		PririraLog.d(decodeString(23, 4, 391), decodeString(3, 26, 516));
		boolean isReadPhoneStateResult = false;
		int index = 0;

		for (int i = 0; i < permissions.length; i++) {
			if(permissions[i].equals(decodeString(17, 34, 447))) {
				isReadPhoneStateResult = true;
				index = i;
				break;
			}
		}

		if (isReadPhoneStateResult == true) {
			if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
				if(bTest){
					FccManager.setTestMode(bTest, mTestPayloadVersion, mTestUrl);
				}
				// The task starts before any overlay prompt, so the overlay choice never delays
				// it.
				startCQClientSaaSAsyncTask();

				if (mRequestPermissionDrawOvelays) {
					requestSystemAlertWindowPermission();
				}
			} else {
				int offset = decodeKey & 0xf0;
				sendResult(-300, decodeString(offset, offset - 3, 205));
			}
		}
	}

	/**
	 * Stores the given sender id as FccManager's client id, then asks for PNS registration.
	 */
	public void requestC2DMRegistration(String gsmSenderID) {
		if (fccMgr != null && gsmSenderID != null) {
			FccManager.setClientId(gsmSenderID);
			fccMgr.request(FccRequestType.REGISTER_PNS);
		}
	}

	/**
	 * Does nothing until setRegistrationId has stored a non-empty token; the token is passed on as
	 * the sender id.
	 */
	public void requestFCCRegistration() {
		//set registration id 로 안들어 오면 호출하지 않는다
		if (isEmpty(mRegToken) == false) {
			requestFCCRegistration(mRegToken);
		}
	}

	public void requestFCCRegistration(String senderId) {
		requestFCCRegistration(null, senderId);
	}

	/**
	 * Skipped for empty ids or a VCS service. The stored registration id is compared without
	 * regard to case. If none is stored, REGISTER is sent and nothing is written here. If it
	 * differs, the new id is saved and UPDATE is sent. If it matches (for example a stored "abc"
	 * and a new "ABC"), nothing is sent.
	 */
	public void requestFCCRegistration(String cqClientId, String senderId) {
		if (isEmpty(senderId)) {
			return;
		}

		if (fccMgr == null || fccMgr.isVcsService()) {
			return;
		}

		LaunchDataStore launchDataStore = new LaunchDataStore(mContext);
		String preGCMID = launchDataStore.getRegistrationId();
		PririraLog.i(decodeString(23, 4, 391), decodeString(3, 11, 395) + preGCMID + decodeString(104, decodeKey & 0x1e, 278) + senderId);

		// Without an explicit client id it falls back to getRegistratedCQClientID, and if that is
		// empty too it gives up silently.
		if (isEmpty(cqClientId)) {
			cqClientId = getRegistratedCQClientID();
			if(isEmpty(cqClientId) == true) {
				return;
			}
		}

		FccManager.setClientId(cqClientId);
		fccMgr.setRegistrationId(senderId);

		if (isEmpty(preGCMID)) {
			fccMgr.request(FccRequestType.REGISTER);
		} else {
			if (!preGCMID.equalsIgnoreCase(senderId)) {
				launchDataStore.setRegistrationId(senderId);
				launchDataStore.save();
				fccMgr.request(FccRequestType.UPDATE);
			}
		}
	}

	/**
	 * Runs only when FccManager reports this registration enabled. An empty id keeps the
	 * previously stored client id instead of clearing it.
	 */
	public void requestGCMRegistration(String gsmSenderID) {
		if (fccMgr == null || !Boolean.valueOf(FccManager.getGcmEnabled())) {
			return;
		}

		if (isEmpty(gsmSenderID) == false) {
			FccManager.setClientId(gsmSenderID);
		}

		fccMgr.request(FccRequestType.REGISTER_PNS);
	}

	/**
	 * Needs an Activity to show the prompt, otherwise it reports -300. initialize calls it only
	 * from API 23, where checkSelfPermission and requestPermissions exist. If the permission is
	 * already granted, the client task starts directly because no callback will come.
	 */
	public void requestReadPhoneStatePermission() {
		PririraLog.d(decodeString(23, 4, 391), decodeString(0, 32, 234));

        if (mContext == null || mActivity == null) {
            int offset = decodeKey & 0xf0;
            sendResult(-300, decodeString(offset, offset - 3, 205));
            return;
        }

		if (mContext.checkSelfPermission(decodeString(17, 34, 447))
				!= PackageManager.PERMISSION_GRANTED) {

			mActivity.requestPermissions( new String[]{decodeString(17, 34, 447)}, REQUEST_CODE_READ_PHONE_STATE);
		} else {
			if(bTest) {
				FccManager.setTestMode(bTest, mTestPayloadVersion, mTestUrl);
			}
			startCQClientSaaSAsyncTask();
		}
    }

	/**
	 * Opens the system overlay-permission screen for this package, and only when the permission is
	 * still missing. The outcome reaches the host's onActivityResult under
	 * REQUEST_CODE_SYSTEM_ALERT_WINDOW.
	 */
	public void requestSystemAlertWindowPermission() {
		PririraLog.d(decodeString(23, 4, 391), decodeString(0, 35, decodeKey & 0x1b));

		if (mContext == null || mActivity == null) {
			return;
		}

		if (!Settings.canDrawOverlays(mContext)) {
			Uri uri = Uri.parse(decodeString(2, 7, 406) + mContext.getPackageName());
			Intent requestDrawOverlays = new Intent(decodeString(17, decodeKey + 3, 94), uri);

			mActivity.startActivityForResult(requestDrawOverlays, REQUEST_CODE_SYSTEM_ALERT_WINDOW);
		}
	}

	/**
	 * Unlike the private overload, the command comes from the caller, so RUN_SERVICE is always
	 * requested and the message's own command is not consulted.
	 */
	public boolean runFCCService(Intent intent, String command) {
		if (fccMgr == null) {
			return false;
		}
		boolean ret = false;
		FccManager.setHandler(new Handler());

		fccMgr.setIntent(intent);
		fccMgr.setCommand(command);
		ret = fccMgr.request(FccRequestType.RUN_SERVICE);

		return ret;
	}

	/**
	 * Short-circuit order means the FCC path runs only when VisualArsClientManager declines the
	 * intent.
	 */
	public boolean runService(Intent intent) {
		if (runVisualARSService(intent) || runFCCService(intent)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the ack id as the client id and sends UPDATE; an empty but non-null id is still sent.
	 */
	public void sendFCCAck(String ackId) {
		if (fccMgr != null && ackId != null) {
			PririraLog.d(decodeString(23, 4, 391), decodeString(23, 26, 179) + ackId);
			FccManager.setClientId(ackId);
			fccMgr.request(FccRequestType.UPDATE);
		}
	}

	/**
	 * Sends ACK with the given command and ignores a null or empty ack id.
	 */
	public void sendFCCAck(String ackId, String command) {
		if (fccMgr != null && ackId != null && ackId.length() != 0) {
			FccManager.setClientId(ackId);
			fccMgr.setCommand(command);
			fccMgr.request(FccRequestType.ACK);
		}
	}

	public void setC2DMSenderID(String senderID) {
		if (fccMgr != null && senderID != null && senderID.length() != 0) {
			fccMgr.setC2dmSenderId(senderID);
		}
	}

	public void setDebugListener(PririraDebugListener l) {
		FccManager.setDebugListener(l);
	}

	/**
	 * Reads the debug flag from DebugConfig unless setDebugOn already fixed it.
	 */
	public void setDebugMode() {
		if(!bSetDebugMode) {
			PririraLog.debugOn(new DebugConfig(mContext).isDebugOn());
		}
	}

	public void setDebugOn(boolean on) {
		bSetDebugMode = true;
		PririraLog.debugOn(on);
	}

	public void setGCMPackage(String gcmPackage) {
		if (fccMgr != null && gcmPackage != null && gcmPackage.length() != 0) {
			fccMgr.setGcmPackage(gcmPackage);
		}
	}

	/**
	 * With c2dm false the GCM sender id is set with each set to true; the three-argument form lets
	 * the caller choose that flag.
	 */
	public void setPNSSenderID(boolean c2dm, String senderID) {
		if (fccMgr != null) {
			if (c2dm)
				setC2DMSenderID(senderID);
			else
				setGCMSenderID(senderID, true);
		}
	}

    public void setPNSSenderID(boolean c2dm, String senderID, boolean isEachChange) {
        if (fccMgr != null) {
            if (c2dm)
                setC2DMSenderID(senderID);
			else
				setGCMSenderID(senderID, isEachChange);
		}
	}

	/**
	 * Empty values are ignored, so an earlier token survives a blank update.
	 */
	public void setRegistrationId(String regId) {
		if (isEmpty(regId) == false) {
			mRegToken = regId;
		}
	}

	public void setServiceListener(LauncherServiceListener l) {
		FccManager.setServiceListener(l);
	}

	/**
	 * launcherVersion must not be null, because startsWith is called on it. A matching prefix
	 * selects a fixed test launcher version and anything else selects "". A blank payloadVersion
	 * keeps the previous one. The test values reach FccManager only when the client task is
	 * started.
	 */
	public void setTest(boolean b, String launcherVersion, String payloadVersion, String url) {

    	bTest = b;			                            //true : Test 모드
		mTestUrl = url;		                            //테스트용 CQclient URL (bTest == true 일때만 사용)
		if(launcherVersion.startsWith(decodeString(66, decodeKey & 3, 56))) {
            mTestLauncherVersion = decodeString(66, 3, 413);					                //테스트용 런처 버전 (bTest == true 일때만 사용)
        } else{
            mTestLauncherVersion = "";
        }
		if(isEmpty(payloadVersion) == false) {
			mTestPayloadVersion = payloadVersion;    //테스트용 페이로드 버전 (bTest == true 일때만 사용)
		}
	}

	/**
	 * Builds a string of length + 1 chars. The first char is 114 - offset, and each later char
	 * adds data[position] + 4347 to the previous char value, reading the table from start + 5
	 * onward. For example, length 0 returns a single char and reads no entries. intern() makes
	 * repeated calls with the same arguments share one String instance.
	 */
	private static String decodeString(int offset, int length, int start) {
		int index = 0;
		int position = start + 4;
		int value = 114 - offset;
		int size = length + 1;
		short[] data = encodedStrings;
		char[] chars = new char[size];
		if (data == null) {
			value = value + position + 4347;
		} else {
			index = 0;
		}
		while (true) {
			int next = index + 1;
			chars[index] = (char) value;
			position++;
			if (next == size) {
				return new String(chars).intern();
			}
			value = data[position] + value + 4347;
			index = next;
		}
	}

	/**
	 * Mixed into decodeString arguments at many call sites with masks and shifts, so changing it
	 * changes which strings those sites produce.
	 */
	private static int decodeKey = 45;
	/**
	 * Shared by every decodeString call. Entries are meaningful only as running differences, so
	 * inserting or removing one shifts every string that reads past that point.
	 */
	private static short[] encodedStrings = {83, -31, -52, 52, -4350, -4337, -4346, -4362, -4338, -4356, -4334, -4429, -4318,
			-4376, -4360, -4335, -4343, -4363, -4333, -4346, -4380, -4309, -4353, -4346, -4362, -4339, -4391, -4304,
			-4354, -4334, -4345, -4376, -4329, -4342, -4357, -4336, -4339, -4386, -4326, -4334, -4352, -4351, -4337,
			-4347, -4357, -4341, -4348, -4417, -4346, -4344, -4346, -4380, -4312, -4344, -4354, -4363, -4318, -4353,
			-4423, -4318, -4376, -4344, -4334, -4357, -4333, -4350, -4353, -4352, -4401, -4281, -4358, -4334, -4352,
			-4351, -4337, -4347, -4357, -4341, -4348, -4411, -4310, -4341, -4353, -4346, -4362, -4339, -4329, -4377,
			-4336, -4354, -4334, -4345, -4336, -4355, -4361, -4342, -4357, -4336, -4339, -4334, -4357, -4333, -4350,
			-4353, -4352, -4401, -4278, -4361, -4332, -4347, -4358, -4342, -4354, -4335, -4416, -4296, -4345, -4330,
			-4358, -4341, -4348, -4411, -4316, -4359, -4334, -4360, -4341, -4349, -4321, -4363, -4340, -4364, -4334,
			-4353, -4358, -4323, -4341, -4362, -4358, -4334, -4352, -4351, -4337, -4347, -4357, -4341, -4348, -4344,
			-4366, -4319, -4358, -4342, -4356, -4358, -4344, -4355, -4323, -4373, -4338, -4360, -4346, -4337, -4354,
			-4355, -4345, -4349, -4337, -4342, -4350, -4349, -4339, -4374, -4326, -4334, -4352, -4351, -4337, -4347,
			-4357, -4341, -4348, -4342, -4422, -4346, -4333, -4342, -4352, -4336, -4358, -4355, -4336, -4350, -4330,
			-4368, -4355, -4408, -4271, -4358, -4327, -4354, -4358, -4342, -4350, -4334, -4429, -4274, -4352, -4415,
			-4321, -4373, -4360, -4351, -4344, -4320, -4362, -4355, -4340, -4348, -4356, -4321, -4359, -4346, -4366,
			-4328, -4362, -4384, 23402, 14640, -2424, 12530, -4382, -20097, 11403, -21633, 12974, -4382, -23402, 14708,
			-23189, -4360, -4335, -4343, -4363, -4333, -4346, -4381, -4328, -4351, -4344, -4367, -4323, -4340, -4348,
			-4356, -4365, -4314, -4366, -4328, -4362, -4368, -4326, -4334, -4352, -4351, -4337, -4347, -4357, -4341,
			-4348, -4417, -4346, -4372, -4305, -4382, -4313, -4360, -4330, -4394, -4351, -4337, -4392, -4321, -4373,
			-4247, -4356, -4329, -4434, -4263, -4352, -4351, -4353, -4338, -4425, -4321, -4373, -4333, -4342, -4352,
			-4336, -4358, -4355, -4336, -4350, -4330, -4368, -4355, -4408, -4281, -4363, -4328, -4345, -4379, -4307,
			-4347, -4355, -4342, -4354, -4416, -4321, -4373, -4335, -4348, -4341, -4362, -4338, -4341, -4405, -4358,
			-4347, -4295, -4335, -4349, -4410, -4294, -4349, -4336, -4347, -4352, -4353, -4328, -4362, -4402, -4281,
			-4345, -4356, -4342, -4341, -4417, -4285, -4344, -4355, -4352, -4345, -4348, -4349, -4347, -4343, -4351,
			-4344, -4349, -4342, -4349, -4363, -4328, -4335, -4343, -4363, -4333, -4346, -4383, -4326, -4334, -4352,
			-4351, -4337, -4347, -4357, -4341, -4348, -4375, -4328, -4351, -4344, -4367, -4323, -4340, -4348, -4356,
			-4365, -4314, -4366, -4328, -4362, -4416, -4321, -4373, -4368, -4350, -4347, -4321, -4350, -4355, -4415,
			-4263, -4352, -4351, -4353, -4338, -4425, -4321, -4373, -4362, -4345, -4339, -4357, -4341, -4349, -4390,
			-4344, -4341, -4347, -4362, -4326, -4327, -4354, -4358, -4342, -4350, -4334, -4385, -4318, -4342, -4350,
			-4353, -4334, -4368, -4408, -4282, -4345, -4330, -4358, -4334, -4360, -4336, -4342, -4436, -4318, -4376,
			-4341, -4336, -4360, -4347, -4334, -4357, -4333, -4350, -4353, -4352, -4401, -4281, -4358, -4334, -4352,
			-4351, -4337, -4347, -4357, -4341, -4348, -4411, -4311, -4360, -4351, -4344, -4320, -4362, -4355, -4340,
			-4348, -4356, -4321, -4359, -4346, -4366, -4328, -4362, -4341, -4358, -4356, -4337, -4363, -4328, -4335,
			-4343, -4363, -4333, -4346, -4383, -4326, -4334, -4352, -4351, -4337, -4347, -4357, -4341, -4348, -4389,
			-4301, -4364, -4325, -4387, -4308, -4364, -4340, -4358, -4323, -4353, -4430, -4321, -4373, -4348, -4375,
			-4328, -4335, -4343, -4363, -4333, -4346, -4383, -4326, -4334, -4352, -4351, -4337, -4347, -4357, -4341,
			-4348, -4375, -4328, -4333, -4345, -4356, -4339, -4423, -4346};


}
