/*
 * Draws one emoticon tab as its own view, holding its EmoticonTabInfo and inflating the shared tab
 * item layout into itself. A click anywhere on the tab passes the tab's id to the select callback.
 * A click only reports the id. The look changes when setClick or setUnClick is called, which set
 * the pressed or normal icon and a white or transparent background. The history, base, shop and
 * setting tabs use built-in icons, and any other id goes through the ImageLoader.
 */
package com.calvivia.android.otog.utils.view.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.EmoticonTabInfo;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

public class EmoticonTabLayout extends LinearLayout {
    private ILImageView ivIcon;
    private Emoticon.OnEmoticonTabSelect onEmoticonTabSelect;
    private Context context;
    /**
     * May be null; downloaded tabs then always show the placeholder thumbnail.
     */
    private ImageLoader imageLoader = null;
    /**
     * Read by the click handler at tap time, so replacing it changes the id that later clicks
     * report.
     */
    public EmoticonTabInfo tabItem;

    public EmoticonTabLayout(Context ctx, EmoticonTabInfo tabInfo, ImageLoader imageLoader, Emoticon.OnEmoticonTabSelect onEmoticonSelect){
        super(ctx);
        context = ctx;
        this.tabItem = tabInfo;
        this.imageLoader = imageLoader;
        this.onEmoticonTabSelect = onEmoticonSelect;

        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as parent only for layout params, then added as the only child. init
        // must run afterwards so that findViewById can reach the icon inside it.
        addView(infalter.inflate(R.layout.common_emoticon_tab_item, this, false));
        init();
    }

    private void init(){
        ivIcon = (ILImageView)findViewById(R.id.iv_emo_tab_icon);
        // The listener sits on the whole layout. The callback passed to the constructor must not
        // be null, or a click throws.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmoticonTabSelect.onSelect(tabItem.getTabId());
            }
        });
    }

    /**
     * Pressed state: equals is called on the tab id, so the id must be non-null.
     */
    public void setClick(){
        if(tabItem.getTabId().equals("EMOTICON_HISTORY")){
            ivIcon.setImageResource(R.drawable.emoticon_history_tab_p);
        }else if(tabItem.getTabId().equals("EMOCITON_BASE")){
            ivIcon.setImageResource(R.drawable.emoticon_basic_tab_p);
        }else if(tabItem.getTabId().equals("EMOTICON_SHOP")){
            ivIcon.setImageResource(R.drawable.emo_download_tab_p);
        }else if(tabItem.getTabId().equals("EMOTICON_SETTING")){
            ivIcon.setImageResource(R.drawable.emo_settings_tab_p);
        }else{
            // Downloaded tabs cache their icon under the tab id plus "_p" in the "emoticon" disk
            // cache directory. Without a loader, or when it returns no bitmap, the placeholder
            // thumbnail is set.
            String savePath = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
            String downloadUrl = ImageUtil.getDownLoadURL(context, "8", tabItem.getTabId(), "1");
            if (imageLoader != null) {

                Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0,
                        tabItem.getTabId() + "_p", ivIcon, savePath, null, null);
                if (bitmap == null)
                    ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            } else {
                ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            }
        }
        // The background is set after the icon for every id, so each call leaves both parts in the
        // selected state.
        setBackgroundColor(this.getResources().getColor(R.color.common_white));
    }

    /**
     * Normal state: built-in tabs switch to their "_n" icons, and the background becomes
     * transparent.
     */
    public void setUnClick(){
        if(tabItem.getTabId().equals("EMOTICON_HISTORY")){
            ivIcon.setImageResource(R.drawable.emoticon_history_tab_n);
        }else if(tabItem.getTabId().equals("EMOCITON_BASE")){
            ivIcon.setImageResource(R.drawable.emoticon_basic_tab_n);
        }else if(tabItem.getTabId().equals("EMOTICON_SHOP")){
            ivIcon.setImageResource(R.drawable.emo_download_tab_n);
        }else if(tabItem.getTabId().equals("EMOTICON_SETTING")){
            ivIcon.setImageResource(R.drawable.emo_settings_tab_n);
        }else{
            // The downloaded-icon branch follows the same loader and placeholder rules as
            // setClick.
            String savePath = FileIOUtil.getDefaultDiskCachePath(context, "emoticon");
            String downloadUrl = ImageUtil.getDownLoadURL(context, "8", tabItem.getTabId(), "1");
            if (imageLoader != null) {

                Bitmap bitmap = imageLoader.addLoadData(downloadUrl, 0,
                        tabItem.getTabId() + "_p", ivIcon, savePath, null, null);
                if (bitmap == null)
                    ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            } else {
                ivIcon.setImageResource(R.drawable.cm_ico_image_thum);
            }
        }
        setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
    }
}
