/*
 * Feeds a list of RightSlideItem rows to a list widget, inflating one row layout and reusing it
 * through a view holder kept in the row's tag. getView fetches or builds the holder, then
 * setItemLayout shows either an empty spacer or the body and fills in the icon, name, switch text,
 * count badge, toggle image and arrow from the item's sentinel fields. Two flags shape the name
 * text: isDelete, changed later through setIsDelete, which redraws the list, dims four specific
 * icon rows; isSet, fixed at construction, forces white text at a larger size.
 */
package com.calvivia.android.otog.dialog.right;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;

import java.util.ArrayList;
import java.util.List;

public class MoreSettingAdapter extends BaseAdapter {

	private Context							mContext = null;
	private LayoutInflater					inflater = null;
	/**
	 * Held by reference and read on every getCount and getView call, so changes to the caller's
	 * list show after the next redraw.
	 */
	private List<RightSlideItem> 	items = null;
	/**
	 * Fixed at construction; when true it overrides the delete-mode color with white and enlarges
	 * the name text.
	 */
	private boolean isSet = false;
	private boolean isDelete = false;

	public MoreSettingAdapter(Context context, ArrayList<RightSlideItem> menuItems, boolean isSetMenu) {
		mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = menuItems;
		isSet = isSetMenu;
	}

	public void setIsDelete(boolean del){
		isDelete = del;
		// Rebinds rows already on screen with the new name color; without it only rows scrolled in
		// later would change.
		notifyDataSetChanged();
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
		// Positions double as IDs, so an ID follows the slot, not the item, if the list is edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RightSlideMenuHolder holder = null;
		RightSlideItem item = items.get(position);
		// A recycled row already carries its holder in its tag, so the view lookups run once per
		// inflated row.
		if (convertView == null) {
			holder = new RightSlideMenuHolder();
			convertView = inflater.inflate(R.layout.activity_more_setting_item, parent, false);
			holder.llEmpty = (LinearLayout) convertView.findViewById(R.id.ll_slide_list_item_empty);
			holder.llBody = (LinearLayout) convertView.findViewById(R.id.ll_slide_list_item_body);
			holder.ivMenuPic = (ImageView) convertView.findViewById(R.id.iv_slide_list_item_pic);
			holder.tvMenuName = (TextView) convertView.findViewById(R.id.tv_slide_list_item_name);
			holder.tvMenuSwitch = (TextView) convertView.findViewById(R.id.tv_slide_list_item_switch);
			holder.rlMenuCount = (RelativeLayout) convertView.findViewById(R.id.rl_slide_list_item_count);
			holder.tvMenuCount = (TextView) convertView.findViewById(R.id.tv_slide_list_item_count);
			holder.ivMenuToggle = (ImageView) convertView.findViewById(R.id.iv_slide_list_item_toggle);
			holder.ivMenuArrow = (ImageView) convertView.findViewById(R.id.iv_slide_list_item_arrow);
			holder.divider = convertView.findViewById(R.id.v_slide_list_divider);
			convertView.setTag(holder);
		} else {
			holder = (RightSlideMenuHolder) convertView.getTag();
		}
		setItemLayout(holder, item);
		return convertView;
	}

	private void setItemLayout(RightSlideMenuHolder holder, RightSlideItem item) {
		// Spacer rows hide only the body and divider; the body's child views keep whatever a
		// recycled row last showed until a body item rebinds them.
		if (!item.isBody) {
			holder.llEmpty.setVisibility(View.VISIBLE);
			holder.llBody.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.llEmpty.setVisibility(View.GONE);
			holder.llBody.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			// A negative resource id, the default -1, means no icon.
			if (item.itemResId < 0) {
				holder.ivMenuPic.setVisibility(View.GONE);
			} else {
				holder.ivMenuPic.setVisibility(View.VISIBLE);
				holder.ivMenuPic.setImageResource(item.itemResId);
			}
			holder.tvMenuName.setText(item.itemName);

			// Rows are recycled, so the color is set in both branches; dropping the else would
			// leave the dim color on unrelated rows.
			if(isDelete && (item.itemResId == R.drawable.settings_ico_notification_sound || item.itemResId == R.drawable.settings_ico_block
			|| item.itemResId == R.drawable.settings_ico_groups || item.itemResId == R.drawable.settings_ico_chats_set)){
				holder.tvMenuName.setTextColor(mContext.getResources().getColor(R.color.view_0020));
			} else {
				holder.tvMenuName.setTextColor(mContext.getResources().getColor(R.color.common_white));
			}

			// Runs after the delete-mode color, so in a settings-menu adapter every row ends up
			// white whatever isDelete is.
			if(isSet){
				holder.tvMenuName.setTextColor(mContext.getResources().getColor(R.color.common_white));
				holder.tvMenuName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.chat_msg_font_size_large));
			}
			if (item.itemSwith != null) {
				holder.tvMenuSwitch.setVisibility(View.VISIBLE);
				holder.tvMenuSwitch.setText(item.itemSwith);
			} else {
				holder.tvMenuSwitch.setVisibility(View.GONE);
			}
			// -1 hides the badge; zero still shows a badge reading 0.
			if (item.itemcount > -1) {
				holder.rlMenuCount.setVisibility(View.VISIBLE);
				holder.tvMenuCount.setText(String.valueOf(item.itemcount));
			} else {
				holder.rlMenuCount.setVisibility(View.GONE);
			}
			// -1 hides the switch, 0 shows it off, and any other value shows it on.
			if (item.itemToggle > -1) {
				holder.ivMenuToggle.setVisibility(View.VISIBLE);
				if (item.itemToggle == 0) {
					holder.ivMenuToggle.setImageResource(R.drawable.cm_btn_switch_off);
				} else {
					holder.ivMenuToggle.setImageResource(R.drawable.cm_btn_switch_on);
				}
			} else {
				holder.ivMenuToggle.setVisibility(View.GONE);
			}

			if (item.isArrow) {
				holder.ivMenuArrow.setVisibility(View.VISIBLE);
			} else {
				holder.ivMenuArrow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches a row's child views so rebinding avoids repeated findViewById calls.
	 */
	public class RightSlideMenuHolder {
		public LinearLayout llEmpty, llBody;
		public ImageView ivMenuPic, ivMenuToggle, ivMenuArrow;
		public TextView tvMenuName, tvMenuSwitch, tvMenuCount;
		public RelativeLayout rlMenuCount;
		public View divider;
	}
}
