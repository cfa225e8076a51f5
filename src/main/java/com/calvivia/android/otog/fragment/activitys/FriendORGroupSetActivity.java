/*
 * Shows a settings list for either friends or groups, chosen by a boolean intent extra, and
 * carries out the action of whichever row is tapped. onCreate reads the mode, makeData builds the
 * rows into setItems, and initLayOut hands that same list to MoreSettingAdapter. onResume
 * refreshes the hidden and blocked counts from talkSql and, in friend mode, binds the talk service
 * that onPause unbinds. Tapping sync starts a contact sync whose finish callback rewrites the sync
 * row's date. Tapping export first requests a serial number with packet 1260; only when
 * packetResultHandler gets a successful reply does exportFriendsList write a text file and pass it
 * to a share intent.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.right.MoreSettingAdapter;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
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

public class FriendORGroupSetActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key; true or absent selects friend mode, false selects group mode.
	 */
	public static final String IS_SETTTING_FRIEND = "IS_SETTTING_FRIEND";
	/**
	 * components
	 */
	private ListView lvSettings = null;
	/**
	 * adapter
	 */
	private MoreSettingAdapter rsmAdapter = null;
	/**
	 * dialog
	 */
	private DialogProgress dp = null;
	/**
	 * variable
	 */
	private boolean isFriendSet = true;
	/**
	 * The adapter is built over this same list, so changing an item's fields and calling
	 * notifyDataSetChanged is enough to refresh the screen. Index 0 must stay the sync row in
	 * friend mode because onSyncFinish writes to get(0).
	 */
	private ArrayList<RightSlideItem> setItems = new ArrayList<RightSlideItem>();

	/**
	 * bind service
	 */
	private BaseFragmentActivity.BindListener bindListener = new BaseFragmentActivity.BindListener() {

		@Override
		public void onServiceConnected() {

		}

		@Override
		public void onServiceDisconnected() {

		}
	};
	/**
	 * listener
	 */
	private ContactSync.OnContactSyncListener onSyncListener = new ContactSync.OnContactSyncListener() {

		@Override
		public void onSyncStart() {

		}

		@Override
		public void onSyncProcessing() {

		}

		@Override
		public void onSyncFinish(int number) {
			// The only row that registers this listener is the sync row, which makeData adds only
			// in friend mode and always first, so index 0 is that row here.
			if (setItems != null && setItems.size() > 0) {
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				// The same preference that makeData reads, so the label matches what onCreate
				// showed; it falls back to 0 when no sync time is stored.
				long lastSyncDate = spf.getLong("LAST_SYNC_DATE", 0);

				setItems.get(0).itemSwith = String.format(getString(R.string.friend_setting_cmt_last_update) + "\n%s", TimeManager.nanoTimeLongToString(
								FriendORGroupSetActivity.this, lastSyncDate,
								"yyyy/MM/dd HH:mm"));
				if (lvSettings != null && rsmAdapter != null) {
					// Posting through the list view runs the adapter refresh and the broadcast on
					// the main thread, whichever thread delivers the sync callback.
					lvSettings.post(new Runnable() {

						@Override
						public void run() {
							rsmAdapter.notifyDataSetChanged();

							// send otogloabal update broadcast
							Intent intent = new Intent();
							// Tells other components that the friend list may have changed after
							// the sync.
							intent.setAction("ACTION_OTOGLOBAL_UPDATE_FRIEND_LIST");
							sendBroadcast(intent);

						}
					});
				}
			}
		}

		@Override
		public void onSyncContact(List<FRelationInfo> friendRelationInfo) {

		}
	};
	/**
	 * setting item click listener
	 */
	private AdapterView.OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes setItems directly, so row order in the list and in makeData
			// must match.
			if (setItems != null && setItems.size() > 0) {
				RightSlideItem item = setItems.get(position);
				Intent intent = null;
				// Dispatch is by icon resource rather than by position, so one switch serves both
				// modes. The block icon opens FriendsBlockActivity even when the row is the
				// group-block row.
				switch (item.itemResId) {
				case R.drawable.settings_ico_sync:
					Toast.makeText(FriendORGroupSetActivity.this,
							getString(R.string.contact_synch_loading_msg),
							Toast.LENGTH_LONG).show();
					// Sync needs the bound service; if the service is not connected yet, the tap
					// only shows the toast.
					if (globalService != null) {
						globalService.contactProcess
								.setOnSyncListener(onSyncListener);
						globalService.contactProcess.startSyncContact(true,
								true);
					}
					break;
				case R.drawable.settings_ico_add:
					intent = new Intent(FriendORGroupSetActivity.this,
							FriendsSearchActivity.class);
					startActivity(intent);
					break;
				case R.drawable.settings_ico_hide:
					intent = new Intent(FriendORGroupSetActivity.this,
							FriendsHideActivity.class);
					startActivity(intent);
					break;
				case R.drawable.settings_ico_block:
					intent = new Intent(FriendORGroupSetActivity.this,
							FriendsBlockActivity.class);
					startActivity(intent);
					break;
				case R.drawable.settings_ico_export:
					// Export runs in two steps: this only sends the serial-number request, and the
					// file is written later from packetResultHandler.
					getSerialNumber();
					break;
				case R.drawable.settings_ico_import:
					intent = new Intent(FriendORGroupSetActivity.this,
							ContactsImportActivity.class);
					startActivity(intent);
					break;
				default:

					break;
				}
			}

		}
	};

	/**
	 * http packet result handler
	 */
	private Handler packetResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Matches the what code 1260 given to HttpSendTask in getSerialNumber.
			case 1260:
				// 시리얼 번호 발급
				Bundle b = (Bundle) msg.obj;
				// A missing body, a failed parse and any other non-success code each cancel the
				// progress dialog and show the network error, with the code appended when one was
				// parsed.
				if (b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");

					TalkNewParse1260 parse = new TalkNewParse1260();
					if (parse.parse(bodyData)) {
						if (parse.retCode == 1) {
							// On success the dialog is not cancelled here; exportFriendsList
							// cancels it in its finally block.
							exportFriendsList(parse.serialNumber);
						} else {
							if (parse.retCode == -503 || parse.retCode == -502) {
								// For -503 and -502 the session is handed to startUserKill, and
								// the progress dialog is not cancelled on this branch.
								OTOGlobalService.startUserKill(FriendORGroupSetActivity.this);
							} else {
								dp.cancel();
								LayoutUtil.showDefaultDialog(
										FriendORGroupSetActivity.this,
										getString(R.string.cm_cmt_check_network)
												+ "(" + parse.retCode + ")",
										getString(R.string.cm_ok_btn), null,
										true, null, null);
							}
						}
					} else {
						dp.cancel();
						LayoutUtil.showDefaultDialog(
								FriendORGroupSetActivity.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, true,
								null, null);
					}
				} else {
					dp.cancel();
					LayoutUtil.showDefaultDialog(
							FriendORGroupSetActivity.this,
							getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), null, true, null,
							null);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Direct references let onResume update counts without searching setItems; the items for the
	 * other mode stay null.
	 */
	private RightSlideItem hideFriendItem = null;
	private RightSlideItem blockFriendItem = null;
	private RightSlideItem blockGroupItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// window feature must be requested before setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main_right_friends_set);

		// get data(friend mode)
		String actTitle = "";
		Intent intent = getIntent();
		// Absent extra defaults to friend mode.
		isFriendSet = intent.getBooleanExtra(IS_SETTTING_FRIEND, true);
		if (isFriendSet) {
			actTitle = getString(R.string.cm_settup_friend_menu);
			isFriendSet = true;
		} else {
			actTitle = getString(R.string.cm_settup_group_menu);
			isFriendSet = false;
		}

		// set title bar
		LayoutUtil.setTileBar(this, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, actTitle, this);
		// initialize data
		makeData();
		// initialize layout
		initLayOut();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only friend mode binds the service, since only the sync row uses globalService.
		if (isFriendSet) {
			setBindListener(bindListener);
			bindTalkService();

			// Counts are re-read on every resume so they reflect changes made in
			// FriendsHideActivity or FriendsBlockActivity.
			int hideFriend = talkSql.getExecuteFRelation()
					.getHideFRelationCount();
			int blockFriend = talkSql.getExecuteFRelation()
					.getBlockFRelationCount();

			// update data
			if (hideFriendItem != null)
				hideFriendItem.itemcount = hideFriend;
			if (blockFriendItem != null)
				blockFriendItem.itemcount = blockFriend;

		} else {
			int blockGroup = talkSql.getExecuteGRelation()
					.getBlockGRelationCount();

			// update data
			if (blockGroupItem != null)
				blockGroupItem.itemcount = blockGroup;
		}

		// update data
		if (rsmAdapter != null)
			rsmAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unbinds only when a service reference is held, which in group mode depends on whatever
		// the base class set.
		if (globalService != null) {
			unBindTalkService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * initialize layout
	 */
	private void initLayOut() {
		// components
		lvSettings = (ListView) findViewById(R.id.lv_friends_group_setting);
		// set adapter
		rsmAdapter = new MoreSettingAdapter(this, setItems, true);
		// setItems is already filled by makeData because onCreate calls makeData before this
		// method.
		lvSettings.setAdapter(rsmAdapter);
		// set listener
		lvSettings.setOnItemClickListener(itemClickLister);

		// progress dialog
		dp = super.getProgressDialLog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cm_title_bar_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 시리얼 번호 발급
	 */
	private void getSerialNumber() {
		// send 1260(serial number)
		if (dp == null)
			dp = super.getProgressDialLog();
		// The dialog stays up until the handler or exportFriendsList cancels it.
		dp.show();

		SharedPreferences spf = getSharedPreferences("TALK", 0);
		// An empty session ID is sent if none has been stored.
		String sessionID = spf.getString("SESSION_ID", "");

		String sendData = TalkMakePacket.make1260(sessionID);
		// The reply is delivered to packetResultHandler as a message with what 1260 and a Bundle
		// in obj.
		HttpSendTask http1260 = new HttpSendTask(null, packetResultHandler,
				1260, false, "POST", this,
				2, talkSql);

		http1260.executeTask("http://api1.talk-service.example:8080/message", "1260", "1260", sendData, sessionID);
	}

	/**
	 * 친구목록 내보내기
	 * @param serialNumber
	 */
	private void exportFriendsList(String serialNumber) {
		FileOutputStream fos = null;
		File saveContactsFile = null;

		try {
			// Needs a bound service and at least 20 serial characters; otherwise only the
			// export_fail toast is shown. A serial shorter than 20 characters would make substring
			// throw, so the length check must come before the loop.
			if (globalService != null && serialNumber.length() >= 20) {
				String serial = "";
				// Groups the first 20 characters into fours joined by hyphens; for example
				// "ABCDEFGHIJKLMNOPQRST" gives "ABCD-EFGH-IJKL-MNOP-QRST", and characters past the
				// 20th are dropped.
				for (int i = 0; i < 20; i += 4) {
					if (i != 0)
						serial += "-";
					serial += serialNumber.substring(i, i + 4);
				}

				final String _dbDownloadPath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				String saveContactsName = "/contacts.txt";
				// Fixed name at the external storage root, so every export overwrites the previous
				// file.
				saveContactsFile = new File(_dbDownloadPath + saveContactsName);
				if (!saveContactsFile.getParentFile().exists())
					saveContactsFile.getParentFile().mkdirs();

				// From here on, any exception is caught below; the finally block closes the stream
				// and cancels the dialog on every path.
				fos = new FileOutputStream(saveContactsFile);

				// title
				fos.write(("친구목록" + "\r\n" + "\r\n").getBytes("UTF-8"));
				fos.write((getString(R.string.cm_serial) + serial
						+ "\r\n" + "\r\n").getBytes("UTF-8"));

				// contact list
				List<FRelationInfo> friendList = talkSql.getExecuteFRelation()
						.getFRelationInfoList(2, 2, 2, 1);
				// Each friend takes one CRLF-terminated line: the name alone, or the name and a
				// masked number for address-book entries.
				for (int i = 0; i < friendList.size(); i++) {
					FRelationInfo friendInfo = friendList.get(i);
					if (friendInfo.getIsInAddress() == 1) {
						// Keeps all but the last four characters; for example "01012345678"
						// becomes "0101234****". Numbers of four characters or fewer are left out
						// and only the name is written.
						if (friendInfo.getDisplayPhoneNumber().length() > 4) {
							// mask the last four digits of the phone number
							String strs = friendInfo.getDisplayPhoneNumber()
									.substring(
											0,
											friendInfo.getDisplayPhoneNumber()
													.length() - 4);
							strs += "****";

							fos.write((friendInfo.getUserName() + " " + strs
									+ "\r\n").getBytes("UTF-8"));
						} else {
							fos.write((friendInfo.getUserName() + "\r\n")
									.getBytes("UTF-8"));
						}
					} else {
						fos.write((friendInfo.getUserName() + "\r\n")
								.getBytes("UTF-8"));
					}
				}

				// Closed before the share intent starts so that the file is complete when another
				// app reads it; the second close in finally is wrapped in its own try.
				fos.close();

				// sendEmail
				Uri outputFileUri = Uri.fromFile(saveContactsFile);
				ArrayList<Uri> aUris = new ArrayList<Uri>();
				aUris.add(outputFileUri);
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				String prefsProfileName = spf.getString(
						"MY_PROFILE_NAME", "");
				String strs = String.format(
						getString(R.string.friend_export_cmt_mail_info_msg),
						prefsProfileName);
				// Attaches the file as a stream and puts the serial in the body text after the
				// formatted profile-name message.
				Intent emIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				emIntent.setType("plain/text");
				emIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.cm_friend_export));
				emIntent.putExtra(Intent.EXTRA_TEXT, strs + "\n\n" + serial);
				emIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						aUris);
				startActivity(emIntent);
			} else {
				Toast.makeText(this, getString(R.string.export_fail),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			// Storage-write failures get a dialog posted through the handler; every other error
			// gets the export_fail toast.
			if (FileIOUtil.checkSdCardWriteException(e))
				packetResultHandler.post(new Runnable() {

					@Override
					public void run() {
						LayoutUtil.showDefaultDialog(
								FriendORGroupSetActivity.this,
								getString(R.string.exception_not_enough_storage),
								getString(R.string.cm_ok_btn), null, false,
								null, null);
					}
				});
			else
				Toast.makeText(this, getString(R.string.export_fail),
						Toast.LENGTH_SHORT).show();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			// Runs on every path, including the failed-precondition toast branch, so the progress
			// dialog shown in getSerialNumber never stays up after this method returns.
			dp.cancel();
		}
	}

	/**
	 * initialize slide menu's item
	 */
	private void makeData() {
		// slide menu data
		// friend & group item(common)
		RightSlideItem item = new RightSlideItem();
		// The first item object is shared: it becomes the sync row in friend mode or the
		// create-group row in group mode.
		if (isFriendSet) {
			// contacts
			item.isBody = true;
			item.itemResId = R.drawable.settings_ico_sync;
			item.itemName = getString(R.string.cm_friend_manual_sync);
			SharedPreferences spf = getSharedPreferences("TALK", 0);
			long lastSyncDate = spf.getLong("LAST_SYNC_DATE", 0);
			item.itemSwith = String.format(getString(R.string.friend_setting_cmt_last_update) + "\n%s", TimeManager.nanoTimeLongToString(this, lastSyncDate, "yyyy/MM/dd HH:mm"));
			// Hide and block rows start at 0 and get real counts in onResume; every other row uses
			// -1 for count and toggle.
			item.itemcount = -1;
			item.itemToggle = -1;
			item.isArrow = false;
			setItems.add(item);

			item = new RightSlideItem();
			item.isBody = true;
			item.itemResId = R.drawable.settings_ico_add;
			item.itemName = getString(R.string.cm_friend_add);
			item.itemSwith = null;
			item.itemcount = -1;
			item.itemToggle = -1;
			item.isArrow = true;
			setItems.add(item);

			// 숨김친구관리, 차단친구관리
			// friend
			hideFriendItem = new RightSlideItem();
			hideFriendItem.isBody = true;
			hideFriendItem.itemResId = R.drawable.settings_ico_hide;
			hideFriendItem.itemName = getString(R.string.cm_friend_hide);
			hideFriendItem.itemSwith = null;
			hideFriendItem.itemcount = 0;
			hideFriendItem.itemToggle = -1;
			hideFriendItem.isArrow = true;
			setItems.add(hideFriendItem);

			blockFriendItem = new RightSlideItem();
			blockFriendItem.isBody = true;
			blockFriendItem.itemResId = R.drawable.settings_ico_block;
			blockFriendItem.itemName = getString(R.string.cm_friend_block);
			blockFriendItem.itemSwith = null;
			blockFriendItem.itemcount = 0;
			blockFriendItem.itemToggle = -1;
			blockFriendItem.isArrow = true;
			setItems.add(blockFriendItem);

			// 친구목록 내보내기, 친구목록 가져오기
			// friend export/import
			item = new RightSlideItem();
			item.isBody = true;
			item.itemResId = R.drawable.settings_ico_export;
			item.itemName = getString(R.string.cm_friend_export);
			item.itemSwith = null;
			item.itemcount = -1;
			item.itemToggle = -1;
			item.isArrow = true;
			setItems.add(item);

			item = new RightSlideItem();
			item.isBody = true;
			item.itemResId = R.drawable.settings_ico_import;
			item.itemName = getString(R.string.cm_friend_import);
			item.itemSwith = null;
			item.itemcount = -1;
			item.itemToggle = -1;
			item.isArrow = true;
			setItems.add(item);
		} else {
			// group
			item.isBody = true;
			item.itemResId = R.drawable.settings_ico_create;
			item.itemName = getString(R.string.cm_group_new);
			item.itemSwith = null;
			item.itemcount = -1;
			item.itemToggle = -1;
			item.isArrow = true;
			setItems.add(item);

			// Group mode builds only two rows, and this second one is the only row whose count
			// onResume updates in that mode.
			blockGroupItem = new RightSlideItem();
			blockGroupItem.isBody = true;
			blockGroupItem.itemResId = R.drawable.settings_ico_block;
			blockGroupItem.itemName = getString(R.string.cm_group_block);
			blockGroupItem.itemSwith = null;
			blockGroupItem.itemcount = 0;
			blockGroupItem.itemToggle = -1;
			blockGroupItem.isArrow = true;
			setItems.add(blockGroupItem);
		}
	}
}
