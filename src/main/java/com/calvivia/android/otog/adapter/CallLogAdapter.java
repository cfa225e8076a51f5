/*
 * Backs the call-log list: each CallLogInfo becomes either a date header row or a call row, and
 * both kinds share one inflated layout in which the unused half is hidden. Call rows take their
 * name and picture from one of three places. Entries with no friend id use the device contact map
 * set by setContactsMap. Group entries use the group image cache, and other friends use their
 * server profile picture. In delete mode a checkbox replaces the call-type icon. Toggled rows are
 * kept in flagMap by seqId, which setDelMode, setAllDeleteCheck, selectPosition and getDelList
 * read and change.
 */
package com.calvivia.android.otog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
    public static final int MODE_DEL = 1;

    private OTOGlobalService globalService;

    private LayoutInflater inflater = null;

    private int layoutId = 0;

    private List<CallLogInfo> clListItems = null;

    /**
     * Rows ticked for deletion, keyed by seqId, so two entries with the same seqId count as one
     * selection.
     */
    public HashMap<Integer, CallLogInfo> flagMap = new HashMap<Integer, CallLogInfo>();

    private boolean isDeleteMode = false;

    private boolean isAllDel = false;

    private ImageLoader thumbImageLoader = null;
    private View.OnClickListener onClick = null;


    private CountryUtil cUtil = null;
    private RelationMap relationMap = null;
    private HashMap<String, ContactInfo> contactsItems = null;

    private Context mContext;

    public CallLogAdapter(Context context, int layoutId, List<CallLogInfo> items, ImageLoader imageLoader, View.OnClickListener onClick, CountryUtil cUtil, RelationMap relationMap) {

        this.mContext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.clListItems = items;
        this.flagMap.clear();
        this.thumbImageLoader = imageLoader;
        this.onClick = onClick;
        this.cUtil = cUtil;
        this.relationMap = relationMap;
    }

    public void setThumbImageLoader(ImageLoader thumbImageLoader) {
        this.thumbImageLoader = thumbImageLoader;
    }


    public void setTalkService(OTOGlobalService globalService) {
        this.globalService = globalService;
    }

    /**
     * Only sets the flag and leaves flagMap as it is, unlike setAllDeleteCheck.
     */
    public void setAllDel(boolean isAllDel) {
        this.isAllDel = isAllDel;
    }

    public boolean isAllDel() {
        return isAllDel;
    }

    /**
     * Rebuilds the selection from scratch: with true every current item is put in flagMap, with
     * false the map is simply left empty.
     */
    public void setAllDeleteCheck(boolean isAllDel) {
        this.isAllDel = isAllDel;
        flagMap.clear();

        if (isAllDel) {
            for (CallLogInfo info : clListItems) {
                flagMap.put(info.seqId, info);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Entering delete mode starts with no rows ticked, and leaving it clears the select-all flag.
     * The ticks are kept on exit, but no checkbox is shown until the mode is entered again, which
     * clears them.
     */
    public void setDelMode(boolean isdel) {
        if (isdel) {
            flagMap.clear();
        }

        if (!isdel) {
            isAllDel = isdel;
        }

        this.isDeleteMode = isdel;
        notifyDataSetChanged();
    }

    public boolean isDelMode() {
        return isDeleteMode;
    }

    /**
     * Copies the ticked entries into a new list; the order follows HashMap iteration, not list
     * position.
     */
    public ArrayList<CallLogInfo> getDelList() {
        ArrayList<CallLogInfo> delList = new ArrayList<CallLogInfo>(flagMap.values());
        return delList;

    }

    /**
     * Toggles the row at pos in or out of flagMap and returns how many rows are now ticked. For
     * example, ticking two rows and then one of them again returns 1.
     */
    public int selectPosition(int pos) {
        CallLogInfo info = clListItems.get(pos);

        if (flagMap.containsKey(info.seqId)) {
            flagMap.remove(info.seqId);
        } else {
            flagMap.put(info.seqId, info);
        }

        notifyDataSetChanged();
        return flagMap.size();
    }


    public void setContactsMap(HashMap<String, ContactInfo> contactsItems) {
        this.contactsItems = contactsItems;
        notifyDataSetChanged();
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
     * list.
     */
    public void setItems(List<CallLogInfo> items) {
        this.clListItems = items;
    }

    @Override
    public int getCount() {
        return clListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return clListItems.get(position);
    }

    /**
     * The id is just the position, so it is not stable when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallLogListViewHolder clHolder;
        CallLogInfo clInfo = clListItems.get(position);
        // Stores the row's position on the shared entry object itself.
        clInfo.index = position;

        // Views are looked up only when a new row is inflated; recycled rows reuse the holder
        // saved in the tag.
        if (convertView == null) {
            clHolder = new CallLogListViewHolder();
            convertView = inflater.inflate(layoutId, parent, false);

            clHolder.headerView.rootView = (LinearLayout) convertView.findViewById(R.id.call_log_item_header);
            clHolder.headerView.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_common_list_header_title);

            clHolder.bodyView.rootView = (LinearLayout) convertView.findViewById(R.id.call_log_item_body);
            clHolder.bodyView.llItemBody = (LinearLayout) convertView.findViewById(R.id.ll_call_log_item_body);
            clHolder.bodyView.ivItemDelCheck = (ImageView) convertView.findViewById(R.id.iv_call_log_del_check);
            clHolder.bodyView.ivItemPic = (ILImageView) convertView.findViewById(R.id.iv_call_log_item_pic);
            clHolder.bodyView.tvItemName = (TextView) convertView.findViewById(R.id.tv_call_log_item_name);
            clHolder.bodyView.tvItemPhoneNum = (TextView) convertView.findViewById(R.id.tv_call_log_item_phone_num);
            clHolder.bodyView.ivItemCallComming = (ImageView) convertView.findViewById(R.id.iv_call_log_item_comming);
            clHolder.bodyView.tvItemCallTime = (TextView) convertView.findViewById(R.id.tv_call_log_item_time);

            clHolder.bodyView.ivItemMode = (ImageView) convertView.findViewById(R.id.iv_call_log_item_mode);
            clHolder.bodyView.ivFlag = (ImageView) convertView.findViewById(R.id.iv_call_log_item_flag);


            convertView.setTag(clHolder);
        } else {
            clHolder = (CallLogListViewHolder) convertView.getTag();
        }

        // Since a recycled row may last have shown the other kind of entry, each setter below sets
        // the visibility of both the header and the body.
        if (clInfo.getIsHeader() == 1) {
            setHeaderView(clInfo, clHolder);
        } else {
            setBodyView(clInfo, clHolder);
        }

        return convertView;
    }

    private void setHeaderView(CallLogInfo info, CallLogListViewHolder holder) {
        holder.bodyView.rootView.setVisibility(View.GONE);

        holder.headerView.rootView.setVisibility(View.VISIBLE);
        holder.headerView.tvItemTitle.setText(info.date);
    }

    private void setBodyView(CallLogInfo info, CallLogListViewHolder holder) {
        holder.bodyView.rootView.setVisibility(View.VISIBLE);
        holder.headerView.rootView.setVisibility(View.GONE);
        holder.bodyView.tvItemName.setText(info.userName);
        if (!TextUtils.isEmpty(info.nationUniqueId)) {
            // The flag comes from the country table entry for nationUniqueId.
            CountryItem cItem = cUtil.countryIdTable.get(info.nationUniqueId);
            holder.bodyView.ivFlag.setImageResource(cUtil.getFlag(cItem.strUniqueId));
            holder.bodyView.ivFlag.setVisibility(View.VISIBLE);
        }else {
            holder.bodyView.ivFlag.setVisibility(View.GONE);
        }
        String phoneNumber = info.phoneNumber;

        // Korean numbers stored without the leading trunk zero get it back for display
        if (info.nationUniqueId != null
                && (info.nationUniqueId.equals("KOR") || info.nationUniqueId.equals("KOR"))
                && !phoneNumber.startsWith("0")
                && phoneNumber.length() > 8
                ){
            // Example: a stored number "1012345678" (10 characters, no leading 0) is shown as
            // "01012345678". The name is replaced only when it was the bare number itself.
            phoneNumber = "0" + phoneNumber;
            if(info.phoneNumber.equals(info.userName)){
                holder.bodyView.tvItemName.setText(phoneNumber);
            }
        }

        holder.bodyView.tvItemPhoneNum.setText(phoneNumber);
        // The time is shown as an AM/PM marker plus 12-hour hours and minutes; the header row
        // carries the date.
        holder.bodyView.tvItemCallTime.setText(TimeManager.nanoTimeLongToString(mContext, info.nanoTime, "a hh:mm"));

        // An empty or "-1" friend id means the call has no app friend behind it, so the device
        // contacts are used for the name and picture.
        if (info.fId.equals("") || info.fId.equals("-1")) {

            if (thumbImageLoader != null && contactsItems != null) {
                // The contact map key is the nation id, an underscore and the stored number after
                // StringUtil.zeroLeftTrim. The raw stored number is used here, not the zero-padded
                // one shown above.
                String syncPhoneNum = StringUtil.zeroLeftTrim(info.phoneNumber);
                ContactInfo cInfo = contactsItems.get(String.format("%s_%s", info.nationUniqueId, syncPhoneNum));

                if (cInfo != null) {
                    holder.bodyView.tvItemName.setText(cInfo.getUserName());

                    // The contact photo is requested under the key "contact_" plus the contact id.
                    // A returned bitmap is shown at once, and otherwise the default friend picture
                    // is set.
                    Bitmap bitmap = thumbImageLoader.addLoadData("" + cInfo.getContactId(), 2,
                            "contact_" + cInfo.getContactId(), holder.bodyView.ivItemPic, null, null, null);
                    if (bitmap != null) {
                        holder.bodyView.ivItemPic.setImageBitmap(bitmap);
                    } else {
                        holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                    }
                } else {
                    holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                    // With no matching contact, the default picture is set and cancelBeforeLoad is
                    // called on this possibly recycled view.
                    thumbImageLoader.cancelBeforeLoad(holder.bodyView.ivItemPic);
                }
            } else {
                holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                if (thumbImageLoader != null) {
                    thumbImageLoader.cancelBeforeLoad(holder.bodyView.ivItemPic);
                }
            }
        } else {
            if (info.isGroup == 1) {
                if (thumbImageLoader != null) {

                    // Group pictures are requested with type "2" and an on-disk cache path under
                    // "group". Only a null result puts the group placeholder in place.
                    String path = FileIOUtil.getDefaultDiskCachePath(mContext, "group");
                    String downloadUrl = ImageUtil.getDownLoadURL(mContext, "2", info.fId, "1");


                    Bitmap bitmap = thumbImageLoader.addLoadData(downloadUrl, 0, info.fId, holder.bodyView.ivItemPic,
                            path, null, null);

                    if (bitmap == null) {
                        holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
                    }
                } else {
                    holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
                }
            } else {
                if (thumbImageLoader != null) {

                    String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", info.fId, "1");
                    // A friend's photo is fetched only when the relation record has an image
                    // checksum that is neither empty nor "0". Otherwise, or with no relation
                    // record, the default friend picture is shown.
                    FRelationInfo fRelationInfo = relationMap.getFRelationInfo(info.fId);

                    if (fRelationInfo != null) {
                        if (!TextUtils.isEmpty(fRelationInfo.getImgCheckSum()) && fRelationInfo.getImgCheckSum().equals("0") == false) {
                            Bitmap bitmap = thumbImageLoader.addLoadData(downloadUrl, 0, info.fId, holder.bodyView.ivItemPic,
                                    null, null, null);

                            if (bitmap == null) {
                                holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                            }

                        } else {
                            holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                        }
                    } else {
                        holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                    }

                } else {
                    holder.bodyView.ivItemPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
                }
            }
        }


        setCommingIcon(info.callingType, holder.bodyView.ivItemCallComming);


        // Both clickable views carry the entry in their tag, so the one shared onClick listener
        // can tell which call was tapped.
        holder.bodyView.ivItemPic.setTag(info);
        holder.bodyView.ivItemPic.setOnClickListener(onClick);
        holder.bodyView.ivItemMode.setTag(info);
        holder.bodyView.ivItemMode.setOnClickListener(onClick);


        if (isDeleteMode) {
            holder.bodyView.ivItemDelCheck.setVisibility(View.VISIBLE);
            holder.bodyView.ivItemMode.setVisibility(View.GONE);

            // The checkbox state is read from flagMap on every bind, so toggles made through
            // selectPosition show up after notifyDataSetChanged.
            if (flagMap.containsKey(info.seqId)) {
                holder.bodyView.ivItemDelCheck.setImageResource(R.drawable.cm_ico_new_check_box_p);
            } else {
                holder.bodyView.ivItemDelCheck.setImageResource(R.drawable.cm_ico_new_check_box_n);
            }
        } else {
            holder.bodyView.ivItemDelCheck.setVisibility(View.GONE);
            holder.bodyView.ivItemMode.setVisibility(View.VISIBLE);

            setTypeIcon(info.callType, holder.bodyView.ivItemMode);
        }

    }

    /**
     * Maps the call direction to an icon: 0 outgoing, 1 incoming, 2 missed. Any other value leaves
     * the image unchanged.
     */
    private void setCommingIcon(int flag, ImageView ivIcon) {
        switch (flag) {
            case 0:
                ivIcon.setImageResource(R.drawable.call_log_ico_outgoing);
                break;
            case 1:
                ivIcon.setImageResource(R.drawable.call_log_ico_incoming);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.call_log_ico_miss);
                break;
        }
    }

    /**
     * 1, 2 and 3 pick the voice, data and free call icons, and 5 hides the icon. Any other value
     * leaves it visible with its previous image.
     */
    private void setTypeIcon(int flag, ImageView ivIcon) {
        ivIcon.setVisibility(View.VISIBLE);

        switch (flag) {
            case 1:
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.cm_ico_voice_call);
                break;
            case 2:
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.cm_ico_data_call);
                break;
            case 3:
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.cm_ico_free_call);
                break;
            case 5:
                ivIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches the looked-up views of one inflated row in two groups: the date header part and the
     * call body part.
     */
    public class CallLogListViewHolder {
        protected HeaderView headerView = new HeaderView();
        protected BodyView bodyView = new BodyView();

        public class BodyView {
            public LinearLayout rootView;
            public LinearLayout llItemBody;
            public ImageView ivItemDelCheck;
            public ILImageView ivItemPic;
            public TextView tvItemName;
            public TextView tvItemPhoneNum;
            public ImageView ivItemCallComming;
            public TextView tvItemCallTime;
            public ImageView ivItemMode;
            public ImageView ivFlag;
        }

        public class HeaderView {
            public LinearLayout rootView;
            public TextView tvItemTitle;
        }
    }
}
