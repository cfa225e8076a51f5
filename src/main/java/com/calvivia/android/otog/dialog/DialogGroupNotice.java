/*
 * Shows a group's notice in a full-screen dialog and lets the user replace it. Three flags pick
 * the layout: isEdit, isRead and isFirstWrite. initLayout fills the sender, time and text, then
 * hands off to setEmptyNotiUI or setMode. The bottom button first switches from reading to
 * writing, then sends the text as a 1303 request through HttpSendTask. packetResultHandler
 * receives the reply, and on success insertNotiMsg updates the group record, stores a notice
 * message in the chat database and broadcasts a chat-list refresh before the dialog closes.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1303;

public class DialogGroupNotice extends BaseFillDialog {

	/**
	 * class field
	 */

	private GRelationInfo gInfo = null;
	private ImageLoader imageLoader = null;
	private RelationMap relationMap = null;

	/**
	 * layout field
	 */

	private LinearLayout llReadTop = null;
	private LinearLayout llWriteTop = null;

	private TextView tvNotiContent = null;
	private ScrollView svNotiContent = null;

	private EditText etInputNoti = null;
	private TextView tvInputLen = null;

	private Button btnBottom = null;
	private LinearLayout llBottom = null;

	/**
	 * True while the notice is shown and false while the input form is shown. The code here only
	 * ever moves it from true to false, through isFirstWrite or the bottom button.
	 */
	private boolean isRead = true;
	/**
	 * When false, setMode hides the single bottom button and shows the left/right pair instead, so
	 * the read-to-write switch cannot be reached from a stored notice.
	 */
	private boolean isEdit = true;

	private DialogProgress dp = null;
	private TalkSQLiteExecute talkSql = null;
	/**
	 * When set, the dialog opens straight into the input form instead of the notice or the "no
	 * notice" text.
	 */
	private boolean isFirstWrite = false;

	public DialogGroupNotice(Context mContext, GRelationInfo gInfo,
			ImageLoader imageLoader, RelationMap relationMap, boolean isEdit,
			DialogProgress dp, TalkSQLiteExecute talkSql, boolean isFirstWrite) {

		super(mContext, R.layout.dialog_group_notice);

		this.gInfo = gInfo;
		this.imageLoader = imageLoader;
		this.relationMap = relationMap;
		this.isEdit = isEdit;
		this.dp = dp;
		this.talkSql = talkSql;
		this.isFirstWrite = isFirstWrite;

		// The window is stretched to match its parent in both directions, so the dialog covers the
		// screen.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		initLayout();

	}

	private void initLayout() {

		llReadTop = (LinearLayout) findViewById(R.id.ll_group_notice_read_top);
		llWriteTop = (LinearLayout) findViewById(R.id.ll_group_notice_write_top);

		ILImageView ivPic = (ILImageView) findViewById(R.id.iv_group_notice_pic);

		TextView tvName = (TextView) findViewById(R.id.tv_group_notice_user_name);
		TextView tvTime = (TextView) findViewById(R.id.tv_group_notice_time);

		findViewById(R.id.iv_group_notice_cancel).setOnClickListener(onclick);
		findViewById(R.id.tv_group_notice_cancel).setOnClickListener(onclick);

		tvNotiContent = (TextView) findViewById(R.id.tv_group_notice_content);
		svNotiContent = (ScrollView) findViewById(R.id.sv_notice_content);
		tvNotiContent.setText(gInfo.getNotice());

		etInputNoti = (EditText) findViewById(R.id.et_group_notice_input);
		tvInputLen = (TextView) findViewById(R.id.tv_group_notice_write_len);
		tvInputLen.setVisibility(View.GONE);

		etInputNoti.addTextChangedListener(textWatcher);

		btnBottom = (Button) findViewById(R.id.btn_group_notice_bottom);
		btnBottom.setOnClickListener(onclick);
		llBottom = (LinearLayout) findViewById(R.id.ll_group_notice_read_bottom);
		findViewById(R.id.btn_group_notice_left).setOnClickListener(onclick);
		findViewById(R.id.btn_group_notice_right).setOnClickListener(onclick);

		// This runs before the notice check so that setEmptyNotiUI and setMode already see write
		// mode.
		if (isFirstWrite) {
			isRead = false;
		}

		// 공지사항 미등록일 때 글쓰기 기능으로 UI 변경
		if (TextUtils.isEmpty(gInfo.getNotice())) {

			setEmptyNotiUI();

		} else {

			// A sender found in the relation map is a friend, so their own picture and name are
			// shown.
			FRelationInfo userInfo = relationMap.getFRelationInfo(gInfo
					.getNoticeSender());
			if (userInfo != null) {

				// Same picture rule as elsewhere: an empty or "0" checksum means the default
				// photo, with no download.
				if (TextUtils.isEmpty(userInfo.getImgCheckSum())
						|| "0".equals(userInfo.getImgCheckSum())) {

					imageLoader.cancelBeforeLoad(ivPic);
					ivPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

				} else {

					String downloadUrl = ImageUtil.getDownLoadURL(mContext,
							"0", userInfo.getAuthId(), "1");
					Bitmap changedImage = imageLoader.addLoadData(downloadUrl,
							0, userInfo.getAuthId(), ivPic, null, null, null);
					if (changedImage == null) {
						ivPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
					}

				}

				tvName.setText(userInfo.getName());
			} else {//친구가 아닌 그룹원이 공지사항을 등록할시 나의 이미지를 갖고와야한다.

				// For a sender who is not a friend, only the user's own stored id gets a picture
				// load, and with no checksum test. Any other sender leaves the picture and name as
				// the layout defaults.
				SharedPreferences spf = mContext.getSharedPreferences("TALK",
						Context.MODE_PRIVATE);
				String myId = spf.getString("MY_PROFILE_MY_ID", "");
				if(myId.equals(gInfo.getNoticeSender())){
					String downloadUrl = ImageUtil.getDownLoadURL(mContext,
							"0", myId, "1");
					Bitmap changedImage = imageLoader.addLoadData(downloadUrl,
							0, myId, ivPic, null, null, null);
					if (changedImage == null) {
						ivPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
					}
				}
			}

			// The time uses the pattern year.month.day, then an AM/PM marker, then 12-hour
			// hours:minutes.
			tvTime.setText(TimeManager.nanoTimeLongToString(mContext,
					gInfo.getNoticeTime(), "yyyy.MM.dd a hh:mm"));

			// Reached only when a notice exists; the empty case was already handled above.
			setMode();

		}

	}

	/**
	 * Has two layouts for a group with no notice. isEdit is not consulted here, and the left/right
	 * pair stays hidden in both.
	 */
	private void setEmptyNotiUI() {

		// First write: the input form with a register button that starts deactivated, since the
		// field is empty.
		if (isFirstWrite) {

			btnBottom.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.GONE);

			llReadTop.setVisibility(View.GONE);
			llWriteTop.setVisibility(View.VISIBLE);

			tvNotiContent.setVisibility(View.GONE);
			svNotiContent.setVisibility(View.GONE);

			etInputNoti.setVisibility(View.VISIBLE);
			showSoftkeyboard();

			tvInputLen.setVisibility(View.VISIBLE);

			ViewUtil.deactivateButtonBackGround(mContext, btnBottom, null);
			btnBottom.setText(mContext.getString(R.string.cm_register_btn));

		} else {

			// Otherwise the "no notice" text is shown with an active write-new-notice button.
			// Pressing it while isRead is still true sends setMode into write mode.
			findViewById(R.id.v_group_notice_content_line).setVisibility(
					View.GONE);

			llReadTop.setVisibility(View.GONE);
			llWriteTop.setVisibility(View.GONE);

			tvNotiContent
					.setText(mContext.getString(R.string.s_group_no_regist_notice_202));
			svNotiContent.setVisibility(View.VISIBLE);
			tvNotiContent.setVisibility(View.VISIBLE);

			etInputNoti.setVisibility(View.GONE);
			tvInputLen.setVisibility(View.GONE);

			llBottom.setVisibility(View.GONE);

			ViewUtil.activateButtonBackGround(mContext, btnBottom, null);
			btnBottom.setText(mContext
					.getString(R.string.s_group_write_new_notice_202));

		}

	}

	/**
	 * Activates the bottom button only when the trimmed input is non-empty, so "   " keeps it
	 * deactivated. The send path applies the same trim test.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (etInputNoti.getText().toString().trim().length() > 0) {
				ViewUtil.activateButtonBackGround(mContext, btnBottom, null);
			} else {
				ViewUtil.deactivateButtonBackGround(mContext, btnBottom, null);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_group_notice_cancel:
			case R.id.tv_group_notice_cancel:
				hideSoftkeyboard();
				dismiss();
				break;

			case R.id.btn_group_notice_bottom:
				// The same button does two things. In read mode it switches to the input form; in
				// write mode it sends.
				if (isRead) {

					isRead = false;
					setMode();

				} else {

					// Input that is empty or only whitespace shows a toast and sends nothing, so
					// the dialog stays open.
					if (etInputNoti.getText().toString().trim().length() > 0) {

						hideSoftkeyboard();

						send1303Packet();
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.page_posting_entry_text_input_msg),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_group_notice_left:

				// The left button stores false under the group id plus "_SHOW_NOTI" and then
				// closes; for group "g1" the key is "g1_SHOW_NOTI". The right button closes
				// without storing anything.
				SharedPreferences spf = mContext.getSharedPreferences("TALK",
						Context.MODE_PRIVATE);
				spf.edit().putBoolean(gInfo.getGroupId() + "_SHOW_NOTI", false)
						.commit();

				dismiss();

				break;
			case R.id.btn_group_notice_right:
				dismiss();
				break;
			}
		}
	};

	private void showSoftkeyboard() {
	}

	private void hideSoftkeyboard() {
	}

	/**
	 * Chooses among three layouts: editable reading, editable writing, and read-only with the
	 * left/right pair.
	 */
	private void setMode() {

		findViewById(R.id.v_group_notice_content_line).setVisibility(
				View.VISIBLE);

		if (isEdit) {

			btnBottom.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.GONE);

			if (isRead) {

				// Reading with no stored notice falls back to the empty-notice layout.
				if (TextUtils.isEmpty(gInfo.getNotice())) {

					// 공지사항 미등록일 때 글쓰기 기능으로 UI 변경
					setEmptyNotiUI();

				} else {

					llReadTop.setVisibility(View.VISIBLE);
					llWriteTop.setVisibility(View.GONE);

					tvNotiContent.setVisibility(View.VISIBLE);
					svNotiContent.setVisibility(View.VISIBLE);

					// Clears any draft so the input starts empty the next time write mode opens.
					etInputNoti.setText("");
					etInputNoti.setVisibility(View.GONE);
					tvInputLen.setVisibility(View.GONE);

					ViewUtil.activateButtonBackGround(mContext, btnBottom, null);
					btnBottom
							.setText(mContext
									.getString(R.string.s_group_write_new_notice_202));

				}

			} else {

				llReadTop.setVisibility(View.GONE);
				llWriteTop.setVisibility(View.VISIBLE);

				tvNotiContent.setVisibility(View.GONE);
				svNotiContent.setVisibility(View.GONE);

				etInputNoti.setVisibility(View.VISIBLE);
				showSoftkeyboard();

				tvInputLen.setVisibility(View.VISIBLE);

				// The button starts deactivated, and textWatcher activates it once non-blank text
				// is typed.
				ViewUtil.deactivateButtonBackGround(mContext, btnBottom, null);
				btnBottom
						.setText(mContext.getString(R.string.cm_register_btn));

			}

		} else {

			// In read-only mode the single button is hidden and the left/right pair takes its
			// place, so this dialog cannot start a write.
			btnBottom.setVisibility(View.GONE);
			llBottom.setVisibility(View.VISIBLE);

			llReadTop.setVisibility(View.VISIBLE);
			llWriteTop.setVisibility(View.GONE);

			tvNotiContent.setVisibility(View.VISIBLE);
			svNotiContent.setVisibility(View.VISIBLE);

			etInputNoti.setVisibility(View.GONE);
			tvInputLen.setVisibility(View.GONE);

		}

	}

	/**
	 * Runs only after the server accepts the notice. The group record takes the typed text, the
	 * user's own id and the server's registration time. A group message is then built with the
	 * server's message id as both its id and its check id, along with the server's send count.
	 */
	private void insertNotiMsg(TalkNewParse1303 parse1303) {

		SharedPreferences spf = mContext.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);

		String myId = spf.getString("MY_PROFILE_MY_ID", "");

		gInfo.setNotice(etInputNoti.getText().toString());
		gInfo.setNoticeSender(myId);
		gInfo.setNoticeTime(parse1303.regDate);

		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsgId(parse1303.msgId);
		msgInfo.setCheckMsgId(parse1303.msgId);
		msgInfo.setMsgType(33);
		msgInfo.setSenderId(myId);
		msgInfo.setMsgContent(etInputNoti.getText().toString());
		msgInfo.setMsgTime(parse1303.regDate);
		msgInfo.setGroupId(gInfo.getGroupId());
		msgInfo.setIsGroup(1);
		msgInfo.setSendCount(parse1303.sendCount);

		// If the cipher constructor throws, mAC stays null and null is what receiveMessageCommit
		// receives.
		ARIACipher mAC = null;
		try {
			mAC = new ARIACipher(spf.getString("DBEN_KEY", ""));
		} catch (Exception e) {
		}
		talkSql.getExecuteChatRoom().receiveMessageCommit(mContext, true,
				msgInfo, gInfo.getGroupId(), gInfo.getGroupId(), mAC, null);
		// The broadcast tells chat-list screens to reload, so the new notice message appears
		// there.
		Intent intent = new Intent();
		intent.setAction("ACTION_OTOGLOBAL_UPDATE_CHAT_LIST");
		mContext.sendBroadcast(intent);

	}

	/**
	 * Builds the request from the stored session id, the group id and the untrimmed input text.
	 * Replies arrive at packetResultHandler under what = 1303, and the progress dialog dp goes
	 * along with the task.
	 */
	private void send1303Packet() {

		SharedPreferences spf = mContext.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);
		String sid = spf.getString("SESSION_ID", "");
		String sendData = TalkMakePacket.make1303(sid, gInfo.getGroupId(),
				etInputNoti.getText().toString());
		HttpSendTask http1303 = new HttpSendTask(dp, packetResultHandler, 1303,
				false, "POST", mContext,
				2, talkSql);
		http1303.executeTask(
				"http://api1.talkservice.example:8080/message",
				"1303", "1303", sendData, sid);

	}

	/**
	 * On what 1303, a return code of 1 stores the notice, shows a toast and closes. Any other
	 * return code shows the network message with "(1303)" appended. A missing body or a failed
	 * parse shows a default dialog instead. In every failure case the dialog stays open with the
	 * text still in the field.
	 */
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1303: {
				Bundle b = (Bundle) msg.obj;
				if (b.containsKey("MSG_BODY_DATA")) {
					String strData = b
							.getString("MSG_BODY_DATA");
					TalkNewParse1303 parse = new TalkNewParse1303();
					if (parse.parse(strData)) {
						if (parse.retCode == 1L) {
							insertNotiMsg(parse);
							Toast.makeText(
									mContext,
									mContext.getString(R.string.s_group_notice_regist_202),
									Toast.LENGTH_SHORT).show();
							
							dismiss();
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.cm_cmt_check_network)
											+ "(" + 1303 + ")",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						LayoutUtil.showDefaultDialog(mContext,
								mContext.getString(R.string.cm_cmt_check_network),
								mContext.getString(R.string.cm_ok_btn), null, true, null, null);
					}
				} else {
					LayoutUtil.showDefaultDialog(mContext,
							mContext.getString(R.string.cm_cmt_check_network),
							mContext.getString(R.string.cm_ok_btn), null, true, null, null);
				}
				break;
			}
			}
		}
	};

}
