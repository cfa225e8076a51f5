/*
 * Backs the emoticon settings list, where each tab row shows a thumbnail and a name plus either a
 * move handle or a delete button, depending on edit mode. The image loader and the delete click
 * listener come from the caller. Each delete button carries its EmoticonTabInfo in its tag, so the
 * one shared listener can tell which tab was tapped. getView reuses rows through a ViewHolder
 * cached in the row tag.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

public class EmoticonSettingAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<EmoticonTabInfo> eItems = null;
	private ImageLoader imageLoader = null;
	private View.OnClickListener onClickListener = null;
	private boolean isEdit = false;

	public EmoticonSettingAdapter(Context context, ArrayList<EmoticonTabInfo> items, ImageLoader imageLoader, View.OnClickListener onClickListener) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.eItems = items;
		this.imageLoader = imageLoader;
		this.onClickListener = onClickListener;
	}

	/**
	 * Only stores the flag and does not call notifyDataSetChanged, so visible rows keep their old
	 * mode until the caller refreshes the list.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return eItems.size();
	}

	@Override
	public Object getItem(int position) {
		return eItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ILImageView ivThumb;
		TextView tvName;
		ImageView ivMove;
		TextView tvDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final EmoticonTabInfo item = eItems.get(position);

		ViewHolder holder;

		// Child views are looked up only for a newly inflated row and cached in its tag for later
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.activity_emoticon_setting_item, parent, false);
			holder.ivThumb = (ILImageView) convertView.findViewById(R.id.iv_thumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivMove = (ImageView) convertView.findViewById(R.id.iv_move);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The EMOCITON_BASE tab uses a fixed name and drawable rather than a loaded thumbnail.
		if ("EMOCITON_BASE".equals(item.getTabId())) {
			holder.tvName.setText(mContext.getString(R.string.default_emoticon));
			holder.ivThumb.setImageResource(R.drawable.emoticon_basic_tab_p);
		} else {
			holder.tvName.setText(item.getEmoName());
			String savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
			String url = ImageUtil.getDownLoadURL(mContext, "6", item.getTabId(), "1");
			Bitmap bm = imageLoader.addLoadData(url, 0, item.getTabId(), holder.ivThumb, savePath, null, null);
			// A null result from the loader falls back to the placeholder so a recycled row does
			// not show the previous tab's image.
			if (bm == null) {
				holder.ivThumb.setImageResource(R.drawable.cm_ico_image_thum);
			}

		}

		// In edit mode the move handle is hidden and every tab except EMOCITON_BASE shows a delete
		// button; outside edit mode only the handle shows. Each branch sets both views because
		// recycled rows carry over visibility.
		if (isEdit) {
			holder.ivMove.setVisibility(View.GONE);
			if (!"EMOCITON_BASE".equals(item.getTabId())) {
				holder.tvDel.setVisibility(View.VISIBLE);
				// The tag is reset on each bind so a recycled button refers to the tab now in this
				// row.
				holder.tvDel.setTag(item);
				holder.tvDel.setOnClickListener(onClickListener);
			} else {
				holder.tvDel.setVisibility(View.GONE);
			}

		} else {
			holder.ivMove.setVisibility(View.VISIBLE);
			holder.tvDel.setVisibility(View.GONE);
		}

		return convertView;
	}

}
