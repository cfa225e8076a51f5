/*
 * Backs a contact list whose items are either section headers or friend rows, both drawn from one
 * layout whose header, body and bottom sections are toggled by visibility. The constructor
 * attaches the adapter's own scroll listener to the given ListView. That listener pauses the
 * shared image loader while the list moves and shows an optional shadow once the first item
 * scrolls away. getView caches views in an FGListViewHolder, then dispatches on getIsHeader to
 * setHeaderView or setFriendBodyView. Friend photos come either from a download URL keyed by auth
 * id or from a local contact image keyed by contact id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class FAllListAdapter extends BaseAdapter {

	private Activity mContext = null;
	private LayoutInflater inflater = null;

	private List<ContactUser> listItems = null;
	private ImageLoader imageLoader = null;
	private ListView listView = null;
	private ImageView shadowView = null;

	/**
	 * The scrollListener field initializer has already run when this body executes, so a non-null
	 * listener is installed, replacing any listener the ListView had.
	 */
	public FAllListAdapter(Activity context, ListView listView, List<ContactUser> items, ImageLoader imageLoader, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.listView = listView;
		this.listItems = items;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.listView.setOnScrollListener(scrollListener);

	}

	/**
	 * May be called after construction; until it is, onScroll skips the shadow.
	 */
	public void setListShadow(ImageView iv) {
		shadowView = iv;
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling and flinging both pause loading, and any other state resumes it, so
			// images are requested only while the list is at rest.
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
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (shadowView != null) {
				// The shadow is hidden only while item 0 is the top visible row; e.g.
				// firstVisibleItem 3 shows it.
				if (firstVisibleItem == 0) {
					shadowView.setVisibility(View.GONE);
				} else {
					shadowView.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * Stores the given list reference itself, and getAdapterData returns that same reference.
	 */
	public void setAdapterData(List<ContactUser> items) {
		this.listItems = items;
		notifyDataSetChanged();
	}

	public List<ContactUser> getAdapterData() {
		return listItems;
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
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ContactUser info = listItems.get(position);
		FGListViewHolder holder = null;

		// The views of all three sections are looked up once per inflated row and kept in the
		// holder; reused rows take them from the tag.
		if (v == null) {
			holder = new FGListViewHolder();
			v = inflater.inflate(R.layout.activity_fragment_list_item_wapper, parent, false);

			// header
			holder.headerView.rootView = (LinearLayout) v.findViewById(R.id.grouplist_item_header);
			holder.headerView.tvItemTitle = (TextView) v.findViewById(R.id.tv_grouplist_header_title);

			// body
			holder.bodyView.rootView = (LinearLayout) v.findViewById(R.id.grouplist_item_body);
			holder.bodyView.llItemBody = (LinearLayout) v.findViewById(R.id.ll_grouplist_body);
			holder.bodyView.ivItemPic = (ILImageView) v.findViewById(R.id.iv_grouplist_body_pic);
			holder.bodyView.ivItemPicBack = (ImageView) v.findViewById(R.id.iv_grouplist_body_pic_back);
			holder.bodyView.llChatListPicGroup = (LinearLayout) v.findViewById(R.id.ll_friendlist_item_group_pic);
			holder.bodyView.llChatListPicGroupBottom = (LinearLayout) v.findViewById(R.id.ll_friendlist_item_group_pic_bottom);
			holder.bodyView.ivChatListPicGroup[0] = (ILImageView) v.findViewById(R.id.iv_friendlist_item_group_pic_1);
			holder.bodyView.ivChatListPicGroup[1] = (ILImageView) v.findViewById(R.id.iv_friendlist_item_group_pic_2);
			holder.bodyView.ivChatListPicGroup[2] = (ILImageView) v.findViewById(R.id.iv_friendlist_item_group_pic_3);
			holder.bodyView.ivChatListPicGroup[3] = (ILImageView) v.findViewById(R.id.iv_friendlist_item_group_pic_4);

			holder.bodyView.tvItemName = (TextView) v.findViewById(R.id.tv_grouplist_body_name);
			holder.bodyView.tvItemMemberCount = (TextView) v.findViewById(R.id.tv_grouplist_body_size);
			holder.bodyView.llItemComment = (LinearLayout) v.findViewById(R.id.ll_grouplist_body_comment);
			holder.bodyView.tvItemComment = (TextView) v.findViewById(R.id.tv_grouplist_body_comment);
			holder.bodyView.llItemOTOTag = (LinearLayout) v.findViewById(R.id.ll_grouplist_body_oto_tag);
			holder.bodyView.llRecommand = (LinearLayout) v.findViewById(R.id.ll_invite_body_button);
			holder.bodyView.btnRecommand = (Button) v.findViewById(R.id.btn_invite_body_button);

			holder.bodyView.vListDivider = v.findViewById(R.id.v_list_divider);

			// bottom
			holder.bottomView.rootView = (LinearLayout) v.findViewById(R.id.ll_fg_bottom_item);
			holder.bottomView.btnLeft = (Button) v.findViewById(R.id.btn_fg_bottom_left);
			holder.bottomView.btnRight = (Button) v.findViewById(R.id.btn_fg_bottom_right);

			v.setTag(holder);
		} else {
			holder = (FGListViewHolder) v.getTag();
		}

		// Only the value 1 marks a header; any other value is drawn as a friend row.
		if (info.getIsHeader() == 1) {

			setHeaderView(info, holder);
		} else {

			setFriendBodyView(info, holder);

		}

		return v;
	}

	/**
	 * Shows only the header section and uses the user name as the section title. The title is
	 * color_023 when it equals the localized new-friend string and color_005 otherwise; both
	 * colours are set because the row may be recycled.
	 */
	private void setHeaderView(ContactUser info, FGListViewHolder holder) {
		holder.bodyView.rootView.setVisibility(View.GONE);
		holder.headerView.rootView.setVisibility(View.VISIBLE);
		holder.bottomView.rootView.setVisibility(View.GONE);

		holder.headerView.tvItemTitle.setText(info.getUserName());

		String newFriend = mContext.getString(R.string.cm_new_friend);
		if (info.getUserName().equals(newFriend)) {
			holder.headerView.tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.color_023));
		} else {
			holder.headerView.tvItemTitle.setTextColor(mContext.getResources().getColor(R.color.color_005));
		}
	}

	/**
	 * Shows the body as a single-person row: the group picture grid, member count, recommend
	 * button and bottom section are hidden here, and the divider colour is reset on each bind.
	 */
	private void setFriendBodyView(ContactUser info, FGListViewHolder holder) {
		holder.bodyView.rootView.setVisibility(View.VISIBLE);
		holder.headerView.rootView.setVisibility(View.GONE);
		holder.bottomView.rootView.setVisibility(View.GONE);
		holder.bodyView.ivItemPic.setVisibility(View.VISIBLE);
		holder.bodyView.llChatListPicGroup.setVisibility(View.GONE);

		holder.bodyView.vListDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_028));
		holder.bodyView.tvItemName.setText(info.getUserName());

		holder.bodyView.tvItemMemberCount.setVisibility(View.GONE);
		holder.bodyView.llRecommand.setVisibility(View.GONE);

		FRelationInfo fInfo = null;

		// Only the first entry of getInfos is used and it is cast to FRelationInfo; a null or
		// empty list leaves fInfo null.
		if (info.getInfos() != null && info.getInfos().size() != 0) {
			fInfo = (FRelationInfo) info.getInfos().get(0);
		}

		// The comment text view is always hidden. The comment container and its tag show when
		// there is a status message or, without one, when the first relation has a non-empty auth
		// id.
		holder.bodyView.tvItemComment.setVisibility(View.GONE);
		if (TextUtils.isEmpty(info.getStatusMessage())) {

			holder.bodyView.llItemComment.setVisibility(View.GONE);

			if (fInfo != null && !TextUtils.isEmpty(fInfo.getAuthId())) {
				holder.bodyView.llItemComment.setVisibility(View.VISIBLE);
				holder.bodyView.llItemOTOTag.setVisibility(View.VISIBLE);
			}

		} else {
			holder.bodyView.llItemComment.setVisibility(View.VISIBLE);
			holder.bodyView.llItemOTOTag.setVisibility(View.VISIBLE);
		}

		// The default photo is set first so a recycled row starts from it rather than the previous
		// friend's photo, and keeps it when imageLoader is null.
		holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

		if (imageLoader != null) {
			// The local contact path is taken when there is no relation, no auth id, or an image
			// checksum that is empty or "0"; otherwise the photo is requested by auth id through a
			// download URL.
			if (fInfo == null || TextUtils.isEmpty(fInfo.getAuthId()) || TextUtils.isEmpty(info.getImgCheckSum()) || "0".equals(info.getImgCheckSum())) {
				if (info.getContactId() != -1) {
					// Uses loader type 2 with the contact id as source; for contact id 42 the
					// source is "42" and the key "contact_42".
					Bitmap bm = imageLoader.addLoadData("" + info.getContactId(), 2, "contact_" + info.getContactId(),
							holder.bodyView.ivItemPic, null, null, null);
					if (bm != null) {
						holder.bodyView.ivItemPic.setImageBitmap(bm);
					} else {
						holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
					}
				} else {
					// A contact id of -1 leaves nothing to load, so cancelBeforeLoad is called for
					// this view and the default photo is kept.
					imageLoader.cancelBeforeLoad(holder.bodyView.ivItemPic);
					holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			} else {
				String url = ImageUtil.getDownLoadURL(mContext, "0", fInfo.getAuthId(), "1");
				Bitmap bm = imageLoader.addLoadData(url, 0, fInfo.getAuthId(), holder.bodyView.ivItemPic, null, null, null);
				if (bm == null) {
					holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			}
		}

	}

	/**
	 * Groups the cached views of one row's three sections; after binding, exactly one of header
	 * and body is visible and the bottom section is hidden.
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
			public ILImageView ivItemPic;
			public ImageView ivItemPicBack;
			public LinearLayout llChatListPicGroup;
			public LinearLayout llChatListPicGroupBottom;
			/**
			 * Fixed at four slots, filled in getView from the four group picture ids.
			 */
			public ILImageView[] ivChatListPicGroup = new ILImageView[4];

			public TextView tvItemName;
			public TextView tvItemMemberCount;

			public LinearLayout llItemComment;
			public TextView tvItemComment;

			public LinearLayout llItemOTOTag;
			public LinearLayout llRecommand;
			public Button btnRecommand;

			public View vListDivider;
		}

		public class BottomView {
			public LinearLayout rootView;

			public Button btnLeft;
			public Button btnRight;
		}
	}

}
