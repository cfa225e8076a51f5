/*
 * Fills the right slide menu list from RightSlideItem entries, each inflated from one fixed row
 * layout. An entry whose itemResId is -100 shows the user's own profile picture, taken from the
 * "TALK" shared preferences and the image loader. Every other entry shows itemResId as a drawable.
 * Both kinds set the item name as the label.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.List;

public class CallRightAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater inflater = null;
    private ImageLoader loader = null;

    private List<RightSlideItem> items = null;

    public CallRightAdapter(Context context, List<RightSlideItem> items, ImageLoader loader) {
        this.mContext = context;
        this.loader = loader;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        RightSlideMenuHolder holder;
        RightSlideItem item = items.get(position);

        // A new row looks up its four views once and keeps them in the tag; recycled rows reuse
        // that holder.
        if(convertView == null) {
            holder = new RightSlideMenuHolder();
            convertView = inflater.inflate(R.layout.dialog_dial_right_set_item, parent, false);

            holder.rlUserPic = (RelativeLayout)convertView.findViewById(R.id.rl_slide_list_item_user_pic);
            holder.ivUserPic = (ILImageView)convertView.findViewById(R.id.iv_slide_list_item_user_pic);
            holder.ivMenuPic = (ImageView)convertView.findViewById(R.id.iv_slide_list_item_pic);
            holder.tvMenuName = (TextView)convertView.findViewById(R.id.tv_slide_list_item_name);

            convertView.setTag(holder);
        } else {
            holder = (RightSlideMenuHolder)convertView.getTag();
        }

        setItemLayout(holder, item);

        return convertView;
    }

    private void setItemLayout(RightSlideMenuHolder holder, RightSlideItem item) {
        // -100 marks the entry showing the user's own profile picture
        if(item.itemResId == -100) {
            // Each branch sets both the menu icon and the profile frame, because a recycled row
            // may have shown the other kind of entry.
            holder.ivMenuPic.setVisibility(View.GONE);
            holder.rlUserPic.setVisibility(View.VISIBLE);

            // A non-empty stored photo path only signals that a photo exists. The download URL and
            // cache key are both built from the stored profile id.
            SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
            String photoPath = spf.getString("MY_PHOTO_", "");

            if(!TextUtils.isEmpty(photoPath)) {
                String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", spf.getString("MY_PROFILE_MY_ID", ""), "1");

                Bitmap bitmap = loader.addLoadData(downloadUrl, 0, spf.getString("MY_PROFILE_MY_ID", ""), holder.ivUserPic,
                        null, null, null);

                // When the loader returns no bitmap at once, the default friend picture fills the
                // view.
                if(bitmap == null) {
                    holder.ivUserPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                }
            } else {
                holder.ivUserPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
            }
        } else {
            holder.ivMenuPic.setVisibility(View.VISIBLE);
            holder.rlUserPic.setVisibility(View.GONE);

            // Any itemResId other than -100 is used directly as a drawable resource.
            holder.ivMenuPic.setImageResource(item.itemResId);
        }
        holder.tvMenuName.setText(item.itemName);
    }

    /**
     * Keeps the looked-up views of one menu row so that getView can skip repeated findViewById
     * calls.
     */
    public class RightSlideMenuHolder {
        public RelativeLayout rlUserPic;
        public ImageView ivMenuPic;
        public ILImageView ivUserPic;
        public TextView tvMenuName;
    }
}
