/*
 * A settings panel that shows when contacts were last synced and how many friends are hidden or
 * blocked, and routes taps to sync, hide, block, import and export actions. init must be called
 * first with the hosting activity, because it inflates the layout and fills the labels;
 * setGlobalService supplies the service that sync and export need. Export happens in two steps:
 * getSerialNumber shows the progress dialog and sends a 1260 request, then packetResultHandler
 * parses the reply and, on success, exportFriendsList writes a text file of friends and opens a
 * send-multiple intent with that file attached. Both the sync-finish callback and the 1260 reply
 * reach the UI through packetResultHandler.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.fragment.activitys.ContactsImportActivity;
import com.calvivia.android.otog.fragment.activitys.FriendsBlockActivity;
import com.calvivia.android.otog.fragment.activitys.FriendsHideActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.contacts.ContactSync;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1260;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingFriendsView extends LinearLayout {

	// common
	private BaseFragmentActivity baseActivity = null;
	/**
	 * Null until setGlobalService is called; while it is null, sync taps do nothing and export
	 * ends in the failure toast.
	 */
	private OTOGlobalService globalService = null;

	// views
	private TextView tvSyncTime = null;
	/**
	 * Set by initLayout; updateUI returns early while any of these three labels is still null.
	 */
	private TextView tvHideCount = null;
	private TextView tvBlockCount = null;

	// listener
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the id of the tapped row; ids without a case are ignored.
			switch (v.getId()) {
			case R.id.ll_setting_friends_sync:
				// Sync needs the service; without it the tap does nothing, not even the toast.
				if (globalService != null) {
					Toast.makeText(
							baseActivity,
							baseActivity.getString(R.string.contact_synch_loading_msg),
							Toast.LENGTH_LONG).show();

					// The listener is attached before the sync starts, so that onSyncFinish can
					// refresh the last-update label when the sync completes.
					globalService.contactProcess
							.setOnSyncListener(onSyncListener);
					globalService.contactProcess.startSyncContact(true, true);
				}
				break;
			case R.id.ll_setting_friends_hide:
				baseActivity.startActivity(new Intent(baseActivity,
						FriendsHideActivity.class));
				break;
			case R.id.ll_setting_friends_block:
				baseActivity.startActivity(new Intent(baseActivity,
						FriendsBlockActivity.class));
				break;
			case R.id.ll_setting_friends_export:
				// Export does not write anything yet: it first asks the server for a serial
				// number, and the file is written only when the 1260 reply arrives in
				// packetResultHandler.
				getSerialNumber();
				break;
			case R.id.ll_setting_friends_import:
				baseActivity.startActivity(new Intent(baseActivity,
						ContactsImportActivity.class));
				break;
			}
		}
	};

	/**
	 * Only onSyncFinish does any work; the other callbacks are left empty.
	 */
	private ContactSync.OnContactSyncListener onSyncListener = new ContactSync.OnContactSyncListener() {

		@Override
		public void onSyncStart() {

		}

		@Override
		public void onSyncProcessing() {

		}

		@Override
		public void onSyncFinish(int result) {
			// The label update is posted to packetResultHandler, so the TextView is changed on the
			// looper of the thread that built this view rather than on the thread that delivered
			// the callback.
			packetResultHandler.post(new Runnable() {

				@Override
				public void run() {
					SharedPreferences spf = baseActivity.getSharedPreferences(
							"TALK", Context.MODE_PRIVATE);
					// 0 is the default when no sync time has been stored; it is still formatted
					// and shown rather than hidden.
					long lastTime = spf.getLong("LAST_SYNC_DATE", 0);

					tvSyncTime
							.setText(String.format(
									baseActivity
											.getString(R.string.friend_setting_cmt_last_update)
											+ "\n%s",
									TimeManager.nanoTimeLongToString(
											baseActivity, lastTime,
											"yyyy/MM/dd HH:mm")));
				}
			});
		}

		@Override
		public void onSyncContact(List<FRelationInfo> infoList) {

		}
	};

	/**
	 * Receives HTTP results keyed by msg.what. Only 1260 is handled, and for it msg.obj must be a
	 * Bundle that carries the reply text under MSG_BODY_DATA.
	 */
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1260:
				Bundle bundle = (Bundle) msg.obj;
				if (bundle.containsKey("MSG_BODY_DATA")) {
					String bodyData = bundle.getString("MSG_BODY_DATA");

					TalkNewParse1260 talkParse = new TalkNewParse1260();

					if (talkParse.parse(bodyData)) {
						// retCode 1 goes on to the export with the returned serial; -502 and -503
						// call startUserKill; any other code closes the dialog and shows the
						// network message with the code appended, so a retCode of 7 reads as the
						// message followed by (7).
						if (talkParse.retCode == 1) {
							// The progress dialog stays open here; the finally block of
							// exportFriendsList cancels it.
							exportFriendsList(talkParse.serialNumber);
						} else if (talkParse.retCode == -503
								|| talkParse.retCode == -502) {
							OTOGlobalService.startUserKill(baseActivity);
						} else {
							baseActivity.getProgressDialLog().cancel();

							LayoutUtil
									.showDefaultDialog(
											baseActivity,
											baseActivity
													.getString(R.string.cm_cmt_check_network)
													+ "("
													+ talkParse.retCode + ")",
											baseActivity
													.getString(R.string.cm_ok_btn),
											null, true, null, null);
						}
					} else {
						// A reply that fails to parse, and a bundle without body data further
						// down, both get the same network message with no code attached.
						baseActivity.getProgressDialLog().cancel();
						LayoutUtil
								.showDefaultDialog(
										baseActivity,
										baseActivity
												.getString(R.string.cm_cmt_check_network),
										baseActivity
												.getString(R.string.cm_ok_btn),
										null, true, null, null);
					}
				} else {
					baseActivity.getProgressDialLog().cancel();
					LayoutUtil.showDefaultDialog(
							baseActivity,
							baseActivity
									.getString(R.string.cm_cmt_check_network),
							baseActivity.getString(R.string.cm_ok_btn), null,
							true, null, null);
				}
				break;
			}
		}
	};

	// constructor
	public SettingFriendsView(Context context) {
		super(context);
	}

	public SettingFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingFriendsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// functional method
	public void init(BaseFragmentActivity activity) {
		this.baseActivity = activity;

		initLayout();
	}

	public void setGlobalService(OTOGlobalService service) {
		globalService = service;
	}

	/**
	 * Returns without effect until initLayout has run, so it can be called before init. On each
	 * call it re-reads the sync time and the hide and block counts, repeating the work initLayout
	 * does for the first display.
	 */
	public void updateUI() {
		if (baseActivity == null || tvSyncTime == null || tvHideCount == null
				|| tvBlockCount == null)
			return;

		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		long lastTime = spf.getLong("LAST_SYNC_DATE", 0);

		tvSyncTime.setText(String.format(
				baseActivity.getString(R.string.friend_setting_cmt_last_update)
						+ "\n%s", TimeManager.nanoTimeLongToString(baseActivity,
						lastTime, "yyyy/MM/dd HH:mm")));

		tvHideCount.setText(String.valueOf(baseActivity.talkSql
				.getExecuteFRelation().getHideFRelationCount()));
		tvBlockCount.setText(String.valueOf(baseActivity.talkSql
				.getExecuteFRelation().getBlockFRelationCount()));
	}

	private void getSerialNumber() {
		// This dialog is cancelled either in the handler's failure branches or at the end of
		// exportFriendsList.
		baseActivity.getProgressDialLog().show();

		// A missing session id is sent as an empty string.
		String SESSION_ID = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE).getString("SESSION_ID", "");

		String sendData = TalkMakePacket.make1260(SESSION_ID);

		// packetResultHandler is given together with the code 1260, which matches the only case
		// its handleMessage handles.
		HttpSendTask http1260 = new HttpSendTask(null, packetResultHandler,
				1260, false, "POST", baseActivity, 2, baseActivity.talkSql);
		http1260.executeTask("http://api.example:8080/message", "1260", "1260",
				sendData, SESSION_ID);
	}

	/**
	 * Needs baseActivity, so it is called only from init. It inflates the layout into this view,
	 * wires all five rows to the shared listener, and then fills the labels from the TALK prefs
	 * and the friend relation counts.
	 */
	private void initLayout() {
		((LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.setting_friends, this, true);

		findViewById(R.id.ll_setting_friends_sync).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_friends_hide).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_friends_block).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_friends_export).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_setting_friends_import).setOnClickListener(
				onClickListener);

		tvSyncTime = (TextView) findViewById(R.id.tv_setting_friends_sync_time);
		tvHideCount = (TextView) findViewById(R.id.tv_setting_friends_hide_count);
		tvBlockCount = (TextView) findViewById(R.id.tv_setting_friends_block_count);

		SharedPreferences spf = baseActivity.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		long lastTime = spf.getLong("LAST_SYNC_DATE", 0);

		tvSyncTime.setText(String.format(
				baseActivity.getString(R.string.friend_setting_cmt_last_update)
						+ "\n%s", TimeManager.nanoTimeLongToString(baseActivity,
						lastTime, "yyyy/MM/dd HH:mm")));

		tvHideCount.setText(String.valueOf(baseActivity.talkSql
				.getExecuteFRelation().getHideFRelationCount()));
		tvBlockCount.setText(String.valueOf(baseActivity.talkSql
				.getExecuteFRelation().getBlockFRelationCount()));
	}

	/**
	 * Runs only when the service is set and the serial has at least 20 characters; otherwise it
	 * shows a failure toast. Any exception is logged, a storage write failure also gets a dialog,
	 * and the finally block cancels the progress dialog in every case.
	 */
	private void exportFriendsList(final String tempSerialNumber) {
		try {
			if (globalService != null && tempSerialNumber.length() >= 20) {
				// group the first 20 characters into blocks of four joined by "-"
				String serialNumber = "";
				// Example: ABCDEFGHIJKLMNOPQRST becomes ABCD-EFGH-IJKL-MNOP-QRST; any characters
				// after the twentieth are dropped.
				for (int i = 0; i < 20; i += 4) {
					if (i != 0)
						serialNumber += "-";
					
					serialNumber += tempSerialNumber.substring(i, i + 4);
				}

				// The output path is always contacts.txt in the external storage root, so each
				// export overwrites the previous file.
				String saveContactsPath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/contacts.txt";
				File saveContactsFile = new File(saveContactsPath);
				if (!saveContactsFile.getParentFile().exists())
					saveContactsFile.getParentFile().mkdirs();

				// Every line is written as UTF-8 with CRLF endings: a fixed header line, the
				// serial line, then one line per friend.
				FileOutputStream fos = new FileOutputStream(saveContactsFile);
				fos.write("친구목록\r\n\r\n".getBytes("UTF-8"));
				fos.write((baseActivity
						.getString(R.string.cm_serial)
						+ serialNumber
						+ "\r\n\r\n").getBytes("UTF-8"));

				List<FRelationInfo> friendList = baseActivity.talkSql
						.getExecuteFRelation()
						.getFRelationInfoList(2, 2, 2, 1);

				for (int i = 0; i < friendList.size(); i++) {
					FRelationInfo friendInfo = friendList.get(i);

					// A number is written only when getIsInAddress is 1 and the displayed number
					// is longer than four characters, with its last four replaced, so 01012345678
					// becomes 0101234****; every other friend gets a line with the name alone.
					if (friendInfo.getIsInAddress() == 1) {
						if (friendInfo.getDisplayPhoneNumber().length() > 4) {
							// mask the last four digits of the phone number
							String strs = friendInfo
									.getDisplayPhoneNumber()
									.substring(
											0,
											friendInfo.getDisplayPhoneNumber()
													.length() - 4);
							strs += "****";

							fos.write((friendInfo.getUserName() + " " + strs + "\r\n")
									.getBytes("UTF-8"));
						} else {
							fos.write((friendInfo.getUserName() + "\r\n")
									.getBytes("UTF-8"));
						}
					} else {
						fos.write((friendInfo.getUserName() + "\r\n").getBytes("UTF-8"));
					}
				}
				// The stream is closed before the send intent is built, so the file is fully
				// written when another app reads the attachment.
				fos.close();

				Uri fileUri = Uri.fromFile(saveContactsFile);
				ArrayList<Uri> uriList = new ArrayList<Uri>();
				uriList.add(fileUri);

				SharedPreferences spf = baseActivity.getSharedPreferences(
						"TALK", Context.MODE_PRIVATE);
				String content = String
						.format(baseActivity
								.getString(R.string.friend_export_cmt_mail_info_msg),
								spf.getString("MY_PROFILE_NAME", ""));

				// The subject, a text made of the profile-name message plus the serial, and the
				// file URI in EXTRA_STREAM all go to whichever app handles the intent.
				Intent emIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				emIntent.setType("plain/text");
				emIntent.putExtra(Intent.EXTRA_SUBJECT,
						baseActivity.getString(R.string.cm_friend_export));
				emIntent.putExtra(Intent.EXTRA_TEXT, content + "\n\n"
						+ serialNumber);
				emIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uriList);

				baseActivity.startActivity(emIntent);
			} else
				Toast.makeText(baseActivity,
						baseActivity.getString(R.string.export_fail),
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			
			// Other exceptions are only logged; the storage dialog is posted through
			// packetResultHandler rather than shown directly.
			if(FileIOUtil.checkSdCardWriteException(e)) {
				packetResultHandler.post(new Runnable() {
					@Override
					public void run() {
						LayoutUtil.showDefaultDialog(baseActivity, baseActivity.getString(R.string.exception_not_enough_storage), baseActivity.getString(R.string.cm_ok_btn), null, false, null, null);
					}
				});			
			}
		} finally {
			baseActivity.getProgressDialLog().cancel();
		}

	}
}
