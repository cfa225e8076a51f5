package com.calvivia.android.otog.fragment.activity.chatroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.lib.satellitemenu.view.SatelliteMenu;
import com.calvivia.android.lib.satellitemenuitem.SatelliteMenuItem;
import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FCountryPlaceInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkChatRoomActivity extends BaseFragmentActivity {

    private String receiverId; // friendId or groupId

    // 멤버 리스트 (그룹채팅용)
    private ArrayList<FRelationInfo> chatMemList;
    private int isGroup;


    // 전송중인 메시지 Map
    @SuppressLint("UseSparseArrays")
	private Map<Integer, Object> sendMsgMaps;
    
    private View rootView;
    private LinearLayout llBase;
    
    private RelativeLayout rlPatternView;
    private ImageView ivChatRoomBackPic;
    
    private SatelliteMenu smSingleMenu;
    private SatelliteMenu.SateliteClickedListener sateliteClick;
    
    private int soundBeep;
    private SoundPool soundPool;
    private AudioManager aManager;
    private Vibrator vibrator;
    
    private Toast toast;
    private ILImageView toastIvThumb;
	private TextView toastTvNick;
	private TextView toastTvContents;
    
	// 새로운 메시지가 날라 왔을때 Base
	private LinearLayout llNewMessage;
	private ILImageView ivNewMessage;
	private TextView tvNewMessageNick;
	
   
    private boolean isPositionLast;

    private Handler mHandler;

    private Handler packetResultHandler;

    private String getSharedSessionId(){
    	SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
    	return spf.getString("SESSION_ID", "");
    }
    

    private FRelationInfo addMyInfo(SharedPreferences spf) {
        FRelationInfo myInfo = new FRelationInfo();
        myInfo.setImgCheckSum(spf.getString("MY_PHOTO_", ""));
        myInfo.setUserName(spf.getString("MY_PROFILE_NAME", ""));
        myInfo.setNickName(spf.getString("MY_PROFILE_NAME", ""));
        String birthDay = spf.getString("MY_PROFILE_YEAR", "") + spf.getString("MY_PROFILE_MONTH", "")
                + spf.getString("MY_PROFILE_DAY", "");
        myInfo.setBirthDay(birthDay);
        myInfo.setStateMessage(spf.getString("STATE_NAME", ""));
        myInfo.setAuthId(spf.getString("MY_PROFILE_MY_ID", ""));
        myInfo.setSex(spf.getInt("MY_GENDER", 0));


        FCountryPlaceInfo homeTownDetail = talkSql.getExecuteFRelation().getCountryPlaceInfo(
                spf.getString("MY_PROFILE_HOMETOWN", ""));
        myInfo.setHomeTown(homeTownDetail.getUniqueId());
        myInfo.setHomeTownDetail(homeTownDetail);

        FCountryPlaceInfo currentLocationDetail = talkSql.getExecuteFRelation().getCountryPlaceInfo(
                spf.getString("MY_PROFILE_CUR_LOC", ""));
        myInfo.setCurrentLocation(currentLocationDetail.getUniqueId());
        myInfo.setCurLocDetail(currentLocationDetail);

        return myInfo;
    }

    // 위성 메뉴 (위치, 갤러리, 카메라) 초기화
    private void sattleLiteInitView() {
        int menuSize = getResources().getDimensionPixelSize(R.dimen.dimen_sm_menu_size);
        if (smSingleMenu == null) {
            smSingleMenu = (SatelliteMenu) findViewById(R.id.sm_chatroom_single_menu);
            smSingleMenu.setButtonSize(menuSize);
            smSingleMenu.setIconSize(menuSize);
            smSingleMenu.setMainImage(R.drawable.cm_ico_circle_menu_plus, R.drawable.cm_btn_circle_menu_main);

            List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_location, R.drawable.cm_ico_circle_menu_location,
                    R.drawable.cm_btn_circle_menu_main));
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_gallery, R.drawable.cm_ico_circle_menu_gallery,
                    R.drawable.cm_btn_circle_menu_main));
            items.add(new SatelliteMenuItem(R.drawable.cm_ico_circle_menu_camera, R.drawable.cm_ico_circle_menu_camera,
                    R.drawable.cm_btn_circle_menu_main));
            smSingleMenu.addItems(items);
            smSingleMenu.setOnItemClickedListener(sateliteClick);

        }
    }
    
    private void readItemServerAlert(MsgInfo msgInfo){
		String sessionId = getSharedSessionId();
		String sendData = TalkMakePacket.make1315(sessionId, msgInfo.getMsgId());
		
		if (globalService != null) {
            msgInfo.setReadCheck(2);
            if (talkSql != null) {
                talkSql.updateReadMessage(true, receiverId, isGroup, msgInfo.getMsgId(), 2);
            }

            mHandler.sendEmptyMessage(800015);
            int packetSeq = (int) (System.currentTimeMillis() % 999999999);
            sendMsgMaps.put(packetSeq, msgInfo);
			globalService.sendChatPacket("1315", packetSeq, sessionId, sendData);
        }
	}

    // 읽음 > 수신 순으로 비교해 카운트가 줄어들지 않을 때만 갱신
    private void updateMsgCount(MsgInfo info, int send, int recv, int read) {
        if (info.getReadCount() > read) {
            return;
        } else if (info.getReadCount() == read) {
            if (info.getReceiveCount() > recv) {
                return;
            }
        }

        if (send > -1)
            info.setSendCount(send);

        if (recv > -1)
            info.setReceiveCount(recv);

        if (read > -1)
            info.setReadCount(read);
    }

    // 채팅방 배경 설정: 방 설정이 없으면 공통 설정을 사용
    private void settingWallPaper(ChatRoomInfo chatInfo) {

        ivChatRoomBackPic.setImageBitmap(null);
        SharedPreferences spf = getSharedPreferences("TALK", Context.MODE_PRIVATE);
        if (chatInfo == null) {
        	String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
            if(TextUtils.isEmpty(colorId)){
            	colorId = "d5e3f3";
            }
            setColor(getResId(colorId, true));

            String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
            if(TextUtils.isEmpty(patternId)){
            	patternId = "pattern_etc_common";
            }
            setPattern(getResId(patternId, false));
            
            String picPath = spf.getString("WALL_PAPER_URL", "");
            if(!TextUtils.isEmpty(picPath)){
	            Bitmap backgroundBm = BitmapFactory.decodeFile(picPath);
	            if(backgroundBm == null){
	            	spf.edit().putString("WALL_PAPER_URL", "").commit();
	            }else{
	            	ivChatRoomBackPic.setImageBitmap(backgroundBm);
	            }
            }
        } else {
            if (TextUtils.isEmpty(chatInfo.getBackgroundUrl())) {
            	
                boolean isSetColor = false;
                if (!TextUtils.isEmpty(chatInfo.getBackgroundColor()) && !chatInfo.getBackgroundColor().equals("none")) {
                    setColor(getResId(chatInfo.getBackgroundColor(), true));
                    isSetColor = true;
                } else {
                	String colorId = spf.getString("WALL_PAPER_COLOR", "d5e3f3");
                	if(TextUtils.isEmpty(colorId)){
                    	colorId = "d5e3f3";
                    }
                    setColor(getResId(colorId, true));

                }
               

                boolean isSetPattern = false;
                if (!TextUtils.isEmpty(chatInfo.getBackgroundPattern()) && !chatInfo.getBackgroundPattern().equals("none")) {
                    setPattern(getResId(chatInfo.getBackgroundPattern(), false));
                    isSetPattern = true;
                } else {
                	 String patternId = spf.getString("WALL_PAPER_PATTERN", "pattern_etc_common");
                     if(TextUtils.isEmpty(patternId)){
                     	patternId = "pattern_etc_common";
                     }
                     setPattern(getResId(patternId, false));
                }
                
                if(!isSetColor && !isSetPattern){
                	String picPath = spf.getString("WALL_PAPER_URL", "");
                	if(!TextUtils.isEmpty(picPath)){
                		Bitmap backgroundBm = BitmapFactory.decodeFile(picPath);
    		            if(backgroundBm == null){
    		            	spf.edit().putString("WALL_PAPER_URL", "").commit();
    		            }else{
    		            	ivChatRoomBackPic.setImageBitmap(backgroundBm);
    		            }
                	}
                }
            } else {
                Bitmap backgroundBm = BitmapFactory.decodeFile(chatInfo.getBackgroundUrl());
                if (backgroundBm == null) { // 파일이 없으면 방 배경 설정을 비운다.
                    talkSql.getExecuteChatRoom().updateWallPaper(true, receiverId, isGroup, 2, "");
                }
                ivChatRoomBackPic.setImageBitmap(backgroundBm);
            }

        }

    }

    // 목록 끝이 아닐 때 새 메시지 알림을 보여준다.
    private void showNewMessage(final MsgInfo messageInfo) {
    	
    	
    	mHandler.post(new Runnable() {	
			@Override
			public void run() {
				if(messageInfo != null && !isPositionLast){
		    		llNewMessage.setVisibility(View.VISIBLE);
		    		llNewMessage.setTag(messageInfo);
		    		if(messageInfo.getFriendInfo() != null){
		    			
		                String downloadUrl = ImageUtil.getDownLoadURL(
                                TalkChatRoomActivity.this, "0", messageInfo.getSenderId(), "1");
		                Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0, messageInfo.getSenderId(), ivNewMessage, null, null, null);
		                if(bitmap == null){
		                	ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
		                }
		    			tvNewMessageNick.setText(messageInfo.getFriendInfo().getUserName());
		    		}else{
		    			ivNewMessage.setImageResource(R.drawable.friends_ico_basic_photo_list);
		    			tvNewMessageNick.setText("friend");
		    		}
		    	}
			}
		});
    }
    
  
    
    private void playBeepSound(final boolean isThisRoom){
    	mHandler.post(new Runnable() {			
    		@Override
    		public void run() {
    			if(aManager != null){
		    		int ringerMode = ((AudioManager)getBaseContext().getSystemService(AUDIO_SERVICE)).getRingerMode();
		            if(ringerMode == AudioManager.RINGER_MODE_NORMAL){ // 일반모드
		            	float leftVolume = (float) aManager.getStreamVolume( AudioManager.STREAM_MUSIC);
		            	float rightVolume = (float) aManager.getStreamVolume( AudioManager.STREAM_MUSIC);
		            	if(soundPool != null){
		            		soundPool.play(soundBeep,leftVolume,rightVolume, 0, 0, 1);
		            	}
		            }else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE && !isThisRoom){
		            	if(vibrator == null){
		            		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		            	}
		    				vibrator.vibrate(500); // 0.5 초동안 진동
		            }
    			}
    		}
		});
    }
 
    
    private void showMessageToast(final ImageLoader imageLoader, final String toastRoomId, final MsgInfo toastMsgInfo, final String nickName, final int toastMode) {
    	
    	mHandler.post(new Runnable() {			
    		@Override
    		public void run() {
    			
    			if (toast == null) {
    	            toast = new Toast(TalkChatRoomActivity.this);
    	            View mainView = getLayoutInflater().inflate(R.layout.dialog_message_toast, null);

    	            llBase = (LinearLayout) mainView.findViewById(R.id.ll_base);
    	            llBase.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    		            	closeRightMenu();
    		                finish();
    						 SharedPreferences spf = getSharedPreferences(
    	                                "TALK", Context.MODE_PRIVATE);
    					     startChatRoomActivity(TalkChatRoomActivity.this, spf.getString("MY_PROFILE_MY_ID", ""),toastMode,  toastRoomId, false);
    					}
    				});
    	            toastIvThumb = (ILImageView) mainView.findViewById(R.id.iv_thumb);
    	            toastTvNick = (TextView) mainView.findViewById(R.id.tv_nick);
    	            toastTvContents = (TextView) mainView.findViewById(R.id.tv_contents);
    	            toast.setView(mainView);
    	            toast.setDuration(Toast.LENGTH_LONG);
    	            toast.setGravity(Gravity.TOP, 0, 150);
    	        }//토스트 만드는과정 끝

    			// User Photo & Nick
    	        toastTvNick.setText(nickName);
    	        setToastContents(toastTvContents, toastMsgInfo);

    	        String path = FileIOUtil.getDefaultDiskCachePath(
    	                TalkChatRoomActivity.this, "friend");

    	        String downloadUrl = ImageUtil.getDownLoadURL(TalkChatRoomActivity.this, "0", toastMsgInfo.getSenderId(),
    	                "1");
    	        Bitmap bitmap = userThumbLoader.addLoadData(downloadUrl, 0, toastMsgInfo.getSenderId(), toastIvThumb, path,null, null);
    	        if(bitmap == null){
    	        	toastIvThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
    	        }
    	        toast.show();

    		}
		});
    }
    
    // 메시지 타입에 따라 토스트 내용을 설정한다.
    private void setToastContents(TextView tvContents ,MsgInfo toastMsgInfo) {
        if(toastMsgInfo.getMsgType() == 2 || toastMsgInfo.getMsgType() == 6){
        	tvContents.setText(getResources().getString(R.string.page_posting_cmt_voice_msg));
        }else if(toastMsgInfo.getMsgType() == 3){
        	tvContents.setText(getString(R.string.noti_video));
        }else if(toastMsgInfo.getMsgType() == 15){
        	tvContents.setText(getString(R.string.noti_map));
        }else if(toastMsgInfo.getMsgType() == 5){
        	tvContents.setText(getString(R.string.noti_photo));
        }else if(toastMsgInfo.getMsgType() == 11){
        	tvContents.setText(getString(R.string.chatting_room_msg_invited));
        }else if(toastMsgInfo.getMsgType() == 12){
        	SharedPreferences spf = getSharedPreferences("TALK",Context.MODE_PRIVATE);
        	if(relationMap != null && !TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
    	      	FRelationInfo fInfo = relationMap.getFRelationInfo(toastMsgInfo.getMsgContent());
    	      	if(fInfo != null && fInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))){
    	      		tvContents.setText(getString(R.string.chatting_cmt_deleted_room));
    	      	}else{
    	      		tvContents.setText(getString(R.string.chatting_room_msg_left));
    	      	}
        	}else{
        		tvContents.setText(getString(R.string.chatting_room_msg_left));
        	}
        }else if(toastMsgInfo.getMsgType() == 13){
        	tvContents.setText(getString(R.string.chatting_room_msg_del));
        }else if(toastMsgInfo.getMsgType() == 1 && !TextUtils.isEmpty(toastMsgInfo.getTemp1())){
        	if(TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
        		tvContents.setText(getString(R.string.cm_emoticon));
        	}else{
        		Spannable span = StringUtil.getImoticonSpannable(TalkChatRoomActivity.this, toastMsgInfo.getMsgContent(), emoticonResource, true);
        	 	if(span == null){
        	 		tvContents.setText(toastMsgInfo.getMsgContent());
        	 	}else{
        	 		tvContents.setText(span);
        	 	}
        	}
        }else if(emoticonResource != null && !TextUtils.isEmpty(toastMsgInfo.getMsgContent())){
        	Spannable span = StringUtil.getImoticonSpannable(TalkChatRoomActivity.this, toastMsgInfo.getMsgContent(), emoticonResource, true);
        	if(span == null){
        		tvContents.setText(toastMsgInfo.getMsgContent());
        	}else{
        		tvContents.setText(span);
        	}
        }else{
        	tvContents.setText(getString(R.string.cm_title_new_msg));
        } 
    }
  

	private int getResId(String value, boolean isColor){
		int resId = 0;
		
		if(isColor){
			resId = ViewUtil.getWallPaperColorId(TalkChatRoomActivity.this, value);
		}else{
			resId = ViewUtil.getWallPaperResId(value);
		}
		return resId;
	}
	
    private void setColor(int colorResId){
    	if(colorResId != 0){
    		rootView.setBackgroundColor(colorResId);
    	}else{
    		rootView.setBackgroundColor(getResources().getColor(R.color.color_031));
    	}
    }
    
    private void setPattern(int patternResId){
    	if(patternResId != 0){
    		rlPatternView.setBackgroundResource(patternResId);
    	}else{
    		rlPatternView.setBackgroundResource(R.drawable.empty);
    	}
    }
    
    private Toast errorToast;
    private void sendMessage(MsgInfo msgInfo, String msgConent, int msgType, String receiverId, int isGroup, String temp1, String temp2, String temp3, 
    		String filePath, String fileUrl, String thumbPath, String thumbUrl,String thumbWitdh, String thumbHeight, String oriWidth, String oriHeight, String checkMsgId){
    
    	if(globalService == null){
    		if(errorToast == null){
    			errorToast = Toast.makeText(this, getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT);
    		}else{
    			errorToast.setText(getString(R.string.cm_cmt_check_network));
    		}
    		errorToast.show();
    	}else{
	    	String sessionId = getSharedSessionId();
			String sendData = TalkMakePacket.make1300(sessionId, msgConent, String.valueOf(msgType), receiverId, String.valueOf(isGroup), temp1, temp2, temp3, 
					filePath, fileUrl, thumbPath, thumbUrl, thumbWitdh, thumbHeight, oriWidth, oriHeight, checkMsgId);
			
			int pkSeq = (int) (System.currentTimeMillis() % 999999999);
	        sendMsgMaps.put(pkSeq, msgInfo);
			globalService.sendMsgPacket(pkSeq, sessionId, sendData, checkMsgId);
    	}	
    }
    
    private void createGroup(String groupName){
    	ArrayList<String> ftlList = new ArrayList<String>();
		for(FRelationInfo item : chatMemList){
			if(!TextUtils.isEmpty(item.getAuthId())){
				ftlList.add(item.getAuthId());
			}
		}
		String sessionId = getSharedPreferences("TALK",Context.MODE_PRIVATE).getString("SESSION_ID", "");
		String sendData = TalkMakePacket.make1340(sessionId, ftlList, groupName);

		HttpSendTask http1340 = new HttpSendTask(getProgressDialLog(), packetResultHandler, 1340, false,
				"POST", this, 2, talkSql);
		http1340.setTimeOut(15000L);
		http1340.executeTask("http://api1.messenger.example:8080/message", "1340", "1340", sendData, sessionId);
    }
	

}
