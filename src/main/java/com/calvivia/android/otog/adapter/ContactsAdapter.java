/*
 * Shows a contacts list whose rows are either section headers or contact bodies, all inflated from
 * the single layout passed as layoutId. A row whose getIsHeader() is 2 is a body; any other value
 * makes it a header titled with getUserName(). A body shows the name, plus the flag and phone
 * number when the contact is in the address book, a free-call button, and a picture. The picture
 * is loaded from the server when an image checksum exists, otherwise from the device contact,
 * otherwise a placeholder is shown. One click listener is shared by the picture and the free-call
 * button, and both carry the row's FRelationInfo as their tag.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private int layoutId = 0;

	private CountryUtil cUtil = null;

	private List<FRelationInfo> cListItems = null;

	/**
	 * May be null, in which case every body shows the placeholder picture; setThumbImageLoader
	 * does not refresh, so rows already bound keep their pictures until they are bound again.
	 */
	private ImageLoader thumbImageLoader = null;

	/**
	 * Shared by every row's free-call button, and by the picture on rows that allow free calls.
	 */
	private View.OnClickListener onClick = null;

	/**
	 * When false, every row hides the free-call button and drops the picture's click listener.
	 */
	private boolean isShowFreeCall;



	public void setThumbImageLoader(ImageLoader thumbImageLoader) {
		this.thumbImageLoader = thumbImageLoader;
	}

	public ContactsAdapter(Context context, int layoutId, List<FRelationInfo> items, ImageLoader thumbImageLoader, View.OnClickListener onClick
			, CountryUtil cUtil, boolean isShowFreeCall) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;

		this.cListItems = items;

		this.thumbImageLoader = thumbImageLoader;

		this.onClick = onClick;

		this.cUtil = cUtil;

		this.isShowFreeCall = isShowFreeCall;

	}

	/**
	 * Returns the same list instance the adapter reads from.
	 */
	public List<FRelationInfo> getAdapterData() {
		return this.cListItems;
	}

	/**
	 * With isNotify false, only the reference is swapped, and the caller has to call
	 * notifyDataSetChanged itself.
	 */
	public void setAdapterData(List<FRelationInfo> items, boolean isNotify) {
		this.cListItems = items;
		if(isNotify) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return cListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 예외 처리
		if ((cListItems.size() - 1) < position) {
			// A position past the last index returns convertView as it is, without binding
			// anything.
			return convertView;
		}

		FRelationInfo info = (FRelationInfo) cListItems.get(position);
		ContactsListViewHolder holder = null;

		if (convertView == null) {
			holder = new ContactsListViewHolder();

			// The layout must contain both the header and the body views, since each row toggles
			// between them.
			convertView = inflater.inflate(layoutId, parent, false);

			holder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.contacts_item_header);
			holder.headerView.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_common_list_header_title);

			holder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.contacts_item_body);
			holder.bodyView.llItemBody = (LinearLayout) convertView.findViewById(R.id.ll_contacts_item_body);
			holder.bodyView.ivItemPic = (ILImageView) convertView.findViewById(R.id.iv_contacts_item_pic);

			holder.bodyView.tvItemName = (TextView) convertView.findViewById(R.id.tv_contacts_item_name);
			holder.bodyView.ivItemNationFlag = (ImageView) convertView.findViewById(R.id.iv_contacts_item_flag);
			holder.bodyView.tvItemPhoneNum = (TextView) convertView.findViewById(R.id.tv_contacts_item_phone_num);

			holder.bodyView.ivFreeCall = (ImageView) convertView.findViewById(R.id.iv_contacts_item_free_call);

			holder.bodyView.vListDivider = (View) convertView.findViewById(R.id.v_list_divider);

			convertView.setTag(holder);
		} else {
			holder = (ContactsListViewHolder) convertView.getTag();
		}

		// getIsHeader() of 2 binds a body; any other value, such as 0 or 1, binds a header.
		if (info.getIsHeader() == 2) {
			setBodyView(info, holder);

			// The divider hides before a header; for example, in the list body, body, header, row
			// 0 shows it, row 1 hides it, and the last body row always shows it.
			if (position < (cListItems.size() - 1)) {
				if (cListItems.get(position + 1).getIsHeader() != 2) {
					holder.bodyView.vListDivider.setVisibility(View.INVISIBLE);
				} else {
					holder.bodyView.vListDivider.setVisibility(View.VISIBLE);
				}
			} else {
				holder.bodyView.vListDivider.setVisibility(View.VISIBLE);
			}
		} else {
			setHeaderView(info, holder);
		}

		return convertView;
	}

	private void setHeaderView(FRelationInfo info, ContactsListViewHolder holder) {
		holder.bodyView.rootView.setVisibility(View.GONE);
		holder.headerView.rootView.setVisibility(View.VISIBLE);

		holder.headerView.tvItemTitle.setText(info.getUserName());
	}

	private void setBodyView(FRelationInfo info, ContactsListViewHolder holder) {
		holder.bodyView.rootView.setVisibility(View.VISIBLE);
		holder.headerView.rootView.setVisibility(View.GONE);

		holder.bodyView.tvItemName.setText(info.getUserName());

		// Only a getIsInAddress() of 1 shows the flag and number; otherwise the flag for an empty
		// id and an empty number are set, which clears what a recycled row showed.
		if (info.getIsInAddress() == 1) {
			holder.bodyView.ivItemNationFlag.setImageResource(cUtil.getFlag(info.getNationUniqueId()));
			holder.bodyView.tvItemPhoneNum.setText(info.getDisplayPhoneNumber());
		} else {
			holder.bodyView.ivItemNationFlag.setImageResource(cUtil.getFlag(""));
			holder.bodyView.tvItemPhoneNum.setText("");
		}

		// Set on every bind; the button's visibility below decides whether it can be tapped.
		holder.bodyView.ivFreeCall.setOnClickListener(onClick);
		// An empty auth id, an id of "-1", or isShowFreeCall being false hides the button and
		// makes the picture unclickable.
		if (TextUtils.isEmpty(info.getAuthId()) || info.getAuthId().equals("-1") || !isShowFreeCall) {
			holder.bodyView.ivFreeCall.setVisibility(View.INVISIBLE);
			holder.bodyView.ivItemPic.setOnClickListener(null);
		} else {
			holder.bodyView.ivItemPic.setOnClickListener(onClick);
			holder.bodyView.ivFreeCall.setVisibility(View.VISIBLE);
		}
		// The tags are refreshed on every bind, so a recycled view passes the current contact to
		// the listener.
		holder.bodyView.ivItemPic.setTag(info);
		holder.bodyView.ivFreeCall.setTag(info);

		// 이미지를 가져온다.
		if (thumbImageLoader != null) {

			// A checksum that is non-empty and not "0" selects the server image, addressed by the
			// auth id.
			if (!TextUtils.isEmpty(info.getImgCheckSum()) && !"0".equals(info.getImgCheckSum())) {
				String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", info.getAuthId(), "1");
				Bitmap bitmap = thumbImageLoader.addLoadData(downloadUrl, 0, info
						.getAuthId(), holder
						.bodyView.ivItemPic, null, null, null);

				if (bitmap == null) {
					holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			} else {
				// A contact id other than -1 loads from the device contact with type 2; for
				// example, id 42 uses source "42" and key "contact_42". Unlike the server branch,
				// a returned bitmap is set directly.
				if (info.getContactId() != -1) {
					Bitmap bitmap = thumbImageLoader.addLoadData("" + info.getContactId(), 2,
							"contact_" + info.getContactId(),
							holder.bodyView.ivItemPic, null, null, null);
					if (bitmap != null) {
						holder.bodyView.ivItemPic.setImageBitmap(bitmap);
					} else {
						holder.bodyView.ivItemPic.setImageResource(R.drawable
								.cm_etc_profile_photo_friend_60);
					}
				} else {
					// Any pending load on this recycled view is cancelled, then the placeholder is
					// shown.
					thumbImageLoader.cancelBeforeLoad(holder.bodyView.ivItemPic);
					holder.bodyView.ivItemPic.setImageResource(R.drawable
							.cm_etc_profile_photo_friend_60);
				}

			}
		} else {
			holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
		}
	}

	/**
	 * Holds the header views and the body views in separate groups, both from the same inflated
	 * layout.
	 */
	public class ContactsListViewHolder {

		public class HeaderView {
			public LinearLayout rootView = null;
			public TextView tvItemTitle = null;
		}

		public class BodyView {
			public LinearLayout rootView = null;
			public LinearLayout llItemBody = null;
			public ILImageView ivItemPic = null;

			public TextView tvItemName = null;
			public ImageView ivItemNationFlag = null;
			public TextView tvItemPhoneNum = null;

			public ImageView ivFreeCall = null;

			public View vListDivider = null;
		}

		/**
		 * Created together with the holder, so getView only has to fill in their fields.
		 */
		protected HeaderView headerView = new HeaderView();
		protected BodyView bodyView = new BodyView();
	}
}
