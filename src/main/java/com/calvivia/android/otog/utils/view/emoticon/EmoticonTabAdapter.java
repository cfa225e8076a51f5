/*
 * Supplies the views for a list of emoticon tabs, one row per EmoticonTabInfo, and marks the tab
 * whose id equals selectedId. getView reuses rows through a holder kept in the row's tag. It sets
 * a white or transparent background, then picks a built-in icon for the history and base tabs or
 * asks the shared ImageLoader for any other tab's icon. Calling setSelectedId moves the highlight
 * by having the list redraw its rows.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;

public class EmoticonTabAdapter extends BaseAdapter {
    private LayoutInflater Inflater;
    /**
     * The list is kept as passed, not copied, so changes the caller makes to it show up once the
     * adapter is notified.
     */
    private ArrayList<EmoticonTabInfo> tabInfo;
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Tab id drawn as selected; a null value matches no tab, because equals on a non-null tab id
     * returns false for null.
     */
    private String selectedId;
    /**
     * Kept as the row's tag so that reused rows skip the findViewById lookups.
     */
    public class EmoticonTabHolder{
        public LinearLayout llBase;
        public ILImageView ivIcon;
    }

    public EmoticonTabAdapter(Context ctx, ArrayList<EmoticonTabInfo> tabInfo,
                              ImageLoader imageLoader, String selectedId){
        Inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = ctx;
        this.tabInfo = tabInfo;
        this.imageLoader = imageLoader;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return tabInfo.size();
    }
    
    @Override
    public Object getItem(int position) {
        return tabInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * notifyDataSetChanged makes the list call getView again for visible rows, which repaints both
     * the old and the new selected tab.
     */
    public void setSelectedId(String selectedId){
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmoticonTabInfo info = tabInfo.get(position);
        String savePath;
        String downloadUrl;
        EmoticonTabHolder emoHolder;
        // A null convertView means there is no row to reuse: one is inflated with parent supplying
        // layout params but not attached, since the list attaches it.
        if(convertView == null){
            emoHolder = new EmoticonTabHolder();
            convertView = Inflater.inflate(R.layout.common_emoticon_tab_item,
                    parent, false);
            emoHolder.llBase = (LinearLayout)convertView.findViewById(R.id.ll_emo_tab_base);
            emoHolder.ivIcon = (ILImageView)convertView.findViewById(R.id.iv_emo_tab_icon);
            convertView.setTag(emoHolder);
        }else{
            emoHolder = (EmoticonTabHolder)convertView.getTag();
        }

        // Background and icon are both set on every call and in both branches, because a reused
        // row still shows whatever the previous position left on it.
        if(info.getTabId().equals(selectedId)){
            emoHolder.llBase.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
            if(info.getTabId().equals("EMOTICON_HISTORY")){
                emoHolder.ivIcon.setImageResource(R.drawable.emoticon_history_tab_p);
            }else if(info.getTabId().equals("EMOCITON_BASE")){
                emoHolder.ivIcon.setImageResource(R.drawable.emoticon_basic_tab_p);
            }else{
                // Tabs other than history and base load their icon through the image loader into
                // the "emoticon" disk cache directory. The pressed variant is cached under the tab
                // id plus "_p" and the normal one under "_n", so each tab keeps two images.
                savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
                downloadUrl = ImageUtil.getDownLoadURL(mContext, "8", info.getTabId(), "0");
                Bitmap bitmap = imageLoader
                        .addLoadData(downloadUrl, 0, info.getTabId()+"_p",
                                emoHolder.ivIcon, savePath, null, null);
                // A null bitmap from addLoadData sets the generic thumbnail, so the row does not
                // keep the icon a reused row had before.
                if (bitmap == null)
                    emoHolder.ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            }
        }else{
            // Unselected rows get a transparent background and the "_n" icon variants.
            emoHolder.llBase.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
            if(info.getTabId().equals("EMOTICON_HISTORY")){
                emoHolder.ivIcon.setImageResource(R.drawable.emoticon_history_tab_n);
            }else if(info.getTabId().equals("EMOCITON_BASE")){
                emoHolder.ivIcon.setImageResource(R.drawable.emoticon_basic_tab_n);
            }else{
                savePath = FileIOUtil.getDefaultDiskCachePath(mContext, "emoticon");
                downloadUrl = ImageUtil.getDownLoadURL(mContext, "9", info.getTabId(), "0");
                Bitmap bitmap = imageLoader
                        .addLoadData(downloadUrl, 0, info.getTabId()+"_n",
                                emoHolder.ivIcon, savePath, null, null);
                if (bitmap == null)
                    emoHolder.ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            }
        }

        return convertView;
    }
}
