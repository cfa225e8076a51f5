/*
 * Shows the delivery state of one message for one recipient, and starts a network request for that
 * state as soon as it is constructed. The constructor builds the views in a loading state and
 * posts a request tagged 1333. The reply arrives on packetResultHandler, which parses it and
 * passes the user list through setMsgUser to setViewData. setViewData fills in the name, thumbnail
 * and send, receive and read dates. For a read message it also updates the local read count and
 * notifies chatRoomHandler. Every failure path shows the shared errorToast and dismisses the
 * dialog.
 */
package com.calvivia.android.otog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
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

import java.util.ArrayList;
import java.util.Map;

public class DialogMessageStateSingle extends Dialog 
{
	private BaseFragmentActivity activity = null;
	private Map<String,FRelationInfo> senderMap = null;
	private ImageLoader imageLoader = null;
	private ImageLoader bigImageLoader = null;
	private TalkSQLiteExecute talkSql = null;
	private String messageId = null;
	private String authId = null;
	private OTOGlobalService globalService = null;
	private long msgTime = 0;
	private Toast errorToast = null;
	private RelationMap relationMap = null;
	private DialogProgress progDialog = null;
	private CountryUtil cUtil = null;
	private PrefixUtil pUtil = null;
	private MsgInfo msgInfo = null;
	private Handler chatRoomHandler = null;
	
	private ILImageView ivThumb = null;
	private TextView tvName = null;
	private RelativeLayout rlProgress = null;
	private LinearLayout llBody = null;
	private TextView tvReadDate = null;
	private TextView tvReceiveDate = null;
	private TextView tvSendDate = null;
	private LinearLayout llRead = null;
	private LinearLayout llReceive = null;
	private LinearLayout llSend = null;
	private RelativeLayout rlMsgStateDetailPrev = null;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the dialog. Only what == 1333, the tag passed to HttpSendTask in requestMsgState, is
	 * handled, and msg.obj is cast to a Bundle without a check.
	 */
	private Handler packetResultHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1333 :
				Bundle b = (Bundle)msg.obj;
				if (b.containsKey("MSG_BODY_DATA"))
				{
					String bodyData = b.getString("MSG_BODY_DATA");
					TalkNewParse1333 parse = new TalkNewParse1333();
					
					if (parse.parse(bodyData))
					{
						// Only a positive retCode counts as success. The two codes checked below
						// go to startUserKill without the toast or dismiss, and every other value,
						// including 0, shows the network error.
						if (parse.retCode > 0)
						{
							setMsgUser(parse);
						}
						else
						{
							// these return codes end the user session
							if (parse.retCode == -503 || parse.retCode == -502)
							{
								OTOGlobalService.startUserKill(activity);
							}
							else
							{
								// errorToast is created once and then only has its text replaced,
								// so repeated errors reuse one Toast object instead of creating
								// new ones.
								if (errorToast == null)
									errorToast = Toast.makeText(activity, activity.getResources().getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
								else
									errorToast.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
								
								errorToast.show();
								
								dismiss();
							}
						}
					}
					else
					{
						// The body could not be parsed, so it gets the same network-error handling
						// as a bad return code.
						if (errorToast == null)
							errorToast = Toast.makeText(activity, activity.getResources().getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
						else
							errorToast.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
						
						errorToast.show();
						
						dismiss();
					}
				}
				else
				{
					// A reply Bundle without MSG_BODY_DATA is treated as a network failure too.
					if (errorToast == null)
						errorToast = Toast.makeText(activity, activity.getResources().getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
					else
						errorToast.setText(activity.getResources().getString(R.string.cm_cmt_check_network));
					
					errorToast.show();
					
					dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * isGroup is accepted but not stored. initView runs before requestMsgState, so the view fields
	 * are assigned before any reply can reach the handler.
	 */
	public DialogMessageStateSingle(BaseFragmentActivity activity, String messageId, String authId, Map<String,FRelationInfo> senderMap, ImageLoader imageLoader, ImageLoader bigImageLoader, TalkSQLiteExecute talkSql, OTOGlobalService globalService, 
			long msgTime, boolean isGroup, RelationMap relationMap, DialogProgress dp, CountryUtil cUtil, MsgInfo msgInfo, Handler chatRoomHandler, PrefixUtil pUtil)
	{
		super(activity);
		// Android requires requestWindowFeature before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		setContentView(R.layout.dialog_message_state_single);
		
		setCanceledOnTouchOutside(true);
		
		this.activity = activity;
		this.senderMap = senderMap;
		this.imageLoader = imageLoader;
		this.bigImageLoader=bigImageLoader;
		this.talkSql = talkSql;
		this.messageId = messageId;
		this.authId = authId;
		this.globalService = globalService;
		this.msgTime = msgTime;
		this.relationMap = relationMap;
		this.progDialog = dp;
		this.cUtil = cUtil;
		this.pUtil = pUtil;
		this.msgInfo = msgInfo;
		this.chatRoomHandler = chatRoomHandler;
		
		initView();
		
		requestMsgState();
	}
	
	/**
	 * Puts the dialog in its loading state: progress shown, body and the detail-prev area hidden.
	 * setViewData swaps progress and body only when it finds the matching user.
	 */
	private void initView()
	{
		rlProgress = (RelativeLayout)findViewById(R.id.rl_msg_state_progress_single);
		llBody = (LinearLayout)findViewById(R.id.ll_msg_state_body_single);
		
		ivThumb = (ILImageView)findViewById(R.id.iv_thumb);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvReadDate = (TextView)findViewById(R.id.tv_read_date);
		tvReceiveDate = (TextView)findViewById(R.id.tv_recv_date);
		tvSendDate = (TextView)findViewById(R.id.tv_send_date);
		
		llRead = (LinearLayout)findViewById(R.id.ll_read);
		llReceive = (LinearLayout)findViewById(R.id.ll_receive);
		llSend = (LinearLayout)findViewById(R.id.ll_send);
		rlMsgStateDetailPrev = (RelativeLayout)findViewById(R.id.rl_msg_state_detail_prev);
		
		rlProgress.setVisibility(View.VISIBLE);
		llBody.setVisibility(View.GONE);
		rlMsgStateDetailPrev.setVisibility(View.GONE);
	}
	
	private void requestMsgState()
	{
		// The session id is read from the "TALK" preferences and falls back to an empty string if
		// none is stored.
		SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String sessionId = spf.getString("SESSION_ID", "");
		
		String sendData = TalkMakePacket.make1333(sessionId, messageId);
		
		HttpSendTask http1333 = new HttpSendTask(null, packetResultHandler, 1333, false, "POST", activity, 2, talkSql);
		String url = "http://api1.talkservice.example:8080/message";
		http1333.executeTask(url, "1333", "1333", sendData,sessionId);
	}
	
	/**
	 * talkSql is checked here because setViewData may write the read state through it.
	 */
	private void setMsgUser(TalkNewParse1333 parse)
	{
		if (talkSql != null)
		{
			setViewData(parse.msgUserList);
		}
		else
		{
			if (errorToast == null)
				errorToast = Toast.makeText(activity, activity.getResources().getString(R.string.exception_db_failed), Toast.LENGTH_SHORT);
			else
				errorToast.setText(activity.getResources().getString(R.string.exception_db_failed));
			
			errorToast.show();
			
			dismiss();
		}
	}
	
	/**
	 * Walks the whole list but updates the views only for the entry whose authId equals this
	 * dialog's authId. If nothing matches, the progress panel stays visible. A null entry
	 * dismisses the dialog and ends the loop. For example, with [A, null, B] and authId B, the
	 * null dismisses the dialog before B is reached.
	 */
	public void setViewData(ArrayList<MessageUserInfo> messageUserInfoList)
	{
		for (int i = 0; i < messageUserInfoList.size(); i++)
		{
			MessageUserInfo msgUserInfo = messageUserInfoList.get(i);
			
			if (msgUserInfo != null)
			{
				if (msgUserInfo.authId.equals(authId))
				{
					// The reply's send time is replaced by the msgTime the caller passed in, and
					// that value is what the send-date row shows.
					msgUserInfo.sendTime = msgTime;
					
					SharedPreferences spf = activity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
					
					FRelationInfo fInfo = null;
					// The name is looked up in senderMap first, then in relationMap, whose hit is
					// cached into senderMap. Otherwise a 1230 packet is sent through
					// globalService, and the name stays unset. If senderMap is null, fInfo stays
					// null, so no name is set and the default thumbnail is used.
					if (senderMap != null)
					{
						if (senderMap.containsKey(authId))
						{
							fInfo = senderMap.get(authId);
							
							tvName.setText(fInfo.getUserName());
						}
						else
						{
							fInfo = relationMap.getFRelationInfo(authId);
							
							if (fInfo != null)
							{
								senderMap.put(authId, fInfo);
								
								tvName.setText(senderMap.get(authId).getUserName());
							}
							else
							{
								String sessionId = spf.getString("SESSION_ID", "");
								
								String sendData = TalkMakePacket.make1230(sessionId, authId);
								
								if (globalService != null)
									globalService.sendChatPacket("1230",sessionId, sendData);
							}
						}
					}
					
					//이미지 설정.
					if (imageLoader != null)
					{	
						if(fInfo != null)
						{
							// The tag holds fInfo for onClick, and the click listener is attached
							// only when relation info exists.
							ivThumb.setTag(fInfo);
							// A download is attempted only when the image checksum is neither ""
							// nor "0". Otherwise ivThumb keeps the layout's image.
							if (!"".equals(fInfo.getImgCheckSum()) && !"0".equals(fInfo.getImgCheckSum()))
							{
								String downloadUrl = ImageUtil.getDownLoadURL(activity,"0",authId, "1");
								Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0, authId, ivThumb,null, null, null, true, true);
								
								//다운로드 실패시 기본 이미지 넣기 
								if ( bitmap == null)
								{
									ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
								}
							}
							ivThumb.setOnClickListener(onClick);
						}	
						else
						{
							ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
						}
							
					}
					
					
					// State 1 shows all three rows. State 3 hides the read row with INVISIBLE,
					// which keeps its layout space. Any other value shows only the send row.
					if (msgUserInfo.msgState == 1) // 읽음
					{
						llReceive.setVisibility(View.VISIBLE);
						llRead.setVisibility(View.VISIBLE);
						llSend.setVisibility(View.VISIBLE);
						
						tvReadDate.setText(TimeManager.nanoTimeLongToString(activity, msgUserInfo.readTime, "yyyy/MM/dd a hh:mm"));
						tvReceiveDate.setText(TimeManager.nanoTimeLongToString(activity,msgUserInfo.receiveTime, "yyyy/MM/dd a hh:mm"));
						
						//msgInfo.getReadCount() > 0 : 이미 읽음처리가 된 것이다.
						if (msgInfo.getReadCount() == 0)
						{
							// This runs only while the local read count is 0, so reopening the
							// dialog does not write to the database or send 11211 to
							// chatRoomHandler again.
							msgInfo.setReadCount(1);
							msgInfo.setReceiveCount(0);
							msgInfo.setSendCount(0);
							
							talkSql.getExecuteMsg().updateMessageReceiveState(true, msgInfo.getMsgId(), 0, 0, 1);
							
							chatRoomHandler.sendEmptyMessage(11211);
						}
					}
					else if (msgUserInfo.msgState == 3) // 수신
					{
						llReceive.setVisibility(View.VISIBLE);
						llRead.setVisibility(View.INVISIBLE);
						llSend.setVisibility(View.VISIBLE);
						
						tvReceiveDate.setText(TimeManager.nanoTimeLongToString(activity, msgUserInfo.receiveTime,"yyyy/MM/dd a hh:mm"));
					}
					else // 발송
					{
						llReceive.setVisibility(View.INVISIBLE);
						llRead.setVisibility(View.INVISIBLE);
						llSend.setVisibility(View.VISIBLE);
					}
					
					// The send date is set for every state. The pattern gives a 12-hour clock with
					// an AM/PM marker.
					tvSendDate.setText(TimeManager.nanoTimeLongToString(activity, msgUserInfo.sendTime, "yyyy/MM/dd a hh:mm"));
					
					// Leaving the loading state happens only inside the matching branch.
					rlProgress.setVisibility(View.GONE);
					llBody.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// A null entry is reported as a database failure, not a network one.
				if (errorToast == null)
					errorToast = Toast.makeText(activity, activity.getResources().getString(R.string.exception_db_failed), Toast.LENGTH_SHORT);
				else
					errorToast.setText(activity.getResources().getString(R.string.exception_db_failed));
				
				errorToast.show();
				
				dismiss();
				
				break;
			}
		}
	}
	
	/**
	 * Acts only when the thumbnail has a tag and authId is non-empty. The user's own id opens
	 * MyInfoMainActivity, and any other id opens the friend profile dialog. A tag whose isDelete
	 * flag is 1 shows the not-available toast instead.
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if (v.getTag() != null)
			{
				if (!TextUtils.isEmpty(authId))
				{	
					SharedPreferences spf = activity.getSharedPreferences("TALK",Context.MODE_PRIVATE);
					
					if (authId.equals(spf.getString("MY_PROFILE_MY_ID", "")))
					{
						activity.startActivity(new Intent(activity, MyInfoMainActivity.class));
					}
					else
					{
				
						FRelationInfo fInfo = (FRelationInfo)v.getTag();
						
						if(fInfo != null && fInfo.getIsDelete() != 1)
						{
							DialogFriendsProfile friendDlg = new DialogFriendsProfile(activity);
							friendDlg.setUserInfo(fInfo);
							friendDlg.setProfileData(activity, cUtil, globalService, talkSql, imageLoader, progDialog, null, bigImageLoader, pUtil);
							friendDlg.show();
						}
						else
						{
							Toast.makeText(activity,activity.getString(R.string.not_available_user),Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
}
