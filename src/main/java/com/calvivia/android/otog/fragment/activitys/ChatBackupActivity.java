/*
 * Runs a two-screen chat backup flow: a main screen that shows whether a backup file exists, with
 * its time and a delete button, and a password screen reached from the start button. Confirming a
 * matching password of at least four characters sends packet 1095 with the stored session id, and
 * a reply code of 1 supplies a key that starts a background task writing the chat database backup
 * through BackUpUtil. When that task succeeds, a message to the shared handler computes the file
 * checksum and sends packet 1096, and a failure from that point on deletes the backup file. The
 * main screen is refreshed after each backup or delete so its state follows the file on disk.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogBackUpProgress;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.utils.BackUpUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1095_1097;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;

import java.io.File;

/**
 * ChatBackupActivity
 * 
 * 채팅 백업에 관련된 클래스
 */
public class ChatBackupActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Main screen container; its visibility is how the back handlers tell which of the two screens
	 * is showing.
	 */
	private LinearLayout llChatBackUp = null;
	/**
	 * Password screen container, shown only while llChatBackUp is hidden (see changeMainUI).
	 */
	private LinearLayout llChatBackUpPw = null;
	private LinearLayout llChatBackUpBody = null;
	private LinearLayout llChatBackUpRecently = null;
	private TextView tvRecentlyDate = null;

	private Button btnChatBackUp = null;
	private Button btnChatBackUpDel = null;

	private EditText etBackUpPw = null;
	private EditText etBackUpPwConfirm = null;

	/**
	 * Has no click listener until both password fields match; the text watchers attach and detach
	 * this activity as its listener.
	 */
	private Button btnChatBackUpOk = null;

	/**
	 * Handler message code that triggers the checksum step; it must differ from 1095 and 1096
	 * because all three share mHandler's switch.
	 */
	private final int HANDLE_SEND_CHECK_SUM = 99099;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat_backup);

		// 타이틀바
		LayoutUtil.setTileBar(this, R.layout.title_common, R.id.ll_cm_title_bar_left, true,
				-1, R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1, R.id.tv_cm_title_bar_title,
				getString(R.string.chat_backup), titleBtnClick);

		// initializing Layout
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 디바이스 Key 이벤트 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; any other key returns false without going to the
		// superclass.
		boolean isCheckKey = false;
		// Back버튼 클릭이벤트
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// From the password screen, back returns to the main screen instead of closing the
			// activity; from the main screen it finishes.
			if (llChatBackUp != null) {
				if (llChatBackUp.getVisibility() == View.VISIBLE)
					finish();
				else
					changeMainUI(false);
			}
			else
				finish();
			isCheckKey = true;
		}
		return isCheckKey;
	};

	/**
	 * Title-bar back button, with the same two-step behaviour as the hardware back key in
	 * onKeyDown.
	 */
	private OnClickListener titleBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.ll_cm_title_bar_left: // Back Button
					if (llChatBackUp != null) {
						if (llChatBackUp.getVisibility() == View.VISIBLE)
							finish();
						else
							changeMainUI(false);
					}
					else
						finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 컨트롤 초기화
	 */
	private void initLayout() {
		// All views must be looked up before changeMainUI and changeBodyUI below, because both
		// dereference these fields without null checks.
		llChatBackUp = (LinearLayout) findViewById(R.id.ll_backup_body);
		llChatBackUpPw = (LinearLayout) findViewById(R.id.ll_backup_body_password);
		llChatBackUpBody = (LinearLayout) findViewById(R.id.ll_chat_backup_btn_body);
		llChatBackUpRecently = (LinearLayout) findViewById(R.id.ll_chat_backup_recently);

		tvRecentlyDate = (TextView) findViewById(R.id.tv_chat_backup_recently);

		btnChatBackUp = (Button) findViewById(R.id.btn_chat_backup_start);
		btnChatBackUpDel = (Button) findViewById(R.id.btn_chat_backup_delete);

		etBackUpPw = (EditText) findViewById(R.id.et_chat_backup_password); // 암호 내용
		etBackUpPwConfirm = (EditText) findViewById(R.id.et_chat_backup_password_confirm); // 암호
																							// 확인
		btnChatBackUpOk = (Button) findViewById(R.id.btn_chat_backup_password_ok); // 암호
																					// 설정
																					// 버튼

		// 텍스트 세팅
		etBackUpPw.setHint(String.format("%s (%s)", getString(R.string.chat_backup_input_password),
				getString(R.string.chat_backup_up_password_len)));
		etBackUpPwConfirm.setHint(String.format("%s (%s)",
				getString(R.string.chat_backup_confirm_password),
				getString(R.string.chat_backup_up_password_len)));

		// Starts on the main screen; the body is then set up from whether a backup file already
		// exists.
		changeMainUI(false);
		changeBodyUI();

		// Only the start button is wired here; the delete button is wired by changeBodyUI and the
		// OK button by the text watchers.
		btnChatBackUp.setOnClickListener(this);

		// 암호 설정 텍스트 와쳐
		checkPasswordWatcher();
	}

	/**
	 * 메인 UI 변경
	 * 
	 * @param isPw
	 *            - 암호 설정 화면 여부
	 */
	private void changeMainUI(boolean isPw) {
		// Switches screens and also swaps the title text and the visibility of the first
		// right-hand title button.
		if (isPw) {
			llChatBackUp.setVisibility(View.GONE);
			llChatBackUpPw.setVisibility(View.VISIBLE);
			LayoutUtil.setTitleName(this, R.id.tv_cm_title_bar_title,
					getString(R.string.chat_backup_pw_title));
			LayoutUtil.setInVisibliltyRight1Btn(this, false);
		}
		else {
			llChatBackUp.setVisibility(View.VISIBLE);
			llChatBackUpPw.setVisibility(View.GONE);
			LayoutUtil.setTitleName(this, R.id.tv_cm_title_bar_title,
					getString(R.string.chat_backup));
			LayoutUtil.setInVisibliltyRight1Btn(this, true);
		}
	}

	/**
	 * 바디 UI 변경
	 */
	private void changeBodyUI() {
		// The same 5dp padding is reapplied in both branches, so the body keeps its spacing when
		// the background shape is removed.
		final int padding = ViewUtil.changedDpToPx(this, 5);

		// With a backup file present, the last backup time is shown and the delete button is
		// enabled; otherwise the time row is hidden and the delete button gets no listener and the
		// dimmed text colour.
		if (BackUpUtil.isExistBackFile()) {
			llChatBackUpBody.setBackgroundResource(R.drawable.shape_bg_color028_corner);
			llChatBackUpBody.setPadding(padding, padding, padding, padding);
			llChatBackUpRecently.setVisibility(View.VISIBLE);

			String recentlyTime = BackUpUtil.getChatBackUpTime();

			tvRecentlyDate.setText(recentlyTime);

			btnChatBackUpDel.setOnClickListener(this);
			btnChatBackUpDel.setTextColor(getResources().getColor(R.color.common_white));
		}
		else {
			// View.setBackground is only available from API 16
			if (Build.VERSION.SDK_INT >= 16)
				llChatBackUpBody.setBackground(null);
			else
				llChatBackUpBody.setBackgroundDrawable(null);

			llChatBackUpBody.setPadding(padding, padding, padding, padding);
			llChatBackUpRecently.setVisibility(View.GONE);

			// Clearing the listener is what disables deletion when no file exists, so tapping the
			// button does nothing.
			btnChatBackUpDel.setOnClickListener(null);
			btnChatBackUpDel.setTextColor(getResources().getColor(R.color.color_025));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.btn_chat_backup_start: // 백업 시작
				// Clearing both fields fires the text watchers, which detach the OK button's
				// listener, so each visit to the password screen starts with OK disabled.
				etBackUpPw.setText("");
				etBackUpPwConfirm.setText("");
				changeMainUI(true);
				break;
			case R.id.btn_chat_backup_delete: // 백업파일 삭제
				// Deletion happens only through backupDelListener.onOk after the user confirms
				// this dialog.
				LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
						getString(R.string.chat_backup_delete_popup),
						getString(R.string.cm_ok_btn), getString(R.string.cm_cancel_btn), true,
						backupDelListener, null);
				break;
			case R.id.btn_chat_backup_password_ok:
				// 채팅 암호 확인
				SharedPreferences pref = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				// The session id comes from the "TALK" preferences; an absent value falls back to
				// the default given here.
				String sessionId = pref.getString("SESSION_ID", "");
				// Only the first password field is sent, and the watchers allow this click only
				// when it equals the confirmation field.
				String sendData = TalkMakePacket.make1095(sessionId, etBackUpPw.getText()
						.toString());
				// Send Chat password check packet
				HttpSendTask http1095 = new HttpSendTask(getProgressDialLog(), mHandler, 1095,
						false, "POST", this, 2,
						talkSql);
				// The reply is expected in mHandler under case 1095, which reads a Bundle carrying
				// "MSG_BODY_DATA".
				http1095.executeTask("http://api1.backup-service.example:8080/message", "1095",
						"1095", sendData, sessionId);
				break;
			default:
				break;
		}
	};

	/**
	 * 백업 암호 텍스트 와쳐
	 */
	private void checkPasswordWatcher() {
		// Each watcher tests only its own field's length, but it also requires equality, so both
		// fields end up with at least four characters; for example "abcd" and "abcd" enables OK,
		// while "abc" and "abc" leaves it disabled.
		etBackUpPw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 백업 암호 4자리 부터 체크
				if (etBackUpPw.getText().toString().length() > 3) {
					// 백업 암호 일치
					if (etBackUpPw.getText().toString()
							.equals(etBackUpPwConfirm.getText().toString())) {
						btnChatBackUpOk.setOnClickListener(ChatBackupActivity.this);
						btnChatBackUpOk.setBackgroundResource(R.drawable.color_023_btn);
						btnChatBackUpOk.setTextColor(getResources().getColor(R.color.common_white));
					}
					else {
						btnChatBackUpOk.setOnClickListener(null);
						btnChatBackUpOk.setBackgroundResource(R.drawable.color_028_btn);
						btnChatBackUpOk.setTextColor(getResources().getColor(R.color.color_025));
					}
				}
				else {
					// Shorter than four characters: OK is disabled by removing its listener and
					// using the dimmed style.
					btnChatBackUpOk.setOnClickListener(null);
					btnChatBackUpOk.setBackgroundResource(R.drawable.color_028_btn);
					btnChatBackUpOk.setTextColor(getResources().getColor(R.color.color_025));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Mirrors the first watcher so that editing either field re-evaluates the OK button.
		etBackUpPwConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 백업 암호 4자리 부터 체크
				if (etBackUpPwConfirm.getText().toString().length() > 3) {
					// 백업 암호 일치
					if (etBackUpPw.getText().toString()
							.equals(etBackUpPwConfirm.getText().toString())) {
						btnChatBackUpOk.setOnClickListener(ChatBackupActivity.this);
						btnChatBackUpOk.setBackgroundResource(R.drawable.color_023_btn);
						btnChatBackUpOk.setTextColor(getResources().getColor(R.color.common_white));
					}
					else {
						btnChatBackUpOk.setOnClickListener(null);
						btnChatBackUpOk.setBackgroundResource(R.drawable.color_028_btn);
						btnChatBackUpOk.setTextColor(getResources().getColor(R.color.color_025));
					}
				}
				else {
					btnChatBackUpOk.setOnClickListener(null);
					btnChatBackUpOk.setBackgroundResource(R.drawable.color_028_btn);
					btnChatBackUpOk.setTextColor(getResources().getColor(R.color.color_025));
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
	 * Runs on the thread that created the activity, so the checksum step and the reply handling
	 * for both packets run there, after the background task has finished.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case HANDLE_SEND_CHECK_SUM:
					// 파일 체크섬 생성
					String checkSum = BackUpUtil
							.getFileCheckSum(BackUpUtil.getDefaultBackUpPath());
					// An empty checksum means the file could not be checksummed; the backup is
					// reported as failed and its file removed without contacting the server.
					if (TextUtils.isEmpty(checkSum)) {
						LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
								getString(R.string.chat_backup_fail_pop),
								getString(R.string.cm_ok_btn),
								null,
								true,
								null,
								null);
						deleteBackUpFile();
					}
					else {
						SharedPreferences pref = getSharedPreferences("TALK", MODE_PRIVATE);
						String talkSession = pref.getString("SESSION_ID", "");
						// Packet 1096 carries the same password together with the checksum, so the
						// password fields must not be cleared before this point.
						String sendData = TalkMakePacket.make1096_1097(talkSession, etBackUpPw
								.getText().toString(), checkSum);
						// Send file checksum packet
						HttpSendTask http1096 = new HttpSendTask(getProgressDialLog(), mHandler,
								1096, false, "POST", ChatBackupActivity.this,
								2, talkSql);
						http1096.executeTask("http://api1.backup-service.example:8080/message",
								"1096",
								"1096",
								sendData,
								talkSession);
					}
					break;
				case 1095: // 채팅 복구 패킷
					Bundle bnd1095 = (Bundle) msg.obj;
					if (bnd1095 != null && bnd1095.containsKey("MSG_BODY_DATA")) {
						String bodyData = bnd1095.getString("MSG_BODY_DATA");
						TalkNewParse1095_1097 parse = new TalkNewParse1095_1097();
						// Only reply code 1 starts the backup; any other code shows the network
						// message with the code appended, e.g. code 3 gives "...(3)".
						if (parse.parse(bodyData)) {
							// 1이 아니면 에러 코드 출력
							if (parse.retCode == 1) {
								chatBackUpStart(parse.enKey);
							}
							else {
								LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
										getString(R.string.cm_cmt_check_network) + "("
												+ parse.retCode + ")",
										getString(R.string.cm_ok_btn),
										null,
										true,
										null,
										null);
							}
						}
						else {
							LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
									getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn),
									null,
									true,
									null,
									null);
						}
					}
					else {
						// A missing Bundle or body is treated like a parse failure and shows the
						// same network message.
						LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
								getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn),
								null,
								true,
								null,
								null);
					}
					break;
				case 1096: // 체크섬 확인 패킷
					Bundle bnd1096 = (Bundle) msg.obj;
					// Stays false on every path except a parsed reply with code 1, so every other
					// outcome deletes the backup file below.
					boolean isCheckSum = false;
					if (bnd1096 != null && bnd1096.containsKey("MSG_BODY_DATA")) {
						String bodyData = bnd1096.getString("MSG_BODY_DATA");
						TalkNewParseBase parse = new TalkNewParseBase();
						if (parse.parse(bodyData)) {
							if (parse.retCode == 1) {
								isCheckSum = true;
								LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
										getString(R.string.chat_backup_comple_pop),
										getString(R.string.cm_ok_btn),
										null,
										true,
										null,
										null);
							}
							else {
								LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
										getString(R.string.chat_backup_fail_pop) + "("
												+ parse.retCode + ")",
										getString(R.string.cm_ok_btn),
										null,
										true,
										null,
										null);
							}
						}
						else {
							LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
									getString(R.string.chat_backup_fail_pop),
									getString(R.string.cm_ok_btn),
									null,
									true,
									null,
									null);
						}
					}
					else {
						LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
								getString(R.string.chat_backup_fail_pop),
								getString(R.string.cm_ok_btn),
								null,
								true,
								null,
								null);
					}
					if (!isCheckSum)
						deleteBackUpFile();
					// Refreshes the main body so the last backup time and the delete button
					// reflect whether the file survived.
					changeBodyUI();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 채팅로그 데이터 백업
	 * 
	 * @param enKey
	 */
	private void chatBackUpStart(final String enKey) {
		// 백업폴더 생성
		String parentDirPath = null;
		// Without mounted external storage, the folder path falls back to the filesystem root.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			parentDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/OTO_Global/";
		}
		else {
			parentDirPath = "/OTO_Global/";
		}
		File out = new File(parentDirPath);
		// mkdirs creates any missing parents, while the backup subfolder below needs only mkdir
		// because its parent was just made.
		if (!out.exists())
			out.mkdirs();
		String strOut = parentDirPath + "backup/";
		out = new File(strOut);
		if (!out.exists()) {
			out.mkdir();
		}
		// For example, with mounted storage this becomes "<external
		// storage>/OTO_Global/backup/OTOGlobal.db.backup".
		final String backupPath = strOut + "OTOGlobal.db.backup";

		BACKUPTaskForSave task = new BACKUPTaskForSave(backupPath, enKey);
		task.executeTask();
	}

	/**
	 * 백업 파일 삭제
	 */
	private void deleteBackUpFile() {
		// Works on BackUpUtil's default backup path, which is also the path the checksum step
		// reads.
		String strOut = BackUpUtil.getDefaultBackUpPath();
		File out = new File(strOut);
		if (out.exists()) {
			out.delete();
		}
		else {
			// A missing file gives only a toast; callers still refresh the UI afterwards.
			Toast.makeText(this, getString(R.string.unable_find_file), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 백업
	 */
	private class BACKUPTaskForSave extends AsyncTask<Void, Void, Boolean> {

		private String backupPath = null;
		private String enKey = null;
		private DialogBackUpProgress backUpDlg = null;

		/**
		 * Holds the target file path and the key returned in the 1095 reply, both used in
		 * doInBackground.
		 */
		public BACKUPTaskForSave(String backupPath, String enKey) {
			this.backupPath = backupPath;
			this.enKey = enKey;
		}

		@SuppressLint("InlinedApi")
		public final void executeTask(Void... params) {
			// From API 11 on, the thread pool executor lets this task run alongside other
			// AsyncTasks instead of on the default serial executor.
			if (Build.VERSION.SDK_INT >= 11)
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			else
				this.execute(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the first run only and shown before background work begins.
			if (backUpDlg == null) {
				backUpDlg = new DialogBackUpProgress(ChatBackupActivity.this,
						getString(R.string.chat_backup_proc_pop_title),
						getString(R.string.chat_backup_proc_pop_desc));
			}
			backUpDlg.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				final SharedPreferences spf = getSharedPreferences("TALK",
						Context.MODE_PRIVATE);
				// The cipher is built from the "DBEN_KEY" preference and, together with the 1095
				// key, passed to BackUpUtil for the backup.
				ARIACipher cipher = new ARIACipher(spf.getString("DBEN_KEY",
						""));
				// The current time in milliseconds, as a string, is passed along with the target
				// path and key; the boolean result decides the next step in onPostExecute.
				result = BackUpUtil.backUpChatDBFile(ChatBackupActivity.this, mHandler,
						talkSql.getExecuteMsg(), System.currentTimeMillis() + "", enKey,
						backupPath, cipher);
			} catch (Exception e) {
				// Any exception is logged and turned into a false result, which shows the failure
				// dialog and never reaches the checksum step.
				Log.e("OV_GLOBAL", e.toString(), e);
				result = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread, so dismissing the dialog and changing views here is
			// allowed.
			if (backUpDlg != null && backUpDlg.isShowing())
				backUpDlg.dismiss();
			if (result) {
				// Success does not finish the flow: the checksum and packet 1096 follow through
				// the handler, which decides whether the file is kept.
				mHandler.sendEmptyMessage(HANDLE_SEND_CHECK_SUM);
			}
			else {
				LayoutUtil.showDefaultDialog(ChatBackupActivity.this,
						getString(R.string.chat_backup_fail_pop),
						getString(R.string.cm_ok_btn),
						null,
						true,
						null,
						null);
			}
			// Both outcomes return to the main screen and refresh the body, so the new file's time
			// shows right away even before the checksum reply.
			changeMainUI(false);
			changeBodyUI();
		}
	}

	/**
	 * Confirm deletes the backup file and refreshes the body; cancel leaves everything unchanged.
	 */
	private DialogDefault.OnDefaultDialogListener backupDelListener = new DialogDefault.OnDefaultDialogListener() {
		@Override
		public void onOk(Object key) {
			deleteBackUpFile();
			changeBodyUI();
		}

		@Override
		public void onCancel(Object key, boolean isOk) {
		}
	};

}
