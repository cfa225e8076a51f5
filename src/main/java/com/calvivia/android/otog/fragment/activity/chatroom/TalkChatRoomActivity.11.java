package com.calvivia.android.otog.fragment.activity.chatroom;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogEmoticon;
import com.calvivia.android.otog.dialog.DialogGroupNotice;
import com.calvivia.android.otog.info.ImageSelectInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.chat.ChatDisconnectMsgSocket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1303;
import com.calvivia.android.otog.utils.view.ExEditText;
import com.calvivia.android.otog.utils.view.emoticon.Emoticon;
import java.util.ArrayList;
import java.util.List;

public class TalkChatRoomActivity extends BaseFragmentActivity {

	
	private ChatDisconnectMsgSocket chatDisconnectMsgSocket;



	private ArrayList<ImageSelectInfo> tempImgSelects;

	private int isGroup;
	private String receiverId;

	private String chatTitle;

	private int isOrientation;

	private Emoticon emoticonView;

	private ImageView ivEmoticon;

	private LinearLayout llActionEmoticon;

	private ExEditText etTxtMsg;

	private DialogEmoticon dialogEmoticon;
	
	private int isDelete;

	private boolean isPositionLast;

	private String strActionEmoticonId;

	private List<MsgInfo> activityResultSendMap;

	private ChatRoomInfo chatRoomInfo;
	
	private Handler mHandler;
	private Handler packetResultHandler;
	private int tempMsgType;
	private String tempMsg;
	private String tempActionEmoticon;
	private long tempRecordTime;
	private String tempFilePath;
	private String tempFileName;
	private double tempLat;
	private double tempLng;

	private  boolean isShowNotiFlag;
	
	/**
	 * 응답을 받지 못한 메세지가 있으면 다시 요청
	 */
	private void reSendFirstMsg(){
		
		MsgInfo msgInfo = null;
		switch(tempMsgType){
		
			
			case 1:
				msgInfo  = addMyMessage(tempMsgType, tempMsg, tempActionEmoticon);
				if (msgInfo != null) {
					sendMessage(msgInfo, etTxtMsg.getText().toString().trim(), 1, receiverId,isGroup, TextUtils.isEmpty(strActionEmoticonId) ? null : strActionEmoticonId, null, null, null, null,null,null,msgInfo.getThumbWidth(),msgInfo.getThumbHeight(),msgInfo.getOriWidth(),msgInfo.getOriHeight(),msgInfo.getMsgId());
					if (llActionEmoticon.getVisibility() == View.VISIBLE) {
						llActionEmoticon.setVisibility(View.GONE);
					}
					strActionEmoticonId = "";
					etTxtMsg.setText("");
				}
				break;
				
			//오디오 보내기	
			case 2:
				try {
					msgInfo = addMyAudioMessage(tempMsgType, tempRecordTime, tempFilePath);
					if (msgInfo != null) {
						chatDisconnectMsgSocket.addSendMediaData(msgInfo, tempFilePath, null, receiverId, isGroup);
						chatDisconnectMsgSocket.sendMediaStart();
					}

				} catch (OutOfMemoryError e) {

				} catch (Exception e) {

				}
				break;
				
			//비디오 보내기	
			case 3 :
				String movieThumbPath = getPhotoPath(tempFileName + "_thumb");
				final boolean isGetThumb = FileIOUtil.videoThumbToFile(tempFilePath, movieThumbPath);
				msgInfo = addMyMovieMessage(3, tempFilePath, movieThumbPath);
				try {
					commitMessageDisplay(msgInfo, true);

					chatDisconnectMsgSocket.addSendMediaData(msgInfo, tempFilePath, movieThumbPath,
							receiverId, isGroup);
					chatDisconnectMsgSocket.sendMediaStart();
				}catch(OutOfMemoryError e){
				}catch(Exception e){
				}
				
				if (!isGetThumb) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
									getString(R.string.exception_creat_thumb_video), getString(R.string.cm_ok_btn), null,
									false, null, null);
							hideKeyboard();
						}
					});
				}
				
				
				break;
				
			//위치 보내기
			case 15:
				String savePath = getPhotoPath(tempFileName);
				
				try {
					if (FileIOUtil.copyFile(tempFilePath, savePath,mHandler,this)) {
						
						MsgInfo sTempMessageInfo = addMyLocationMessage(15, savePath, tempLat, tempLng);
						
						String thumbPath = getPhotoPath(tempFileName + "_thumb");
						ImageUtil.getIamgeThumbNail(savePath, thumbPath,mHandler,this,400,400,sTempMessageInfo);
						
						commitMessageDisplay(sTempMessageInfo, true);
						
						chatDisconnectMsgSocket.addSendMediaData(sTempMessageInfo, savePath, thumbPath,
								receiverId, isGroup);
						
						chatDisconnectMsgSocket.sendMediaStart();
					}
					
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
				
				
				break;
				
				
			//이미지 보내기.	
			case 5 :

				String sourcePath = tempFilePath;
				String destPath = getPhotoPath(tempFileName);

				ImageUtil.getIamgeOriginal(sourcePath, destPath,mHandler,this);
				
				msgInfo = addMyMediaMessage(5, destPath, 0);
				try {
					String thumbPath = getPhotoPath(tempFileName + "_thumb");
					ImageUtil.getIamgeThumbNail(destPath, thumbPath,mHandler,this,400,400,msgInfo);
					commitMessageDisplay(msgInfo, true);
					chatDisconnectMsgSocket.addSendMediaData(msgInfo, destPath, thumbPath, receiverId, isGroup);
					chatDisconnectMsgSocket.sendMediaStart();
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}

				break;

				case 654321 :
					for (int i = 0; i < tempImgSelects.size(); i++) {
						ImageSelectInfo sendImgInfo = tempImgSelects.get(i);
						msgInfo = addMyMediaMessage(5, sendImgInfo.getOriPath(),
								System.currentTimeMillis() + i);
						try {
							msgInfo.setThumbHeight(sendImgInfo.getThumbHeight());
							msgInfo.setThumbWidth(sendImgInfo.getThumbWidth());

							commitMessageDisplay(msgInfo, true);
							chatDisconnectMsgSocket.addSendMediaData(msgInfo, sendImgInfo.getOriPath(),
									sendImgInfo.getThumbPath(), receiverId, isGroup);

						} catch (OutOfMemoryError e) {
						} catch (Exception e) {
						}
					}
					chatDisconnectMsgSocket.sendMediaStart();

					break;

				case 5001:
					sourcePath = tempFilePath;
					destPath = getPhotoPath(new StringBuilder().append(System.currentTimeMillis()).toString());
					ImageUtil.getIamgeOriginal(sourcePath, destPath, mHandler, this);
					msgInfo = addMyMediaMessage(5, destPath, 0);

					try {
						String thumbPath = new StringBuilder().append(destPath).append("_thumb").toString();
						ImageUtil.getIamgeThumbNail(destPath, thumbPath,mHandler,this,400,400,msgInfo);
						commitMessageDisplay(msgInfo, true);
						chatDisconnectMsgSocket.addSendMediaData(msgInfo, destPath, thumbPath, receiverId, isGroup);
						chatDisconnectMsgSocket.sendMediaStart();
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
					break;
			
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (receiverId != null) {
				ChatRoomInfo chatInfo = chatRoomInfo != null ? chatRoomInfo : talkSql.getExecuteChatRoom()
						.searchChatRoomInfo(receiverId, isGroup);
				chatRoomInfo = chatInfo;

				settingWallPaper(chatInfo);

				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
						|| newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (isGroup == 1) {
						if (TextUtils.isEmpty(chatTitle)) {
							if (relationMap != null && receiverId != null) {
								GRelationInfo gRelationInfo = relationMap.getGRelationInfo(receiverId);
								if (gRelationInfo != null) {
									
									chatTitle = getGroupRoomName(gRelationInfo, true);
								} else {
									chatTitle = getGroupRoomName(null, false);
								}
							} else {
								chatTitle = getGroupRoomName(null, false);
							}
						}
					} else {
						FRelationInfo chatfriendsInfo = relationMap.getFRelationInfo(receiverId);
						if (chatfriendsInfo != null) {
							if (chatfriendsInfo.getIsDelete() == 1) {
								isDelete = 1;
							}
						}
						
						if (chatfriendsInfo != null) {
							if (chatInfo == null || TextUtils.isEmpty(chatInfo.getRoomName())) {
								chatTitle = chatfriendsInfo.getUserName();

							} else {
								chatTitle = chatInfo.getRoomName();
							}
						} else {
							chatTitle = "Chat";
						}
					}

					setTitleMessage(chatTitle, false);
					if (etTxtMsg != null && etTxtMsg.getIsKeyshow()) {
						isOrientation = 1;
					} else if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
						isOrientation = 1;
					}
				}

				if (emoticonView != null && emoticonView.getVisibility() == View.VISIBLE) {
					emoticonView.setVisibility(View.GONE);
				}

				if (dialogEmoticon != null) {
					
					if(dialogEmoticon.isShowing()){
						dialogEmoticon.cancel();
					}
					
				}

				ivEmoticon.setBackgroundResource(R.drawable.chats_ico_emoticon_n);
				inputMethodManagerHide();
				SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
				int saveHeight = 0;
				int defaultSize = 0;

				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					saveHeight = spf.getInt("EMOTICON_HEIGHT_LAND", -1);
					defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_l);
				} else {
					saveHeight = spf.getInt("EMOTICON_HEIGHT_PORT", -1);
					defaultSize = getResources().getDimensionPixelSize(R.dimen.keyboard_height_p);
				}

				if (saveHeight > defaultSize) {
					if (dialogEmoticon != null) {
						dialogEmoticon.changeHeight(saveHeight);
					}
					emoticonResize(saveHeight);
				} else {
					if (dialogEmoticon != null) {
						dialogEmoticon.changeHeight(defaultSize);
					}

					emoticonResize(defaultSize);
				}

		}
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 즐겨찾기추가,삭제 .
	 * @param iFlag 즐찾을 한경우 : 1 , 삭제한경우 : 0
	 */
	private void showFavToast(int iFlag) {
		Toast favStateToast = null;
		TextView tvFavState = null;
		if (favStateToast == null || tvFavState == null) {
			favStateToast = new Toast(this);
			View v = getLayoutInflater().inflate(R.layout.toast_favorite_state, null);
			tvFavState = (TextView) v.findViewById(R.id.tv_toast_favorite_state);
			favStateToast.setView(v);
			favStateToast.setDuration(Toast.LENGTH_SHORT);
			favStateToast.setGravity(Gravity.CENTER, 0, -getResources().getDimensionPixelOffset(R.dimen.common_55));
		}

		String state = null;
		if (iFlag == 1) {
			if (isGroup == 1) {
				state = getString(R.string.otog_favorite_added);
			} else {

				state = String.format(getString(R.string.otog_added_friend),
						String.format("<font color=\"#0081ff\">%s</font>", TextUtils.htmlEncode(String.valueOf(chatTitle))));
			}

		} else {
			if (isGroup == 1) {

				state = getString(R.string.otog_favorite_removed);

			} else {
				state = String.format(getString(R.string.friend_book_mark_cancel),
						String.format("<font color=\"#0081ff\">%s</font>", TextUtils.htmlEncode(String.valueOf(chatTitle))));
			}
		}

		tvFavState.setText(Html.fromHtml(state));

		favStateToast.show();

	}

	/**
	 *  선택된 이미지들을 전송 대기 목록에 추가
	 */
	private void sendMultiImageFile(ArrayList<ImageSelectInfo> imageSelectList) {
		if (imageSelectList != null && imageSelectList.size() > 0) {
			for (int i = 0; i < imageSelectList.size(); i++) {
				ImageSelectInfo imageInfo = imageSelectList.get(i);
				MsgInfo tempMessageInfo = addMyMediaMessage(5, imageInfo.getOriPath(),
						System.currentTimeMillis() + i);
				try {
					tempMessageInfo.setThumbWidth(imageInfo.getThumbWidth());
					tempMessageInfo.setThumbHeight(imageInfo.getThumbHeight());
					tempMessageInfo.setSendOriPath(imageInfo.getOriPath());
					tempMessageInfo.setSendThumbPath(imageInfo.getThumbPath());
					activityResultSendMap.add(tempMessageInfo);
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * 동영상 썸네일을 만들고 전송 대기 목록에 추가
	 * */
	private void sendVideoFile(String videoPath, String thumbFileName, boolean isGallery) {

		
		if (thumbFileName == null) {
			thumbFileName = new StringBuilder().append(System.currentTimeMillis()).toString();
		}

		final String localThumbName = getPhotoPath(new StringBuilder().append(thumbFileName).append("_thumb").toString());

		final boolean isGetThumb = FileIOUtil.videoThumbToFile(videoPath, localThumbName);

		MsgInfo tempInfo = addMyMovieMessage(3, videoPath, localThumbName);

		try {

			tempInfo.setSendOriPath(videoPath);
			tempInfo.setSendThumbPath(localThumbName);
			activityResultSendMap.add(tempInfo);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}

		if (!isGetThumb) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this,
							getString(R.string.exception_creat_thumb_video), getString(R.string.cm_ok_btn), null, false, null,
							null);
					hideKeyboard();
				}
			});
		}

	}
	
	
	String tempNotiMsg;
	private void writeGroupNotice(String noticeMsg){
		
		this.tempNotiMsg = noticeMsg;
		
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		String strPacket = TalkMakePacket.make1303(sessionId, receiverId, tempNotiMsg);
		HttpSendTask http1975 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1303, false, "POST",
				this, 2,talkSql);
		http1975.executeTask("http://api1.messenger.example:8080/message", "1303", "1303", strPacket, sessionId);
		
		
	}
	
	
	private void insertNotiMsg(TalkNewParse1303 parse){
		SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String myId = spf.getString("MY_PROFILE_MY_ID", "");
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsgId(parse.msgId);
		msgInfo.setCheckMsgId(parse.msgId);
		msgInfo.setMsgType(33);
		msgInfo.setSenderId(myId);
		msgInfo.setMsgContent(tempNotiMsg);
		msgInfo.setMsgTime(parse.regDate);
		msgInfo.setGroupId(receiverId);
		msgInfo.setSendCount(parse.sendCount);
		ARIACipher cipher = null;
		try {
			cipher = new ARIACipher(spf.getString("DBEN_KEY", ""));
		} catch (Exception e2) {
		}
		talkSql.getExecuteChatRoom().receiveMessageCommit(this, true, msgInfo, receiverId, receiverId,cipher,null);
		GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
		showGroupNoti(gInfo);
		addMessageFindFriend(-1, msgInfo, true,true);
		asyncMessageListNotifyDataSetChanged(-1,isPositionLast);
	}

	//공지 표시 설정이 켜져 있고 공지가 있으면 공지 다이얼로그 표시
	private void showGroupNoti(GRelationInfo gInfo){
		
		if(gInfo != null){
			
			SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
			boolean showNoti = spf.getBoolean(gInfo.getGroupId() + "_SHOW_NOTI", false);
			
			if(showNoti){
				if(isShowNotiFlag){
					
					if(gInfo != null && !TextUtils.isEmpty(gInfo.getNotice())){
						DialogGroupNotice dlgGroupNoti = new DialogGroupNotice(this, gInfo, userThumbLoader, relationMap, false, getProgressDialLog(),talkSql, false);
						dlgGroupNoti.show();
					}
				}
			}
		}
		
	}
	
}
