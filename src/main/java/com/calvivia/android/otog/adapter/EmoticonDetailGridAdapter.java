/*
 * Fills a grid of emoticon thumbnails, giving every cell the same fixed size computed in the
 * constructor. For each cell, getView builds a download URL from the emoticon id and the device
 * language read at construction. It asks the ImageLoader for the image, using the "emoticon" disk
 * cache path and the key "<emoId>_thumb_store". A placeholder shows when there is no loader or
 * when the loader returns no bitmap.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonItemInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class EmoticonDetailGridAdapter extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;
	private List<EmoticonItemInfo> items = null;

	/**
	 * Cell width passed to the layout params.
	 */
	private int itemWidth = 0;
	/**
	 * A value of -1 makes cells square, using the width.
	 */
	private int itemHeight = 0;

	private ImageLoader imageLoader = null;
	private AbsListView.LayoutParams gvContentParam = null;

	private String strLanguage = null;

	public EmoticonDetailGridAdapter(Context context
			, List<EmoticonItemInfo> items
			, int itemWidth
			, int itemHeight
			, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;

		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.imageLoader = imageLoader;

		// Built once and shared by every cell; for example, width 120 and height -1 give 120×120,
		// and width 120 with height 90 gives 120×90.
		gvContentParam = new AbsListView.LayoutParams(this.itemWidth
				, this.itemHeight == -1 ? this.itemWidth : this.itemHeight);
		// Read once, so a later language change only affects the URL when the adapter is created
		// again.
		strLanguage = DeviceInfoUtil.getLanguage(context);
	}

	/**
	 * Does not refresh; the caller has to call notifyDataSetChanged to redraw the grid.
	 */
	public void setItem(List<EmoticonItemInfo> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer = null;

		EmoticonItemInfo item = items.get(position);

		if (convertView == null) {
			holer = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_emoticon_grid_item_down_load, parent, false);
			// Applied only on inflation; recycled cells already carry the same params.
			convertView.setLayoutParams(gvContentParam);

			holer.ivEmoticon = (ILImageView) convertView.findViewById(R.id.iv_emoticon);

			convertView.setTag(holer);
		} else {
			holer = (ViewHolder) convertView.getTag();
		}

		// The cache path and URL are rebuilt on every bind.
		String defaultPath = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
		String downloadUrl = ImageUtil.getDownLoadURL(context, "10", item.getEmoId(), "1", strLanguage);

		if (imageLoader != null && item != null && holer != null) {
			// The key combines the emoticon id and "_thumb_store", for example "15_thumb_store"
			// for id 15.
			Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0, item.getEmoId() + "_thumb_store",
					holer.ivEmoticon, defaultPath, null, null);

			// A null bitmap means no image is available now, so the thumbnail placeholder is set.
			if (bitmap == null) {
				holer.ivEmoticon.setImageResource(R.drawable.cm_ico_image_thum);
			}
		} else {
			holer.ivEmoticon.setImageResource(R.drawable.cm_ico_image_thum);
		}


		return convertView;
	}

	public class ViewHolder {
		public ILImageView ivEmoticon = null;
	}
}
