package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.dialog.DialogMessageStateGroup;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.audio.OTOAudioManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1300;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1305;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1310_1315;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1319;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1320;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1322;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1329;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1350;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVPacketResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
  messageMap : 메세지를 맵핑시켜놓습니다.
  chatTitle : 현재 채팅방 제목입니다.
  messageList : 메세지의 리스트입니다.
  displayMediaMsgMap :  이미지, 동영상 정보가 들어있습니다.  
  senderMap : 보낸사람에 대한 정보가 들어있음
  sendMsgMaps : sendMsgMaps Sequence와 messageInfo , 해당 sequence에 맞는 패킷 결과가 온경우 remove해준다.  
  requestFInfoMaps : friendInfo 요청사항에 대한 seq
*/
public class TalkChatRoomActivity extends BaseFragmentActivity {
	private ArrayList<MsgInfo> messageList;
	private Map<String, MsgInfo> messageMap;
	private Map<String, MsgInfo> displayMediaMsgMap;
	private Map<String, FRelationInfo> senderMap;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> requestFInfoMaps;
	private String chatTitle;
	private OTOAudioManager audioManager;
	private LinearLayout llNewMessage;
	private ILImageView ivNewMessage;
	private TextView tvNewMessageNick;
	private boolean isPositionLast;
	/**
	  messageStateUtil : 메세지에 대한 Read, Receive 정보를 담고있음.
	 */
	private MessageStateUtil messageStateUtil;
	/**
	  otherRoomCount : 자기방이 아닌 방에서 온 메세지 수 
	  isDelete : 채팅방삭제 
	 */
	private int isGroup, otherRoomCount, isDelete;
	private Handler mHandler;
	private String receiverId;
	private DialogMessageStateGroup groupMsgStateDialog;
	private ARIACipher cipher;
	private void processPacketResult(final String packetNumber, int dataSeq, String retString){
		if("1020".equals(packetNumber)){
			final TalkNewParseBase talkParse = new TalkNewParseBase();
			talkParse.parse(retString);
			
			mHandler.post(new Runnable(){
				public void run() {
					finishOTOGlobal(talkParse.retCode);
				}
			});
		} else if("1300".equals(packetNumber)){
			final TalkNewParse1300 talkNewParse = new TalkNewParse1300();
			talkNewParse.parse(retString);
			
			MsgInfo msgInfo = null;
			
			if(sendMsgMaps.containsKey(dataSeq))
				msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
			
			if(talkNewParse.retCode > 0){
				if(msgInfo != null){
					msgInfo.setUpload(false);
					msgInfo.setSendCount(talkNewParse.sendCount);
					msgInfo.setMsgTime(talkNewParse.regDate);
					msgInfo.setIsSend(1); // 전송 성공
					if(talkSql != null)
						talkSql.getExecuteMsg().sendMessageCommit(msgInfo, talkNewParse.msgID);
					
					msgInfo.setMsgId(talkNewParse.msgID);

					if(!messageMap.containsKey(talkNewParse.msgID)){
						messageMap.put(talkNewParse.msgID, msgInfo);
					} 

					if( talkNewParse.msgType==5 || 
							talkNewParse.msgType==3 || 
							talkNewParse.msgType==15 ){
						if(!displayMediaMsgMap.containsKey(talkNewParse.msgID)){
							displayMediaMsgMap.put(talkNewParse.msgID, msgInfo);
						}
					}
					
				}
			} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
			} else if(talkNewParse.retCode < -500){
				final long ret = talkNewParse.retCode;
				if(talkNewParse.retCode == -507 || talkNewParse.retCode == -509){
					isDelete = 1;
					talkSql.updateDelete(TalkChatRoomActivity.this, true, receiverId, isGroup, 1);
					updateDeleteChatRoom();
				}
				
				mHandler.post(new Runnable(){
					public void run() {
						if(ret == -507) processError(getString(R.string.exception_id_not_exist));
						else if(ret == -508) processError(getString(R.string.group_make_group_user_limited));
						else if(ret == -509) processError(getString(R.string.exception_group_not_exist));
						else processError(getString(R.string.exception_fail_permission));
					}
				});
			} else{
				final long ret = talkNewParse.retCode;
				mHandler.post(new Runnable(){
					public void run() {
						processErrorRet(ret, 1300);
					}
				});
			}
			
			if(msgInfo != null)
				msgInfo.setSending(false);
			asyncMessageListNotifyDataSetChanged(-1, false);
		} else if("1305".equals(packetNumber)){
			TalkNewParse1305 talkNewParse = new TalkNewParse1305();
			talkNewParse.parse(retString);	
			if(talkNewParse.msgInfo.getMsgType()!=7 && 
					talkNewParse.msgInfo.getMsgType()!=9 &&
					talkNewParse.msgInfo.getMsgType()!=8 &&
					
					talkNewParse.msgInfo.getMsgType()!=21 && 
					talkNewParse.msgInfo.getMsgType()!=22 &&
					talkNewParse.msgInfo.getMsgType()!=23 ){
				String compareReceiveId=null;
				int compareIsGroup = 0;
				if (talkNewParse.msgInfo.getGroupId() != null) {
					compareReceiveId = talkNewParse.msgInfo.getGroupId();
				}else{
					compareReceiveId = talkNewParse.msgInfo.getSenderId();
				}
				
				compareIsGroup  = talkNewParse.msgInfo.getGroupId() != null ? 1 : 2;
				
				if(talkSql != null){ // 새로운 메세지를 저장한다.
					talkSql.getExecuteChatRoom().receiveMessageCommit(TalkChatRoomActivity.this, true, talkNewParse.msgInfo, (isGroup == 1 ? receiverId : null), receiverId, cipher, null);
				}
				SharedPreferences spf = getSharedPreferences("TALK", 0);
				if(talkNewParse.msgInfo.getMsgType() == 12 || talkNewParse.msgInfo.getMsgType() == 11){
					String [] sendUserIdList = talkNewParse.msgInfo.getMsgContent().split(",");
					for(int i = 0 ; i < sendUserIdList.length ; i++){
						String key = sendUserIdList[i].trim();
						if( talkNewParse.msgInfo.getMsgType()==12 &&  key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
							talkSql.updateDelete(TalkChatRoomActivity.this, true, compareReceiveId, compareIsGroup, 1);
						}else if( talkNewParse.msgInfo.getMsgType()==11 &&  key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
							talkSql.updateDelete(TalkChatRoomActivity.this, true, compareReceiveId, compareIsGroup, 2);
						}
					}
					messageStateUtil.updateGroupUserMap();
				}else if(talkNewParse.msgInfo.getMsgType() == 20){
					talkSql.getExecuteGRelation().updateGroupMaster(true, talkNewParse.msgInfo.getGroupId(), talkNewParse.msgInfo.getMsgContent().trim());
				}
			
				if(compareIsGroup == isGroup && compareReceiveId.equals(receiverId)){ // 방이 이 방일때.
					if(talkNewParse.msgInfo.getMsgType() == 12 || talkNewParse.msgInfo.getMsgType() == 11){
						String [] sendUserIdList = talkNewParse.msgInfo.getMsgContent().split(",");
						for(int i = 0 ; i < sendUserIdList.length ; i++){
							String key = sendUserIdList[i].trim();
							if(key.equals(spf.getString("MY_PROFILE_MY_ID", ""))){
								if( talkNewParse.msgInfo.getMsgType()==12 ){
									isDelete = 1;
									updateDeleteChatRoom();
								}else if( talkNewParse.msgInfo.getMsgType()==11){
									isDelete = 2;
									updateDeleteChatRoom();	
								}
							}else if( talkNewParse.msgInfo.getMsgType()==12){
								talkSql.getExecuteGRelation().deleteGroupUser(true, key, receiverId);
								GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
								setChatMemberList(false);
								chatTitle = getGroupRoomName(gInfo, false);
								setTitleMessage(chatTitle, false);
							} else if( talkNewParse.msgInfo.getMsgType()==11){
								GUserRelationInfo guInfo = new GUserRelationInfo();
								guInfo.setAuthId(key);
								guInfo.setGroupId(receiverId);
								talkSql.getExecuteGRelation().commitGUserRelationInfo(TalkChatRoomActivity.this, guInfo, true, true);
								GRelationInfo gInfo = relationMap.getGRelationInfo(receiverId);
								setChatMemberList(false);
								chatTitle = getGroupRoomName(gInfo, false);
								setTitleMessage(chatTitle, false);
							}
						}
					}
					else if(talkNewParse.msgInfo.getMsgType() == 20){
					}
	                addMessageFindFriend(-1, talkNewParse.msgInfo, false, true); // 메세지 추가
					showNewMessage(talkNewParse.msgInfo);
					if(!audioManager.isRecord())
						playBeepSound(true);
					
					String sessionId = getSharedSessionId();
					// 받았습니다 패킷을 날려줍니다.
					String sendData = TalkMakePacket.make1310(sessionId, talkNewParse.msgInfo.getMsgId());
					if(globalService != null){
						int pkSeq = (int) (System.currentTimeMillis() % 999999999);
						sendMsgMaps.put(pkSeq, talkNewParse.msgInfo);
						globalService.sendChatPacket("1310", pkSeq, sessionId, sendData);
					}
					asyncMessageListNotifyDataSetChanged(-1, isPositionLast);
				}else{ // 이 채팅방이 아님. 그냥 알람만 날려줍니다.
					otherRoomCount++;
					setOtherMsgCount(false);
					
					if(spf.getInt("PUSH_ALERT_MESSAGE", 1) == 1){
						if(compareIsGroup != 1){
							FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
							if(fInfo != null && fInfo.getIsAlarmOff() == 2){
								showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, fInfo.getUserName(),331331);
								if(!audioManager.isRecord())
									playBeepSound(false);
							}
						}else{
							GRelationInfo groupInfo = relationMap.getGRelationInfo(talkNewParse.msgInfo.getGroupId());							
							if(groupInfo != null && groupInfo.getIsAlarmOff() == 2){
								List<GUserRelationInfo> list = groupInfo.getSortGroupUsers(TalkChatRoomActivity.this);
								String title = "";
								if(list != null){
									for(int i = 0 ;i< list.size(); i++){
										if(i+1 == list.size())
											title += list.get(i).getName();
										else
											title += list.get(i).getName() +", ";
									}
								}
								FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
								if(fInfo != null) title=fInfo.getUserName();
								showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, title,330330);
								if(!audioManager.isRecord())
									playBeepSound(false);
							}else if(groupInfo == null){
								String sessionId = spf.getString("SESSION_ID", "");
								String sendData = TalkMakePacket.make1350(sessionId, talkNewParse.msgInfo.getGroupId());
								OVPacketResult result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messenger.example:8080/message","1350","1350", "POST");
								if (result != null && result.bodyData != null)	
								{
									TalkNewParse1350 talkNewParse1350 = new TalkNewParse1350(spf.getString("MY_PROFILE_MY_ID", ""));
									talkNewParse1350.parse(result.bodyData);
									
									if (talkNewParse1350.retCode > 0) {
										Map<String,String> notExistFriendMap = new HashMap<String,String>();
										talkSql.getExecuteGRelation().commitGRelationInfo(TalkChatRoomActivity.this, talkNewParse1350.gRelationInfo, true, notExistFriendMap, true);
										
										List<String> notExistFriend = new ArrayList<String>(notExistFriendMap.values());
										
										for(int j = 0 ; notExistFriend != null && j < notExistFriend.size() ; j++){
											
											sendData = TalkMakePacket.make1230(sessionId, notExistFriend.get(j));
											result = sendRSAEncryptData(spf, sendData, sessionId, "http://api1.messenger.example:8080/message", "1230", "1230", "POST");
											
											if (result != null && result.bodyData != null)	{
												TalkNewParse1210_1225_1230 talkNewParse1230 = new TalkNewParse1210_1225_1230();
												talkNewParse1230.parse(result.bodyData);
												
												if (talkNewParse1230.retCode > 0) {
													if(talkNewParse1230.fRelationInfo != null)
														talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, talkNewParse1230.fRelationInfo, true, true);
												} else if(talkNewParse1230.retCode == -507){
													//친구정보가 없을때..
													talkSql.updateDelete(TalkChatRoomActivity.this, true, notExistFriend.get(j), 2, 1);
												} else {
													final long ret = talkNewParse1230.retCode;

													mHandler.post(new Runnable(){
														public void run() {
															LayoutUtil.showDefaultDialog(TalkChatRoomActivity.this, getString(R.string.cm_cmt_check_network)+"("+ret+")", getString(R.string.cm_ok_btn), null, true, null, null);
														}
													});
												}
											}
										}
									}
								}
								groupInfo = relationMap.getGRelationInfo(talkNewParse.msgInfo.getGroupId());
								if(groupInfo != null){
									List<GUserRelationInfo> list = groupInfo.getSortGroupUsers(TalkChatRoomActivity.this);
									String title = "";
									if(list != null){
										for(int i = 0 ;i< list.size(); i++){
											if(i+1 == list.size())
												title += list.get(i).getName();
											else
												title += list.get(i).getName() +", ";
										}
									}

									FRelationInfo fInfo = relationMap.getFRelationInfo(talkNewParse.msgInfo.getSenderId());
									if(fInfo != null) title=fInfo.getUserName();

									showMessageToast(userThumbLoader, compareReceiveId, talkNewParse.msgInfo, title,330330);
									if(!audioManager.isRecord())
										playBeepSound(false);
								}
							}
						}
					}
				}
			}
		}else if("1310".equals(packetNumber)){
			final TalkNewParse1310_1315 talkNewParse = new TalkNewParse1310_1315();
			talkNewParse.parse(retString);
			MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
			
			if (msgInfo != null && talkNewParse.retCode > 0){
				updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
				asyncMessageListNotifyDataSetChanged();
				if(msgInfo.getMsgType() != 6 && msgInfo.getMsgType() != 2){					
					String sessionId = getSharedSessionId();
					// 보고 왔습니다 패킷을 날려줍니다.
					String sendData = TalkMakePacket.make1315(sessionId, msgInfo.getMsgId());
					int pkSeq = (int) (System.currentTimeMillis() % 999999999);
					sendMsgMaps.put(pkSeq, msgInfo);
					globalService.sendChatPacket("1315", pkSeq, sessionId, sendData);
				}
				talkSql.getExecuteMsg().updateMessageReceiveState(true, talkNewParse.msgID, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
			} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);		
			} else if (msgInfo != null) {
				if(talkNewParse.retCode < -500){
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							if(ret == -516) processError(getString(R.string.exception_msg_not_exist));
							else processError(getString(R.string.exception_fail_permission));
						}
					});
				} else {

					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1310);
						}
					});
				}
			}
		} else if("1315".equals(packetNumber)){
			final TalkNewParse1310_1315 talkNewParse = new TalkNewParse1310_1315();
			talkNewParse.parse(retString);

			if(sendMsgMaps.containsKey(dataSeq)){
				MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);

				if(msgInfo.getMsgType() == 6 || msgInfo.getMsgType() == 2){
					// 매세지 읽음 표시 적용
					msgInfo.setReadCheck(1);
					if(talkSql != null)						
						talkSql.updateReadMessage(true, receiverId, isGroup, msgInfo.getMsgId(), 1); // 읽음 체크 업데이트
					mHandler.sendEmptyMessage(800015);
				}
				
				if (talkNewParse.retCode > 0){ // 매세지 읽음 표시 적용.
					updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
					asyncMessageListNotifyDataSetChanged();

					if(talkSql != null)	
						talkSql.getExecuteChatRoom().updateMessageReadState(talkNewParse.msgID, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);

				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502)
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				else if(talkNewParse.retCode < -500){
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							if(ret == -516) processError(getString(R.string.exception_msg_not_exist));
							else processError(getString(R.string.exception_fail_permission));
						}
					});
				} else {
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1315);
						}
					});
				}
			}
		} else if("1317".equals(packetNumber)){
			if(sendMsgMaps.containsKey(dataSeq)){
				MsgInfo msgInfo = (MsgInfo)sendMsgMaps.remove(dataSeq);
				TalkNewParseBase talkNewParse = new TalkNewParseBase();
				talkNewParse.parse(retString);
				
				if (talkNewParse.retCode > 0)
				{
					if(talkSql != null){
						SharedPreferences spf = getSharedPreferences("TALK", 0);
						talkSql.getExecuteMsg().updateMessageReadState(receiverId, isGroup, spf.getString("MY_PROFILE_MY_ID", ""), msgInfo.getMsgTime());
						talkSql.getExecuteChatRoom().clearChatReceiveCount(true, receiverId, isGroup);
					}
				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				} else {
					final long ret = talkNewParse.retCode;
					
					mHandler.post(new Runnable(){
						public void run() {
							processErrorRet(ret, 1317);
						}
					});
				}
				getMessageStateFromServer();
			}
		} else if("1320".equals(packetNumber)){ // 채팅 아이디중에 읽음 및 받음처리.
			TalkNewParse1320 talkNewParse = new TalkNewParse1320();
			talkNewParse.parse(retString);
			if(messageMap.containsKey(talkNewParse.msgId)){
				
				messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
				MsgInfo msgInfo = messageMap.get(talkNewParse.msgId);
				if(messageList.indexOf(msgInfo) != -1){ // 채팅정보에 존재하면 리스트에 업데이트..
					
					updateMsgCount(msgInfo, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
					asyncMessageListNotifyDataSetChanged();
				}
			}
			talkSql.getExecuteMsg().updateMessageReceiveState(true, talkNewParse.msgId, talkNewParse.sendCount, talkNewParse.receiveCount, talkNewParse.readCount);
		}else if("1322".equals(packetNumber)){
			TalkNewParse1322 talkNewParse = new TalkNewParse1322();
			talkNewParse.parse(retString);
			if(isGroup == talkNewParse.isGroup && receiverId.equals(talkNewParse.receiverId)){ // 방이 이 방일때.
				messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
				asyncMessageListNotifyDataSetChanged();
			}
		}else if("1323".equals(packetNumber)){
			TalkNewParse1322 talkNewParse = new TalkNewParse1322();
			talkNewParse.parse(retString);
			messageStateUtil.setMessageState(isGroup,receiverId, talkNewParse.userId, talkNewParse.lastReadTime, talkNewParse.lastReceiveTime);
			asyncMessageListNotifyDataSetChanged();
		}else if("1329".equals(packetNumber)){
			TalkNewParse1329 talkNewParse = new TalkNewParse1329();
			if(talkNewParse.parse(retString)) {
				if(talkNewParse.retCode > 0) {
					String sessionId = getSharedSessionId();
					if(talkNewParse.startMsgId != null || talkNewParse.startTime != null){ // 이어서 다시 받아온다.
						if (globalService != null) {
							globalService.getMessageStateFromServer(talkNewParse.startMsgId, talkNewParse.startTime, talkNewParse.updateDate, sessionId);
						}
					}else{
						// 1327 보낸다. 
						String sendData = TalkMakePacket.make1327(sessionId, receiverId, isGroup+"", talkNewParse.updateDate);
						if (globalService != null) {
							globalService.sendChatPacket("1327", sessionId, sendData);
						}
					}
				} else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션 만료
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
					return;
				}
				for (int i = 0; (talkNewParse.msgList != null && i < talkNewParse.msgList.size()); i++)
				{
					MsgInfo messageInfo = talkNewParse.msgList.get(i);
					if(messageMap.containsKey(messageInfo.getMsgId())){
						MsgInfo msgInfo = messageMap.get(messageInfo.getMsgId());
						if(messageList.indexOf(msgInfo) != -1){
							updateMsgCount(msgInfo, messageInfo.getSendCount(), messageInfo.getReceiveCount(), messageInfo.getReadCount());
						}
					}
					talkSql.getExecuteMsg().updateMessageReceiveState(true, messageInfo.getMsgId(),messageInfo.getSendCount(),messageInfo.getReceiveCount(),messageInfo.getReadCount());
				}
				
				// 현재 채팅방 새로 고침 방 인지 검사한다.
				if(!TextUtils.isEmpty(talkNewParse.isGroup) && !TextUtils.isEmpty(talkNewParse.receiverId) &&
						isGroup == Integer.parseInt(talkNewParse.isGroup) && receiverId.equals(talkNewParse.receiverId)){	
					
					for(int j = 0; (talkNewParse.friendList != null && j < talkNewParse.friendList.size()) ; j++) { // 정보 업데이트.
						FRelationInfo friendInfo = talkNewParse.friendList.get(j);
						messageStateUtil.setMessageState(Integer.parseInt(talkNewParse.isGroup), talkNewParse.receiverId, 
								friendInfo.getAuthId(), friendInfo.getLastReadTime(), friendInfo.getLastReceiveTime());					}
				}
				asyncMessageListNotifyDataSetChanged();
			}
		}else if("1327".equals(packetNumber)) {
			final TalkNewParseBase talkNewParse = new TalkNewParseBase();
			talkNewParse.parse(retString);
			if(talkNewParse.retCode < 1){ // -Code 처리			
				final long ret = talkNewParse.retCode;
				mHandler.post(new Runnable(){
					public void run() {
						processErrorRet(ret, 1327);
					}
				});
			}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
				OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
			}
		} else if("1319".equals(packetNumber)){
			TalkNewParse1319 talkNewParse = new TalkNewParse1319();
			if( talkNewParse.parse(retString)){
				if(talkNewParse.retCode<1 && talkNewParse.msgIds != null && talkNewParse.msgIds.size() > 0 ){ // 정보 업데이트.
					talkSql.updateReadMessage(true, receiverId, isGroup, talkNewParse.msgIds, 1);
					getMessageStateFromServer();
				}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){
					OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
				}
			}
		} else if("1230".equals(packetNumber)){ // 친구에 대한 정보를 받아옵니다.
			TalkNewParse1210_1225_1230 talkNewParse = new TalkNewParse1210_1225_1230();
			if(talkNewParse.parse(retString)){
				FRelationInfo info = talkNewParse.fRelationInfo;
				if(sendMsgMaps.containsKey(dataSeq)){
					Object object = sendMsgMaps.remove(dataSeq);
					if(object instanceof MsgInfo){
						MsgInfo msgInfo = (MsgInfo)object;
						if (talkNewParse.retCode > 0) // 정상 정보.
						{
							if(requestFInfoMaps.containsKey(dataSeq))
								requestFInfoMaps.remove(dataSeq);
							
							if(llNewMessage.getVisibility() == View.VISIBLE){
								if(llNewMessage.getTag() != null){
									MsgInfo newMsgInfo = (MsgInfo)llNewMessage.getTag();
									if(newMsgInfo == msgInfo){
										String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "0", newMsgInfo.getSenderId(), "1");

										if(userThumbLoader.addLoadData(downloadUrl, 0, newMsgInfo.getSenderId(), ivNewMessage, null, null, null) == null)
											ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
										
										tvNewMessageNick.setText(info.getUserName());
									}
								}												
							}							
							senderMap.put(info.getAuthId(), info);
							
							if(msgInfo.getMsgType() == 11 || msgInfo.getMsgType() == 12 ||msgInfo.getMsgType() == 20){
								String [] users = msgInfo.getTemp2().split(",");
								String message = "";
								for(int i = 0; i < users.length; i++){
									String userId = users[i].trim();
									
									FRelationInfo friendInfo;
									if(!senderMap.containsKey(userId)){
										friendInfo = relationMap.getFRelationInfo(userId);
										if(friendInfo != null)
											senderMap.put(userId, friendInfo);
									}else{
										friendInfo = senderMap.get(userId);
									}
									if(friendInfo != null)
										message += String.format("[%s]", friendInfo.getUserName());
								}
								
								if(msgInfo.getMsgType() == 11 ) {
									message = String.format(getString(R.string.chatting_cmt_invited_msg), message);
								} else if(msgInfo.getMsgType() == 20 ) {
									message = String.format(getString(R.string.chatting_cmt_master_changed), message);
								} else {
									message = String.format(getString(R.string.chatting_cmt_left_msg), message);
								}
								msgInfo.setMsgContent(message);
							}
							
							if( msgInfo.getSenderId().equals(info.getAuthId()))
								msgInfo.setFriendInfo(info);

							talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
							asyncMessageListNotifyDataSetChanged(-1, false);
						}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션만료
							OTOGlobalService.startUserKill(TalkChatRoomActivity.this);
						}else if(talkNewParse.retCode == -507){ // 친구에 대한 정보가 없는경우.
							if(requestFInfoMaps.containsKey(dataSeq)){
								String fId = requestFInfoMaps.remove(dataSeq);
								if(fId != null && talkSql != null)
									talkSql.updateDelete(TalkChatRoomActivity.this, true, fId, 2, 1);
							}
						}else{ // 에러 발생.
							final long ret = talkNewParse.retCode;
							mHandler.post(new Runnable(){
								public void run() {
									processErrorRet(ret, 1230);
								}
							});
						}
					}
				}else{
					if (talkNewParse.retCode > 0){ // 정상 정보.				
						talkSql.getExecuteFRelation().commitFRelationInfo(TalkChatRoomActivity.this, info, true, true);
						mHandler.post(new Runnable(){
							public void run() {
								if(groupMsgStateDialog != null && groupMsgStateDialog.isShowing())
									groupMsgStateDialog.notifyDataSetChangeAdapter();	
							}
						});
					}else if(talkNewParse.retCode == -503 || talkNewParse.retCode == -502){ // 세션만료
						OTOGlobalService.startUserKill(TalkChatRoomActivity.this);						
					}
				}
			}
		}
	}
}
