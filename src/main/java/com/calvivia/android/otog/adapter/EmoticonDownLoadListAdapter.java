/*
 * Backs a list of emoticon tabs offered for download. Each row shows a name, a thumbnail, and
 * either a downloaded label or a price. The caller supplies the tab list and an EmoticonResource.
 * That resource provides both the image loader used for thumbnails and the installed check that
 * picks the price text. getView recycles rows through a ViewHolder kept in each row's tag, and
 * setListData or setEmoticonResource swap that shared state and ask the list to redraw.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.util.ArrayList;

public class EmoticonDownLoadListAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<EmoticonTabInfo> eItems = null;
	private EmoticonResource emoticonResource = null;

	public EmoticonDownLoadListAdapter(Context context, ArrayList<EmoticonTabInfo> items, EmoticonResource er) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.eItems = items;
		emoticonResource = er;
	}

	/**
	 * Keeps the passed list reference rather than copying from it, so the adapter reads whatever
	 * that list holds at the next redraw.
	 */
	public void setListData(ArrayList<EmoticonTabInfo> items) {
		eItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eItems.size();
	}

	@Override
	public Object getItem(int position) {
		return eItems.get(position);
	}

	/**
	 * Row ids are just positions, so they do not follow an item when setListData replaces or
	 * reorders the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEmoticonResource(EmoticonResource er) {
		emoticonResource = er;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ILImageView ivThumb;
		TextView tvName;
		TextView tvPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final EmoticonTabInfo item = eItems.get(position);

		ViewHolder holder;

		// A row is inflated only when there is no view to recycle; its child views are looked up
		// once and cached in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.activity_emoticon_download_list_item, parent, false);
			holder.ivThumb = (ILImageView) convertView.findViewById(R.id.iv_emoticon_download_item_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_emoticon_download_item_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_emoticon_download_item_price);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tab with id EMOCITON_BASE gets a fixed string and drawable instead of going through
		// the image loader.
		if ("EMOCITON_BASE".equals(item.getTabId())) {
			holder.tvName.setText(mContext.getString(R.string.default_emoticon));
			holder.ivThumb.setImageResource(R.drawable.emoticon_basic_tab_p);
		} else {
			holder.tvName.setText(item.getEmoName());
			String savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
			String url = ImageUtil.getDownLoadURL(mContext, "6", item.getTabId(), "1");
			Bitmap bm = emoticonResource.emoticonImageLoader.addLoadData(url, 0, item.getTabId(), holder.ivThumb, savePath, null, null);
			// When the loader returns no bitmap, the placeholder is set so a recycled row does not
			// keep the previous tab's thumbnail.
			if (bm == null) {
				holder.ivThumb.setImageResource(R.drawable.cm_ico_image_thum);
			}

		}

		// Text colour is set in both branches because a recycled row keeps whatever colour an
		// earlier item gave it.
		if (emoticonResource.isInstallEmoticon(item.getTabId())) {
			holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_004));
			holder.tvPrice.setText(mContext.getString(R.string.emoticon_donwloaded));
		} else {
			holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_023));
			// Only a price of exactly "0" shows the free label; any other value, e.g. "1000", is
			// shown as the raw string.
			if ("0".equals(item.getEmoPrice())) {
				holder.tvPrice.setText(mContext.getString(R.string.emoticon_free));
			} else {
				holder.tvPrice.setText(item.getEmoPrice());
			}
		}

		return convertView;
	}

}
