/*
 * Backs a list of SMS log rows, binding each entry's name, last message and date and time into a
 * recycled row view and requesting the sender's profile picture from an ImageLoader. getView
 * recycles or inflates a row, caches its child views in a ChatListViewHolder stored as the view's
 * tag, and hands off to setLayoutList for binding. The constructor installs a scroll listener on
 * the given ListView that pauses the loader during a fling and resumes it otherwise. Because the
 * loader field is read on every bind and every scroll change, replacing it through setImageLoader
 * affects later rows and scrolls.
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
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.info.SMSLogInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SmsListAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater inflater = null;
	private int layoutId = 0;
	/**
	 * Held by reference, so later changes to the caller's list appear once notifyDataSetChanged
	 * runs.
	 */
	private List<SMSLogInfo> cListItems = null;
	private ListView cListView = null;
	private ImageLoader imageLoader = null;

	public SmsListAdapter(Activity context, int layoutId,
			ArrayList<SMSLogInfo> items, ListView cList, ImageLoader loader) {
		mActivity = context;
		cListView = cList;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = layoutId;
		cListItems = items;
		imageLoader = loader;
		// setOnScrollListener replaces any listener already on this ListView, so the list's scroll
		// events go to this adapter's listener from construction on.
		cListView.setOnScrollListener(scrollListener);
	}

	public List<SMSLogInfo> getAdapterData() {
		return cListItems;
	}

	/**
	 * Swaps in the new list reference and redraws every visible row from it.
	 */
	public void setAdapterData(ArrayList<SMSLogInfo> items) {
		cListItems = items;
		notifyDataSetChanged();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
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
		// The id is the row's position, so ids shift when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SMSLogInfo cInfo = cListItems.get(position);

		// A holder is created only for a newly inflated row; a recycled row reuses the holder
		// saved in its tag, which skips repeated findViewById lookups.
		ChatListViewHolder cHolder;
		if (convertView == null) {
			cHolder = new ChatListViewHolder();
			convertView = inflater.inflate(layoutId, parent, false);
			cHolder.ivSmsListPic = (ILImageView) convertView
					.findViewById(R.id.iv_sms_log_item_pic);
			cHolder.tvSmsListName = (TextView) convertView
					.findViewById(R.id.tv_sms_log_item_name);
			cHolder.tvSmsListMsg = (TextView) convertView
					.findViewById(R.id.tv_sms_log_item_last_msg);
			cHolder.tvSmsListTime = (TextView) convertView
					.findViewById(R.id.tv_sms_log_item_last_time);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ChatListViewHolder) convertView.getTag();
		}

		setLayoutList(cInfo, position, cHolder);
		return convertView;
	}

	/**
	 * A null entry leaves the recycled row showing whatever it last displayed.
	 */
	private void setLayoutList(SMSLogInfo cInfo, int position,
			ChatListViewHolder cHolder) {

		if (cInfo != null) {
			cHolder.tvSmsListName.setText(cInfo.userName);
			cHolder.tvSmsListMsg.setText(cInfo.msgContent);
			// Joins date and time with a single space, for example date "2" and time "3" become "2
			// 3".
			cHolder.tvSmsListTime.setText(String.format("%s %s", cInfo.date, cInfo.time));
			// The placeholder is set before any load so a recycled row never keeps the previous
			// sender's photo while the new one is requested.
			cHolder.ivSmsListPic
					.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);

			// Without a loader the row keeps the placeholder and no picture is requested.
			if (imageLoader != null) {
				if (!TextUtils.isEmpty(cInfo.fId)) {

					String luid = cInfo.fId;

					String downloadUrl = ImageUtil.getDownLoadURL(mActivity,
							"0", luid, "1");

					Bitmap cBitmap = imageLoader.addLoadData(downloadUrl, 0,
							luid, cHolder.ivSmsListPic, null, null, null);

					// A null result means no bitmap was returned at once, so the placeholder stays
					// until the loader fills the view.
					if (cBitmap == null) {
						cHolder.ivSmsListPic
								.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
					}

				} else {
					// With no friend id there is nothing to fetch; the loader is asked to cancel
					// for this view before the placeholder is shown.
					imageLoader.cancelBeforeLoad(cHolder.ivSmsListPic);
					cHolder.ivSmsListPic
							.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
				}
			}
		}
	}

	// Pauses image loading while the list is flinging
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any state other than fling, both idle and touch scrolling, resumes loading.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				if (imageLoader != null)
					imageLoader.pause();
			} else {
				if (imageLoader != null)
					imageLoader.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	public class ChatListViewHolder {
		public ILImageView ivSmsListPic;
		public TextView tvSmsListName;
		public TextView tvSmsListMsg;
		public TextView tvSmsListTime;
	}

}
