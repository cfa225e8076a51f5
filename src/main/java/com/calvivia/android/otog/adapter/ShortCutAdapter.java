/*
 * Fills a grid of speed-dial tiles from BookmarkItem entries, with each cell sized to the width
 * and height held by the adapter. An entry with seq_id -1 becomes the add tile; any other shows a
 * photo, a name and an index badge. The photo comes first from a local file path, then from the
 * RelationMap entry for the item's authId (a server image or a contact photo through the thumbnail
 * ImageLoader), then from the item's own contactId, and otherwise falls back to a default picture.
 * In edit mode, real tiles swap the index for a delete badge wired to the caller's click listener
 * and start one of two rotate animations.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.BookmarkItem;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class ShortCutAdapter extends BaseAdapter {

	/**
	 * Values for editMode: EDIT_NO shows index numbers, and EDIT_EDIT shows delete badges and
	 * animates tiles.
	 */
	public static final short EDIT_NO = 0;
	public static final short EDIT_EDIT = 1;

	private LayoutInflater inflater = null;
	private Animation an1 = null;
	private Animation an2 = null;

	private ArrayList<BookmarkItem> items;
	private Context mContext;
	private short editMode = EDIT_NO;
	private int width, height;
	private RelationMap relationMap = null;
	private ImageLoader thumbImageLoader = null;
	private View.OnClickListener onClick = null;

	/**
	 * Used to pick between the two animations for each tile, so neighbouring tiles need not move
	 * in step.
	 */
	Random rand = new Random();

	public ShortCutAdapter(Context c, ArrayList<BookmarkItem> items,
			ImageLoader thumbImageLoader, RelationMap relMap, int width,
			int height, short editMode, View.OnClickListener onClick) {
		this.items = items;
		this.mContext = c;
		this.thumbImageLoader = thumbImageLoader;
		this.relationMap = relMap;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		an1 = AnimationUtils.loadAnimation(c, R.anim.rotates1);
		an2 = AnimationUtils.loadAnimation(c, R.anim.rotate2);
		this.width = width;
		this.height = height;
		this.editMode = editMode;
		this.onClick = onClick;
	}

	/**
	 * Only cells bound after this call pick up the new size; no redraw is requested here.
	 */
	public void setLayoutItemSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the data, loader and relation map together without calling notifyDataSetChanged, so
	 * the caller must trigger the redraw.
	 */
	public void setNeedData(ArrayList<BookmarkItem> items,
			ImageLoader thumbImageLoader, RelationMap relMap) {
		this.items = items;
		this.thumbImageLoader = thumbImageLoader;
		this.relationMap = relMap;
	}

	public short getEditMode() {
		return editMode;
	}

	/**
	 * As with setNeedData, the new mode shows only after the grid rebinds its views.
	 */
	public void setEditMode(short editMode) {
		this.editMode = editMode;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_dial_sub_short_cut_item, parent, false);

			viewHolder.rlMain = (RelativeLayout) convertView
					.findViewById(R.id.rl_scut_main_root);
			viewHolder.ivAdd = (ImageView) convertView
					.findViewById(R.id.iv_scut_add);
			viewHolder.ivPhoto = (ILImageView) convertView
					.findViewById(R.id.iv_scut);
			viewHolder.llName = (LinearLayout) convertView
					.findViewById(R.id.ll_scut_name);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_scut_name);
			viewHolder.tvIndex = (TextView) convertView
					.findViewById(R.id.tv_scut_index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BookmarkItem info = items.get(position);

		// Layout params are set on every bind so that reused cells take the current cell size.
		AbsListView.LayoutParams gvContentParam = new AbsListView.LayoutParams(width,
				height);
		convertView.setLayoutParams(gvContentParam);

		// Resetting to the default first keeps a recycled cell from showing the previous entry's
		// photo while its new image loads.
		viewHolder.ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);

		if (info.getSeq_id() == -1) {
			viewHolder.ivAdd.setVisibility(View.VISIBLE);
			viewHolder.ivPhoto.setVisibility(View.GONE);
			viewHolder.llName.setVisibility(View.GONE);
		} else {
			viewHolder.ivAdd.setVisibility(View.GONE);
			viewHolder.ivPhoto.setVisibility(View.VISIBLE);
			viewHolder.llName.setVisibility(View.VISIBLE);

			// The literal string "Null" is treated like an empty path. A pending loader request is
			// cancelled before decoding, so it cannot replace the file image later.
			if (!TextUtils.isEmpty(info.getPhotoPath())
					&& !info.getPhotoPath().equals("Null")) {
				if (thumbImageLoader != null) {
					thumbImageLoader.cancelBeforeLoad(viewHolder.ivPhoto);
				}
				Bitmap bm = BitmapFactory.decodeFile(info.getPhotoPath());
				viewHolder.ivPhoto.setImageBitmap(bm);
			} else {

				if (!TextUtils.isEmpty(info.getAuthId()) && relationMap != null) {

					FRelationInfo fInfo = relationMap.getFRelationInfo(info.getAuthId());

					// A relation whose checksum is neither empty nor "0" gets its server image
					// (loader type 0, keyed by authId). Otherwise its contactId is tried, where -1
					// means there is no contact.
					if (thumbImageLoader != null && fInfo != null) {
						if (!TextUtils.isEmpty(fInfo.getImgCheckSum())
								&& !"0".equals(fInfo.getImgCheckSum())) {
							String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0",
									fInfo.getAuthId(), "1");
							Bitmap bitmap = thumbImageLoader.addLoadData(
									downloadUrl, 0, fInfo.getAuthId(),
									viewHolder.ivPhoto, null, null, null);
							if (bitmap == null) {
								viewHolder.ivPhoto
										.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
							}
						} else {

							if (fInfo.getContactId() != -1) {

								// Contact photos use loader type 2 with the key "contact_" plus
								// the id; for example, contactId 42 gives the source "42" and the
								// key "contact_42".
								Bitmap bitmap = thumbImageLoader.addLoadData(
										fInfo.getContactId() + "", 2, "contact_"
												+ fInfo.getContactId(),
										viewHolder.ivPhoto, null, null, null);
								if (bitmap != null) {
									viewHolder.ivPhoto.setImageBitmap(bitmap);
								} else {
									viewHolder.ivPhoto
											.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
								}
							} else {
								/**
								 * 로컬에 유효한 아이디가 없을경우 기본 이미지를 사용한다.
								 **/
								thumbImageLoader.cancelBeforeLoad(viewHolder.ivPhoto);
								viewHolder.ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
							}
						}
					} else {
						viewHolder.ivPhoto
								.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
					}

				} else {
					if (thumbImageLoader != null) {
						/*
						 * 아이디가 없어도 이미지가 넘겨졌을 수 있다.
						 * 여기서도 확인을 해서 이미지를 보여주자.
						 */
						if (info.getContactId() != -1) {

							Bitmap bitmap = thumbImageLoader.addLoadData(
									info.getContactId() + "", 2, "contact_"
											+ info.getContactId(),
									viewHolder.ivPhoto, null, null, null);
							if (bitmap != null) {
								viewHolder.ivPhoto.setImageBitmap(bitmap);
							} else {
								viewHolder.ivPhoto
										.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
							}
						} else {
							/**
							 * 로컬에 유효한 아이디가 없을경우 기본 이미지를 사용한다.
							 **/
							thumbImageLoader.cancelBeforeLoad(viewHolder.ivPhoto);
							viewHolder.ivPhoto.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
						}
					} else {
						viewHolder.ivPhoto
								.setImageResource(R.drawable.cm_etc_profile_photo_200_squar);
					}
				}
			}

			viewHolder.tvName.setText(info.getName());
		}

		// The add tile (seq_id -1) never gets a delete badge or an animation, even in edit mode.
		if (editMode == EDIT_EDIT && info.getSeq_id() != -1) {
			/* 수정 모드 설정 */
			viewHolder.tvIndex
					.setBackgroundResource(R.drawable.dial_ico_speed_dial_delete);
			viewHolder.tvIndex.setText("");
			viewHolder.tvIndex.setTag(info);
			viewHolder.tvIndex.setOnClickListener(onClick);
		} else {
			viewHolder.tvIndex.setBackgroundColor(mContext.getResources()
					.getColor(R.color.common_black_alpha_60));
			// Outside edit mode the badge shows the item's position number and is not clickable.
			viewHolder.tvIndex.setText(String.valueOf(info.getPosition()));
			viewHolder.tvIndex.setOnClickListener(null);
		}

		if (editMode == EDIT_EDIT && info.getSeq_id() != -1) {
			// items.size() is at least 1 here because this position exists. An even draw picks an1
			// and an odd one picks an2; for example, size 5 and a draw of 3 give an2.
			int random = rand.nextInt(items.size());
			viewHolder.rlMain.startAnimation(random % 2 == 0 ? an1 : an2);
		} else {
			// Removes any animation a recycled cell still carries from edit mode.
			viewHolder.rlMain.setAnimation(null);
		}

		return convertView;
	}

	class ViewHolder {

		RelativeLayout rlMain;
		ImageView ivAdd;
		ILImageView ivPhoto;
		LinearLayout llName;
		TextView tvName;
		TextView tvIndex;
	}

}
