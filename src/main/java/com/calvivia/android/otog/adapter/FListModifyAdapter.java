/*
 * Binds FRelationInfo rows to a caller-given layout, reusing views through a Holder kept as the
 * row's tag. Header rows show only the name; other rows get a thumbnail and an action button whose
 * label follows mode and the friend's current hide or block flag. Clicks go to the caller's
 * listener, which reads the friend from the button's tag. setThumb is shared with the invite and
 * select adapters.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
public class FListModifyAdapter extends ItemListAdapter<FRelationInfo> {

	/**
	 * MODE_BLOCK labels the button from the block flag; any other mode value uses the hide flag.
	 */
	public static final int MODE_HIDE = 0;
	public static final int MODE_BLOCK = 1;

	private Context context;
	private int layoutId;
	private int mode;
	private View.OnClickListener onClick;
	private ImageLoader imageLoader;

	public FListModifyAdapter(Context context, int layoutId, ArrayList<FRelationInfo> items, int mode,
			View.OnClickListener onClick, ListView listView, ImageLoader imageLoader) {
		super(context, items);
		this.context = context;
		this.layoutId = layoutId;
		this.mode = mode;
		this.onClick = onClick;
		this.imageLoader = imageLoader;
		watchScroll(listView, imageLoader);
	}

	public void setAdapterData(ArrayList<FRelationInfo> items) {
		setList(items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
			h = new Holder();
			h.ivPic = (ILImageView) convertView.findViewById(R.id.iv_fl_modify_item_pic);
			h.tvName = (TextView) convertView.findViewById(R.id.tv_fl_modify_item_name);
			h.btnAction = (Button) convertView.findViewById(R.id.btn_fl_modify_item_action);
			// Overwritten once per inflated row, so the shared listener can recognise this button
			// by id whatever id the row layout gave it.
			h.btnAction.setId(R.id.rl_modify_body_button);
			h.btnAction.setOnClickListener(onClick);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		FRelationInfo info = items.get(position);
		h.tvName.setText(info.getUserName());
		// Reset on every bind because recycled rows change friends; header rows get a tag too.
		h.btnAction.setTag(info);
		boolean header = info.getIsHeader() == 1; // a section header ("Blocked Friends", "Friend"...) shows its title only
		// Visibility is set both ways on each bind, since a recycled header row may come back as a
		// friend row and the reverse.
		h.ivPic.setVisibility(header ? View.GONE : View.VISIBLE);
		h.btnAction.setVisibility(header ? View.GONE : View.VISIBLE);
		if (header) return convertView;
		if (mode == MODE_BLOCK) {
			// A flag of 1 means already blocked, so the button offers to cancel; any other value
			// offers to block.
			h.btnAction.setText(info.getIsBlock() == 1 ? R.string.cm_block_cancel_btn : R.string.cm_block_btn);
		} else {
			h.btnAction.setText(info.getIsHide() == 1 ? R.string.friend_hide_btn_display : R.string.cm_hide_btn);
		}
		setThumb(context, imageLoader, h.ivPic, info);
		return convertView;
	}

	/** Loads a friend's profile thumbnail; an empty or "0" checksum shows the default picture. */
	static void setThumb(Context context, ImageLoader loader, ILImageView iv, FRelationInfo info) {
		// Without a loader, an auth id or a real checksum, or when the loader returns no bitmap,
		// the row shows the default picture.
		Bitmap bm = null;
		if (loader != null && !TextUtils.isEmpty(info.getAuthId()) && !TextUtils.isEmpty(info.getImgCheckSum())
				&& !"0".equals(info.getImgCheckSum())) {
			bm = loader.addLoadData(ImageUtil.getDownLoadURL(context, "0", info.getAuthId(), "1"), 0, info.getAuthId(), iv, null, null, null);
		} else if (loader != null) {
			loader.cancelBeforeLoad(iv);
		}
		if (bm == null) iv.setImageResource(R.drawable.friends_ico_basic_photo_list);
	}

	static class Holder {
		ILImageView ivPic;
		TextView tvName;
		Button btnAction;
	}
}
