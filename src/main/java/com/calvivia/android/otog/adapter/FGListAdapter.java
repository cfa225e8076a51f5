/*
 * Binds a mixed list of friend rows, group rows, section headers and a bottom button bar into one
 * ListView row layout, choosing the kind per item in getView. Each row inflates a single wrapper
 * layout whose header, body and bottom parts are cached in a holder and shown or hidden per bind.
 * Profile and group images go through the shared ImageLoader, which the adapter's scroll listener
 * pauses while the list moves and resumes when it stops. Group rows without their own image build
 * a collage of up to four member photos, using the application's RelationMap to look up each
 * member's image checksum.
 */
package com.calvivia.android.otog.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class FGListAdapter extends BaseAdapter {

	/**
	 * Must be an Activity whose application is OTOGlobalApplication, because the constructor casts
	 * getApplication() to that type.
	 */
	private Activity mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied: changes the caller makes to this list show up on the next
	 * bind, and getCount needs it to be non-null.
	 */
	private List<FRelationInfo> listItems = null;
	private ImageLoader imageLoader = null;
	private ListView listView = null;
	/**
	 * Optional and set through setListShadow; while null, onScroll leaves it alone.
	 */
	private ImageView shadowView = null;

	private View.OnClickListener onClick = null;

	/**
	 * Read from the application once in the constructor; setGroupBodyView uses it to look up each
	 * group member's image checksum.
	 */
	private RelationMap relationMap = null;

	public FGListAdapter(Activity context, ListView listView, List<FRelationInfo> originalData, ImageLoader imageLoader, View.OnClickListener onClick) {

		this.mContext = context;
		this.listView = listView;
		this.listItems = originalData;
		this.imageLoader = imageLoader;
		this.onClick = onClick;

		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The scrollListener field is initialised before this constructor body runs, so it is
		// non-null here; this replaces any scroll listener already set on the list.
		this.listView.setOnScrollListener(this.scrollListener);

		OTOGlobalApplication application = (OTOGlobalApplication) mContext.getApplication();
		this.relationMap = application.getRelationMap();

	}

	public void setListShadow(ImageView view) {
		this.shadowView = view;
	}

	/**
	 * Swaps the backing list and asks the ListView to rebind all visible rows.
	 */
	public void setAdapterData(List<FRelationInfo> originalData) {

		this.listItems = originalData;
		this.notifyDataSetChanged();
	}

	public List<FRelationInfo> getAdapterData() {

		return this.listItems;
	}

	/**
	 * Caches the views of one inflated row so a recycled row can be rebound without further
	 * findViewById calls; it is stored as the row's tag.
	 */
	public class FGListViewHolder {

		protected HeaderView headerView = new HeaderView();
		protected BodyView bodyView = new BodyView();
		protected BottomView bottomView = new BottomView();

		public class HeaderView {

			public LinearLayout rootView;

			public TextView tvItemTitle;
		}

		public class BodyView {

			public LinearLayout rootView;

			public LinearLayout llItemBody;
			public LinearLayout llChatListPicGroup;
			
			public LinearLayout llChatListPicGroupBottom;

			public ILImageView ivItemPic;
			public ImageView ivItemPicBack;

			public TextView tvItemName;
			public TextView tvItemMemberCount;

			public LinearLayout llItemComment;
			public TextView tvItemComment;

			public LinearLayout llRecommand;
			public Button btnRecommand;

			public LinearLayout llRequest;
			public ImageButton ibtnRequestAccept;
			public ImageButton ibtnRequestCancel;
			
			public View vListDivider;

			/**
			 * Four collage slots; indices 0 to 3 hold pic_1 to pic_4, with 2 and 3 inside the
			 * bottom row of the collage.
			 */
			public ILImageView[] ivChatListPicGroup = new ILImageView[4];
		}
		
		public class BottomView {

			public LinearLayout rootView;
			
			public Button btnLeft;
			public Button btnRight;
		}

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// data
		FRelationInfo itemInfo = (FRelationInfo) this.listItems.get(position);

		// init
		FGListViewHolder holder = null;
		// Inflates and caches only when there is no view to recycle; a recycled view still shows
		// its last item, so each bind method below sets the visibility of all three parts.
		if (convertView == null) {
			holder = new FGListViewHolder();

			convertView = inflater.inflate(R.layout.activity_fragment_list_item_wapper, parent, false);

			
			//header
			holder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.grouplist_item_header);
			holder.headerView.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_grouplist_header_title);

			
			//body
			holder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.grouplist_item_body);
			holder.bodyView.llItemBody = (LinearLayout) convertView.findViewById(R.id.ll_grouplist_body);
			holder.bodyView.ivItemPic = (ILImageView) convertView.findViewById(R.id.iv_grouplist_body_pic);
			holder.bodyView.ivItemPicBack = (ImageView) convertView.findViewById(R.id.iv_grouplist_body_pic_back);
			
			holder.bodyView.llChatListPicGroup = (LinearLayout) convertView.findViewById(R.id.ll_friendlist_item_group_pic);
			holder.bodyView.llChatListPicGroupBottom = (LinearLayout) convertView.findViewById(R.id.ll_friendlist_item_group_pic_bottom);
			holder.bodyView.ivChatListPicGroup[0] = (ILImageView) convertView.findViewById(R.id.iv_friendlist_item_group_pic_1);
			holder.bodyView.ivChatListPicGroup[1] = (ILImageView) convertView.findViewById(R.id.iv_friendlist_item_group_pic_2);
			holder.bodyView.ivChatListPicGroup[2] = (ILImageView) convertView.findViewById(R.id.iv_friendlist_item_group_pic_3);
			holder.bodyView.ivChatListPicGroup[3] = (ILImageView) convertView.findViewById(R.id.iv_friendlist_item_group_pic_4);
			
			holder.bodyView.tvItemName = (TextView) convertView.findViewById(R.id.tv_grouplist_body_name);
			holder.bodyView.tvItemMemberCount = (TextView) convertView.findViewById(R.id.tv_grouplist_body_size);

			holder.bodyView.llItemComment = (LinearLayout) convertView.findViewById(R.id.ll_grouplist_body_comment);
			holder.bodyView.tvItemComment = (TextView) convertView.findViewById(R.id.tv_grouplist_body_comment);

			holder.bodyView.llRecommand = (LinearLayout) convertView.findViewById(R.id.ll_invite_body_button);
			holder.bodyView.btnRecommand = (Button) convertView.findViewById(R.id.btn_invite_body_button);

			holder.bodyView.llRequest = (LinearLayout) convertView.findViewById(R.id.ll_request_body_button);
			holder.bodyView.ibtnRequestAccept = (ImageButton) convertView.findViewById(R.id.ibtn_request_body_accept);
			holder.bodyView.ibtnRequestCancel = (ImageButton) convertView.findViewById(R.id.ibtn_request_body_cancel);

			holder.bodyView.vListDivider = (View) convertView.findViewById(R.id.v_list_divider);
			
			//bottom
			holder.bottomView.rootView = (LinearLayout) convertView.findViewById(R.id.ll_fg_bottom_item);
			holder.bottomView.btnLeft = (Button) convertView.findViewById(R.id.btn_fg_bottom_left);
			holder.bottomView.btnRight = (Button) convertView.findViewById(R.id.btn_fg_bottom_right);
			
			convertView.setTag(holder);
		} else {
			holder = (FGListViewHolder) convertView.getTag();
		}

		// The header flag is checked first, so a header item is drawn as a header even if it also
		// carries groupInfo; an item with groupInfo becomes a group row, and any other item
		// becomes a friend row.
		if (itemInfo.getIsHeader() == 1) {
			//header
			this.setHeaderView(itemInfo, holder);
		} else if (itemInfo.groupInfo != null) {
			//group body
			this.setGroupBodyView(itemInfo, holder);
		} else {
			//friend body
			this.setFriendBodyView(itemInfo, holder);
		}

		return convertView;
	}

	private void setHeaderView(FRelationInfo itemInfo, FGListViewHolder holder) {
		
		// A header item with an empty name stands for the bottom button bar instead of a section
		// title.
		if (TextUtils.isEmpty(itemInfo.getName())) {
			holder.bodyView.rootView.setVisibility(View.GONE);
			holder.headerView.rootView.setVisibility(View.GONE);
			holder.bottomView.rootView.setVisibility(View.VISIBLE);
			
			// The left button reads the recommended label followed by the item's state message in
			// parentheses, e.g. a state message of 5 gives the label then "(5)".
			holder.bottomView.btnLeft.setText(this.mContext.getString(R.string.btn_recommended) + "("+itemInfo.getStateMessage()+")");
			// Both buttons get the same shared listener and no tag, so the listener has only the
			// clicked view to tell them apart.
			holder.bottomView.btnLeft.setOnClickListener(this.onClick);
			holder.bottomView.btnRight.setOnClickListener(this.onClick);
			
		} else {
			holder.bodyView.rootView.setVisibility(View.GONE);
			holder.headerView.rootView.setVisibility(View.VISIBLE);
			holder.bottomView.rootView.setVisibility(View.GONE);
			
			holder.headerView.tvItemTitle.setText(itemInfo.getName());

			String msg_newFriend = this.mContext.getString(R.string.cm_new_friend);
			// Compared with the localized string, so the highlight colour applies only when the
			// header text equals that resource in the current locale.
			if (itemInfo.getName().equals(msg_newFriend)) {
				holder.headerView.tvItemTitle.setTextColor(this.mContext.getResources().getColor(R.color.color_023));
			} else {
				holder.headerView.tvItemTitle.setTextColor(this.mContext.getResources().getColor(R.color.color_005));
			}
		}
	}

	private void setFriendBodyView(FRelationInfo itemInfo, FGListViewHolder holder) {
		
		holder.bodyView.rootView.setVisibility(View.VISIBLE);
		holder.headerView.rootView.setVisibility(View.GONE);
		holder.bottomView.rootView.setVisibility(View.GONE);
		
		holder.bodyView.ivItemPic.setVisibility(View.VISIBLE);
		holder.bodyView.llChatListPicGroup.setVisibility(View.GONE);
		
		holder.bodyView.tvItemName.setText(itemInfo.getName());
		holder.bodyView.tvItemMemberCount.setVisibility(View.GONE);

		//배경색상 처리 - 신규등록자는 특정색상으로 표시한다.
		if (itemInfo.getIsNew() == 1 && itemInfo.getRelationState() == 3) {
			holder.bodyView.llItemBody.setBackgroundResource(R.drawable.listview_selector_fglist_new);
			holder.bodyView.ivItemPicBack.setImageResource(R.drawable.cm_etc_mask_photo_100_007_select_new);

			holder.bodyView.vListDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_024));
		} else {
			holder.bodyView.llItemBody.setBackgroundResource(R.drawable.listview_selector_fglist);
			holder.bodyView.ivItemPicBack.setImageResource(R.drawable.listview_mask_select);

			holder.bodyView.vListDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_028));
		}

		//버튼, 상태메시지 처리
		if (itemInfo != null && itemInfo.getIsBeFriend() == 1 && itemInfo.getRelationState() != 3 && itemInfo.getIsDelete() == 2) {

			holder.bodyView.llItemBody.setBackgroundResource(R.drawable.listview_selector_fglist);
			holder.bodyView.ivItemPicBack.setImageResource(R.drawable.listview_mask_select);

			holder.bodyView.llItemComment.setVisibility(View.VISIBLE);
			holder.bodyView.tvItemComment.setVisibility(View.GONE);

			holder.bodyView.llRecommand.setVisibility(View.VISIBLE);
			holder.bodyView.llRequest.setVisibility(View.GONE);

			// The item is stored as the button's tag so the shared click listener can find out
			// which row was tapped.
			holder.bodyView.btnRecommand.setTag(itemInfo);
			holder.bodyView.btnRecommand.setOnClickListener(this.onClick);
		} else if (itemInfo != null && itemInfo.getRelationState() != 3 && itemInfo.getInviteState() == 4 && itemInfo.getIsDelete() == 2 && itemInfo.getIsBlock() == 2) {

			holder.bodyView.llItemBody.setBackgroundResource(R.drawable.listview_selector_fglist);
			holder.bodyView.ivItemPicBack.setImageResource(R.drawable.listview_mask_select);

			holder.bodyView.llItemComment.setVisibility(View.VISIBLE);
			holder.bodyView.tvItemComment.setVisibility(View.GONE);

			holder.bodyView.llRecommand.setVisibility(View.GONE);
			holder.bodyView.llRequest.setVisibility(View.VISIBLE);

			// Both request buttons carry the same item tag; the listener gets the button itself to
			// tell accept from cancel.
			holder.bodyView.ibtnRequestAccept.setTag(itemInfo);
			holder.bodyView.ibtnRequestAccept.setOnClickListener(this.onClick);

			holder.bodyView.ibtnRequestCancel.setTag(itemInfo);
			holder.bodyView.ibtnRequestCancel.setOnClickListener(this.onClick);
		} else {

			holder.bodyView.llRecommand.setVisibility(View.GONE);
			holder.bodyView.llRequest.setVisibility(View.GONE);

			// With no state message the comment area is hidden completely, so a recycled row does
			// not keep the previous row's text.
			if (TextUtils.isEmpty(itemInfo.getStateMessage())) {
				holder.bodyView.llItemComment.setVisibility(View.GONE);
				holder.bodyView.tvItemComment.setVisibility(View.GONE);
			} else {
				holder.bodyView.llItemComment.setVisibility(View.VISIBLE);
				holder.bodyView.tvItemComment.setVisibility(View.VISIBLE);

				holder.bodyView.tvItemComment.setText(itemInfo.getStateMessage());
			}
		}

		//profile image rendering..
		holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

		if (this.imageLoader != null) {
			// A checksum that is empty or "0" is treated as no uploaded photo, so no download is
			// requested.
			if (TextUtils.isEmpty(itemInfo.getImgCheckSum()) || "0".equals(itemInfo.getImgCheckSum())) {

				this.imageLoader.cancelBeforeLoad(holder.bodyView.ivItemPic);
				holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
			} else {
				String urlFriend = ImageUtil.getDownLoadURL(mContext, "0", itemInfo.getAuthId(), "1");

				Bitmap bmp = this.imageLoader.addLoadData(urlFriend, 0, itemInfo.getAuthId(), holder.bodyView.ivItemPic, null, null, null);
				// A null return means no bitmap is available at once, so the placeholder stays.
				if (bmp == null) {
					holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			}
		}
	}

	private void setGroupBodyView(FRelationInfo itemInfo, FGListViewHolder holder) {

		holder.bodyView.rootView.setVisibility(View.VISIBLE);
		holder.headerView.rootView.setVisibility(View.GONE);
		holder.bottomView.rootView.setVisibility(View.GONE);
		
		if (TextUtils.isEmpty(itemInfo.groupInfo.getGroupName())) {

			// The generated name is written back into the item's groupInfo, so later binds of the
			// same item use the stored name and skip this step.
			String makeName = GRelationInfo.makeGroupName(this.mContext, itemInfo.groupInfo);
			itemInfo.groupInfo.setGroupName(makeName);
			holder.bodyView.tvItemName.setText(makeName);
		} else {
			holder.bodyView.tvItemName.setText(itemInfo.groupInfo.getGroupName());
		}

		//member size
		holder.bodyView.tvItemMemberCount.setVisibility(View.VISIBLE);
		List<GUserRelationInfo> listGroupMember = itemInfo.groupInfo.getSortGroupUsers(mContext);
		int groupCount = 0;
		if (listGroupMember != null) {
			groupCount = listGroupMember.size();
		}
		// A null member list is shown as "  (0)".
		holder.bodyView.tvItemMemberCount.setText("  ("+groupCount+")");
		
		//배경 색상처리
		holder.bodyView.llItemBody.setBackgroundResource(R.drawable.listview_selector_fglist);
		holder.bodyView.ivItemPicBack.setImageResource(R.drawable.listview_mask_select);
		holder.bodyView.vListDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_028));

		//상태메시지 처리
		holder.bodyView.llItemComment.setVisibility(View.GONE);
		holder.bodyView.tvItemComment.setVisibility(View.GONE);

		//group profile image rendering..
		holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

		boolean isDefaultImg = false;

		if (isDefaultImg == false) {
			holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
		}

		// A group with no image checksum of its own gets the collage; otherwise the group's own
		// image is loaded into the single image view.
		if (TextUtils.isEmpty(itemInfo.groupInfo.getImgCheckSum()) || itemInfo.groupInfo.getImgCheckSum().equals("0")) {
			//단체이미지가 없는경우 1,2,4장의 이미지를 체크섬을 비교하여 동적으로 발생한다.
			holder.bodyView.ivItemPic.setVisibility(View.GONE);
			holder.bodyView.llChatListPicGroup.setVisibility(View.VISIBLE);

			if (listGroupMember != null) {
				// Slot 1 is made visible on every bind because a recycled row may have hidden it;
				// the bottom row is shown only for more than two members, e.g. three members show
				// it and two hide it.
				holder.bodyView.ivChatListPicGroup[1].setVisibility(View.VISIBLE);
				if (listGroupMember.size() > 2) {
					holder.bodyView.ivChatListPicGroup[3].setVisibility(View.VISIBLE);
					holder.bodyView.llChatListPicGroupBottom.setVisibility(View.VISIBLE);
				} else {
					holder.bodyView.llChatListPicGroupBottom.setVisibility(View.GONE);
				}
			} else {
				//member가 없는경우
				holder.bodyView.ivItemPic.setVisibility(View.VISIBLE);
				holder.bodyView.llChatListPicGroup.setVisibility(View.GONE);
				holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
				return;
			}

			int imgCount = 0;
			int maxCount = 4;
			if(listGroupMember.size() > 0) {
				
				for (GUserRelationInfo childinfo : listGroupMember) {

					String urlFriend = ImageUtil.getDownLoadURL(mContext, "0", childinfo.getAuthId(), "1");

					// A member found in the relation map with no checksum gets the default photo
					// without any download; a member missing from the map always has a load
					// attempted.
					FRelationInfo fInfo = relationMap.getFRelationInfo(childinfo.getAuthId());
					if(fInfo != null) {
						if (TextUtils.isEmpty(fInfo.getImgCheckSum()) || fInfo.getImgCheckSum().equals("0")) {
							if (this.imageLoader != null) {
								this.imageLoader.cancelBeforeLoad(holder.bodyView.ivChatListPicGroup[imgCount]);
							}
							holder.bodyView.ivChatListPicGroup[imgCount].setImageResource(R.drawable.cm_etc_profile_photo_60);
							// The default flag records whether the slot ended up with the
							// placeholder; setGroupDefaultImage reads it to pick the smaller
							// placeholder variants.
							holder.bodyView.ivChatListPicGroup[imgCount].setIsDefaultImg(true);
						} else {
							holder.bodyView.ivChatListPicGroup[imgCount].setIsDefaultImg(false);
							Bitmap bmp = this.imageLoader == null ? null : this.imageLoader.addLoadData(urlFriend, 0, childinfo.getAuthId(), holder.bodyView.ivChatListPicGroup[imgCount],null, null ,null);
							if (bmp == null) {
								holder.bodyView.ivChatListPicGroup[imgCount].setImageResource(R.drawable.cm_etc_profile_photo_60);
								holder.bodyView.ivChatListPicGroup[imgCount].setIsDefaultImg(true);
							}
						}
					}else {
						holder.bodyView.ivChatListPicGroup[imgCount].setIsDefaultImg(false);
						Bitmap bmp = this.imageLoader == null ? null : this.imageLoader.addLoadData(urlFriend, 0, childinfo.getAuthId(), holder.bodyView.ivChatListPicGroup[imgCount],null, null ,null);
						if (bmp == null) {
							holder.bodyView.ivChatListPicGroup[imgCount].setImageResource(R.drawable.cm_etc_profile_photo_60);
							holder.bodyView.ivChatListPicGroup[imgCount].setIsDefaultImg(true);
						}
					}
					
					imgCount++;

					// At most four members are drawn, in the order getSortGroupUsers returns them.
					if (imgCount == maxCount) {
						break;
					}
				}
			}

			// Only partial collages need adjusting; with four images every slot is filled and left
			// as it is.
			if (imgCount < maxCount) {
				for (int imgStep = 0; imgStep < imgCount; imgStep++) {
					this.setGroupDefaultImage(holder.bodyView.ivChatListPicGroup[imgStep], imgStep, imgCount);
				}

				// Hides the slot just past the last image that would otherwise stand alone: with
				// one image slot 1 goes, with three images slot 3 goes, even though both were made
				// visible above.
				if (imgCount == 1 || imgCount == 3) {
					
					holder.bodyView.ivChatListPicGroup[imgCount].setVisibility(View.GONE);
				}
			}
		} else {

			holder.bodyView.ivItemPic.setVisibility(View.VISIBLE);
			holder.bodyView.llChatListPicGroup.setVisibility(View.GONE);

			// Same loader call as for a member, but with "2" and the group id in place of "0" and
			// the member's auth id.
			String urlGroup = ImageUtil.getDownLoadURL(mContext, "2", itemInfo.groupInfo.getGroupId(), "1");
			Bitmap bmp = this.imageLoader == null ? null : this.imageLoader.addLoadData(urlGroup, 0, itemInfo.groupInfo.getGroupId(), holder.bodyView.ivItemPic,null, null, null);
			if (bmp == null) {
				holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
			}
		}
	}


	/**
	 * Swaps placeholder images in a partial collage according to the image count: one leaves the
	 * slot alone, two gives every default slot the _46_h variant, and three gives only slot 2 the
	 * _46 variant if it holds a default; any other count changes nothing.
	 */
	private void setGroupDefaultImage(ILImageView iv, int step, int max) {

		if (max == 1) {
			//1개일경우는 정상적이미지 상태
		} else if (max == 2) {
			//2개일경우 default이미지인 경우에만 특정이미지를 적용한다.
			if (iv.getIsDefaultImg()) {
				iv.setImageResource(R.drawable.cm_etc_profile_photo_friend_46_h);
			}
		} else if (max == 3) {
			//3개일경우 3번째는 특정이미지. default이미지가 경우에만 적용한다.
			if (iv.getIsDefaultImg()) {
				if (step == 2) {
					iv.setImageResource(R.drawable.cm_etc_profile_photo_friend_46);
				}
			}
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Pauses the loader during both finger scrolling and flinging and resumes it when
			// idle, so image loading happens only when the list is at rest.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (imageLoader != null) {
					imageLoader.pause();
				}
			} else {
				if (imageLoader != null) {
					imageLoader.resume();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

			if (shadowView != null) {
				// The shadow appears only once the first visible row is no longer position 0, i.e.
				// once the list has scrolled away from its top item.
				if (firstVisibleItem == 0) {
					shadowView.setVisibility(View.GONE);
				} else {
					shadowView.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
