package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.lib.satellitemenu.view.SatelliteMenu;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.MessageListAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.info.ImageSelectInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity {
	private String receiverId;
	private String strActionEmoticonId;
	private String chatTitle;
	private String chatRoomId;

	public boolean isNoImage = false;
	private boolean isFirstAddView = false;
	private boolean IS_GROUP_GREATE_NAME = false;

	private int chatUserMode;
	private int isGroup;
	private int otherRoomCount;

	private boolean isTrue;
	private int inputMode;

	private ArrayList<FRelationInfo> chatMemList;
	private String saveCurStr;
	private Toast netErrorToast;
	private int isDelete;

	private MessageListAdapter messageListAdapter;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps;
	private List<MsgInfo> activityResultSendMap;
	private ArrayList<ImageSelectInfo> tempImgSelects;

	private LinearLayout llRight0;
	private LinearLayout llRight1;
	private LinearLayout llRight2;
	private Handler mHandler;

	// pending send data, kept while a group chat room is being created
	private int tempMsgType;
	private String tempFilePath;
	private String tempFileName;
	private double tempLat;
	private double tempLng;

	/**
	 * Drops the pending entry for this sequence number on every failure code. Only "1300" marks
	 * the message as failed and warns the user; any other code removes the entry silently.
	 */
	private void processPacketFail(String packtNum, int packetNumSeq) {
		if (sendMsgMaps.containsKey(packetNumSeq)) {
			MsgInfo msgInfo = (MsgInfo) sendMsgMaps.remove(packetNumSeq);
			if ("1300".equals(packtNum)) {
				msgInfo.setUpload(false);
				msgInfo.setSending(false);
				asyncMessageListNotifyDataSetChanged(-1, false);
				// The toast is built and shown through mHandler. One instance is reused, so
				// repeated failures replace its text instead of stacking toasts.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (netErrorToast == null) {
							netErrorToast = Toast.makeText(TalkChatRoomActivity.this,
									getString(R.string.cm_cmt_check_network),
									Toast.LENGTH_SHORT);
						} else {
							netErrorToast.setText(getString(R.string.cm_cmt_check_network));
						}
						netErrorToast.show();
					}
				});
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A long press on power only hides the keyboard and then falls through, so the key still
		// reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_POWER && event.isLongPress()) {
			hideKeyboard();
		}

		// Back closes the satellite menu first, then the emoticon panel, dialog or keyboard.
		// Returning true in either case keeps the activity open; only a back press with none of
		// these open reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (smSingleMenu != null && smSingleMenu.isShowing()) {
				smSingleMenu.close();
				return true;
			} else if (emoticonView.getVisibility() == View.VISIBLE
					|| (dialogEmoticon != null && dialogEmoticon.isShowing())
					|| etTxtMsg.getIsKeyshow()) {
				hideKeyboard();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 2002:
				case 5005: {

					ArrayList<ImageSelectInfo> imageSelectList = data.getParcelableArrayListExtra("SELECT_ITEMS");
					// With no receiverId the room does not exist yet. The result is parked in the
					// temp fields and createGroup starts. While IS_GROUP_GREATE_NAME is set, the
					// result is dropped instead of starting a second creation.
					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							// Each case stores its own tag in tempMsgType so the parked data can
							// be told apart once the group exists.
							tempMsgType = 654321;
							tempImgSelects = imageSelectList;
							createGroup(null);
						}
					} else {
						tempImgSelects = imageSelectList;
						sendMultiImageFile(tempImgSelects);
					}
				}
				break;

				case 5001: {
					// When isTrue is set, no original path is passed on.
					String orizinalPath = isTrue ? null : saveCurStr;

					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 5001;
							tempFilePath = orizinalPath;
							createGroup(null);
						}
					} else {
						ImageUtil.getIamgeOriginal(orizinalPath, saveCurStr, mHandler, this);
						
						// The message is added to the list before the thumbnail exists. If
						// thumbnailing throws, it stays listed but never enters
						// activityResultSendMap.
						MsgInfo messageInfo = addMyMediaMessage(5, saveCurStr, 0);
						try {
							String thumbFilePath = saveCurStr + "_thumb";
							ImageUtil.getIamgeThumbNail(saveCurStr, thumbFilePath, mHandler, this, 400, 400, messageInfo);
							messageInfo.setSendOriPath(saveCurStr);
							messageInfo.setSendThumbPath(saveCurStr);
							activityResultSendMap.add(messageInfo);
						} catch (OutOfMemoryError | Exception e) {
						}
					}
				}
				break;

				case 5003:
				case 5004: {
					String videoPath = null;

					if (5004 == requestCode) {
						videoPath = data.getStringExtra("VIDEO_DIR");
						// A missing recorded file sets isNoImage and rescans. The break leaves the
						// whole switch, but super.onActivityResult still runs.
						if (!new File(videoPath).exists()) {
							isNoImage = true;
							checkImageScanning();
							break;
						}
					} else { // local picker
						videoPath = FileIOUtil.getFilePathFromContentUri(data.getData(), getContentResolver());
					}
					// The current time in milliseconds, as digits only, names the thumbnail file.
					String thumbFileName = (System.currentTimeMillis() + "");

					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 3;
							tempFilePath = videoPath;
							tempFileName = thumbFileName;
							createGroup(null);
						}
					} else {
						sendVideoFile(videoPath, thumbFileName, false);
					}
				}
				break;

				case 5006: {
					String locationPath = data.getStringExtra("intent_result_location_bm");
					// Missing extras give 0 for both coordinates.
					double lat = data.getDoubleExtra("intent_result_location_lat", 0);
					double lng = data.getDoubleExtra("intent_result_location_lng", 0);
					String thumbFileName = (System.currentTimeMillis() + "");
					if (receiverId == null) {
						if (!IS_GROUP_GREATE_NAME) {
							tempMsgType = 15;
							tempFileName = thumbFileName;
							tempFilePath = locationPath;
							tempLat = lat;
							tempLng = lng;
							createGroup(null);
						}
					} else {
						String resultImagePath = getPhotoPath(thumbFileName);
						try {
							// Nothing is listed or queued unless the copy succeeds.
							if (FileIOUtil.copyFile(locationPath, resultImagePath, mHandler, this)) {
								String thumbFilePath = getPhotoPath(thumbFileName + "_thumb");
								MsgInfo messageInfo = addMyLocationMessage(15, resultImagePath, lat, lng);
								ImageUtil.getIamgeThumbNail(resultImagePath, thumbFilePath, mHandler, this, 400, 400, messageInfo);
								messageInfo.setSendOriPath(resultImagePath);
								messageInfo.setSendThumbPath(thumbFilePath);
								activityResultSendMap.add(messageInfo);
							}
						} catch (OutOfMemoryError | Exception e) {

						}
					}
				}
				break;

				case 5008: {
					closeRightMenu();
					setChatMemberList(false);
					GRelationInfo gRelationInfo = null;
					// gRelationInfo stays null for non-group rooms or a missing relationMap, and
					// getGroupRoomName receives null.
					if (isGroup == 1 && relationMap != null && receiverId != null) {
						gRelationInfo = relationMap.getGRelationInfo(receiverId);
					}

					chatTitle = getGroupRoomName(gRelationInfo, false);
					setTitleMessage(chatTitle, false);
				}
				break;

				case 5007: {
					SharedPreferences spfs = getSharedPreferences("TALK", MODE_PRIVATE);
					if (messageListAdapter != null) {
						// An unset font size reads as 1.
						messageListAdapter.setTextSize(spfs.getInt("FONT_SIZE", 1));
					}
				}
				break;

				case 5009:
				case 5010:
					chatTitle = data.getStringExtra("INTENT_RESULT_CHANGE_ROOM_NAME");
					setTitleMessage(chatTitle, false);
					break;
			}

		}
		// Always called, including for cancelled results and unhandled request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key here must match its read in loadSaveInstanceState. Absent ints read back as 0
		// there.
		outState.putInt("SAVE_CHAT_USER_MODE", chatUserMode);
		outState.putString("SAVE_CHAT_RECEIVER_ID", receiverId);
		outState.putString("SAVE_CHAT_ROOM_ID", chatRoomId);
		outState.putInt("SAVE_CHAT_IS_GROUP", isGroup);
		outState.putInt("SAVE_IS_DELETE", isDelete);
		outState.putString("SAVE_CUR_PATH", saveCurStr);
		outState.putBoolean("SAVE_NO_IMG", isNoImage);
		outState.putBoolean("SAVE_FIRST_ADD_VIEW", isFirstAddView);
		outState.putParcelableArrayList("SAVE_CHAT_USER_LIST", chatMemList);
		outState.putInt("SAVE_OTHER_MSG_COUNT", otherRoomCount);
	}

	private void loadSaveInstanceState(Bundle savedInstanceState) {
		chatUserMode = savedInstanceState.getInt("SAVE_CHAT_USER_MODE");
		receiverId = savedInstanceState.getString("SAVE_CHAT_RECEIVER_ID");
		chatRoomId = savedInstanceState.getString("SAVE_CHAT_ROOM_ID");
		isGroup = savedInstanceState.getInt("SAVE_CHAT_IS_GROUP");
		isDelete = savedInstanceState.getInt("SAVE_IS_DELETE");
		saveCurStr = savedInstanceState.getString("SAVE_CUR_PATH");
		isNoImage = savedInstanceState.getBoolean("SAVE_NO_IMG", false);
		isFirstAddView = savedInstanceState.getBoolean("SAVE_FIRST_ADD_VIEW", false);
		chatMemList = savedInstanceState.getParcelableArrayList("SAVE_CHAT_USER_LIST");
		otherRoomCount = savedInstanceState.getInt("SAVE_OTHER_MSG_COUNT");
	}

	private void addKeepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clearKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void updateDeleteChatRoom() {
		// Visibility changes are posted, so they apply later on mHandler's looper, not during this
		// call.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// This one receiverId in an isGroup 2 room hides all three right buttons and
				// leaves the input untouched.
				if (isGroup == 2 && "b9a25027a73b4cac81ff316cdf7f62b9".equals(receiverId)) {
					llRight0.setVisibility(View.GONE);
					llRight1.setVisibility(View.GONE);
					llRight2.setVisibility(View.GONE);
				} else if (smSingleMenu != null) {
					// Only isDelete 2 shows the input row. Any other value hides the menu, input,
					// recorder and all right buttons.
					if (isDelete == 2) {
						smSingleMenu.setVisibility(View.VISIBLE);
						llChatInput.setVisibility(View.VISIBLE);
						if (chatUserMode == 331331) {
							llRight0.setVisibility(View.VISIBLE);
							llRight1.setVisibility(View.GONE);
							llRight2.setVisibility(View.VISIBLE);
							FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
							if (chatfriendsInfo != null) {
								// llRight0 stays visible only when the relation state is 3 or the
								// friend is blocked.
								if (chatfriendsInfo.getRelationState() != 3 && chatfriendsInfo.getIsBlock() != 1) {
									llRight0.setVisibility(View.GONE);
								}
							}
						} else if (chatUserMode == 330330) {
							llRight0.setVisibility(View.GONE);
							// Without a receiverId, both llRight1 and llRight2 are hidden.
							if (receiverId == null) {
								llRight2.setVisibility(View.GONE);
								llRight1.setVisibility(View.GONE);
							} else {
								llRight1.setVisibility(View.VISIBLE);
								llRight2.setVisibility(View.VISIBLE);
							}
						}
					} else {
						smSingleMenu.setVisibility(View.GONE);
						llChatInput.setVisibility(View.GONE);
						rlRecordeVoice.setVisibility(View.GONE);
						llRight0.setVisibility(View.GONE);
						llRight1.setVisibility(View.GONE);
						llRight2.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private RelativeLayout rlRecordeVoice;
	private ImageView ivRing1;
	private ImageView ivRing2;
	private ImageView ivRing3;
	private LinearLayout llRecordCerVer;

	/**
	 * Mode 2 always shows the send button. Otherwise, non-blank text forces mode 0 even when 1 was
	 * requested, and whitespace-only text is cleared.
	 */
	private void changeSendMode(int from) {
		inputMode = from;
		if (inputMode == 2) {
			rlTextSend.setVisibility(View.VISIBLE);
			ibtnChangeInputMode.setVisibility(View.GONE);
			rlChangeInputMode.setVisibility(View.GONE);
			rlRecordeVoice.setVisibility(View.GONE);
		} else {
			boolean isSendBtnVisi = setSendAvailable(etTxtMsg.getText().toString().trim().length());
			if (isSendBtnVisi) {
				inputMode = 0;
			} else {
				etTxtMsg.setText("");
			}

			if (inputMode == 1) {
				ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button);
				rlChangeInputMode.setBackgroundResource(R.drawable.color_023_btn);
				visableVoiceRecordButton();
				ibtnChangeInputMode.setVisibility(View.VISIBLE);
				rlChangeInputMode.setVisibility(View.VISIBLE);
            } else {
                ibtnChangeInputMode.setBackgroundResource(R.drawable.chats_ico_voice_button_disable);
                rlChangeInputMode.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
                rlRecordeVoice.setVisibility(View.GONE);
            }
        }

		if (inputMode == 0 || inputMode == 1) {
			SharedPreferences spfs = getSharedPreferences("COMMON", MODE_PRIVATE);
			// The format adds its own "_", so receiverId "abc" in mode 331331 gives
			// "CHAT_MODE__S_abc". A null receiverId gives "CHAT_MODE__G_null".
			String key = String.format("%s_%s_%s", "CHAT_MODE_", chatUserMode == 331331 ? "S" : "G", receiverId);
			// The requested mode is saved, not the resulting one, so a request for 1 forced to 0
			// by text is still stored as 1. commit writes synchronously.
			spfs.edit().putInt(key, from).commit();
		}
	}

	private void changeInputMode() {
		// Sends when in mode 2, when mode 0 has text, or when an action emoticon is pending.
		// Otherwise the button toggles between modes 0 and 1.
		if (inputMode == 2 || (inputMode == 0 && etTxtMsg.length() > 0)
				|| !TextUtils.isEmpty(strActionEmoticonId)) {
			// sending data...
			if (etTxtMsg.getText().toString().trim().length() != 0 || !TextUtils.isEmpty(strActionEmoticonId)) {
				// The emoticon enters the history before the send, whether or not addMyMessage
				// succeeds.
				if (!TextUtils.isEmpty(strActionEmoticonId)) {
					OTOGlobalApplication application = (OTOGlobalApplication)getApplication();
					application.setEmoticonHistory(strActionEmoticonId);
				}
				MsgInfo msgInfo = addMyMessage(
						1, etTxtMsg.getText().toString().trim(), strActionEmoticonId);

				if (msgInfo != null) {
					sendMessage(msgInfo, etTxtMsg.getText().toString().trim(),
							1, receiverId, isGroup,
							TextUtils.isEmpty(strActionEmoticonId) ? null : strActionEmoticonId,
							null, null, null,
							null, null, null,
							msgInfo.getThumbWidth(), msgInfo.getThumbHeight(), msgInfo.getOriWidth(), msgInfo.getOriHeight(),
							msgInfo.getMsgId());
					if (llActionEmoticon.getVisibility() == View.VISIBLE) {
						llActionEmoticon.setVisibility(View.GONE);
					}

					// Input and emoticon are cleared only after a message was created, so a failed
					// add keeps what the user typed.
					strActionEmoticonId = "";
					etTxtMsg.setText("");
				}
			}
		} else {

			if (inputMode == 0) {
				if (smSingleMenu != null && smSingleMenu.isShowing()) {
					smSingleMenu.close();
				}
				changeSendMode(1);
			} else {
				if (smSingleMenu != null && smSingleMenu.isShowing()) {
					smSingleMenu.close();
				}
				changeSendMode(0);
			}
		}
	}

	/**
	 * Returns true when there is non-blank text or a pending emoticon.
	 */
	private boolean setSendAvailable(int length) {
		boolean isShowSendBtn = false;
		if (length == 0 && TextUtils.isEmpty(strActionEmoticonId)) {
			rlTextSend.setEnabled(false);
			rlTextSend.setBackgroundResource(R.drawable.shape_btn_chatroom_send_disable);
			// With nothing to send, the bar falls back to the voice toggle only outside mode 2,
			// and only when the keyboard is hidden or the emoticon panel is open.
			if (inputMode != 2 && (!etTxtMsg.getIsKeyshow() || emoticonView.getVisibility() == View.VISIBLE)) {
				rlTextSend.setVisibility(View.GONE);

				ibtnChangeInputMode.setVisibility(View.VISIBLE);
				rlChangeInputMode.setVisibility(View.VISIBLE);

				emoticonView.setVisibility(View.GONE);
				emoticonView.emoticonHide();
			}
		} else {
			rlTextSend.setVisibility(View.VISIBLE);

			ibtnChangeInputMode.setVisibility(View.GONE);
			rlChangeInputMode.setVisibility(View.GONE);

			rlTextSend.setEnabled(true);
			rlTextSend.setBackgroundResource(R.drawable.color_023_btn);
			isShowSendBtn = true;
		}

		return isShowSendBtn;
	}

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private RelativeLayout cancelView;
	private int cancelImgHeight = -1;
	private int[] locationTarget;
	private int cancelImgY;
	private SatelliteMenu smSingleMenu;

	private void makeCancelview(View mTargetView) {

		// cancelImgHeight -1 means not yet measured. Window params and Y are computed once and
		// reused, even if the target later moves. locationTarget must already hold an int[2].
		if (cancelImgHeight == -1) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP | Gravity.LEFT;    // x, y 좌표를 이용할 수 있도록 Gravity 설정
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.format = PixelFormat.TRANSLUCENT; //투명도.

			cancelImgHeight = (int) getResources().getDimension(R.dimen.dimen_chat_cancel_height) + 100;
			mTargetView.getLocationOnScreen(locationTarget);

			Rect rectgle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

			// Example: target top at 1500, dimen 200 (height 300), visible frame top 60: Y = 1500
			// - 300 - 60 - 100 = 1040.
			cancelImgY = locationTarget[1] - cancelImgHeight - rectgle.top - 100;
		}

		RelativeLayout rl = new RelativeLayout(this);
		LinearLayout llBodyView = new LinearLayout(this);

		llBodyView.setBackgroundResource(R.drawable.shape_voice_cancel_help_bg);
		llBodyView.setOrientation(LinearLayout.VERTICAL);
		llBodyView.setPadding(0, 25, 0, 25);

		RelativeLayout.LayoutParams bodyParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyParam.setMargins(20, 0, 20, 0);
		llBodyView.setLayoutParams(bodyParam);

		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.chats_etc_voice_cancle);
		LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_chat_cancel_height));
		image.setLayoutParams(imageParam);

		llBodyView.addView(image);

		TextView text = new TextView(this);
		text.setText(getString(R.string.chatting_voice_mode_cmt_use_info));
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		llBodyView.addView(text);

		rl.addView(llBodyView);
		windowParams.x = 0;
		windowParams.y = cancelImgY;
		// Every call attaches a new overlay, and cancelView keeps only the latest. Pair each call
		// with removeCancelView.
		windowManager.addView(rl, windowParams);
		cancelView = rl;
	}

	private void removeCancelView() {
		if (cancelView != null) {
			// Nulling the reference makes a second removal a no-op.
			windowManager.removeView(cancelView);
			cancelView = null;
		}
	}

	private void startRingAnimation() {
		llRecordCerVer.setVisibility(View.VISIBLE);
		ivRing1.setVisibility(View.VISIBLE);
		ivRing2.setVisibility(View.VISIBLE);
		ivRing3.setVisibility(View.VISIBLE);

		// The three rings start at offsets 0, 200 and 400, so they pulse one after another.
		ivRing1.startAnimation(ViewUtil.createRingAnimation(this, 0));
		ivRing2.startAnimation(ViewUtil.createRingAnimation(this, 200));
		ivRing3.startAnimation(ViewUtil.createRingAnimation(this, 400));
	}

	private void stopRingAnimation() {
		llRecordCerVer.setVisibility(View.GONE);
		ivRing1.clearAnimation();
		ivRing2.clearAnimation();
		ivRing3.clearAnimation();

		ivRing1.setVisibility(View.GONE);
		ivRing2.setVisibility(View.GONE);
		ivRing3.setVisibility(View.GONE);
	}

	private LinearLayout llChatInput, llActionEmoticon;
	private ExEditText etTxtMsg;
	private RelativeLayout rlTextSend;
	private ImageButton ibtnChangeInputMode;
	private RelativeLayout rlChangeInputMode;
	private Emoticon emoticonView;
	private DialogEmoticon dialogEmoticon;

}
