/*
 * Binds a list of chat MsgInfo records to recycled ListView rows, choosing by message type between
 * a message-bubble layout and a one-line notice layout. getView inflates a row only once and
 * caches its child views in a MessageViewHolder set as the row's tag. It also stores that holder
 * back on the MsgInfo, so the voice-playback and animation methods can later reach the row without
 * searching the list. Display settings come from SharedPreferences read in the constructor and
 * from setters for my id, room id, master id and the group flag. Those setters should run before
 * rows are drawn, because getView compares senders with myId and builds thumbnail paths from the
 * room path. A lock-guarded FIFO queue and a current-play pointer track voice messages waiting to
 * play.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.fragment.activity.chatroom.MessageStateUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.ViewUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;
import com.calvivia.android.otog.utils.view.AnimationImageView;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * As a BaseAdapter it is driven by the ListView through getCount, getItem and getView; the setters
 * that call notifyDataSetChanged force every visible row to be rebound.
 */
public class MessageListAdapter extends BaseAdapter{
	/**
	 * 인플레이터
	 */
	private LayoutInflater inflater;
	
	/**
	 * Context used for resources, SharedPreferences, string lookup and cache paths; it is kept for
	 * the adapter's lifetime.
	 */
	private Context context;
	private int layoutId;
	/**
	 * Holds the caller's list by reference, not a copy, so the caller's additions and removals
	 * show up after notifyDataSetChanged.
	 */
	private List<MsgInfo> items;
	
	/**
	 * 이미지 로더. 프로필, 액션 이모티콘 이미지
	 */
	private ImageLoader imageLoader;
	
	/**
	 * 이미지 로더. 사진, 동영상 이미지
	 */
	private ImageLoader msgImageLoader;
	/**
	 * 메세지 유틸
	 */
	private MessageStateUtil messageStateUtil;
	/**
	 * 오브젝트가 클릭 되었을때 발생되는 이벤트 처리용
	 */
	private OnClickListener onClick;
	private OnLongClickListener onLongClick;
	private OnLongClickListener onActionEmoLongClick;
	
	private EmoticonResource emoticonResource;
	
	private ImageLoadingListener imageLoadingListener;
	
	/**
	 * 내 아이디
	 */
	private String myId = "";
	/**
	 * 채팅 방 아이디
	 */
	private String roomId = "";
	/**
	 * 그룹장 아이디
	 */
	private String masterId = "";
	/** 시간 표시용 LOCALE STRING */
	private String strLocale = "";
	
	public int imageThumbSize = 0; 
	
	/**
	 * One factory shared by all instances; settingEmoticonImg uses it to wrap message text in a
	 * Spannable before ImageSpans are attached.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that built
	 * the adapter; the delayed tasks that stop action-emoticon animations run there.
	 */
	private Handler aniHandler = new Handler();
	
	/**
	 * Only the write lock of this pair is ever taken, so every access to the play queue and every
	 * change of playMessageInfo is mutually exclusive.
	 */
	private ReentrantReadWriteLock readWriteLock= new ReentrantReadWriteLock();

	private Lock writeLock = readWriteLock.writeLock();
	
	/**
	 * The voice message now playing; getView compares it with == against each item, so it must be
	 * the same object that sits in items, not an equal copy.
	 */
	private MsgInfo playMessageInfo = null;
	
	/**
	 * FIFO of voice messages waiting to play: addNextPlayMessageInfo appends at the end, and
	 * getNextPlayMessageInfo removes from index 0.
	 */
	private List<MsgInfo> playMessageQueue = new ArrayList<MsgInfo>();
	
	/**
	 * 1 means read counts are shown on other people's messages; any other value shows a single
	 * space in their count labels instead.
	 */
	private int isGroup = 1;
	
	/**
	 * Stores the collaborators, then reads the language and the font-size index from
	 * SharedPreferences and converts the fixed bubble dimensions to pixels. ListView mainLV is
	 * accepted but not stored.
	 */
	public MessageListAdapter(Context context, int layoutId, ArrayList<MsgInfo> items, ListView mainLV, ImageLoader imageLoader, 
			ImageLoader msgImageLoader, OnClickListener onClick, EmoticonResource emoticonResource, OnLongClickListener onLongClick, OnLongClickListener onActionEmoLongClick, MessageStateUtil messageStateUtil){
		super();
		this.emoticonResource = emoticonResource;
		this.onActionEmoLongClick = onActionEmoLongClick;
		this.onLongClick = onLongClick;
		this.onClick = onClick;
		
		this.layoutId = layoutId;
		this.items = items;
		this.imageLoader = imageLoader;
		this.msgImageLoader = msgImageLoader;
		this.context = context;
		this.messageStateUtil = messageStateUtil;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		SharedPreferences spf = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// The language value is also passed to ImageUtil for action-emoticon URLs. Field
		// initializers run before the constructor body, so the "" initializer on
		// strSelectedLanguage, declared further down, does not overwrite this value.
		strSelectedLanguage = spf.getString("LANGUAGE", "LT0001");
		strLocale = TimeManager.setLocaleString(strSelectedLanguage);
		
		SharedPreferences TALK = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		/* textMsgFontSize */
		iMsgFontSize = getTextSize(TALK.getInt("FONT_SIZE", 1));
		
		// These three resource sizes replace the default values 12, 20 and 38 given where the
		// fields are declared; getView uses them as bubble padding.
		textMsgNoticePadding = context.getResources().getDimensionPixelSize(R.dimen.common_6);
		textMsgBoxPadding = context.getResources().getDimensionPixelSize(R.dimen.common_4);
		textMsgBoxArrow = context.getResources().getDimensionPixelSize(R.dimen.common_10);
		
		// Margin of 5 dp converted to pixels, applied around tvTextContent in the bubble branches
		// of getView.
		baseMagin = ViewUtil.changedDpToPx(context, 5);
	}
	
	private String strSelectedLanguage = "";
	
	// FontSize가 바뀌면 목록을 새로 그린다.
	public void setTextSize(int iSize){
		iMsgFontSize = getTextSize(iSize);
		notifyDataSetChanged();
	}
	
	/**
	 * Maps a preference index to a pixel size from resources: 0 small, 1 normal, 2 large, 3 extra
	 * large. Any other value is returned as a raw pixel size, so 18 gives 18f.
	 */
	private float getTextSize(int iSize){
		float fTextSize = 0;
		switch (iSize) {
		case 0:
			fTextSize = context.getResources().getDimension(R.dimen.chat_msg_font_size_small);
			break;
		case 1:
			fTextSize = context.getResources().getDimension(R.dimen.chat_msg_font_size_normal);
			break;
		case 2:
			fTextSize = context.getResources().getDimension(R.dimen.chat_msg_font_size_large);
			break;
		case 3:
			fTextSize = context.getResources().getDimension(R.dimen.chat_msg_font_size_extra_large);
			break;
		default:
			fTextSize = iSize;
			break;
		}
		return fTextSize;
	}
	
	/**
	 * Builds a file path under the disk-cache folder "chatroom/<roomId>" and creates its parent
	 * directories if they are missing, so the caller can write the file straight away. It depends
	 * on roomId, which setChatRoomId sets; before that call the folder is "chatroom/" with an
	 * empty id.
	 */
	public String getPhotoPath(String fileName){
		String dir = FileIOUtil.getDefaultDiskCachePath(context, "chatroom"+File.separator+roomId)+fileName;
		
		File newPath = new File(dir);
		if(!newPath.getParentFile().exists()){
			newPath.getParentFile().mkdirs();
		}

		return newPath.getAbsolutePath();
	}

	/**
	 * Rows rebind after the swap, but text spans already built are cached on each MsgInfo (isSpan
	 * is true), so only messages not yet spanned use the new resource.
	 */
	public void setEmoticonResource(EmoticonResource emoticonResource) {
		this.emoticonResource = emoticonResource;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends under the write lock; the same message may be queued more than once, because no
	 * duplicate check is made.
	 */
	public void addNextPlayMessageInfo(MsgInfo messageInfo) {
		writeLock.lock();
		try {
			playMessageQueue.add(messageInfo);

		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Pops the oldest queued message, or returns null when the queue is empty, so a caller can
	 * loop until it gets null.
	 */
	public MsgInfo getNextPlayMessageInfo() {
		MsgInfo messageInfo = null;

		writeLock.lock();
		try {
			if (playMessageQueue.size() > 0) {
				messageInfo = playMessageQueue.remove(0);

			}

		} finally {
			writeLock.unlock();
		}

		return messageInfo;
	}
	
	/**
	 * Empties the queue but leaves playMessageInfo as it is.
	 */
	public void clearPlayMesages() {
		writeLock.lock();
		try {
			playMessageQueue.clear();
		} finally {
			writeLock.unlock();
		}

	}
	
	/**
	 * Clearing the current message (passing null) first resets the previous message's row to show
	 * its full duration instead of the remaining time, provided that message has been bound to a
	 * row. Replacing one message with another does not reset the old row.
	 */
	public void setPlayMessageInfo(MsgInfo playMessageInfo) {
		writeLock.lock();
		try {
			if(playMessageInfo == null && this.playMessageInfo != null && this.playMessageInfo.getHolder() != null){
				// An empty temp1 is set to "0" so the parse below yields a duration of 0 seconds
				// instead of failing on an empty string.
				if(TextUtils.isEmpty(this.playMessageInfo.getTemp1())){
					this.playMessageInfo.setTemp1("0");
				}
				
				// temp1 holds the duration in milliseconds: "65000" becomes 65, which is then
				// passed to the formatter.
				this.playMessageInfo.getHolder().messageView.msgBody.tvVicTime.setText(StringUtil.getSecondToFormatString((int)(Long.parseLong(this.playMessageInfo.getTemp1())/1000)));
			}
			this.playMessageInfo = playMessageInfo;
		} finally {
			writeLock.unlock();
		}
		
	}
	
	/**
	 * Read without taking the lock, unlike the setter.
	 */
	public MsgInfo getPlayMessageInfo() {
		return playMessageInfo;
	}
	
	public void setIsGroup(int isGroup){
		this.isGroup = isGroup;
	}
	
	public void setImageLoadingListener(ImageLoadingListener imageLoadingListener){
		this.imageLoadingListener = imageLoadingListener;
	}
	
	public void setMyId(String id){
		myId = id;
	}
	/**
	 * Also caches the room's disk-cache path in msgPath, which getView uses to look for local
	 * thumbnail files.
	 */
	public void setChatRoomId(String id){
		roomId = id;
		msgPath = FileIOUtil.getDefaultDiskCachePath(context, "chatroom"+File.separator+roomId);
	}
	public void setMasterId(String id){
		masterId = id;
	}
	
	/**
	 * Updates the time label of the playing voice message, capped at its full length. Example:
	 * totalSecond 125 gives calTime 12; temp1 "10000" gives maxTime 10, so 10 is shown. A maxTime
	 * of 0 (empty or short temp1) disables the cap.
	 */
	public void setRemainAudioTime(int totalSecond, String temp1){
		int maxTime = (int)(Long.parseLong(TextUtils.isEmpty(temp1)?"0":temp1)/1000);
		int calTime = totalSecond/10;
		if(playMessageInfo != null && playMessageInfo.getHolder() != null){
			int rTime = calTime;
			if(rTime > maxTime && maxTime != 0){
				rTime = maxTime;
			}
			String strRTime = StringUtil.getSecondToFormatString(rTime);
			// The tag holds the last string written, so the label is set again only when the
			// formatted value changes.
			String preTime = (String) playMessageInfo.getHolder().messageView.msgBody.tvVicTime.getTag();
			if(!strRTime.equals(preTime)){
				playMessageInfo.getHolder().messageView.msgBody.tvVicTime.setText(strRTime);
				playMessageInfo.getHolder().messageView.msgBody.tvVicTime.setTag(strRTime);
			}
			
		}
	}

	
	/**
	 * Starts the action-emoticon animation for one tapped text message (type 1) with a non-empty
	 * temp1 as the emoticon key. It does nothing for a message that was never bound to a row.
	 */
	public void clickAnimationForMsg(MsgInfo msgInfo){
		
		
		if (msgInfo.getHolder() == null
				|| msgInfo.getMsgType() != 1
				|| TextUtils.isEmpty(msgInfo.getTemp1())) {
		
			return;
		}
		MessageViewHolder msgViewHolder = msgInfo.getHolder();
		
		EmoticonItemInfo eInfo = null;
		if (emoticonResource != null) {
			// Without an emoticon resource, or for an unknown key, the emoticon view is hidden.
			eInfo = emoticonResource.actionEmoticonMap.get(msgInfo.getTemp1());
		}
		
		if (eInfo == null) {
			msgViewHolder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);

		} else {
			// Only emoticon type 2 with a non-zero animation resource on the bound message
			// animates; other types keep the static image set in getView.
			if(eInfo.getEmoType() == 2 && msgViewHolder.msgInfo.getAni() != 0){
				msgViewHolder.messageView.msgBody.ivActionEmo.setImageResource(msgViewHolder.msgInfo.getAni());
				// The view's drawable is cast to AnimationDrawable, so the resource returned by
				// getAni must be an animation drawable. The MsgInfo keeps the drawable so the stop
				// task can reach it later.
				msgViewHolder.msgInfo
						.setAniDr((AnimationDrawable) msgViewHolder.messageView.msgBody.ivActionEmo
								.getDrawable());
				msgViewHolder.msgInfo.getAniDr().start();
				
				final MsgInfo msg = msgViewHolder.msgInfo;
				
				// Stops the animation after 5 seconds; the running check makes the task harmless
				// if something else has already stopped it.
				aniHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (msg.getAniDr() != null
								&& msg.getAniDr().isRunning()) {
							msg.getAniDr().stop();
						}
					}
				}, 5 * 1000);
			}

		}
	}
	
	/**
	 * Runs the same animation start as clickAnimationForMsg for every row on screen. iFirst and
	 * iLast are adapter positions, and getChildAt counts from the first visible child, so
	 * positions 10 to 14 map to children 0 to 4.
	 */
	public void startAnimationForMsg(ListView lv, int iFirst, int iLast) {
		
		for (int i = 0; i <= (iLast - iFirst); i++) {
			View v = lv.getChildAt(i);
			if (v == null) {
				continue;
			}
			
			// Rows without a MessageViewHolder tag, such as header or footer views, are skipped.
			if(v.getTag() == null || !(v.getTag() instanceof MessageViewHolder)){
				continue;
			}
			
			MessageViewHolder msgViewHolder = (MessageViewHolder) v.getTag();
			
			// Only type 1 messages with an emoticon key in temp1 are candidates.
			if (msgViewHolder.msgInfo == null
					|| msgViewHolder.msgInfo.getMsgType() != 1
					|| TextUtils.isEmpty(msgViewHolder.msgInfo.getTemp1())) {
			
				continue;
			}
			
			EmoticonItemInfo eInfo = null;
			if (emoticonResource != null) {
				eInfo = emoticonResource.actionEmoticonMap.get(msgViewHolder.msgInfo.getTemp1());
			}
			
			if (eInfo == null) {
				msgViewHolder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);

			} else {
				if(eInfo.getEmoType() == 2 && msgViewHolder.msgInfo.getAni() != 0){
					msgViewHolder.messageView.msgBody.ivActionEmo.setImageResource(msgViewHolder.msgInfo.getAni());
					msgViewHolder.msgInfo
							.setAniDr((AnimationDrawable) msgViewHolder.messageView.msgBody.ivActionEmo
									.getDrawable());
					msgViewHolder.msgInfo.getAniDr().start();
					
					final MsgInfo msg = msgViewHolder.msgInfo;
					
					aniHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (msg.getAniDr() != null
									&& msg.getAniDr().isRunning()) {
								msg.getAniDr().stop();
							}
						}
					}, 5 * 1000);
				}

			}
		}
		
		
	}

	
	@Override
	public int getCount() {
		// The count is the list size at call time, so items must only change on the UI thread,
		// followed by notifyDataSetChanged.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	
	private int textMsgBoxPadding = 20;
	private int textMsgBoxArrow = 38;
	private int textMsgNoticePadding = 12;
	/**
	 * 메세지 TEXT SIZE
	 */
	private float iMsgFontSize;
	/**
	 * Room cache folder set by setChatRoomId; while empty, the thumbnail lookups below resolve
	 * relative to the process directory.
	 */
	private String msgPath = "";
	
	/**
	 * Opening and closing markers that settingEmoticonImg searches for to find emoticon tags
	 * inside text.
	 */
	public final String emoHeader = "<";
	public final String emoEndHeader = ">";
	
	/**
	 * -1 marks the size as not yet loaded; settingEmoticonImg reads both dimensions from resources
	 * on first use.
	 */
	private int emoticonTextSize = -1;
	private int emoticonSingleSize = -1;
	
	private int baseMagin= 0;
	
	/**
	 * Binds one row. All views are reset or set for every message because a recycled row still
	 * carries the previous message's visibility, text, listeners and layout params. Types 0, 11,
	 * 12, 13, 20 and 110 use the notice layout; all others use the bubble layout and are split by
	 * type for content and by sender for alignment and state.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		MsgInfo messageInfo = items.get(position);
		
		MessageViewHolder holder = null;
		if(view == null){
			holder = new MessageViewHolder();
			
			// Inflated only when the ListView offers no recycled row; the lookups in
			// initMessageView and initOtherView then run once per row view, not once per bind.
			view = inflater.inflate(layoutId, parent, false);
			
			initMessageView(holder.messageView, view);
			initOtherView(holder.otherView, view);
			
			view.setTag(holder);
		}else{
			holder = (MessageViewHolder) view.getTag();
		}
		
		// The two-way link lets setPlayMessageInfo, setRemainAudioTime and the animation methods
		// update this row later; a recycled holder is then linked to the new message as well.
		messageInfo.setHolder(holder);
		holder.msgInfo = messageInfo;
		
		// Each clickable view gets the MsgInfo as its tag, so the shared onClick and onLongClick
		// listeners find the message through View.getTag.
		holder.messageView.msgBody.llViewAll.setTag(messageInfo);
		
		holder.messageView.itemRoot.setTag(messageInfo);
		holder.otherView.itemRoot.setTag(messageInfo);
		
		holder.messageView.msgBody.llViewAll.setOnClickListener(onClick);
		holder.messageView.itemRoot.setOnClickListener(onClick);
		holder.otherView.itemRoot.setOnClickListener(onClick);
		
		// Reset on every bind because type 1 rows may swap it for onActionEmoLongClick further
		// down.
		holder.messageView.itemRoot.setOnLongClickListener(onLongClick);
		holder.otherView.itemRoot.setOnLongClickListener(onLongClick);

		holder.messageView.msgBody.tvTextContent.setTag(messageInfo);
		
		// The view-all group starts hidden and only types 55, 56 and long type 1 text show it
		// again.
		holder.messageView.msgBody.llViewAll.setVisibility(View.GONE);
		holder.messageView.msgBody.ivViewAll.setVisibility(View.GONE);
		holder.messageView.msgBody.tvViewAll.setVisibility(View.GONE);
		
		if(messageInfo.getMsgType() != 0 && messageInfo.getMsgType() != 11 && messageInfo.getMsgType() != 12
				&& messageInfo.getMsgType() != 13 && messageInfo.getMsgType() != 20 && messageInfo.getMsgType() != 110){
			
			holder.messageView.itemRoot.setVisibility(View.VISIBLE);
			holder.otherView.itemRoot.setVisibility(View.GONE);
			
			// The size is applied in pixels, matching the getDimension value from getTextSize.
			holder.messageView.msgBody.tvTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, iMsgFontSize);
			
			//VOICE
			if(messageInfo.getMsgType() == 2){
				holder.messageView.msgBody.tvTextContent.setVisibility(View.GONE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);

				holder.messageView.msgBody.rlVoiceContent.setOnClickListener(onClick);
				holder.messageView.msgBody.rlVoiceContent.setTag(messageInfo);
				
				holder.messageView.msgBody.rlVoiceContent.setOnLongClickListener(onLongClick);

				
				holder.messageView.msgBody.ibtnVicContent.setOnClickListener(onClick);
				holder.messageView.msgBody.ibtnVicContent.setTag(messageInfo);
				
				holder.messageView.msgBody.tvVicTime.setTextColor(context.getResources().getColor(R.color.color_002));
				
				// While the playing message's audio is loading, the full duration and a spinner
				// are shown; once loaded, the play or pause icon comes from getIsVoicePause.
				if(playMessageInfo == messageInfo){
					if(playMessageInfo.isVoiceLoad()){
						if(TextUtils.isEmpty(messageInfo.getTemp1())){
							messageInfo.setTemp1("0");
						}
						
						holder.messageView.msgBody.tvVicTime.setText(StringUtil.getSecondToFormatString((int)(Long.parseLong(messageInfo.getTemp1())/1000)));
						
						holder.messageView.msgBody.pbVicLoading.setVisibility(View.VISIBLE);
						holder.messageView.msgBody.ibtnVicContent.setVisibility(View.GONE);
					}else{
						holder.messageView.msgBody.ibtnVicContent.setVisibility(View.VISIBLE);
						holder.messageView.msgBody.pbVicLoading.setVisibility(View.GONE);
						
						//pause는 0 혹은 2일때
						if(messageInfo.getIsVoicePause() != 0 && messageInfo.getIsVoicePause() != 2){
							holder.messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_pause);	
						}else{
							holder.messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_play);
						}
					}
				}else{
					
					// Defaults to 1 ms when temp1 is empty, which formats as 0 seconds; "42000"
					// would format as 42.
					long audioTime = 1;
					if(!TextUtils.isEmpty(messageInfo.getTemp1())){
						audioTime = Long.parseLong(messageInfo.getTemp1());
					}
					holder.messageView.msgBody.tvVicTime.setText(StringUtil.getSecondToFormatString((int)(audioTime/1000)));
					
					holder.messageView.msgBody.ibtnVicContent.setVisibility(View.VISIBLE);
					holder.messageView.msgBody.pbVicLoading.setVisibility(View.GONE);
					
					holder.messageView.msgBody.ibtnVicContent.setBackgroundResource(R.drawable.blog_ico_sound_control_play);
				}
				
				// A voiceMax of 0 falls back to 1000, so progress values are read on a 0 to 1000
				// scale.
				if(messageInfo.getVoiceMax() == 0){
					holder.messageView.msgBody.pbVicContent.setMax(1000);
				}else{
					holder.messageView.msgBody.pbVicContent.setMax(messageInfo.getVoiceMax());
				}
				
				holder.messageView.msgBody.pbVicContent.setProgress(messageInfo.getVoiceProgress());
			}else if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3 || messageInfo.getMsgType() == 15){
				holder.messageView.msgBody.tvTextContent.setVisibility(View.GONE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.VISIBLE);
				
				if(messageInfo.getMsgType() == 3){
					holder.messageView.msgBody.ivVideoContent.setVisibility(View.VISIBLE);
				}else{
					holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				}
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
				
				holder.messageView.msgBody.ivImgContent.setTag(messageInfo);
				holder.messageView.msgBody.ivImgContent.setOnClickListener(onClick);
				holder.messageView.msgBody.ivImgContent.setOnLongClickListener(onLongClick);

				// Thumbnail dimensions come as strings; calculateThumbParams treats anything below
				// 1 as unknown and falls back to wrap_content.
				int thumbWidth = StringUtil.transStringToInteger(messageInfo.getThumbWidth());
				int thumbHeight = StringUtil.transStringToInteger(messageInfo.getThumbHeight());
				
				calculateThumbParams(holder, thumbWidth, thumbHeight);

				// temp2 holds a local file path. The order tried is: a "_thumb" file next to it or
				// in the room folder, then the file itself, then a server download keyed by
				// message id.
				if(!TextUtils.isEmpty(messageInfo.getTemp2())){
					File f = new File(messageInfo.getTemp2());
					String thumnb = messageInfo.getTemp2()+"_thumb";
					File tempFile = new File(thumnb);
					File thumbNail = new File(msgPath+f.getName()+"_thumb");
					
					// If either thumbnail exists, the name "<temp2 file name>_thumb" is requested
					// from msgPath, so the room-folder copy is what gets loaded.
					if(tempFile.exists() || thumbNail.exists()){
						// A null return means no bitmap was available right away, so a placeholder
						// icon shows until the loader fills the view.
						if(msgImageLoader.addLoadData("", 6, tempFile.getName(), holder.messageView.msgBody.ivImgContent, msgPath, imageLoadingListener, null) == null){
							holder.messageView.msgBody.ivImgContent.setImageResource(R.drawable.cm_ico_image_load);
						}
					}else if(f.exists()){
						if(msgImageLoader.addLoadData("", 6, f.getName(), holder.messageView.msgBody.ivImgContent, msgPath, imageLoadingListener, null) == null){
							holder.messageView.msgBody.ivImgContent.setImageResource(R.drawable.cm_ico_image_load);
						}
					}else{
						// No local file: the thumbnail is downloaded and cached under
						// "<msgId>_thumb" in the room folder.
						String downLoadURL = ImageUtil.getDownLoadURL(context, "3", messageInfo.getMsgId(), "1");						

						if(msgImageLoader.addLoadData(downLoadURL, 0, messageInfo.getMsgId()+"_thumb", holder.messageView.msgBody.ivImgContent, msgPath, imageLoadingListener, null) == null){
							holder.messageView.msgBody.ivImgContent.setImageResource(R.drawable.cm_ico_image_load);
						}
					
					}
				}else{
					String downLoadURL = ImageUtil.getDownLoadURL(context, "3", messageInfo.getMsgId(), "1");						

					if(msgImageLoader.addLoadData(downLoadURL, 0, messageInfo.getMsgId()+"_thumb", holder.messageView.msgBody.ivImgContent, msgPath, imageLoadingListener, null) == null){
						holder.messageView.msgBody.ivImgContent.setImageResource(R.drawable.cm_ico_image_load);
					}
				}
				
			}else if(messageInfo.getMsgType() == 55){
				holder.messageView.msgBody.llViewAll.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.ivViewAll.setVisibility(View.GONE);
				holder.messageView.msgBody.tvViewAll.setVisibility(View.VISIBLE);
				
				holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
				param.gravity = Gravity.NO_GRAVITY;
				holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(param);
				
				if(!TextUtils.isEmpty(messageInfo.getTemp2())) {
					holder.messageView.msgBody.tvViewAll.setText(messageInfo.getTemp2());
				}
				
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);

			}else if(messageInfo.getMsgType() == 56){
				holder.messageView.msgBody.llViewAll.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.ivViewAll.setVisibility(View.GONE);
				holder.messageView.msgBody.tvViewAll.setVisibility(View.VISIBLE);
				
				holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
				param.gravity = Gravity.NO_GRAVITY;
				holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(param);
				
				if(!TextUtils.isEmpty(messageInfo.getTemp2())) {
					holder.messageView.msgBody.tvViewAll.setText(messageInfo.getTemp2());
				}
				
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);

			}else if(messageInfo.getMsgType() == 1){
				// A non-empty short content means the text was shortened, so the view-all button
				// and "view all" label appear under it.
				if(!TextUtils.isEmpty(messageInfo.getMsgContentShort())){
					holder.messageView.msgBody.llViewAll.setVisibility(View.VISIBLE);
					holder.messageView.msgBody.ivViewAll.setVisibility(View.VISIBLE);
					holder.messageView.msgBody.tvViewAll.setVisibility(View.VISIBLE);
					
					holder.messageView.msgBody.ivViewAll.setImageResource(R.drawable.chat_btn_more);
					holder.messageView.msgBody.tvViewAll.setText(context.getString(R.string.cm_view_all));
					
					// Spans are built once per message and cached on the MsgInfo;
					// settingEmoticonImg may return null, and then the plain text is shown.
					if(!messageInfo.isSpan()){
						messageInfo.setSpanString(settingEmoticonImg(messageInfo));
						messageInfo.setSpan(true);
					}
					
					if(messageInfo.getSpanString() != null){
						holder.messageView.msgBody.tvTextContent.setText(messageInfo.getSpanString());
					}else{
						holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContentShort());
					}
				}else{
					if(!messageInfo.isSpan()){
						messageInfo.setSpanString(settingEmoticonImg(messageInfo));
						messageInfo.setSpan(true);
					}
					
					if(messageInfo.getSpanString() != null){
						holder.messageView.msgBody.tvTextContent.setText(messageInfo.getSpanString());
					}else{
						holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
					}
				}
				
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.tvTextContent.setOnLongClickListener(onLongClick);
				
				
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				
				// temp1 is an action-emoticon key. With no text, only the emoticon shows and a
				// long press goes to onActionEmoLongClick.
				if(!TextUtils.isEmpty(messageInfo.getTemp1())){
					
					if(TextUtils.isEmpty(messageInfo.getMsgContent())){
						holder.messageView.msgBody.tvTextContent.setVisibility(View.GONE);
						holder.messageView.itemRoot.setOnLongClickListener(onActionEmoLongClick);
					}else{
						holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
					}
					
					//액션 이모티콘
					holder.messageView.msgBody.ivActionEmo.setVisibility(View.VISIBLE);
					holder.messageView.msgBody.ivActionEmo.setTag(messageInfo);

					
					String downPath = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
					
					String downLoadURL = ImageUtil.getDownLoadURL(context, "7", messageInfo.getTemp1(), "0", strSelectedLanguage);						
					
					// The emoticon is loaded from the "emoticon" cache folder or downloaded. A
					// bitmap returned right away is set as the animation frame; otherwise the
					// loader is left to fill the view.
					Bitmap tempBitmap = imageLoader.addLoadData(downLoadURL, 5, messageInfo.getTemp1(), holder.messageView.msgBody.ivActionEmo, downPath, null, (ProgressBar) null);
					
					if(tempBitmap != null){
						holder.messageView.msgBody.ivActionEmo.setAnimationImageBitmap(tempBitmap);
						
					}
					
				}else{
					//액션 이모티콘
					holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
				}
				
				// 짧은 글은 가운데 정렬한다.
				if(!TextUtils.isEmpty(holder.messageView.msgBody.tvTextContent.getText().toString())&& holder.messageView.msgBody.tvTextContent.getText().toString().length()<3){
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
					param.gravity = Gravity.CENTER_HORIZONTAL;
					holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(param);
				}
				else{
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
					param.gravity = Gravity.NO_GRAVITY;
					holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(param);
				}
				
				
			}else if(messageInfo.getMsgType() == 7){
				holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
			}else if(messageInfo.getMsgType() == 8){
				// Type 8 content is a number of seconds as text, passed to the formatter;
				// non-numeric content makes Long.parseLong throw.
				holder.messageView.msgBody.tvTextContent.setText(StringUtil.getSecondToFormatString((int)Long.parseLong(messageInfo.getMsgContent())));
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
			}else if(messageInfo.getMsgType() == 9){
				holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
			}else{
				holder.messageView.msgBody.tvTextContent.setText(messageInfo.getMsgContent());
				holder.messageView.msgBody.tvTextContent.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.rlVoiceContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivImgContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivVideoContent.setVisibility(View.GONE);
				holder.messageView.msgBody.ivActionEmo.setVisibility(View.GONE);
			}
			
			
			// State bars carry the message and the click listener so a tap on the time or count
			// reaches the same handler.
			holder.messageView.msgBody.llMyMsgState.setTag(messageInfo);
			holder.messageView.msgBody.llMyMsgState.setOnClickListener(onClick);
			holder.messageView.msgBody.llMyMsgStateBottom.setTag(messageInfo);
			holder.messageView.msgBody.llMyMsgStateBottom.setOnClickListener(onClick);
			
			holder.messageView.msgBody.llOtherMsgState.setTag(messageInfo);
			holder.messageView.msgBody.llOtherMsgState.setOnClickListener(onClick);
			holder.messageView.msgBody.llOtherMsgStateBottom.setTag(messageInfo);
			holder.messageView.msgBody.llOtherMsgStateBottom.setOnClickListener(onClick);
			
			// Messages from myId are right-aligned with my bubble; all others are left-aligned
			// with the sender's profile and nickname.
			if(messageInfo.getSenderId().equals(myId)){
				//내 메세지
				holder.messageView.llBody.setGravity(Gravity.RIGHT);
				
				holder.messageView.msgBody.tvTextContent.setTextColor(context.getResources().getColor(R.color.color_026));
				// A big emoticon (set by settingEmoticonImg when the whole text is one tag) is
				// drawn without a bubble background.
				if(messageInfo.isEmoticonBig()){
					holder.messageView.msgBody.llMsg.setBackgroundDrawable(null);
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
					params.setMargins(baseMagin, baseMagin, 0, baseMagin);
					holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(params);
					
				}else{
					// Type 33 uses a separate bubble with extra top padding (noticePadding added
					// to boxPadding). The larger arrow padding is on the right for my messages.
					if(messageInfo.getMsgType() == 33){
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_me_notice);
						holder.messageView.msgBody.llMsg.setPadding(textMsgBoxPadding, textMsgBoxPadding+textMsgNoticePadding, textMsgBoxArrow, textMsgBoxPadding);
					}else{
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_me);
						holder.messageView.msgBody.llMsg.setPadding(textMsgBoxPadding, textMsgBoxPadding, textMsgBoxArrow, textMsgBoxPadding);
					}
					// Media types drop the bubble and its padding so the thumbnail fills the row.
					if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3
							|| messageInfo.getMsgType() == 15){
						holder.messageView.msgBody.llMsg.setPadding(0, 0, 0, 0);
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.empty);
					}
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
					params.setMargins(baseMagin, baseMagin, baseMagin, baseMagin);
				}
				
				// With an action emoticon visible, the emoticon is aligned right, and the bubble
				// is removed when there is no text or rebuilt with the same rules as above.
				if(holder.messageView.msgBody.ivActionEmo.getVisibility() == View.VISIBLE){
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.ivActionEmo.getLayoutParams();
					param.gravity = Gravity.RIGHT;
					holder.messageView.msgBody.ivActionEmo.setLayoutParams(param);

					if(TextUtils.isEmpty(messageInfo.getMsgContent())){
						holder.messageView.msgBody.llMsg.setBackgroundDrawable(null);
						
					}else{
						if(messageInfo.getMsgType() == 33){
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_me_notice);
							holder.messageView.msgBody.llMsg.setPadding(textMsgBoxPadding, textMsgBoxPadding+textMsgNoticePadding, textMsgBoxArrow, textMsgBoxPadding);
						}else{
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_me);
							holder.messageView.msgBody.llMsg.setPadding(textMsgBoxPadding, textMsgBoxPadding, textMsgBoxArrow, textMsgBoxPadding);
						}
						
						if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3
								|| messageInfo.getMsgType() == 15){
							holder.messageView.msgBody.llMsg.setPadding(0, 0, 0, 0);
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.empty);
						}
					}
				}
				
				//상대방 프로필 없앰
				holder.messageView.otherMessageState.ivOtherImg.setVisibility(View.GONE);
				holder.messageView.otherMessageState.tvOtherNick.setVisibility(View.GONE);
				
				holder.messageView.msgBody.llMyMsgState.setVisibility(View.VISIBLE);
				holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.VISIBLE);
				
				holder.messageView.msgBody.llOtherMsgState.setVisibility(View.GONE);
				holder.messageView.msgBody.llOtherMsgStateBottom.setVisibility(View.GONE);
				
				// State priority: sending first, then uploading, then failed (message id starting
				// with "-"), then sent. Only the sent state shows the time and count bars.
				if(messageInfo.isSending()){
					holder.messageView.myMessageState.llSendFail.setVisibility(View.GONE);
					holder.messageView.myMessageState.ivSending.setVisibility(View.VISIBLE);
					holder.messageView.myMessageState.pbUpload.setVisibility(View.GONE);
					holder.messageView.myMessageState.ibtnUploadCancel.setVisibility(View.GONE);
					holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
					holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
					
				}else if(messageInfo.isUpload()){
					holder.messageView.myMessageState.ivSending.setVisibility(View.GONE);
					holder.messageView.myMessageState.llSendFail.setVisibility(View.GONE);
					holder.messageView.myMessageState.pbUpload.setVisibility(View.VISIBLE);
					
					// An uploadMax of 0 falls back to 1000 for the progress scale.
					if(messageInfo.getUploadMax() == 0){
						holder.messageView.myMessageState.pbUpload.setMax(1000);// uploadMax Default setting
					}else{
						holder.messageView.myMessageState.pbUpload.setMax(messageInfo.getUploadMax());
					}
					holder.messageView.myMessageState.pbUpload.setProgress(messageInfo.getUploadProgress());
					
					holder.messageView.myMessageState.ibtnUploadCancel.setVisibility(View.VISIBLE);
					holder.messageView.myMessageState.ibtnUploadCancel.setOnClickListener(onClick);
					holder.messageView.myMessageState.ibtnUploadCancel.setTag(messageInfo);
					
					holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
					holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
					
				}else if(messageInfo.getMsgId().startsWith("-")){//실패할 경우
					
					holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_me_fail);	
					holder.messageView.msgBody.llMsg.setPadding(textMsgBoxPadding, textMsgBoxPadding, textMsgBoxArrow, textMsgBoxPadding);
					
					if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3
							|| messageInfo.getMsgType() == 15){
						holder.messageView.msgBody.llMsg.setPadding(0, 0, 0, 0);
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.empty);
					}
										
					holder.messageView.myMessageState.ivSending.setVisibility(View.GONE);
					holder.messageView.myMessageState.llSendFail.setVisibility(View.VISIBLE);
					holder.messageView.myMessageState.ibtnReSend.setTag(messageInfo);
					holder.messageView.myMessageState.ibtnReSend.setOnClickListener(onClick);
					holder.messageView.myMessageState.ibtnReSendDel.setTag(messageInfo);
					holder.messageView.myMessageState.ibtnReSendDel.setOnClickListener(onClick);
					holder.messageView.myMessageState.pbUpload.setVisibility(View.GONE);
					holder.messageView.myMessageState.ibtnUploadCancel.setVisibility(View.GONE);
					holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
					holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
				}else{
					holder.messageView.myMessageState.ivSending.setVisibility(View.GONE);
					holder.messageView.myMessageState.llSendFail.setVisibility(View.GONE);
					holder.messageView.myMessageState.pbUpload.setVisibility(View.GONE);
					holder.messageView.myMessageState.ibtnUploadCancel.setVisibility(View.GONE);
					
					//emoticon big 일경우 MyMessageTime을 BottomTime으로 바꿔준다.
					if(messageInfo.isEmoticonBig()){
						holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
						holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messageView.msgBody.llMyMsgStateBottom.getLayoutParams();
						params.gravity = Gravity.RIGHT;
						holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(params);
						
					}else{
						holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
					}
					
					//액션 이모티콘
					if(!TextUtils.isEmpty(messageInfo.getTemp1())){
							
						if(TextUtils.isEmpty(messageInfo.getMsgContent())){
							holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
							holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messageView.msgBody.llMyMsgStateBottom.getLayoutParams();
							params.gravity = Gravity.RIGHT;
							holder.messageView.msgBody.llMyMsgStateBottom.setLayoutParams(params);
						}else{
							holder.messageView.msgBody.llMyMsgState.setVisibility(View.VISIBLE);
							holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
						}
					}
					
					// Skipped when msgTime is 0.
					if (messageInfo.getMsgTime() != 0) {
						holder.messageView.msgBody.tvMyMsgStateTime.setText(TimeManager.nanoToChatViewString(messageInfo.getMsgTime(), strLocale));
						holder.messageView.msgBody.tvMyMsgStateTimeBottom.setText(TimeManager.nanoToChatViewString(messageInfo.getMsgTime(), strLocale));
					}
					
					// Refreshes the message's receive and send counts before they are read below.
					messageStateUtil.messageUpdateInfo(messageInfo);
					
					// Example: 2 received and 1 sent shows "3"; a total of 0 shows a single space
					// instead of "0".
					int disCount = messageInfo.getReceiveCount()+messageInfo.getSendCount();
					
					String strCount = " ";
					if(disCount != 0){
						strCount = String.valueOf(disCount);
					}
					
					holder.messageView.msgBody.tvMyMsgStateCount.setText(strCount);
					holder.messageView.msgBody.tvMyMsgStateCountBottom.setText(strCount);
				}
				
			}else{
				//상대방 메세지
				holder.messageView.msgBody.llMyMsgState.setVisibility(View.GONE);
				holder.messageView.msgBody.llMyMsgStateBottom.setVisibility(View.GONE);
				holder.messageView.llBody.setGravity(Gravity.LEFT);
				
				holder.messageView.msgBody.tvTextContent.setTextColor(context.getResources().getColor(R.color.color_026));
				
				// A big emoticon has no bubble and uses the bottom state bar; other messages use
				// the side bar and the friend bubble with the arrow padding on the left.
				if(messageInfo.isEmoticonBig()){
					holder.messageView.msgBody.llMsg.setBackgroundDrawable(null);
					
					holder.messageView.msgBody.llOtherMsgState.setVisibility(View.GONE);
					holder.messageView.msgBody.llOtherMsgStateBottom.setVisibility(View.VISIBLE);
				}else{
				
					holder.messageView.msgBody.llOtherMsgState.setVisibility(View.VISIBLE);
					holder.messageView.msgBody.llOtherMsgStateBottom.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.messageView.msgBody.tvTextContent.getLayoutParams();
					params.setMargins(baseMagin, baseMagin, baseMagin, baseMagin);
					
					if(messageInfo.getMsgType() == 33){
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_friend_notice);
						holder.messageView.msgBody.llMsg.setPadding(textMsgBoxArrow, textMsgBoxPadding+textMsgNoticePadding, textMsgBoxPadding, textMsgBoxPadding);
					}else{
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_friend);
						holder.messageView.msgBody.llMsg.setPadding(textMsgBoxArrow, textMsgBoxPadding, textMsgBoxPadding, textMsgBoxPadding);
					}
					
					//읽은 음성 메세지 표시
					if(messageInfo.getMsgType() == 2 && messageInfo.getReadCheck() == 3){
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_friend_read);	
					}
					
					if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3
							|| messageInfo.getMsgType() == 15){
						holder.messageView.msgBody.llMsg.setPadding(0, 0, 0, 0);
						holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.empty);
					}
				}
				
				//액션 이모티콘
				if(!TextUtils.isEmpty(messageInfo.getTemp1())){
						
					if(TextUtils.isEmpty(messageInfo.getMsgContent())){
						holder.messageView.msgBody.llOtherMsgState.setVisibility(View.GONE);
						holder.messageView.msgBody.llOtherMsgStateBottom.setVisibility(View.VISIBLE);
						
					}else{
						holder.messageView.msgBody.llOtherMsgState.setVisibility(View.VISIBLE);
						holder.messageView.msgBody.llOtherMsgStateBottom.setVisibility(View.GONE);
					}
				}
				
				
				// Mirror of the branch for my messages: the emoticon is aligned left and the
				// bubble is removed or rebuilt.
				if(holder.messageView.msgBody.ivActionEmo.getVisibility() == View.VISIBLE){
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.messageView.msgBody.ivActionEmo.getLayoutParams();
					param.gravity = Gravity.LEFT;
					holder.messageView.msgBody.ivActionEmo.setLayoutParams(param);

					if(TextUtils.isEmpty(messageInfo.getMsgContent())){
						holder.messageView.msgBody.llMsg.setBackgroundDrawable(null);
					}else{
						if(messageInfo.getMsgType() == 33){
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_friend_notice);
							holder.messageView.msgBody.llMsg.setPadding(textMsgBoxArrow, textMsgBoxPadding+textMsgNoticePadding, textMsgBoxPadding, textMsgBoxPadding);
						}else{
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.cm_etc_comment_box_friend);
							holder.messageView.msgBody.llMsg.setPadding(textMsgBoxArrow, textMsgBoxPadding, textMsgBoxPadding, textMsgBoxPadding);
						}
						
						if(messageInfo.getMsgType() == 5 || messageInfo.getMsgType() == 3
								|| messageInfo.getMsgType() == 15){
							holder.messageView.msgBody.llMsg.setPadding(0, 0, 0, 0);
							holder.messageView.msgBody.llMsg.setBackgroundResource(R.drawable.empty);
						}
					}
				}
				
					// The profile image is tagged so the shared click listener can identify whose
					// profile was tapped.
					holder.messageView.otherMessageState.ivOtherImg.setVisibility(View.VISIBLE);
					holder.messageView.otherMessageState.tvOtherNick.setVisibility(View.VISIBLE);
					holder.messageView.otherMessageState.ivOtherImg.setTag(messageInfo);
					holder.messageView.otherMessageState.ivOtherImg.setOnClickListener(onClick);
					
					//time 
					holder.messageView.msgBody.tvOtherMsgStateTime.setText(TimeManager.nanoToChatViewString(messageInfo.getMsgTime(), strLocale));
					holder.messageView.msgBody.tvOtherMsgStateTimeBottom.setText(TimeManager.nanoToChatViewString(messageInfo.getMsgTime(), strLocale));
					
					// 그룹 채팅일 때만 카운트를 표시한다.
					if (isGroup == 1) {
						messageStateUtil.messageUpdateInfo(messageInfo);
							
							int disCount = messageInfo.getReceiveCount()+messageInfo.getSendCount();
							
							String strCount = " ";
							if(disCount != 0){
								strCount = String.valueOf(disCount);
							}
							
							holder.messageView.msgBody.tvOtherMsgStateCount.setText(strCount);
							holder.messageView.msgBody.tvOtherMsgStateCountBottom.setText(strCount);
						} else {
							holder.messageView.msgBody.tvOtherMsgStateCount
									.setText(" ");
							holder.messageView.msgBody.tvOtherMsgStateCountBottom
									.setText(" ");

						}

					if (messageInfo.getFriendInfo() != null) {
						// With masterId still "", no sender is marked; otherwise a sender whose
						// authId matches gets "( Master )" added to the name.
						if (!"".equals(masterId)
								&& masterId.equals(messageInfo.getFriendInfo().getAuthId())) {
							holder.messageView.otherMessageState.tvOtherNick
									.setText(messageInfo.getFriendInfo()
											.getUserName() + "( Master )");
						} else {
							holder.messageView.otherMessageState.tvOtherNick
									.setText(messageInfo.getFriendInfo()
											.getUserName());
						}
					}else{
						holder.messageView.otherMessageState.tvOtherNick.setText("");
					}
				
				holder.messageView.myMessageState.ivSending.setVisibility(View.GONE);
				holder.messageView.myMessageState.llSendFail.setVisibility(View.GONE);
				holder.messageView.myMessageState.pbUpload.setVisibility(View.GONE);
				holder.messageView.myMessageState.ibtnUploadCancel.setVisibility(View.GONE);
				
				
				// The profile image is requested by sender id. When friend info exists but its
				// image checksum is empty or "0", no request is made: cancelBeforeLoad is called
				// on the recycled view and the default picture is set.
				if(imageLoader != null){
					if(messageInfo.getFriendInfo() == null){
						String downLoadURL = ImageUtil.getDownLoadURL(context, "0", messageInfo.getSenderId(), "1");
							if(imageLoader.addLoadData(downLoadURL, 0, messageInfo.getSenderId(), holder.messageView.otherMessageState.ivOtherImg,
									null, null, (ProgressBar) null, true, true) == null){
								holder.messageView.otherMessageState.ivOtherImg.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
							}
						
					}else{
						if(TextUtils.isEmpty(messageInfo.getFriendInfo().getImgCheckSum()) || "0".equals(messageInfo.getFriendInfo().getImgCheckSum())){
							imageLoader.cancelBeforeLoad(holder.messageView.otherMessageState.ivOtherImg);
							
							holder.messageView.otherMessageState.ivOtherImg.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
						}else{
							String downLoadURL = ImageUtil.getDownLoadURL(context, "0", messageInfo.getSenderId(), "1");
								if(imageLoader.addLoadData(downLoadURL, 0, messageInfo.getSenderId(), holder.messageView.otherMessageState.ivOtherImg,
										null, null, (ProgressBar) null, true, true) == null){
									holder.messageView.otherMessageState.ivOtherImg.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
								}
						}
					}
				}
			}
			
		}else{
			// Notice rows: types 0 and 110 show a single text line; the other notice types show
			// the message with its time.
			holder.messageView.itemRoot.setVisibility(View.GONE);
			holder.otherView.itemRoot.setVisibility(View.VISIBLE);
			
			if(messageInfo.getMsgType() == 0 || messageInfo.getMsgType() == 110){
				holder.otherView.llChatRoomOther2.setVisibility(View.GONE);
				holder.otherView.tvContent.setVisibility(View.VISIBLE);
				
				holder.otherView.tvContent.setText(messageInfo.getMsgContent());
			}else{
				holder.otherView.llChatRoomOther2.setVisibility(View.VISIBLE);
				holder.otherView.tvContent.setVisibility(View.GONE);
				
				holder.otherView.tvChatRoomOtherMsg.setText(messageInfo.getMsgContent());
				holder.otherView.tvChatRoomOtherTime.setText(TimeManager.nanoToChatViewString(messageInfo.getMsgTime(), strLocale));
			}
			
			
		}
		
		return view;
	}
	
	
	/**
	 * Turns emoticon tags in the message text into ImageSpans. It returns null when there is no
	 * resource, no content, or no opening marker; an unclosed tag returns the Spannable with no
	 * spans. As a side effect, it sets emoticonBig when the whole text is one tag and a bitmap was
	 * found.
	 */
	public Spannable settingEmoticonImg(MsgInfo messageInfo){
		
		if(emoticonResource == null || messageInfo.getMsgContent() == null){
			return null;
		}
		
		Spannable ss = null;
		
		if(emoticonTextSize == -1){
			emoticonTextSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_txt_size);
		}
		
		if(emoticonSingleSize == -1){
			emoticonSingleSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_single_size);
		}
		
		int startIndex = 0;
		int endIndex = 0;
		
		String spanStr = "";
		
		// The short content is spanned when present, matching what getView shows for shortened
		// text.
		if(TextUtils.isEmpty(messageInfo.getMsgContentShort())){
			spanStr = messageInfo.getMsgContent();
		}else{
			spanStr = messageInfo.getMsgContentShort();
		}
		
		while(true){
			startIndex = spanStr.indexOf(emoHeader, startIndex);
			if(startIndex == -1){
				break;
			}
			
			// The Spannable is created at the first opening marker, even if no closing marker
			// follows.
			if (ss == null) {
				ss = spannableFactory.newSpannable(spanStr);
			}
			
			endIndex = spanStr.indexOf(emoEndHeader, startIndex);
			
			if(endIndex == -1){
				break;
			}
			
			// 닫는 태그 앞의 마지막 여는 태그를 찾는다.
			while(true){
				int tempI = startIndex+emoHeader.length();
				tempI = spanStr.indexOf(emoHeader, tempI);
				
				if(tempI == -1){
					break;
				}
				
				if(tempI < endIndex){
					startIndex = tempI;
				}else{
					break;
				}
			}
			
			// The end becomes exclusive and includes the closing marker, so substring takes the
			// whole tag; for "<c>" at index 3 that is 3 to 6.
			endIndex = endIndex+emoEndHeader.length();
			
			String emoId = spanStr.substring(startIndex, endIndex);
			
			Bitmap tempM = null;
			// A tag with other text around it uses the inline size. A tag that is the whole text
			// uses the larger single size, unless the message carries an action emoticon.
			if(spanStr.length() != emoId.length()){
				tempM = emoticonResource.getEmoticonBitmap(emoId, emoticonTextSize, emoticonTextSize);
			}else{
				if(TextUtils.isEmpty(messageInfo.getTemp1())){//액션이모티콘이 아니면
					tempM = emoticonResource.getEmoticonBitmap(emoId, emoticonSingleSize, emoticonSingleSize);
				}else{
					tempM = emoticonResource.getEmoticonBitmap(emoId, emoticonTextSize, emoticonTextSize);
				}
				if(tempM != null){
					messageInfo.setEmoticonBig(true);
				}
			}			
			
			
			if(tempM != null){
				// Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; unknown tags get no bitmap and stay
				// as plain text.
				ss.setSpan(new ImageSpan(tempM), startIndex, endIndex, 33);
			}
			
			// Searching continues after this tag, so each tag is handled once.
			startIndex = endIndex;
		}

		return ss;
		
	}
	/**
	 * Looks up every bubble-layout view once per inflated row. The same child ids appear in both
	 * the side and the bottom state bars, so those lookups are scoped to their own container to
	 * get distinct views.
	 */
	private void initMessageView(final MessageViewHolder.MessageView messageView, View view){
		messageView.itemRoot = (LinearLayout) view.findViewById(R.id.item_msg);
		messageView.llBody = (LinearLayout) view.findViewById(R.id.ll_chatroom_body);
		
		messageView.msgBody.ivActionEmo = (AnimationImageView) messageView.itemRoot.findViewById(R.id.iv_chatroom_action_emoticon);
		messageView.msgBody.llMsg = (LinearLayout) messageView.itemRoot.findViewById(R.id.ll_chatroom_msg);
		messageView.msgBody.ivImgContent = (ILImageView) messageView.itemRoot.findViewById(R.id.iv_chatroom_msg_img);
		messageView.msgBody.ivVideoContent = (ImageView) messageView.itemRoot.findViewById(R.id.iv_chatroom_msg_video);
		messageView.msgBody.tvTextContent = (TextView) messageView.itemRoot.findViewById(R.id.tv_chatroom_msg_text);
		
		messageView.msgBody.llViewAll = (LinearLayout) messageView.itemRoot.findViewById(R.id.ll_chatroom_msg_view_all);
		messageView.msgBody.ivViewAll = (ImageView) messageView.itemRoot.findViewById(R.id.iv_chatroom_msg_view_all);
		messageView.msgBody.tvViewAll = (TextView) messageView.itemRoot.findViewById(R.id.tv_chatroom_msg_view_all);
		
		messageView.msgBody.rlVoiceContent = (RelativeLayout) messageView.itemRoot.findViewById(R.id.rl_chatroom_msg_voice);
		
		// The voice controls are searched inside the voice container only.
		messageView.msgBody.ibtnVicContent = (ImageButton) messageView.msgBody.rlVoiceContent.findViewById(R.id.ibtn_common_voice_play);
		messageView.msgBody.pbVicContent = (ProgressBar) messageView.msgBody.rlVoiceContent.findViewById(R.id.pb_common_voice);
		messageView.msgBody.pbVicLoading = (ProgressBar) messageView.msgBody.rlVoiceContent.findViewById(R.id.pb_common_voice_play);
		messageView.msgBody.tvVicTime = (TextView) messageView.msgBody.rlVoiceContent.findViewById(R.id.tv_common_voice_time);
		
		//시간
		messageView.msgBody.llMyMsgState = (LinearLayout) messageView.llBody.findViewById(R.id.ll_right_state);
		messageView.msgBody.tvMyMsgStateTime = (TextView) messageView.msgBody.llMyMsgState.findViewById(R.id.tv_msg_state_right_time);
		messageView.msgBody.tvMyMsgStateCount = (TextView) messageView.msgBody.llMyMsgState.findViewById(R.id.tv_msg_state_right_count);
		
		messageView.msgBody.llOtherMsgState = (LinearLayout) messageView.llBody.findViewById(R.id.ll_left_state);
		messageView.msgBody.tvOtherMsgStateTime = (TextView) messageView.msgBody.llOtherMsgState.findViewById(R.id.tv_msg_state_left_time);
		messageView.msgBody.tvOtherMsgStateCount = (TextView) messageView.msgBody.llOtherMsgState.findViewById(R.id.tv_msg_state_left_count);
		
		//시간 (하단에 처리되는 것들)
		messageView.msgBody.llMyMsgStateBottom = (LinearLayout) messageView.itemRoot.findViewById(R.id.ll_right_state_bottom);
		messageView.msgBody.tvMyMsgStateTimeBottom = (TextView) messageView.msgBody.llMyMsgStateBottom.findViewById(R.id.tv_msg_state_right_time);
		messageView.msgBody.tvMyMsgStateCountBottom = (TextView) messageView.msgBody.llMyMsgStateBottom.findViewById(R.id.tv_msg_state_right_count);
		
		messageView.msgBody.llOtherMsgStateBottom = (LinearLayout) messageView.itemRoot.findViewById(R.id.ll_left_state_bottom);
		messageView.msgBody.tvOtherMsgStateTimeBottom = (TextView) messageView.msgBody.llOtherMsgStateBottom.findViewById(R.id.tv_msg_state_left_time);
		messageView.msgBody.tvOtherMsgStateCountBottom = (TextView) messageView.msgBody.llOtherMsgStateBottom.findViewById(R.id.tv_msg_state_left_count);
		
		
		//상대방 프로필 및 닉네임
		messageView.otherMessageState.ivOtherImg = (ILImageView) messageView.itemRoot.findViewById(R.id.iv_chatroom_picture);
		messageView.otherMessageState.tvOtherNick = (TextView) messageView.itemRoot.findViewById(R.id.tv_chatroom_nick);
		
		//업로드 프로그레스
		messageView.myMessageState.pbUpload = (ProgressBar) messageView.itemRoot.findViewById(R.id.pb_upload);
		messageView.myMessageState.ibtnUploadCancel = (ImageButton) messageView.itemRoot.findViewById(R.id.ibtn_upload_cancel);
		
		//발송 실패
		messageView.myMessageState.llSendFail = (LinearLayout) messageView.itemRoot.findViewById(R.id.ll_send_fail);
		messageView.myMessageState.ibtnReSend = (ImageButton) messageView.itemRoot.findViewById(R.id.ibtn_resend);
		messageView.myMessageState.ibtnReSendDel = (ImageButton) messageView.itemRoot.findViewById(R.id.ibtn_resend_delete);
		
		//발송중
		messageView.myMessageState.ivSending = (ImageView) messageView.itemRoot.findViewById(R.id.iv_sending);
	}
	
	/**
	 * Looks up the notice-layout views of a freshly inflated row.
	 */
	private void initOtherView(final MessageViewHolder.OtherView otherView, View view){
		otherView.itemRoot = (LinearLayout) view.findViewById(R.id.item_other);
		
		otherView.tvContent = (TextView) view.findViewById(R.id.tv_chatroom_other);
		otherView.llChatRoomOther2 = (LinearLayout) view.findViewById(R.id.ll_chatroom_other_2);
		otherView.tvChatRoomOtherMsg = (TextView) view.findViewById(R.id.tv_chatroom_other_msg);
		otherView.tvChatRoomOtherTime = (TextView) view.findViewById(R.id.tv_chatroom_other_time);
	}
	
	/**
	 * Sizes the image view from the thumbnail's dimensions. The short side is raised or lowered to
	 * the min, mid or max preference step, the long side is scaled by the same ratio, and the long
	 * side is then capped at max. Example with defaults 100/200/400: 300x150 gives a short side of
	 * 200 and a long side of 400, so 400x200; 1000x100 gives 100 and 1000, then is capped to
	 * 400x40.
	 */
	private void calculateThumbParams(MessageViewHolder holder, int thumbWidth, int thumbHeight){
		// A missing or non-positive dimension gives wrap_content, letting the loaded bitmap decide
		// the size.
		if(thumbWidth < 1 || thumbHeight < 1){
			RelativeLayout.LayoutParams param  = (RelativeLayout.LayoutParams) holder.messageView.msgBody.ivImgContent.getLayoutParams();
			param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.messageView.msgBody.ivImgContent.setLayoutParams(param);
		}else{
			// The size steps are read from preferences on every image bind, with defaults of 100,
			// 200 and 400.
			SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			int displayMin = spf.getInt("CHATROOM_THUMB_MIN", 100);
			int displayMid = spf.getInt("CHATROOM_THUMB_MID", 200);
			int displayMax = spf.getInt("CHATROOM_THUMB_MAX", 400);
			
			boolean isLongWid = thumbWidth >= thumbHeight ? true : false;
			int longSizeDimm = 0;
			int shortSizeDimm = 0;
			
			if(isLongWid){
				longSizeDimm = thumbWidth;
				shortSizeDimm = thumbHeight;
			}else{
				longSizeDimm = thumbHeight;
				shortSizeDimm = thumbWidth;
			}
			
			int compareValue = 0;
			
			// Short sides up to min use min, those up to mid use mid, and larger ones use max.
			if (shortSizeDimm <= displayMin) {
				compareValue = displayMin;
			} else if (shortSizeDimm > displayMin && shortSizeDimm <= displayMid) { 
				compareValue = displayMid;
			} else if (shortSizeDimm > displayMid) {
				compareValue = displayMax;
			}
			
			
			float ratioVelue = (float) compareValue / (float) shortSizeDimm;
			
			shortSizeDimm = compareValue;
			// int *= float truncates toward zero, so scaled sizes lose any fraction.
			longSizeDimm *= ratioVelue;
			
			// The cap keeps the long side at or below max; the short side shrinks by the same
			// ratio to keep the aspect.
			if (longSizeDimm > displayMax) {
				compareValue = displayMax;
				
				ratioVelue = (float) compareValue / (float) longSizeDimm;
				
				longSizeDimm = compareValue;
				shortSizeDimm *= ratioVelue;
			}
			
			
			int width = 0;
			int height = 0;
			
			if(isLongWid){
				width = longSizeDimm;
				height = shortSizeDimm;
			}else{
				width = shortSizeDimm;
				height = longSizeDimm;
			}
			
			RelativeLayout.LayoutParams param  = (RelativeLayout.LayoutParams) holder.messageView.msgBody.ivImgContent.getLayoutParams();
			param.width = width;
			param.height = height;
			holder.messageView.msgBody.ivImgContent.setLayoutParams(param);
		}
	}
	
	/**
	 * Row tag holding every child view of both layouts plus the last message bound. These are
	 * inner, non-static classes, so each holder keeps a reference to its adapter.
	 */
	public class MessageViewHolder{
		public MessageView messageView = new MessageView();
		public OtherView otherView = new OtherView();
		/**
		 * The message last bound to this row; the animation methods read it to reach the message's
		 * animation state.
		 */
		public MsgInfo msgInfo = null;
		
		public class MessageView{
			public LinearLayout itemRoot;
			public LinearLayout llBody;
			public MessageBody msgBody = new MessageBody();
			public OtherMessageState otherMessageState = new OtherMessageState();
			public MyMessageState myMessageState = new MyMessageState();
			
			/**
			 * Views of the bubble content: emoticon, text, image, voice controls, the view-all
			 * group, and the side and bottom state bars for both senders.
			 */
			public class MessageBody{
				public AnimationImageView ivActionEmo;
				public LinearLayout llMsg;
				public ILImageView ivImgContent;
				public ImageView ivVideoContent;
				public TextView tvTextContent;
				
				public LinearLayout llViewAll;
				public ImageView ivViewAll;
				public TextView tvViewAll;
				
				public RelativeLayout rlVoiceContent;
				public ImageButton ibtnVicContent;
				public ProgressBar pbVicContent;
				public ProgressBar pbVicLoading;
				public TextView tvVicTime;
				
				
				/**
				 *상태 View
				 */
				public LinearLayout llMyMsgState;
				public TextView tvMyMsgStateTime;
				public TextView tvMyMsgStateCount;
				
				public LinearLayout llOtherMsgState;
				public TextView tvOtherMsgStateTime;
				public TextView tvOtherMsgStateCount;
				
				
				/**
				 *하단 상태 View (하단에 처리되는 것들)
				 */
				public LinearLayout llMyMsgStateBottom;
				public TextView tvMyMsgStateTimeBottom;
				public TextView tvMyMsgStateCountBottom;
				
				public LinearLayout llOtherMsgStateBottom;
				public TextView tvOtherMsgStateTimeBottom;
				public TextView tvOtherMsgStateCountBottom;
			}
			
			/**
			 * Sender profile image and nickname, shown only for other people's messages.
			 */
			public class OtherMessageState{
				public ILImageView ivOtherImg;
				public TextView tvOtherNick;
			}
			
			/**
			 * Send-state views for my messages: the sending icon, upload progress with cancel, and
			 * the resend and delete buttons shown on failure.
			 */
			public class MyMessageState{
				public ProgressBar pbUpload;
				public ImageButton ibtnUploadCancel;
				public LinearLayout llSendFail;
				public ImageButton ibtnReSend;
				public ImageButton ibtnReSendDel;
				public ImageView ivSending;
			}
		}
		
		/**
		 * Views of the notice layout: a single text line, or a message line with its time.
		 */
		public class OtherView{
			public LinearLayout itemRoot;
			
			public TextView tvContent;
			
			public LinearLayout llChatRoomOther2;
			
			public TextView tvChatRoomOtherMsg;
			public TextView tvChatRoomOtherTime;
		}
		
	}
}
