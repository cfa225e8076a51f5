/*
 * Backs the list in a chat room's right slide menu, where each row is either a user row or a menu
 * row with an optional switch image and arrow. getView inflates one layout that holds both row
 * bodies, caches their views in a ViewHolder stored as the view tag, and hands off to
 * setItemLayout. setItemLayout shows one body and hides the other according to item.isBody. User
 * rows append " (me)" when the item's auth id matches the id stored in the "TALK" preferences, and
 * request a profile picture through the shared ImageLoader.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 * 
 * @FileDescription : 채팅방 오른쪽 슬라이드 메뉴의 유저목록, 환경설정 및 기능 메뉴를 보여주는 어댑터
 *********************************************************************************/
public class ChatroomRightMenuAdapter extends BaseAdapter {
	/**
	 * Used to get the inflater, the "TALK" preferences, color resources and the download URL.
	 */
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	
	/**
	 * Holds the caller's list itself, not a copy, so later changes to that list show up once the
	 * adapter is refreshed.
	 */
	private List<RightSlideItem> items = null;
	
	/**
	 * imageLoader may be null; user rows then keep the placeholder picture, and no load is
	 * requested or cancelled.
	 */
	public ChatroomRightMenuAdapter(Context context, ArrayList<RightSlideItem> items, ImageLoader imageLoader) {
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.items = items;
	}
	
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
		// The id is the position, so it changes whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RightSlideItem item = items.get(position);
		ViewHolder holder = null;
		
		// Only new views are inflated; recycled ones reuse the holder from their tag, so the
		// layout must contain all eight views looked up here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_chatroom_right_menu_item, parent, false);
			
			holder.llMenuBody = (LinearLayout) convertView.findViewById(R.id.ll_cr_right_item_menu);
			holder.tvMenuName = (TextView) convertView.findViewById(R.id.tv_cr_right_item_menu_name);
			holder.ivMenuArrow = (ImageView) convertView.findViewById(R.id.iv_cr_right_item_menu_arrow);
			holder.ivMenuToggle = (ImageView) convertView.findViewById(R.id.iv_cr_right_item_menu_toggle);
			
			holder.llUserBody = (LinearLayout) convertView.findViewById(R.id.ll_cr_right_item_user);
			holder.ivUserPic = (ILImageView) convertView.findViewById(R.id.iv_cr_right_item_user_pic);
			holder.ivUserPicBack = (ImageView) convertView.findViewById(R.id.iv_cr_right_item_user_back);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_cr_right_item_user_name);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every view is set on each bind, because a recycled row may last have shown the other
		// kind of body.
		setItemLayout(holder, item);
		
		return convertView;
	}
	
	private void setItemLayout(ViewHolder holder, RightSlideItem item) {
		if(!item.isBody) {
			holder.llMenuBody.setVisibility(View.GONE);
			holder.llUserBody.setVisibility(View.VISIBLE);
			
			// A missing "MY_PROFILE_MY_ID" key reads as "".
			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			holder.tvUserName.setText(item.itemName);
			holder.llUserBody.setBackgroundResource(R.drawable.listview_selector_fglist);
			holder.ivUserPicBack.setImageResource(R.drawable.listview_mask_select);
			
			// An invite row is recognised by its icon resource; cancelBeforeLoad is called on the
			// recycled image view before the fixed icon and accent color are set.
			if(item.itemResId == R.drawable.chats_ico_invite) {
				if(imageLoader != null) {
					imageLoader.cancelBeforeLoad(holder.ivUserPic);
				}
				holder.ivUserPic.setImageResource(item.itemResId);
				holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.color_023));
			}else {
				String itemName = item.itemName;
				// itemAuthId must be non-null here; for example itemAuthId "abc" with a stored id
				// of "abc" shows "Name (me)".
				if(item.itemAuthId.equals(spf.getString("MY_PROFILE_MY_ID", ""))) {
					itemName += " (me)";
				}
				
				holder.tvUserName.setText(itemName);
				holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.common_white));
				// The placeholder is set first and is only replaced if the loader supplies a
				// picture.
				holder.ivUserPic.setImageResource(R.drawable.cm_ico_tab_friend_n);
				
				if(imageLoader != null) {
					// When itemResId is -1, no download is requested, and any load on this view is
					// cancelled instead.
					if(item.itemResId != -1) {
						String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", item.itemAuthId, "1");
						// A null return leaves the placeholder in place; a non-null return is not
						// set here.
						Bitmap bitmap = imageLoader.addLoadData(downloadUrl
																, 0
																, item.itemAuthId
																, holder.ivUserPic
																, null, null, null);
						
						if(bitmap == null) {
							holder.ivUserPic.setImageResource(R.drawable.cm_ico_tab_friend_n);
						}
					}else {
						imageLoader.cancelBeforeLoad(holder.ivUserPic);
						holder.ivUserPic.setImageResource(R.drawable.cm_ico_tab_friend_n);
					}
				}
			}
			
		}else {
			holder.llMenuBody.setVisibility(View.VISIBLE);
			holder.llUserBody.setVisibility(View.GONE);
			
			holder.tvMenuName.setText(item.itemName);
			// A value of -1 or lower hides the switch; 0 shows it off, and any other value shows
			// it on, so both 1 and 5 show it on.
			if(item.itemToggle > -1) {
				holder.ivMenuToggle.setVisibility(View.VISIBLE);
				if(item.itemToggle == 0) {
					holder.ivMenuToggle.setImageResource(R.drawable.cm_btn_switch_off);
				}else {
					holder.ivMenuToggle.setImageResource(R.drawable.cm_btn_switch_on);
				}
			}else {
				holder.ivMenuToggle.setVisibility(View.GONE);
			}
			
			if(item.isArrow) {
				holder.ivMenuArrow.setVisibility(View.VISIBLE);
			}else {
				holder.ivMenuArrow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Caches both bodies' views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private LinearLayout llMenuBody = null;
		private TextView tvMenuName = null;
		private ImageView ivMenuArrow = null;
		private ImageView ivMenuToggle = null;
		
		private LinearLayout llUserBody = null;
		private ILImageView ivUserPic = null;
		private ImageView ivUserPicBack = null;
		private TextView tvUserName = null;
	}
}
