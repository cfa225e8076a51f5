/*
 * Shows, in a dialog, how far one group message has got with each recipient, split into all, send,
 * receive and read tabs. The constructor builds the views and posts a "1333" request through
 * HttpSendTask. The reply comes back on packetResultHandler, and setViewData sorts the users into
 * four lists. It then attaches each user's FRelationInfo, sorts each list by name and refreshes
 * the adapter. The tabs change iPage, and setTabUi hands the matching list to the adapter. Tapping
 * a row slides in a detail panel, and cancelling the dialog reports the per-state counts to the
 * caller's Handler.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageStateGroupAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.fragment.activitys.MyInfoMainActivity;
import com.calvivia.android.otog.info.talk.MessageUserInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1333;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DialogMessageStateGroup extends Dialog {
	private BaseFragmentActivity activity;
	/**
	 * The caller's map is used directly, not copied, so users found in relationMap are added to it
	 * and the caller sees those entries too.
	 */
	private Map<String, FRelationInfo> senderMap = null;
	private ImageLoader imageLoader;
	private ImageLoader bigImageLoader;
	private TalkSQLiteExecute talkSql = null;
	private MsgInfo msgInfo;
	/**
	 * Read once from msgInfo in the constructor; it is the only message id sent in the "1333"
	 * request.
	 */
	private String messageId;
	private OTOGlobalService globalService = null;
	/**
	 * Receives the state counts when the dialog is cancelled, so it must be non-null or onCancel
	 * throws.
	 */
	private Handler returnHandler;
	/**
	 * Copied into every returned user's sendTime, so the detail panel shows the same send date for
	 * every recipient.
	 */
	private long msgTime;

	/**
	 * The all list backs the adapter at first. The three state lists hold the same MessageUserInfo
	 * objects, so a user in a state list is also in the all list, and relation info set on one
	 * shows in both.
	 */
	private List<MessageUserInfo> msgAllUserInfoList = new ArrayList<MessageUserInfo>();
	private List<MessageUserInfo> msgSendUserInfoList = new ArrayList<MessageUserInfo>();
	private List<MessageUserInfo> msgRecvUserInfoList = new ArrayList<MessageUserInfo>();
	private List<MessageUserInfo> msgReadUserInfoList = new ArrayList<MessageUserInfo>();
	private MessageStateGroupAdapter adapter = null;
	/**
	 * Stays false until setViewData runs, so tab taps before the reply arrives are ignored.
	 */
	private boolean isGetData = false;

	/**
	 * One Toast is reused for every error: a later error replaces the shown text instead of
	 * stacking another toast.
	 */
	private Toast errorToast = null;
	/**
	 * Both animations are loaded once and shared, so each open or close swaps in a fresh listener
	 * before starting.
	 */
	private Animation inAniDetail;
	private Animation outAniDetail;
	private RelationMap relationMap = null;

	private DialogProgress progDialog = null;
	private CountryUtil cUtil = null;
	private PrefixUtil pUtil = null;

	/**
	 * Each value serves both as the tab index kept in iPage and as the mode passed to
	 * adapter.setPageMode.
	 */
	public static final int MSG_STATE_ALL = 0;
	public static final int MSG_STATE_SEND = 1;
	public static final int MSG_STATE_RECV = 2;
	public static final int MSG_STATE_READ = 3;

	/**
	 * Each tab case follows one pattern. If the detail panel is open, it slides out and the tab
	 * change waits for the animation to end. Otherwise the tab switches at once, but only if it
	 * differs and the data has loaded.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_state_all:
				if (rlMsgStateDetail.getVisibility() == View.VISIBLE) {
					closeDetailView(true, MSG_STATE_ALL);
				} else {
					if (iPage != MSG_STATE_ALL && isGetData) {
						iPage = MSG_STATE_ALL;
						setTabUi();
					}
				}
				break;
			case R.id.ll_state_send:
				if (rlMsgStateDetail.getVisibility() == View.VISIBLE) {
					closeDetailView(true, MSG_STATE_SEND);
				} else {
					if (iPage != MSG_STATE_SEND && isGetData) {
						iPage = MSG_STATE_SEND;
						setTabUi();
					}
				}
				break;
			case R.id.ll_state_recv:
				if (rlMsgStateDetail.getVisibility() == View.VISIBLE) {
					closeDetailView(true, MSG_STATE_RECV);
				} else {
					if (iPage != MSG_STATE_RECV && isGetData) {
						iPage = MSG_STATE_RECV;
						setTabUi();
					}
				}
				break;
			case R.id.ll_state_read:
				if (rlMsgStateDetail.getVisibility() == View.VISIBLE) {
					closeDetailView(true, MSG_STATE_READ);
				} else {
					if (iPage != MSG_STATE_READ && isGetData) {
						iPage = MSG_STATE_READ;
						setTabUi();
					}
				}
				break;
			// Passing false means the mode is ignored, so the back button only closes the panel
			// and keeps the current tab.
			case R.id.rl_msg_state_detail_prev:
				closeDetailView(false, -1);
				break;
			}
		}
	};

	public DialogMessageStateGroup(BaseFragmentActivity activity, MsgInfo messageInfo,
			Map<String, FRelationInfo> senderMap, ImageLoader imageLoader, ImageLoader bigImageLoader,
			TalkSQLiteExecute talkSql, OTOGlobalService globalService, Handler handler, long msgTime,
			RelationMap relationMap, DialogProgress dp, CountryUtil cUtil, PrefixUtil pUtil) {
		super(activity);
		// Android needs window features requested before content is set, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_message_state_group);
		// A touch outside cancels the dialog rather than dismissing it, so the cancel listener
		// below still fires.
		setCanceledOnTouchOutside(true);
		this.relationMap = relationMap;
		this.activity = activity;
		this.senderMap = senderMap;
		this.imageLoader = imageLoader;
		this.bigImageLoader = bigImageLoader;
		this.talkSql = talkSql;
		this.msgInfo = messageInfo;
		// msgInfo must be non-null here; it is dereferenced at once and later sent back as
		// msg.obj.
		this.messageId = msgInfo.getMsgId();
		this.globalService = globalService;
		this.returnHandler = handler;
		this.msgTime = msgTime;
		this.progDialog = dp;
		this.cUtil = cUtil;
		this.pUtil = pUtil;

		inAniDetail = AnimationUtils.loadAnimation(activity, R.anim.slide_from_left);
		outAniDetail = AnimationUtils.loadAnimation(activity, R.anim.slide_to_right);

		// The views and adapter must exist before the request goes out, because the reply handler
		// writes straight into them.
		initView();
		requestMsgState();
		// Runs on back or outside touch only. The error paths call dismiss(), which does not
		// cancel, so no counts are reported after a failure.
		this.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// report the state counts back to the caller
				Message msg = new Message();
				Bundle data = new Bundle();
				// These hold the values from the last setViewData, or zero if no data ever
				// arrived.
				data.putInt("SEND_COUNT", sendC);
				data.putInt("RECV_COUNT", recvC);
				data.putInt("READ_COUNT", readC);
				msg.setData(data);
				msg.obj = msgInfo;
				msg.what = HANDLER_EVENT_MESSAGE_STATE_REFRESH;
				returnHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The what value on the message sent to returnHandler, so the caller can tell this refresh
	 * from its other messages.
	 */
	public static final int HANDLER_EVENT_MESSAGE_STATE_REFRESH = 11211;

	/**
	 * The selected tab. setTabUi uses it to choose the list for the adapter, and onItemClick uses
	 * it to find the tapped user.
	 */
	private int iPage = MSG_STATE_ALL;
	// view
	private LinearLayout llMsgStateAll = null;
	private ImageView ivMsgStateAll = null;
	private TextView tvMsgStateAll = null;
	private TextView tvMsgStateAllCount = null;
	private LinearLayout llMsgStateSend = null;
	private ImageView ivMsgStateSend = null;
	private TextView tvMsgStateSend = null;
	private TextView tvMsgStateSendCount = null;
	private LinearLayout llMsgStateRecv = null;
	private ImageView ivMsgStateRecv = null;
	private TextView tvMsgStateRecv = null;
	private TextView tvMsgStateRecvCount = null;
	private LinearLayout llMsgStateRead = null;
	private ImageView ivMsgStateRead = null;
	private TextView tvMsgStateRead = null;
	private TextView tvMsgStateReadCount = null;

	private RelativeLayout rlProgress = null;
	private RelativeLayout rlList = null;
	private ListView lvMsgState = null;

	private RelativeLayout rlMsgStateDetail = null;
	private ILImageView ivThumb = null;
	private TextView tvName = null;
	private TextView tvReadDate = null;
	private TextView tvReceiveDate = null;
	private TextView tvSendDate = null;
	private LinearLayout llRead = null;
	private LinearLayout llReceive = null;
	private LinearLayout llSend = null;
	private RelativeLayout rlMsgStateDetailPrev = null;

	/**
	 * Looks up the tab views and then the detail views inside rlMsgStateDetail. It wires the click
	 * listeners and starts in the loading state: progress shown, list and detail hidden until
	 * setViewData.
	 */
	private void initView() {
		llMsgStateAll = (LinearLayout) findViewById(R.id.ll_state_all);
		ivMsgStateAll = (ImageView) findViewById(R.id.iv_state_all_ico);
		tvMsgStateAll = (TextView) findViewById(R.id.tv_state_all);
		tvMsgStateAllCount = (TextView) findViewById(R.id.tv_state_all_user_count);
		llMsgStateSend = (LinearLayout) findViewById(R.id.ll_state_send);
		ivMsgStateSend = (ImageView) findViewById(R.id.iv_state_send_ico);
		tvMsgStateSend = (TextView) findViewById(R.id.tv_state_send);
		tvMsgStateSendCount = (TextView) findViewById(R.id.tv_state_send_user_count);
		llMsgStateRecv = (LinearLayout) findViewById(R.id.ll_state_recv);
		ivMsgStateRecv = (ImageView) findViewById(R.id.iv_state_recv_ico);
		tvMsgStateRecv = (TextView) findViewById(R.id.tv_state_recv);
		tvMsgStateRecvCount = (TextView) findViewById(R.id.tv_state_recv_user_count);
		llMsgStateRead = (LinearLayout) findViewById(R.id.ll_state_read);
		ivMsgStateRead = (ImageView) findViewById(R.id.iv_state_read_ico);
		tvMsgStateRead = (TextView) findViewById(R.id.tv_state_read);
		tvMsgStateReadCount = (TextView) findViewById(R.id.tv_state_read_user_count);

		rlProgress = (RelativeLayout) findViewById(R.id.rl_msg_state_progress);
		rlList = (RelativeLayout) findViewById(R.id.rl_msg_state_list);
		lvMsgState = (ListView) findViewById(R.id.lv_list);
		rlMsgStateDetail = (RelativeLayout) findViewById(R.id.rl_msg_state_detail);
		rlMsgStateDetail.setBackgroundResource(R.color.common_white);
		rlMsgStateDetail.setPadding(0, 0, 0, 0);
		ivThumb = (ILImageView) rlMsgStateDetail.findViewById(R.id.iv_thumb);
		tvName = (TextView) rlMsgStateDetail.findViewById(R.id.tv_name);
		tvReadDate = (TextView) rlMsgStateDetail.findViewById(R.id.tv_read_date);
		tvReceiveDate = (TextView) rlMsgStateDetail.findViewById(R.id.tv_recv_date);
		tvSendDate = (TextView) rlMsgStateDetail.findViewById(R.id.tv_send_date);
		llRead = (LinearLayout) rlMsgStateDetail.findViewById(R.id.ll_read);
		llReceive = (LinearLayout) rlMsgStateDetail.findViewById(R.id.ll_receive);
		llSend = (LinearLayout) rlMsgStateDetail.findViewById(R.id.ll_send);
		rlMsgStateDetailPrev = (RelativeLayout) rlMsgStateDetail.findViewById(R.id.rl_msg_state_detail_prev);

		llMsgStateAll.setOnClickListener(onClickListener);
		llMsgStateSend.setOnClickListener(onClickListener);
		llMsgStateRecv.setOnClickListener(onClickListener);
		llMsgStateRead.setOnClickListener(onClickListener);

		rlMsgStateDetailPrev.setOnClickListener(onClickListener);

		lvMsgState.setDivider(null);
		// onClick is the profile listener that the thumbnail in the detail panel also uses, so
		// tapping a photo in a row opens a profile the same way.
		adapter = new MessageStateGroupAdapter(activity, msgAllUserInfoList, onClick, lvMsgState, imageLoader);
		lvMsgState.setAdapter(adapter);
		lvMsgState.setOnItemClickListener(onItemClick);
		rlProgress.setVisibility(View.VISIBLE);
		rlList.setVisibility(View.GONE);
		rlMsgStateDetail.setVisibility(View.GONE);
		// Runs after the adapter exists, so the all tab is styled as selected and the adapter
		// starts in all mode.
		setTabUi();
	}

	/**
	 * Each case styles the selected tab white on blue and resets the other three to the default
	 * look. The outer tabs use the left and right corner shapes when selected. Last, it hands the
	 * adapter the list for that tab.
	 */
	public void setTabUi() {
		switch (iPage) {
		case MSG_STATE_ALL:
			llMsgStateAll.setBackgroundResource(R.drawable.shape_bg_blue_corner_left);
			ivMsgStateAll.setImageResource(R.drawable.chats_ico_all_2);
			tvMsgStateAll.setTextColor(activity.getResources().getColor(R.color.common_white));
			tvMsgStateAllCount.setTextColor(activity.getResources().getColor(R.color.common_white));
			llMsgStateSend.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateSend.setImageResource(R.drawable.chats_ico_send_1);
			tvMsgStateSend.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateSendCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRecv.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRecv.setImageResource(R.drawable.chats_ico_receive_1);
			tvMsgStateRecv.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateRecvCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRead.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRead.setImageResource(R.drawable.chats_ico_read_1);
			tvMsgStateRead.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateReadCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			if (adapter != null)
				adapter.setPageMode(MSG_STATE_ALL, msgAllUserInfoList);
			break;
		case MSG_STATE_SEND:
			llMsgStateAll.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateAll.setImageResource(R.drawable.chats_ico_all_1);
			tvMsgStateAll.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateAllCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateSend.setBackgroundResource(R.drawable.shape_btn_stroke_blue_none);
			ivMsgStateSend.setImageResource(R.drawable.chats_ico_send_2);
			tvMsgStateSend.setTextColor(activity.getResources().getColor(R.color.common_white));
			tvMsgStateSendCount.setTextColor(activity.getResources().getColor(R.color.common_white));
			llMsgStateRecv.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRecv.setImageResource(R.drawable.chats_ico_receive_1);
			tvMsgStateRecv.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateRecvCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRead.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRead.setImageResource(R.drawable.chats_ico_read_1);
			tvMsgStateRead.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateReadCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			if (adapter != null) {
				adapter.setPageMode(MSG_STATE_SEND, msgSendUserInfoList);
			}
			break;
		case MSG_STATE_RECV:
			llMsgStateAll.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateAll.setImageResource(R.drawable.chats_ico_all_1);
			tvMsgStateAll.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateAllCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateSend.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateSend.setImageResource(R.drawable.chats_ico_send_1);
			tvMsgStateSend.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateSendCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRecv.setBackgroundResource(R.drawable.shape_btn_stroke_blue_none);
			ivMsgStateRecv.setImageResource(R.drawable.chats_ico_receive_2);
			tvMsgStateRecv.setTextColor(activity.getResources().getColor(R.color.common_white));
			tvMsgStateRecvCount.setTextColor(activity.getResources().getColor(R.color.common_white));
			llMsgStateRead.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRead.setImageResource(R.drawable.chats_ico_read_1);
			tvMsgStateRead.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateReadCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			if (adapter != null)
				adapter.setPageMode(MSG_STATE_RECV, msgRecvUserInfoList);
			break;
		case MSG_STATE_READ:
			llMsgStateAll.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateAll.setImageResource(R.drawable.chats_ico_all_1);
			tvMsgStateAll.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateAllCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateSend.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateSend.setImageResource(R.drawable.chats_ico_send_1);
			tvMsgStateSend.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateSendCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRecv.setBackgroundResource(R.drawable.shape_btn_stroke_view0008_none);
			ivMsgStateRecv.setImageResource(R.drawable.chats_ico_receive_1);
			tvMsgStateRecv.setTextColor(activity.getResources().getColor(R.color.color_023));
			tvMsgStateRecvCount.setTextColor(activity.getResources().getColor(R.color.color_023));
			llMsgStateRead.setBackgroundResource(R.drawable.shape_bg_blue_corner_right);
			ivMsgStateRead.setImageResource(R.drawable.chats_ico_read_3);
			tvMsgStateRead.setTextColor(activity.getResources().getColor(R.color.common_white));
			tvMsgStateReadCount.setTextColor(activity.getResources().getColor(R.color.common_white));
			if (adapter != null)
				adapter.setPageMode(MSG_STATE_READ, msgReadUserInfoList);
			break;
		}
	}

	/**
	 * The session id comes from the "TALK" preferences, or an empty string if it is missing. The
	 * packet is built from it and messageId, and the reply goes to packetResultHandler with what
	 * set to 1333.
	 */
	private void requestMsgState() {
		SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		String sendData = TalkMakePacket.make1333(sessionId, messageId);
		HttpSendTask http1333 = new HttpSendTask(null, packetResultHandler, 1333, false,
				"POST", activity, 2, talkSql);
		http1333.executeTask("http://api.talk.example:8080/message", "1333", "1333", sendData, sessionId);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, and it
	 * updates views, so the dialog must be built on the main thread.
	 */
	private Handler packetResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1333: {
				// A reply without MSG_BODY_DATA is treated like a network failure.
				Bundle b = (Bundle) msg.obj;
				if (b.containsKey("MSG_BODY_DATA")) {
					String bodyData = b.getString("MSG_BODY_DATA");
					TalkNewParse1333 parse = new TalkNewParse1333();
					if (parse.parse(bodyData)) {
						// A positive retCode is success. For -503 or -502 it calls startUserKill
						// and leaves the dialog open. Any other code, a parse failure or a missing
						// body shows the network toast and dismisses.
						if (parse.retCode > 0) {
							setMsgUser(parse);
						} else {
							if (parse.retCode == -503 || parse.retCode == -502) {
								OTOGlobalService.startUserKill(activity);
							} else {
								if (errorToast == null) {
									errorToast = Toast.makeText(activity,
											activity.getResources().getString(R.string.cm_cmt_check_network),
											Toast.LENGTH_SHORT);
								} else {
									errorToast
											.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
								}
								errorToast.show();
								dismiss();
							}
						}
					} else {
						if (errorToast == null) {
							errorToast = Toast.makeText(activity,
									activity.getResources().getString(R.string.cm_cmt_check_network),
									Toast.LENGTH_SHORT);
						} else {
							errorToast.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
						}
						errorToast.show();
						dismiss();
					}
				} else {
					if (errorToast == null) {
						errorToast = Toast.makeText(activity,
								activity.getResources().getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
					} else {
						errorToast.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
					}
					errorToast.show();
					dismiss();
				}
			}
				break;
			}
		}
	};

	private int sendC = 0;
	private int recvC = 0;
	private int readC = 0;

	/**
	 * The database helper must be present before the user list is used. Without it the dialog
	 * shows the database error and closes.
	 */
	private void setMsgUser(TalkNewParse1333 parse) {
		if (talkSql != null) {
			setViewData(parse);
		} else {
			if (errorToast == null) {
				errorToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.exception_db_failed), Toast.LENGTH_SHORT);
			} else {
				errorToast.setText(activity.getResources().getString(R.string.exception_db_failed));
			}
			errorToast.show();
			dismiss();
		}
	}

	/**
	 * Entries with a null relation sort last, after those with a null name, and such entries
	 * compare as equal among themselves. Collections.sort is stable, so those keep their server
	 * order. Empty names sort after non-empty ones, and the rest follow the default locale's
	 * Collator order.
	 */
	private static final Comparator<MessageUserInfo> chatUserComparator = new Comparator<MessageUserInfo>() {
		// The default-locale Collator is created once, when the class loads. For example, a null
		// relation against a set one gives 1 - 0 = 1, so it goes after, and an empty name against
		// "Ann" returns 1 too.
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(MessageUserInfo lhs, MessageUserInfo rhs) {
			// This check runs first so getUserName is never called on a null relation.
			if (lhs.fRelationInfo == null || rhs.fRelationInfo == null) {
				return (lhs.fRelationInfo == null ? 1 : 0) - (rhs.fRelationInfo == null ? 1 : 0);
			} else if (lhs.fRelationInfo.getUserName() == null || rhs.fRelationInfo.getUserName() == null) {
				return (lhs.fRelationInfo.getUserName() == null ? 1 : 0)
						- (rhs.fRelationInfo.getUserName() == null ? 1 : 0);
			} else if (lhs.fRelationInfo.getUserName().length() == 0) {
				return rhs.fRelationInfo.getUserName().length() == 0 ? 0 : 1;
			} else if (rhs.fRelationInfo.getUserName().length() == 0) {
				return -1;
			} else {
				return collator.compare(lhs.fRelationInfo.getUserName(), rhs.fRelationInfo.getUserName());
			}
		}
	};

	/**
	 * Posting to the list view's queue runs notifyDataSetChanged on the main thread, whatever
	 * thread calls this.
	 */
	public void notifyDataSetChangeAdapter() {
		lvMsgState.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * It sets isGetData, swaps the progress view for the list, clears the three state lists and
	 * files each returned user. It then stores the counts for onCancel, attaches relation info,
	 * sorts the four lists and refreshes the adapter.
	 */
	public void setViewData(TalkNewParse1333 parse) {
		isGetData = true;
		rlProgress.setVisibility(View.GONE);
		rlList.setVisibility(View.VISIBLE);
		rlMsgStateDetail.setVisibility(View.GONE);
		msgSendUserInfoList.clear();
		msgRecvUserInfoList.clear();
		msgReadUserInfoList.clear();

		SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);

		int sendCount = 0;
		int recvCount = 0;
		int readCount = 0;

		List<MessageUserInfo> list = null;
		list = parse.msgUserList;

		// A null or empty user list is reported as a database error and closes the dialog, even
		// though isGetData was already set.
		if (list == null || list.size() == 0) {
			if (errorToast == null) {
				errorToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.exception_db_failed), Toast.LENGTH_SHORT);
			} else {
				errorToast.setText(activity.getResources().getString(R.string.exception_db_failed));
			}
			errorToast.show();
			dismiss();
		} else {
			for (int i = 0; i < list.size(); i++) {
				// This overwrites any send time in the reply with the time the dialog was given.
				list.get(i).sendTime = msgTime;
				msgAllUserInfoList.add(list.get(i));

				// The three checks cover different values, so a user lands in at most one state
				// list. A state outside 1 to 5 appears only under all. For example, states 1, 3, 2
				// and 0 give all 4, send 1, receive 1 and read 1. Only users placed in a state
				// list get parse.msgId.
				if (list.get(i).msgState == 2 || list.get(i).msgState == 4 || list.get(i).msgState == 5) {
					MessageUserInfo msgUserInfo = list.get(i);
					msgUserInfo.msgId = parse.msgId;
					msgSendUserInfoList.add(msgUserInfo);
					sendCount++;
				}
				if (list.get(i).msgState == 3) {
					MessageUserInfo msgUserInfo = list.get(i);
					msgUserInfo.msgId = parse.msgId;
					msgRecvUserInfoList.add(msgUserInfo);
					recvCount++;
				}
				if (list.get(i).msgState == 1) {
					MessageUserInfo msgUserInfo = list.get(i);
					msgUserInfo.msgId = parse.msgId;
					msgReadUserInfoList.add(msgUserInfo);
					readCount++;
				}
			}
			// The all count is the list size, while the state counts come from the loop counters.
			tvMsgStateAllCount.setText(msgAllUserInfoList.size() + "");
			tvMsgStateSendCount.setText(sendCount + "");
			tvMsgStateRecvCount.setText(recvCount + "");
			tvMsgStateReadCount.setText(readCount + "");
			// Kept for the cancel listener, which reports them to returnHandler.
			sendC = sendCount;
			recvC = recvCount;
			readC = readCount;
			// attach relation info to each user, requesting unknown users from the server
			for (int i = 0; i < msgAllUserInfoList.size(); i++) {
				if (senderMap != null) {
					if (senderMap.containsKey(msgAllUserInfoList.get(i).authId) == true) {
						msgAllUserInfoList.get(i).fRelationInfo = senderMap.get(msgAllUserInfoList.get(i).authId);
					} else {
						// look up in the relation map
						FRelationInfo fInfo = relationMap.getFRelationInfo(msgAllUserInfoList.get(i).authId);
						if (fInfo != null) {
							senderMap.put(msgAllUserInfoList.get(i).authId, fInfo);
							msgAllUserInfoList.get(i).fRelationInfo = senderMap.get(msgAllUserInfoList.get(i).authId);
						} else {
							if (msgAllUserInfoList.get(i).authId
									.equals(spf.getString("MY_PROFILE_MY_ID", "")) == false) {
								String sessionId = spf.getString("SESSION_ID", "");
								String sendData = TalkMakePacket.make1230(sessionId, msgAllUserInfoList.get(i).authId);
								if (globalService != null)
									globalService.sendChatPacket("1230", sessionId, sendData);
								// The placeholder holds only the unknown name and is not put in
								// senderMap, so the next lookup misses again and sends another
								// 1230 request.
								FRelationInfo fInfo1 = new FRelationInfo();
								fInfo1.setUserName(activity.getString(R.string.cm_unknown));
								msgAllUserInfoList.get(i).fRelationInfo = fInfo1;
							}
						}
					}
				}
			}
			// The state lists are sorted on their own because they do not share order with the all
			// list. A single item needs no sort.
			if (msgAllUserInfoList.size() > 1) {
				Collections.sort(msgAllUserInfoList, chatUserComparator);
			}
			if (msgSendUserInfoList.size() > 1) {
				Collections.sort(msgSendUserInfoList, chatUserComparator);
			}
			if (msgRecvUserInfoList.size() > 1) {
				Collections.sort(msgRecvUserInfoList, chatUserComparator);
			}
			if (msgReadUserInfoList.size() > 1) {
				Collections.sort(msgReadUserInfoList, chatUserComparator);
			}
			lvMsgState.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * The position indexes the list that setTabUi last gave the adapter, chosen here by iPage.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MessageUserInfo info = null;
			switch (iPage) {
			case MSG_STATE_ALL:
				info = msgAllUserInfoList.get(position);
				break;
			case MSG_STATE_SEND:
				info = msgSendUserInfoList.get(position);
				break;
			case MSG_STATE_RECV:
				info = msgRecvUserInfoList.get(position);
				break;
			case MSG_STATE_READ:
				info = msgReadUserInfoList.get(position);
				break;
			}
			setMessageDetail(info);
		}
	};

	/**
	 * The panel is filled before it slides in. The list is hidden only when the animation ends.
	 */
	private void setMessageDetail(MessageUserInfo info) {
		setViewDataDetail(info);
		inAniDetail.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlMsgStateDetail.setVisibility(View.VISIBLE);
				rlList.setVisibility(View.GONE);
			}
		});
		rlMsgStateDetail.startAnimation(inAniDetail);
	}

	/**
	 * When isButtonClick is true, the tab change waits until the slide-out ends, so the list is
	 * restyled as it reappears. When false, mode is ignored.
	 */
	private void closeDetailView(boolean isButtonClick, int mode) {
		outAniDetail.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isButtonClick == true) {
					if (iPage != mode && isGetData) {
						iPage = mode;
						setTabUi();
					}
				}
				rlList.setVisibility(View.VISIBLE);
				rlMsgStateDetail.setVisibility(View.GONE);
			}
		});
		rlMsgStateDetail.startAnimation(outAniDetail);
	}

	/**
	 * A null user is reported as a database error and closes the dialog. The name lookup matches
	 * setViewData, but an unknown user only gets the placeholder text in the view, and nothing is
	 * stored. If senderMap is null, neither the name nor fInfo is set.
	 */
	private void setViewDataDetail(MessageUserInfo info) {
		if (info == null) {
			if (errorToast == null) {
				errorToast = Toast.makeText(activity,
						activity.getResources().getString(R.string.exception_db_failed), Toast.LENGTH_SHORT);
			} else {
				errorToast.setText(activity.getResources().getString(R.string.exception_db_failed));
			}
			errorToast.show();
			dismiss();
		} else {
			SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			FRelationInfo fInfo = null;
			if (senderMap != null) {
				if (senderMap.containsKey(info.authId) == true) {
					fInfo = senderMap.get(info.authId);
					tvName.setText(fInfo.getUserName());
				} else {
					// look up in the relation map
					fInfo = relationMap.getFRelationInfo(info.authId);
					// When the user is in neither map, a 1230 request is sent and the name view
					// shows the unknown placeholder.
					if (fInfo != null) {
						senderMap.put(info.authId, fInfo);
						tvName.setText(senderMap.get(info.authId).getUserName());
					} else {
						String sessionId = spf.getString("SESSION_ID", "");
						String sendData = TalkMakePacket.make1230(sessionId, info.authId);
						tvName.setText(activity.getString(R.string.cm_unknown));
						if (globalService != null)
							globalService.sendChatPacket("1230", sessionId, sendData);
					}
				}
			}
			// The shared thumbnail view is reset first, so an earlier user's photo is not left
			// showing.
			ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			if (imageLoader != null) {
				if (fInfo != null) {
					// The relation is stored as the tag for onClick. A null tag makes onClick do
					// nothing, even if an earlier listener is still attached.
					ivThumb.setTag(fInfo);
					String downloadUrl = "";
					boolean isDownload = true;
					// The download runs only when the checksum is neither "" nor "0". A null
					// checksum passes both checks.
					if (!"".equals(fInfo.getImgCheckSum()) && !"0".equals(fInfo.getImgCheckSum())) {
						isDownload = true;
						downloadUrl = ImageUtil.getDownLoadURL(activity, "0", info.authId, "1");
						Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0, info.authId, ivThumb, null, null, null,
								true, isDownload);
						// When the loader returns no bitmap, the default photo stays.
						if (bitmap == null) {
							ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
						}
					}
					ivThumb.setOnClickListener(onClick);
				} else {
					ivThumb.setTag(null);
					ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			}
			// show only the dates the message state has reached
			if (info.msgState == 1) {
				llReceive.setVisibility(View.VISIBLE);
				llRead.setVisibility(View.VISIBLE);
				llSend.setVisibility(View.VISIBLE);
				tvReadDate.setText(TimeManager.nanoTimeLongToString(activity, info.readTime, "yyyy/MM/dd a hh:mm"));
				tvReceiveDate.setText(TimeManager.nanoTimeLongToString(activity, info.receiveTime, "yyyy/MM/dd a hh:mm"));
			} else if (info.msgState == 3) {
				llReceive.setVisibility(View.VISIBLE);
				llRead.setVisibility(View.INVISIBLE);
				llSend.setVisibility(View.VISIBLE);
				tvReceiveDate.setText(TimeManager.nanoTimeLongToString(activity, info.receiveTime, "yyyy/MM/dd a hh:mm"));
			} else {
				llReceive.setVisibility(View.INVISIBLE);
				llRead.setVisibility(View.INVISIBLE);
				llSend.setVisibility(View.VISIBLE);
			}
			// The send date always shows, taken from the msgTime copied into sendTime in
			// setViewData.
			tvSendDate.setText(TimeManager.nanoTimeLongToString(activity, info.sendTime, "yyyy/MM/dd a hh:mm"));
		}
	}

	/**
	 * The tag holds an FRelationInfo. Your own id opens MyInfoMainActivity, a user with
	 * getIsDelete() equal to 1 gets a toast, and anyone else gets a profile dialog.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
				FRelationInfo fInfo = (FRelationInfo) v.getTag();
				if (fInfo != null) {
					// getAuthId must be non-null here, since equals is called on it.
					if (fInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", "")) == true) {
						activity.startActivity(new Intent(activity, MyInfoMainActivity.class));
					} else {
						if (fInfo.getIsDelete() != 1) {
							DialogFriendsProfile friendDlg = new DialogFriendsProfile(activity);
							friendDlg.setUserInfo(fInfo);
							friendDlg.setProfileData(activity, cUtil, globalService, talkSql, imageLoader, progDialog,
									null, bigImageLoader, pUtil);
							friendDlg.show();
						} else {
							Toast.makeText(activity, activity.getString(R.string.not_available_user),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(activity, activity.getString(R.string.exception_user_not_exist), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};
}
