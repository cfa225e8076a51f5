/*
 * Binds message recipients to rows that show each one's name, profile thumbnail, a status icon and
 * a time stamp. Which time is shown, and whether the icon appears, depend on the page mode set
 * through setPageMode. The constructor takes over the given ListView's scroll listener so the
 * shared ImageLoader pauses during a fling and resumes otherwise. getView reuses rows through a
 * tag-stored ViewHolder and then lets initView fill them. Thumbnail taps go to the caller's click
 * listener, with the recipient's relation info, or null, left as the view tag.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.talk.MessageUserInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class MessageStateGroupAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<MessageUserInfo> items = null;
	private View.OnClickListener onClickListener = null;
	private Context mContext;
	
	// 이미지 로더 
	private ImageLoader imageLoader = null;

	// 리스트뷰
	private ListView lv = null;

	/**
	 * Page mode read by initView: 0 shows every state with its icon, 1 shows send times, 2 receive
	 * times, and any other value read times; it starts at 1.
	 */
	private int listMode = 1;
	
	public MessageStateGroupAdapter (Context mContext, List<MessageUserInfo> items, View.OnClickListener onClickListener, ListView lv , ImageLoader	imageLoader) {
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = mContext;
		this.items = items;
		this.lv = lv;
		this.imageLoader = imageLoader;
		// Replaces any scroll listener already set on the ListView; field initializers run before
		// the constructor body, so scrollListener is already non-null here.
		this.lv.setOnScrollListener(scrollListener);
		this.onClickListener = onClickListener;
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a fling pauses loading; idle and touch scrolling both resume it, so thumbnails
			// load again as soon as the list slows to finger speed.
			if(scrollState == SCROLL_STATE_FLING){
				imageLoader.pause();
			}else{
				imageLoader.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	};

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with an item once setPageMode replaces the
		// list.
		return position;
	}
	
	/**
	 * Swaps mode and list together and redraws at once; the given list is kept by reference, not
	 * copied.
	 */
	public void setPageMode (int listMode, List<MessageUserInfo> items) {
		this.listMode = listMode;
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Read before any view setup, so a position outside the list throws here.
		MessageUserInfo item = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_message_state_group_item, parent, false);
			holder.ivThumb = (ILImageView) convertView.findViewById(R.id.iv_thumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries the holder tagged when it was inflated, because this
			// adapter inflates only one layout.
			holder = (ViewHolder) convertView.getTag();
		}
		
		initView(item, holder);
		return convertView;
	}
	
	public class ViewHolder {
		private ILImageView ivThumb;
		private TextView tvName;
		private ImageView ivState;
		private TextView tvDate;
	}

	private void initView(MessageUserInfo item, ViewHolder holder) {
		// The name is set only when relation info is present.
		if (item.fRelationInfo != null) holder.tvName.setText(item.fRelationInfo.getUserName());

		if (listMode == 0) {
			// 전체
			holder.ivState.setVisibility(View.VISIBLE);
			// For example, state 3 in mode 0 shows the receive icon and receiveTime, formatted as
			// the date on one line and AM/PM with hour:minute on the next.
			if (item.msgState == 3) {
				// 수신
				holder.ivState.setImageResource(R.drawable.chats_ico_receive_1);
				
				holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.receiveTime, "yyyy/MM/dd\na hh:mm"));
			} else if (item.msgState == 1) {
				// 읽음
				holder.ivState.setImageResource(R.drawable.chats_ico_read_1);
				
				holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.readTime, "yyyy/MM/dd\na hh:mm"));
			} else if (item.msgState == 2 || item.msgState == 4 || item.msgState == 5) {
				// 미전송 또는 전송
				holder.ivState.setImageResource(R.drawable.chats_ico_send_1);
				
				holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.sendTime, "yyyy/MM/dd\na hh:mm"));
			}
		} else if (listMode == 1) {
			// 미전송
			holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.sendTime, "yyyy/MM/dd\na hh:mm"));
			holder.ivState.setVisibility(View.GONE);
		} else if (listMode == 2) {
			// 수신
			holder.ivState.setVisibility(View.GONE);
			if (item.msgState == 3) holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.receiveTime, "yyyy/MM/dd\na hh:mm"));
		} else {
			// 읽음
			holder.ivState.setVisibility(View.GONE);
			if (item.msgState == 1) holder.tvDate.setText(TimeManager.nanoTimeLongToString(mContext, item.readTime, "yyyy/MM/dd\na hh:mm"));
		}
		
		// The download key is built from the message's own authId, separately from the relation
		// info checked below.
		final String fileNm = ImageUtil.getDownLoadURL(mContext, "0", item.authId, "1");
		
		// A profile image is requested only when relation info exists with a non-empty auth id and
		// an image checksum that is neither empty nor "0"; every other case shows the default
		// picture.
		if (item.fRelationInfo != null
				&& !TextUtils.isEmpty(item.fRelationInfo.getAuthId()) 
				&& !TextUtils.isEmpty(item.fRelationInfo.getImgCheckSum()) 
				&&!"0".equals(item.fRelationInfo.getImgCheckSum())) {
			
			Bitmap cacheImg = imageLoader.addLoadData(
	    			fileNm, 0, item.authId, holder.ivThumb, null, null, null, true, true  );
			
			// When no bitmap comes back, the default profile picture is set in its place.
			if (cacheImg == null) holder.ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			
			// A relation marked deleted (isDelete 1) leaves a null tag for the click listener;
			// both branches set the tag because recycled rows would otherwise keep an old one.
			if (item.fRelationInfo != null && item.fRelationInfo.getIsDelete() != 1) {
				holder.ivThumb.setTag(item.fRelationInfo);
			} else {
				holder.ivThumb.setTag(null);
			}
			holder.ivThumb.setOnClickListener(onClickListener);
		} else {
			holder.ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			if (item.fRelationInfo != null && item.fRelationInfo.getIsDelete() != 1) {
				holder.ivThumb.setTag(item.fRelationInfo);
			} else {
				holder.ivThumb.setTag(null);
			}
			holder.ivThumb.setOnClickListener(onClickListener);
		}  
	}
}
