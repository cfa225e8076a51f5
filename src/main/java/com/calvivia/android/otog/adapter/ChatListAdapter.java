package com.calvivia.android.otog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.GRelationInfo;
import com.calvivia.android.otog.db.talk.GUserRelationInfo;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private Activity mActivity = null;
    private LayoutInflater inflater = null;
    private int layoutId = 0;
    private List<ChatRoomInfo> cListItems = null;
    private ImageLoader imageLoader = null;
    private View.OnClickListener onClickListener = null;
    private boolean isDelMode = false; //삭제 모드
    private boolean isAllDel = false;
    // 이모티콘
    private EmoticonResource emoticonResource = null;
    private int emoticonTextSize = -1;

    private RelationMap relationMap = null;
    private ListView cListView = null;

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public ChatListAdapter(Activity context, int layoutIdParam, ArrayList<ChatRoomInfo> listItems, final ListView listView, ImageLoader loader, View.OnClickListener listener, EmoticonResource eRes) {
        this.mActivity = context;
        this.cListView = listView;

        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutIdParam;
        this.cListItems = listItems;
        this.imageLoader = loader;
        this.onClickListener = listener;
        this.emoticonResource = eRes;

        //ListView 스크롤 이벤트에 ImageLoader를 pause 및 resume 로직 삽입
        cListView.setOnScrollListener(scrollListener);

        OTOGlobalApplication application = (OTOGlobalApplication) mActivity.getApplication();
        this.relationMap = application.getRelationMap();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                if (imageLoader != null) imageLoader.pause();
            }
            else {
                if (imageLoader != null) imageLoader.resume();
            }
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };

    public List<ChatRoomInfo> getAdapterData() {
        return cListItems;
    }

    //전체선택모드
    public boolean getIsAllDel() {
        return isAllDel;
    }

    public void setIsAllDel(boolean isAllDel) {
        this.isAllDel = isAllDel;
    }

    public void setAllDeleteCheck(boolean isCheck) {
        this.isAllDel = isCheck;

        for (ChatRoomInfo info : cListItems) {
            info.setIsDelCheck(isCheck);
        }
    }

    public void setAdapterData(ArrayList<ChatRoomInfo> listItem) {
        this.cListItems = listItem;
        notifyDataSetChanged();
    }

    //삭제모드 체크
    public boolean getIsDelMode() {
        return isDelMode;
    }

    //삭제모드
    public void setIsDelMode(boolean isDelMode) {
        if (isDelMode == false) {
            isAllDel = isDelMode;
            //삭제모드 true -> false 로 변경될 때 체크된 아이템들이 있으면 초기화 한다.
            for (int i = 0; i < cListItems.size(); i++) {
                if (cListItems.get(i).getIsDelCheck() == true) {
                    cListItems.get(i).setIsDelCheck(false);
                }
            }
        }

        this.isDelMode = isDelMode;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    public List<ChatRoomInfo> getDelList() {
        List<ChatRoomInfo> delList = new ArrayList<ChatRoomInfo>();

        for (int i = 0; i < cListItems.size(); i++) {
            if (cListItems.get(i).getIsDelCheck()) {
                delList.add(cListItems.get(i));
            }
        }

        return delList;
    }

    @Override public int getCount() {
        return cListItems.size();
    }

    @Override public Object getItem(int position) {
        return cListItems.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    public class ChatListViewHolder {
        public ImageView ivChatListAlarmImg;        //알람끔 표시
        public TextView tvChatListMemCount;         //그룹채팅방 멤버 수
        public TextView tvChatListName;             //사용자 이름
        public TextView tvChatListLastMsg;          //마지막 대화 내용
        public TextView tvChatListLastTime;         //대화 시간
        public TextView tvChatListNewMsgCount;      //새 메세지 건수
        public RelativeLayout rlChatListNewMsgCount;
        public ILImageView ivChatListPic;           //사용자 사진
        public ILImageView[] ivChatListPicGroup  = new ILImageView[4];    //그룹방 사용자 사진
        public LinearLayout llChatListPicGroup;
        public LinearLayout llChatListPicGroupBottom;

        public Button btnChatListDelRoom;           //방삭제 버튼
        public ToggleButton tbChatListAlarm;        //알람 스위치

        public ImageView ivChatListDel;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ChatListViewHolder cHolder;
        final ChatRoomInfo cInfo = cListItems.get(position);

        if (convertView == null) {
            cHolder = new ChatListViewHolder();
            convertView = inflater.inflate(layoutId, parent, false);

            cHolder.ivChatListDel = (ImageView) convertView.findViewById(R.id.iv_chatlist_del_check);
            //1대 1 대화방
            cHolder.ivChatListPic = (ILImageView) convertView.findViewById(R.id.iv_chatlist_item_pic);
            //그룹 대화방
            cHolder.llChatListPicGroup = (LinearLayout) convertView.findViewById(R.id.ll_chatlist_item_group_pic);
            cHolder.llChatListPicGroupBottom = (LinearLayout) convertView.findViewById(R.id.ll_chatlist_item_group_pic_bottom);
            cHolder.ivChatListPicGroup[0] = (ILImageView) convertView.findViewById(R.id.iv_chatlist_item_group_pic_1);
            cHolder.ivChatListPicGroup[1] = (ILImageView) convertView.findViewById(R.id.iv_chatlist_item_group_pic_2);
            cHolder.ivChatListPicGroup[2] = (ILImageView) convertView.findViewById(R.id.iv_chatlist_item_group_pic_3);
            cHolder.ivChatListPicGroup[3] = (ILImageView) convertView.findViewById(R.id.iv_chatlist_item_group_pic_4);

            cHolder.tvChatListName = (TextView) convertView.findViewById(R.id.tv_chatlist_item_name);
            cHolder.tvChatListMemCount = (TextView) convertView.findViewById(R.id.tv_chatlist_mem_count);
            cHolder.tvChatListLastMsg = (TextView) convertView.findViewById(R.id.tv_chatlist_item_last_msg);
            cHolder.tvChatListLastTime = (TextView) convertView.findViewById(R.id.tv_chatlist_item_last_time);
            cHolder.ivChatListAlarmImg = (ImageView) convertView.findViewById(R.id.iv_chatlist_alarm_icon);

            cHolder.rlChatListNewMsgCount = (RelativeLayout) convertView.findViewById(R.id.rl_chatlist_newitem_count);
            cHolder.tvChatListNewMsgCount = (TextView) convertView.findViewById(R.id.tv_chatlist_newitem_count);

            cHolder.tbChatListAlarm = (ToggleButton) convertView.findViewById(R.id.tb_chatlist_alarm_switch);
            cHolder.btnChatListDelRoom = (Button) convertView.findViewById(R.id.btn_chatlist_delete);

            cHolder.tbChatListAlarm.setVisibility(View.GONE);
            cHolder.btnChatListDelRoom.setVisibility(View.GONE);

            convertView.setTag(cHolder);
        }
        else {
            cHolder = (ChatListViewHolder) convertView.getTag();
        }

        if (isDelMode) {
            cHolder.ivChatListDel.setVisibility(View.VISIBLE);
        }
        else {
            cHolder.ivChatListDel.setVisibility(View.GONE);
        }

        setLayoutList(cInfo, position, cHolder);
        return convertView;
    }

    private void setLayoutList(ChatRoomInfo info, int position, ChatListViewHolder holder) {
        if (info != null) {
            //삭제 모드
            if (isDelMode) {
                if (info.getIsDelCheck()) {
                    holder.ivChatListDel.setImageResource(R.drawable.cm_ico_new_check_box_p);
                }
                else {
                    holder.ivChatListDel.setImageResource(R.drawable.cm_ico_new_check_box_n);
                }
            }

            //가상 채팅방이면 tag값 set
            if (info.getIsDelete() == 2) {
                holder.tvChatListName.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                holder.tvChatListLastTime.setTextColor(mActivity.getResources().getColor(R.color.color_025));
                holder.ivChatListPic.setTag(info);
                holder.ivChatListPic.setOnClickListener(onClickListener);
                holder.llChatListPicGroup.setTag(info);
                holder.llChatListPicGroup.setOnClickListener(onClickListener);
            }
            else {
                holder.tvChatListName.setTextColor(mActivity.getResources().getColor(R.color.color_028));
                holder.tvChatListLastTime.setTextColor(mActivity.getResources().getColor(R.color.color_028));
                holder.ivChatListPic.setTag(null);
                holder.ivChatListPic.setOnClickListener(onClickListener);
            }

            //채팅방 이름
            int memberCount = 0;

            // RoomName이 없고 그룹채팅방이면 그룹원 이름으로 설정
            if (TextUtils.isEmpty(info.getRoomName())) {
                if (info.getIsGroup() == 1) {
                    String gId = info.getFriendId();
                    GRelationInfo gInfo = relationMap.getGRelationInfo(gId);

                    if (gInfo != null) {
                        List<GUserRelationInfo> list = gInfo.getSortGroupUsers(mActivity);
                        if (list != null && list.size() > 0) {
                            memberCount = list.size();
                        }

                        holder.tvChatListName.setText(GRelationInfo.makeGroupName(mActivity, gInfo));
                    }
                }
            }
            // RoomName이 있으면, 그 이름을 사용
            else {
                holder.tvChatListName.setText(info.getRoomName());

                if (info.getIsDelete() == 2) {//가상 채팅방 일때
                    if (info.getIsGroup() == 1) {//그룹방 일때
                        String gId = info.getFriendId();
                        GRelationInfo gInfo = relationMap.getGRelationInfo(gId);
                        if (gInfo != null) {
                            List<GUserRelationInfo> list = gInfo.getSortGroupUsers(mActivity);
                            if (list != null) {
                                memberCount = list.size();
                            }
                        }
                    }
                }
            }

            //멤버 카운트
            holder.tvChatListMemCount.setText("");
            if (info.getIsGroup() == 1) {
                if (memberCount > 0) {
                    holder.tvChatListMemCount.setText("(" + memberCount + ")");
                }
            }

            if (info.getMsgType() == 2 || info.getMsgType() == 6) {
                holder.tvChatListLastMsg.setText(mActivity.getResources().getString(R.string.page_posting_cmt_voice_msg));
            }
            else if (info.getMsgType() == 3) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.noti_video));
            }
            //위치 타입
            else if (info.getMsgType() == 15) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.noti_map));
            }
            //사진
            else if (info.getMsgType() == 5) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.noti_photo));
            }
            //그룹장 변경
            else if (info.getMsgType() == 20) {
                if (relationMap != null) {
                    FRelationInfo fInfo = relationMap.getFRelationInfo(info.getLastMsgContent());
                    if (fInfo != null) {
                        holder.tvChatListLastMsg.setText(String.format(mActivity.getString(R.string.chatting_cmt_master_changed), fInfo.getUserName()));
                    }
                    else {
                        holder.tvChatListLastMsg.setText(String.format(mActivity.getString(R.string.chatting_cmt_master_changed), info.getLastMsgContent()));
                    }
                }
                else {
                    holder.tvChatListLastMsg.setText(String.format(mActivity.getString(R.string.chatting_cmt_master_changed), info.getLastMsgContent()));
                }
            }
            //초대됨
            else if (info.getMsgType() == 11) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.chatting_room_msg_invited));
            }
            else if (info.getMsgType() == 12) {
                SharedPreferences spf = mActivity.getSharedPreferences("TALK", Activity.MODE_PRIVATE);

                if (relationMap != null) {
                    FRelationInfo fInfo = relationMap.getFRelationInfo(info.getLastMsgContent());

                    if (fInfo != null && fInfo.getAuthId().equals(spf.getString("MY_PROFILE_MY_ID", ""))) {
                        holder.tvChatListLastMsg.setText(mActivity.getString(R.string.chatting_cmt_deleted_room));
                    }
                    else {
                        holder.tvChatListLastMsg.setText(mActivity.getString(R.string.chatting_room_msg_left));
                    }
                }
                else {
                    holder.tvChatListLastMsg.setText(mActivity.getString(R.string.chatting_room_msg_left));
                }
            }
            else if (info.getMsgType() == 13) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.chatting_room_msg_del));
            }
            else if (info.getMsgType() == 33) {
                holder.tvChatListLastMsg.setText(mActivity.getString(R.string.s_group_notice_regist_202));
            }
            else if (info.getMsgType() == 1 && TextUtils.isEmpty(info.getLastMsgContent())) {
                if (info.getLastMsgDate() != 0) {
                    holder.tvChatListLastMsg.setText(mActivity.getString(R.string.cm_emoticon));
                }
                else {
                    holder.tvChatListLastMsg.setText("");
                }
            }
            else {
                if (TextUtils.isEmpty(info.getLastMsgContent())) {
                    holder.tvChatListLastMsg.setText("");
                }
                else {
                    if (emoticonResource == null) {
                        holder.tvChatListLastMsg.setText(info.getLastMsgContent());
                    }
                    else {
                        Spannable span = settingEmoticonImg(info.getLastMsgContent());
                        if (span == null) {
                            holder.tvChatListLastMsg.setText(info.getLastMsgContent());
                        }
                        else {
                            holder.tvChatListLastMsg.setText(span);
                        }
                    }
                }
            }

            if (info.getLastMsgDate() != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                String currentTime = formatter.format(new Date());
                String msgDate = TimeManager.nanoTimeLongToString(mActivity, info.getLastMsgDate(), "yyyy/MM/dd");

                if (currentTime.equals(msgDate)) {
                    holder.tvChatListLastTime.setText(TimeManager.nanoTimeLongToString(mActivity, info.getLastMsgDate(), "a hh:mm"));
                }
                else {
                    holder.tvChatListLastTime.setText(TimeManager.nanoTimeLongToString(mActivity, info.getLastMsgDate(), "yyyy/MM/dd"));
                }
            }
            else {
                holder.tvChatListLastTime.setText("");
            }

            //대화방 알람 끔 표시
            if (info.getIsAlarmOff() == 1) {
                holder.ivChatListAlarmImg.setVisibility(View.VISIBLE);
            }
            else {
                holder.ivChatListAlarmImg.setVisibility(View.GONE);
            }

            //읽지 않은 메세지 갯수
            if (info.getReceiveMsgCount() > 0) {
                holder.rlChatListNewMsgCount.setVisibility(View.VISIBLE);

                String msgCount = String.valueOf(info.getReceiveMsgCount());
                if (info.getReceiveMsgCount() > 99) {
                    msgCount = "99+";
                }

                holder.tvChatListNewMsgCount.setText(msgCount);
            }
            else {
                holder.rlChatListNewMsgCount.setVisibility(View.GONE);
            }

            //사용자 썸네일 set
            setChatListThumb(info, position, holder);
        }
    }

    private void setChatListThumb(ChatRoomInfo info, int position, ChatListViewHolder holder) {
        Bitmap bitmap = null;

        if (info.getIsGroup() == 1) {//그룹 대화방인 경우
            GRelationInfo gInfo = relationMap.getGRelationInfo(info.getFriendId());

            if (gInfo != null) {
                if (TextUtils.isEmpty(gInfo.getImgCheckSum()) || gInfo.getImgCheckSum().equals("0")) {
                    holder.ivChatListPic.setVisibility(View.GONE);
                    holder.llChatListPicGroup.setVisibility(View.VISIBLE);

                    List<GUserRelationInfo> list = gInfo.getSortGroupUsers(mActivity);

                    if (list != null) {
                        //2번째 이미지뷰는 항상 보여준다.
                        holder.ivChatListPicGroup[1].setVisibility(View.VISIBLE);

                        //3명 이상이면 그룹 이미지 뷰를 2줄로 만든다.
                        if (list.size() > 2) {
                            holder.ivChatListPicGroup[3].setVisibility(View.VISIBLE);
                            holder.llChatListPicGroupBottom.setVisibility(View.VISIBLE);
                        }
                        else {
                            holder.llChatListPicGroupBottom.setVisibility(View.GONE);
                        }

                        int limit = 0;
                        if (list.size() > 0) {
                            for (GUserRelationInfo guinfo : list) {
                                String urlAddr = ImageUtil.getDownLoadURL(mActivity, "0", guinfo.getAuthId(), "1");
                                FRelationInfo fRelationInfo = relationMap.getFRelationInfo(guinfo.getAuthId());

                                if (fRelationInfo != null) { //그룹방 사용자 친구
                                    if (TextUtils.isEmpty(fRelationInfo.getImgCheckSum()) || fRelationInfo.getImgCheckSum().equals("0")) {
                                        holder.ivChatListPicGroup[limit].setImageResource(R.drawable.cm_etc_profile_photo_60);
                                        holder.ivChatListPicGroup[limit].setIsDefaultImg(true);
                                    }
                                    else {
                                        holder.ivChatListPicGroup[limit].setIsDefaultImg(false);
                                        bitmap = imageLoader.addLoadData(urlAddr, 0, guinfo.getAuthId(), holder.ivChatListPicGroup[limit], null, null, null);

                                        if (bitmap == null) {
                                            holder.ivChatListPicGroup[limit].setImageResource(R.drawable.cm_etc_profile_photo_60);
                                            holder.ivChatListPicGroup[limit].setIsDefaultImg(true);
                                        }
                                    }
                                }
                                else {
                                    holder.ivChatListPicGroup[limit].setIsDefaultImg(false);
                                    bitmap = imageLoader.addLoadData(urlAddr, 0, guinfo.getAuthId(), holder.ivChatListPicGroup[limit], null, null, null);

                                    if (bitmap == null) {
                                        holder.ivChatListPicGroup[limit].setImageResource(R.drawable.cm_etc_profile_photo_60);
                                        holder.ivChatListPicGroup[limit].setIsDefaultImg(true);
                                    }
                                }

                                limit++;

                                if (limit == 4) {
                                    break;
                                }
                            }

                            if (limit < 4) {
                                //순회하면서 모자라면 모두 기본 이미지로 변경한다.
                                for (int i = 0; i < limit; i++) {
                                    setGroupDefaultImage(holder.ivChatListPicGroup[i], i, limit);
                                }

                                if (limit == 1 || limit == 3) {
                                    holder.ivChatListPicGroup[limit].setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    else {
                        holder.ivChatListPic.setVisibility(View.VISIBLE);
                        holder.llChatListPicGroup.setVisibility(View.GONE);
                        holder.ivChatListPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
                    }
                }
                else {
                    holder.ivChatListPic.setVisibility(View.VISIBLE);
                    holder.llChatListPicGroup.setVisibility(View.GONE);

                    String urlAddr = ImageUtil.getDownLoadURL(mActivity, "2", info.getFriendId(), "1");
                    bitmap = imageLoader.addLoadData(urlAddr, 0, info.getFriendId(), holder.ivChatListPic, null, null, null);

                    if (bitmap == null) {
                        holder.ivChatListPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
                    }
                }
            }
            else {
                holder.ivChatListPic.setVisibility(View.VISIBLE);
                holder.llChatListPicGroup.setVisibility(View.GONE);

                String urlAddr = ImageUtil.getDownLoadURL(mActivity, "0", info.getFriendId(), "1");
                bitmap = imageLoader.addLoadData(urlAddr, 0, info.getFriendId(), holder.ivChatListPic, null, null, null);

                if (bitmap == null) {
                    holder.ivChatListPic.setImageResource(R.drawable.cm_etc_profile_photo_group_60);
                }
            }
        }
        else {//1대 1대화방
            holder.ivChatListPic.setVisibility(View.VISIBLE);
            holder.llChatListPicGroup.setVisibility(View.GONE);

            FRelationInfo fRelationInfo = relationMap.getFRelationInfo(info.getFriendId());

            if (fRelationInfo != null) {
                if (!TextUtils.isEmpty(fRelationInfo.getImgCheckSum()) && !fRelationInfo.getImgCheckSum().equals("0")) {
                    String urlAddr = ImageUtil.getDownLoadURL(mActivity, "0", info.getFriendId(), "1");
                    bitmap = imageLoader.addLoadData(urlAddr, 0, info.getFriendId(), holder.ivChatListPic, null, null, null);
                }
            }
            else {
                String urlAddr = ImageUtil.getDownLoadURL(mActivity, "0", info.getFriendId(), "1");
                bitmap = imageLoader.addLoadData(urlAddr, 0, info.getFriendId(), holder.ivChatListPic, null, null, null);
            }

            if (bitmap == null) {
                holder.ivChatListPic.setVisibility(View.VISIBLE);
                holder.llChatListPicGroup.setVisibility(View.GONE);
                holder.ivChatListPic.setImageResource(R.drawable.cm_etc_profile_photo_friend_60);
            }
        }
    }

    private void setGroupDefaultImage(ILImageView imageView, int idx, int limit) {
        if (limit == 1) {
            return;
        }
        else {
            switch (limit) {
                case 2:
                    if (imageView.getIsDefaultImg()) {
                        imageView.setImageResource(R.drawable.cm_etc_profile_photo_friend_46_h);
                    }
                    break;
                case 3:
                    if (idx == 2) {
                        if (imageView.getIsDefaultImg()) {
                            imageView.setImageResource(R.drawable.cm_etc_profile_photo_friend_46);
                        }
                    }
                    break;
            }
        }
    }

    //리스트 셀 상태메세지창(lastmessage) 이모티콘 지정
    public Spannable settingEmoticonImg(String lastMsg) {
        if (emoticonResource == null) return null;
        if (lastMsg == null) return null;

        final String emoHeader = "<";
        final String emoEndHeader = ">";
        Bitmap bm;

        if (emoticonTextSize == -1) {
            emoticonTextSize = mActivity.getResources().getDimensionPixelSize(R.dimen.dimen_emoticon_chatlist_size);
        }

        Spannable spannable = null;
        int index = 0;

        while ((index = lastMsg.indexOf(emoHeader, index)) != -1) {
            if (spannable == null) {
                spannable = spannableFactory.newSpannable(lastMsg);
            }

            int endIndex = lastMsg.indexOf(emoEndHeader, index);
            if (endIndex == -1) return spannable;

            // 닫는 괄호 앞에 있는 마지막 여는 괄호를 찾는다.
            while (true) {
                int checkIndex = index + emoHeader.length();
                int checkResult = lastMsg.indexOf(emoHeader, checkIndex);

                if (checkResult == -1 || checkResult >= endIndex) {
                    break;
                }
                else {
                    index = checkResult;
                }
            }

            endIndex += emoEndHeader.length();
            String emoId = lastMsg.substring(index, endIndex);
            bm = emoticonResource.getEmoticonBitmap(emoId, emoticonTextSize, emoticonTextSize);

            if (bm != null) {
                spannable.setSpan(new ImageSpan(bm), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            index = endIndex;
        }

        return spannable;
    }
}
