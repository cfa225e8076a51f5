package com.calvivia.android.otog.adapter;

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
import android.widget.ListView;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

/**
 * Friends with a hide (mode 0) or block (mode 1) button. The button carries the row's
 * FRelationInfo as its tag and the id rl_modify_body_button that the screens' click listener
 * switches on.
 */
public class FListModifyAdapter extends BaseAdapter {

	public static final int MODE_HIDE = 0;
	public static final int MODE_BLOCK = 1;

	private Context context;
	private LayoutInflater inflater;
	private int layoutId;
	private ArrayList<FRelationInfo> items;
	private int mode;
	private View.OnClickListener onClick;
	private ImageLoader imageLoader;
	private ImageView ivListShadow = null;

	public FListModifyAdapter(Context context, int layoutId, ArrayList<FRelationInfo> items, int mode,
			View.OnClickListener onClick, ListView listView, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.items = items;
		this.mode = mode;
		this.onClick = onClick;
		this.imageLoader = imageLoader;
		listView.setOnScrollListener(scrollListener);
	}

	public void setAdapterData(ArrayList<FRelationInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** The shadow under the search box shows while the list is scrolled away from its top. */
	public void setListShadow(ImageView iv) {
		this.ivListShadow = iv;
		if (iv != null) iv.setVisibility(View.GONE);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			h = new Holder();
			h.ivPic = (ILImageView) convertView.findViewById(R.id.iv_fl_modify_item_pic);
			h.tvName = (TextView) convertView.findViewById(R.id.tv_fl_modify_item_name);
			h.btnAction = (Button) convertView.findViewById(R.id.btn_fl_modify_item_action);
			h.btnAction.setId(R.id.rl_modify_body_button);
			h.btnAction.setOnClickListener(onClick);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		FRelationInfo info = items.get(position);
		h.tvName.setText(info.getUserName());
		h.btnAction.setTag(info);
		if (mode == MODE_BLOCK) {
			h.btnAction.setText(info.getIsBlock() == 1 ? R.string.cm_block_cancel_btn : R.string.cm_block_btn);
		} else {
			h.btnAction.setText(info.getIsHide() == 1 ? R.string.friend_hide_btn_display : R.string.cm_hide_btn);
		}
		setThumb(context, imageLoader, h.ivPic, info);
		return convertView;
	}

	/** Loads a friend's profile thumbnail; an empty or "0" checksum shows the default picture. */
	static void setThumb(Context context, ImageLoader loader, ILImageView iv, FRelationInfo info) {
		Bitmap bm = null;
		if (loader != null && !TextUtils.isEmpty(info.getAuthId()) && !TextUtils.isEmpty(info.getImgCheckSum())
				&& !"0".equals(info.getImgCheckSum())) {
			bm = loader.addLoadData(ImageUtil.getDownLoadURL(context, "0", info.getAuthId(), "1"), 0, info.getAuthId(), iv, null, null, null);
		} else if (loader != null) {
			loader.cancelBeforeLoad(iv);
		}
		if (bm == null) iv.setImageResource(R.drawable.friends_ico_basic_photo_list);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (imageLoader == null) return;
			if (scrollState == SCROLL_STATE_IDLE) imageLoader.resume();
			else imageLoader.pause();
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (ivListShadow == null) return;
			View first = view.getChildAt(0);
			boolean scrolled = firstVisibleItem > 0 || (first != null && first.getTop() < 0);
			ivListShadow.setVisibility(scrolled ? View.VISIBLE : View.GONE);
		}
	};

	static class Holder {
		ILImageView ivPic;
		TextView tvName;
		Button btnAction;
	}
}
