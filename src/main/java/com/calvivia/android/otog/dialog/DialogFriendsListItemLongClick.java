/*
 * Shows a long-press popup for one friend entry, with the friend's name, status message,
 * current-location flag, phone number and profile picture. Taps on the hide, block, free-walk and
 * chat controls go to the caller's listener. The constructor stores the relation record, image
 * loader and country helper. It then fills the views in initLayout before initUtil loads the
 * picture. Every clickable control carries the same relation record as its tag, so the one shared
 * listener can tell which friend was acted on from the clicked view alone.
 */
package com.calvivia.android.otog.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

public class DialogFriendsListItemLongClick extends BaseFillDialog {

	/**
	 * class field
	 */

	private ImageLoader imageLoader = null;
	/**
	 * Set in the constructor before either init method runs, because both read it.
	 */
	private FRelationInfo rInfo = null;
	private CountryUtil cUtil = null;

	/**
	 * layout field
	 */

	private ILImageView ivFLPic = null;
	private TextView tvFLName = null;
	private TextView tvFLState = null;
	private ImageView ivFLFlag = null;
	private TextView tvFLPNum = null;

	private LinearLayout llHide = null;
	private LinearLayout llBlock = null;

	private ImageView ivFreeWalk = null;
	private ImageView ivChat = null;

	public DialogFriendsListItemLongClick(Context mContext, FRelationInfo rInfo, ImageLoader imageLoader,
			View.OnClickListener onClickListener, CountryUtil cUtil) {

		super(mContext, R.layout.dialog_friendslist_item_longclick);

		this.rInfo = rInfo;
		this.imageLoader = imageLoader;
		this.cUtil = cUtil;

		// Order matters: initLayout binds ivFLPic, and initUtil then fills it, so swapping these
		// calls would leave the image view unbound.
		initLayout(onClickListener);
		initUtil();

	}

	private void initLayout(View.OnClickListener onClickListener) {

		ivFLPic = (ILImageView) findViewById(R.id.iv_friendslist_item_longclick_pic);

		tvFLName = (TextView) findViewById(R.id.tv_friendslist_item_longclick_name);
		tvFLState = (TextView) findViewById(R.id.tv_friendslist_item_longclick_state);

		ivFLFlag = (ImageView) findViewById(R.id.iv_friendslist_item_longclick_flag);
		tvFLPNum = (TextView) findViewById(R.id.tv_friendslist_item_longclick_cur);

		llHide = (LinearLayout) findViewById(R.id.ll_friendslist_item_longclick_hide);
		// Tagging each control with rInfo lets the shared listener recover the friend from the
		// clicked view.
		llHide.setTag(rInfo);
		llBlock = (LinearLayout) findViewById(R.id.ll_friendslist_item_longclick_block);
		llBlock.setTag(rInfo);

		LinearLayout llInfo = (LinearLayout) findViewById(R.id.ll_friendslist_item_longclick_info);
		// The info row and the free-walk and chat accept rows are hidden together with their
		// dividers, while the accept icons inside them are still bound, tagged and wired below.
		llInfo.setVisibility(View.GONE);
		View vInfo = findViewById(R.id.v_friendslist_item_longclick_info);
		vInfo.setVisibility(View.GONE);

		LinearLayout llFreeWalk = (LinearLayout) findViewById(R.id.ll_friendslist_item_longclick_freewalk_accept);
		llFreeWalk.setVisibility(View.GONE);
		View vFreeWalk = findViewById(R.id.v_friendslist_item_longclick_freewalk_accept);
		vFreeWalk.setVisibility(View.GONE);

		LinearLayout llChat = (LinearLayout) findViewById(R.id.ll_friendslist_item_longclick_chat_accept);
		llChat.setVisibility(View.GONE);
		View vChat = findViewById(R.id.v_friendslist_item_longclick_chat_accept);
		vChat.setVisibility(View.GONE);

		ivFreeWalk = (ImageView) findViewById(R.id.iv_friendslist_item_longclick_freewalk_accept);
		ivFreeWalk.setTag(rInfo);
		ivChat = (ImageView) findViewById(R.id.iv_friendslist_item_longclick_chat_accept);
		ivChat.setTag(rInfo);

		tvFLName.setText(rInfo.getName());
		tvFLState.setText(rInfo.getStateMessage());
		// The flag is set only when the location resolves to a country item, otherwise the image
		// view keeps its layout default.
		CountryItem curLoc = cUtil.getCountry(rInfo.getCurrentLocation());
		if (curLoc != null)
			ivFLFlag.setImageResource(cUtil.getFlag(curLoc.strUniqueId));

		// An in-address value of 2 blanks the number field, and any other value shows the display
		// phone number.
		if (rInfo.getIsInAddress() == 2) {
			tvFLPNum.setText("");
		} else {
			tvFLPNum.setText(rInfo.getDisplayPhoneNumber());
		}

		llHide.setOnClickListener(onClickListener);
		llBlock.setOnClickListener(onClickListener);
		ivFreeWalk.setOnClickListener(onClickListener);
		ivChat.setOnClickListener(onClickListener);

	}

	private void initUtil() {

		String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", rInfo.getAuthId(), "1");
		// An empty or "0" checksum skips the network load and shows the default icon, as does a
		// missing loader. Otherwise addLoadData returns a bitmap or null, and null also falls back
		// to the default icon.
		if (TextUtils.isEmpty(rInfo.getImgCheckSum()) || "0".equals(rInfo.getImgCheckSum())) {
			ivFLPic.setImageResource(R.drawable.friends_ico_basic_photo_list);
		} else {
			if (imageLoader != null) {
				Bitmap changedImage = DialogFriendsListItemLongClick.this.imageLoader.addLoadData(downloadUrl, 0,
						rInfo.getAuthId(), ivFLPic, null, null, null);
				if (changedImage == null) {
					ivFLPic.setImageResource(R.drawable.friends_ico_basic_photo_list);
				}
			} else {
				ivFLPic.setImageResource(R.drawable.friends_ico_basic_photo_list);
			}
		}

	}

}
