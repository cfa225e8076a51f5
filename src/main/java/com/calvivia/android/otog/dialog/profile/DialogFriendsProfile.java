/*
 * Shows one person's profile in a dialog: a zooming header photo, a list of action rows for each
 * phone number, and title-bar controls for favorite and back. Callers must call setUserInfo first,
 * then setProfileData, which stores the dependencies, builds the layout and sets the bookmark
 * icon; only after that may show run. Clicks go through one onClick switch. It either starts
 * calls, chats, SMS or dial screens directly, or posts a block, favorite or friend-request packet
 * through HttpSendTask. Replies come back to mHandler under the same packet number, which updates
 * friendInfo, the local database and the adapter. dismiss then reports through OnFriendModify
 * whether a block or favorite change succeeded.
 */
package com.calvivia.android.otog.dialog.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.adapter.ProfileAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialPinListPopUp;
import com.calvivia.android.otog.dialog.DialogDefault;
import com.calvivia.android.otog.dialog.DialogGuideProfileNumber;
import com.calvivia.android.otog.dialog.DialogMyInfoPinSelect;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.fragment.activitys.MyInfoLogInActivity;
import com.calvivia.android.otog.fragment.activitys.SmsNameCheck;
import com.calvivia.android.otog.fragment.activitys.SmsWrite;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.info.LastTryCallInfo;
import com.calvivia.android.otog.info.PinInfo;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.ImageUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.cache.ILImageView;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.cache.ImageLoadingListener;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomBase;
import com.calvivia.android.otog.utils.view.pulltozoom.PullToZoomListViewEx;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements OnClickListener itself and passes this to the ProfileAdapter constructor, so the
 * title bar, the favorite button and the adapter's row views all share one click switch.
 */
public class DialogFriendsProfile extends BaseProfileDialog implements View.OnClickListener {

    /**
     * These relation codes are compared against pAdapter.getRelationState() in onClick and in the
     * 1252 reply; this class never assigns them. STATE_NORMAL matches no branch in the relation
     * click, so tapping that row in the normal state does nothing.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_BLOCK = 1;
    public static final int STATE_HIDE = 2;

    /**
     * STATE_UNKNOWN also decides, in the 1252 reply, whether the stored relation becomes 1 or 2.
     */
    public static final int STATE_UNKNOWN = 3;
    public static final int STATE_REQUEST = 4;
    public static final int STATE_RECIEVE = 5;

    /**
     * Progress dialog passed to every HttpSendTask this class creates.
     */
    private DialogProgress dp;
    private PullToZoomListViewEx pzlvView = null;
    /**
     * Title bar background drawable, kept so the header scroll listener can change its alpha
     * without looking up the view again.
     */
    private Drawable drawTitleBg;

    /**
     * Zoom-view image that receives either the server photo, the address-book photo or the
     * placeholder.
     */
    private ILImageView ivThumb = null;
    private PrefixUtil pUtil = null;
    /**
     * Title bar favorite icon; setFriendState alone decides whether it is visible and which
     * drawable it shows.
     */
    private ImageView ivBookMark = null;

    private BaseFragmentActivity mActivity = null;
    /**
     * One entry per row set given to the adapter; its first element becomes friendInfo.
     */
    private List<FRelationInfo> infoList = null;
    /**
     * The record that every packet targets by auth ID and that every reply updates in place;
     * assigned once in initLayout from infoList.
     */
    private FRelationInfo friendInfo = null;

    private DialogGuideProfileNumber guideDlg;
    /**
     * Set only by the ContactUser overload; used for the address-book photo fallback when the
     * person has no server image.
     */
    private ContactUser userInfo = null;
    private CountryUtil cUtil = null;

    /**
     * Local store for relation rows; block, favorite, hide and request results are written here
     * before the in-memory record changes.
     */
    private TalkSQLiteExecute talkSql = null;
    /**
     * May be null; the free-call paths check it before reading freeCallingMapper or calling
     * isCall.
     */
    private OTOGlobalService otoService = null;
    /**
     * Loader for the large header photo; when it is null, initLayout leaves the placeholder and
     * skips all photo loading.
     */
    private ImageLoader userOriLoader = null;

    private ProfileAdapter pAdapter = null;
    /**
     * Built together with tvFavState on the first showFavToast call and reused after that; if
     * either one is null, both are rebuilt.
     */
    private Toast favStateToast = null;
    private TextView tvFavState = null;
    /**
     * Receives isModify when the dialog is dismissed.
     */
    private OnFriendModify onFriendModify;
    // [프로필 변경 여부]
    private boolean isModify = false;

    /**
     * Uses the renewal friend profile layout; views are not looked up until setProfileData runs
     * initLayout.
     */
    public DialogFriendsProfile(Context context)
    {
        super(context, R.layout.dialog_profile_friends_renewal);
    }

    /**
     * Wraps a single record in a one-element list so initLayout and the adapter treat both
     * overloads the same way. It must run before setProfileData, which reads infoList.get(0).
     */
    public void setUserInfo(FRelationInfo info)
    {
        List<FRelationInfo> infoList = new ArrayList<FRelationInfo>();
        infoList.add(info);

        this.infoList = infoList;
    }

    /**
     * Keeps the contact for the photo fallback and uses its info list as the rows. That list must
     * not be empty, since initLayout takes its first element.
     */
    public void setUserInfo(ContactUser info)
    {
        this.userInfo = info;
        this.infoList = userInfo.getInfos();
    }

    /**
     * Receives HttpSendTask replies, switched on the same packet numbers this class sends. Because
     * it is built with the no-argument Handler constructor, it runs on the looper of the thread
     * that created the dialog. Each case casts msg.obj to a Bundle and reads MSG_BODY_DATA. A
     * missing key shows a network toast, a body that fails to parse is silently ignored, and a
     * positive retCode counts as success.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle b;
            String bodyData;

            switch (msg.what)
            {
            case 1205:

                // Block and unblock reply, sent by send1205Packet.
                b = (Bundle) msg.obj;

                if (b.containsKey("MSG_BODY_DATA"))
                {
                    bodyData = b.getString("MSG_BODY_DATA");

                    TalkNewParseBase parse = new TalkNewParseBase();

                    if (parse.parse(bodyData))
                    {
                        if (parse.retCode > 0)
                        {
                            if (talkSql != null)
                            {
                                // Flips the stored block flag instead of reading the requested
                                // value: 2 becomes 1, and 1 or any other value becomes 2. For
                                // example, unblocking a record whose isBlock is 1 stores 2. The
                                // database is written first, then friendInfo, then the icon and
                                // list are redrawn.
                                int updateValue = 0;

                                if (friendInfo.getIsBlock() == 2)
                                {
                                    updateValue = 1;
                                } else
                                {
                                    updateValue = 2;
                                }

                                talkSql.getExecuteFRelation().updateIsBlock(true, friendInfo.getAuthId(), updateValue);
                                friendInfo.setIsBlock(updateValue);

                                setFriendState();
                                pAdapter.notifyDataSetChanged();

                                // [프로필 변경 여부 체크]
                                isModify = true;
                            }
                        } else
                        {
                            // Codes -502 and -503 go to OTOGlobalService.startUserKill; friendInfo
                            // and the list stay unchanged.
                            if (parse.retCode == -503 || parse.retCode == -502)
                            {
                                OTOGlobalService.startUserKill(mActivity);
                            } else if (parse.retCode == -507)
                            {
                                // 등록되지 않은 id에 대한 오류
                                if (talkSql != null) talkSql.getExecuteFRelation().updateDeleteFRelationInfo(mActivity, true,
                                        friendInfo.getAuthId(), 1);

                                // After the local relation row is deleted, a plain dialog shows
                                // the exception_id_not_exist message; friendInfo is not modified
                                // here.
                                DialogDefault dd = new DialogDefault(mActivity);
                                dd.setText(mActivity.getString(R.string.exception_id_not_exist), mActivity.getString(R.string.cm_ok_btn));
                                dd.show();
                            } else
                            {
                                // Any other non-positive retCode is appended to the network
                                // message in parentheses, so -1 shows the message followed by
                                // (-1).
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "("
                                        + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        }
                    }
                } else
                {
                    // No body in the reply at all, so only a short network toast is shown.
                    Toast.makeText(mActivity, mActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                }

                break;

            case 1235:

                // Favorite add and remove reply, sent by send1235Packet from the bookmark or the
                // title favorite button.
                b = (Bundle) msg.obj;

                if (b.containsKey("MSG_BODY_DATA"))
                {
                    bodyData = b.getString("MSG_BODY_DATA");

                    TalkNewParseBase parse = new TalkNewParseBase();

                    if (parse.parse(bodyData))
                    {
                        if (parse.retCode > 0)
                        {
                            // Flips the flag the same way the request chose it: 1 becomes 2 with
                            // the removed toast, and any other value becomes 1 with the added
                            // toast. Database, record and toast are updated before the icon and
                            // list redraw.
                            if (friendInfo.getIsFavorites() == 1)
                            {
                                talkSql.getExecuteFRelation().updateIsFavorite(mActivity, true, friendInfo.getAuthId(), 2);
                                friendInfo.setIsFavorites(2);
                                showFavToast(2);
                            } else
                            {
                                talkSql.getExecuteFRelation().updateIsFavorite(mActivity, true, friendInfo.getAuthId(), 1);
                                friendInfo.setIsFavorites(1);
                                showFavToast(1);
                            }

                            setFriendState();
                            pAdapter.notifyDataSetChanged();

                            // [프로필 변경 여부 체크]
                            isModify = true;
                        } else
                        {
                        if (parse.retCode == -503 || parse.retCode == -502)
                        {
                            OTOGlobalService.startUserKill(mActivity);
                        } else if (parse.retCode == -507)
                        {
                            // 등록되지 않은 id에 대한 오류
                            if (talkSql != null) talkSql.getExecuteFRelation().updateDeleteFRelationInfo(mActivity, true,
                                    friendInfo.getAuthId(), 1);

                            DialogDefault dd = new DialogDefault(mActivity);
                            dd.setText(mActivity.getString(R.string.exception_id_not_exist), mActivity.getString(R.string.cm_ok_btn));
                            dd.show();
                        } else
                        {
                            LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "("
                                    + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                        }
                        }
                    }
                } else
                {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                }

                break;

            case 1252:

                // Friend request send, withdraw or decline reply, sent by sendRequestPkt(1252,
                // ...).
                b = (Bundle) msg.obj;

                if (b.containsKey("MSG_BODY_DATA"))
                {
                    bodyData = b.getString("MSG_BODY_DATA");

                    TalkNewParseBase parse = new TalkNewParseBase();

                    if (parse.parse(bodyData))
                    {
                        if (parse.retCode > 0)
                        {
                            if (parse.retCode == 2)
                            {
                                // 친구 요청 보냈을 때
                                friendInfo.setRelationState(3);
                            } else
                            {
                                // Any positive retCode other than 2 is resolved from the adapter's
                                // relation state at reply time: STATE_UNKNOWN stores 1, and any
                                // other state stores 2. For example, withdrawing a sent request
                                // (adapter in STATE_REQUEST) with retCode 1 stores 2.
                                if (pAdapter.getRelationState() == STATE_UNKNOWN)
                                {
                                    // 취소
                                    friendInfo.setRelationState(1);
                                } else
                                {
                                    // 거절
                                    friendInfo.setRelationState(2);
                                }
                            }

                            // commitFRelationInfo writes the whole record, so the database matches
                            // friendInfo before setFriendState and the list redraw read it.
                            talkSql.getExecuteFRelation().commitFRelationInfo(mActivity, friendInfo, true, true);

                            setFriendState();
                            pAdapter.notifyDataSetChanged();
                        } else
                        {
                            if (parse.retCode == -503 || parse.retCode == -502)
                            {
                                OTOGlobalService.startUserKill(mActivity);
                            } else if (parse.retCode == -507)
                            {
                                // 등록되지 않은 id에 대한 오류
                                if (friendInfo != null) talkSql.updateDelete(mActivity, true, friendInfo.getAuthId(), 2, 1);

                                DialogDefault dd = new DialogDefault(mActivity);
                                dd.setText(mActivity.getString(R.string.exception_id_not_exist), mActivity.getString(R.string.cm_ok_btn));
                                dd.show();
                            } else
                            {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "("
                                        + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        }
                    }
                } else
                {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                }

                break;

            // 1257 = 친구 요청 받았을 때 수락 response
            case 1257:

                b = (Bundle) msg.obj;

                if (b.containsKey("MSG_BODY_DATA"))
                {
                    bodyData = b.getString("MSG_BODY_DATA");

                    TalkNewParseBase parse = new TalkNewParseBase();

                    if (parse.parse(bodyData))
                    {
                        if (parse.retCode > 0)
                        {
                            // Accepting marks the record new and sets relation 3, the value
                            // setFriendState treats as a friend. The bookmark icon then appears
                            // unless the record is blocked or hidden.
                            friendInfo.setIsNew(1);
                            friendInfo.setRelationState(3);

                            talkSql.getExecuteFRelation().commitFRelationInfo(mActivity, friendInfo, true, true);

                            setFriendState();
                            pAdapter.notifyDataSetChanged();
                        } else
                        {
                            if (parse.retCode == -503 || parse.retCode == -502)
                            {
                                OTOGlobalService.startUserKill(mActivity);
                            } else if (parse.retCode == -507)
                            {
                                // 등록되지 않은 id에 대한 오류
                                if (friendInfo != null) talkSql.updateDelete(mActivity, true, friendInfo.getAuthId(), 2, 1);

                                DialogDefault dd = new DialogDefault(mActivity);
                                dd.setText(mActivity.getString(R.string.exception_id_not_exist), mActivity.getString(R.string.cm_ok_btn));
                                dd.show();
                            } else
                            {
                                LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.cm_cmt_check_network) + "("
                                        + parse.retCode + ")", mActivity.getString(R.string.cm_ok_btn), null, true, null, null);
                            }
                        }
                    }
                } else
                {
                    Toast.makeText(mActivity, mActivity.getString(R.string.cm_cmt_check_network), Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    };

    /**************************
     *
     * 프로파일 다이얼 로그를 호출하면 무조건 해야하는 메소드.
     *
     **************************/

    public void setProfileData(BaseFragmentActivity activity, CountryUtil util, OTOGlobalService service, TalkSQLiteExecute sql,
            ImageLoader loader, DialogProgress dp, OnFriendModify onFriendModify, ImageLoader userOriLoader, PrefixUtil pUtil)
    {
        // Must run after setUserInfo and before show: initLayout reads infoList, and show reads
        // friendInfo and guideDlg. The dp parameter replaces the field of the same name.
        this.mActivity = activity;
        this.cUtil = util;

        this.otoService = service;
        this.talkSql = sql;
        this.userOriLoader = userOriLoader;
        this.dp = dp;
        this.onFriendModify = onFriendModify;
        this.pUtil = pUtil;

        // Registers onNotAvailableDataDlg with the host activity, so that dialog's OK and cancel
        // lead into this class's pin selection and call retry.
        mActivity.setOnNotAvailableDataDlg(onNotAvailableDataDlg);

        // Order matters: initLayout assigns ivBookMark and friendInfo, and setFriendState
        // dereferences both, so calling it first would throw a NullPointerException.
        initLayout();
        setFriendState();
    }

    private void initLayout()
    {
        LinearLayout llTitleBg = (LinearLayout) findViewById(R.id.ll_cm_title_background);
        drawTitleBg = llTitleBg.getBackground();

        pzlvView = (PullToZoomListViewEx) findViewById(R.id.pzlv_view);

        // Header and zoom views are inflated without a parent and handed to PullToZoomListViewEx,
        // which hosts them.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.activity_profile_head_view, null, false);
        View zoomView = LayoutInflater.from(mActivity).inflate(R.layout.activity_profile_zoom_view, null, false);

        pzlvView.setHeaderView(headView);
        pzlvView.setZoomView(zoomView);

        // The head view's own back row is hidden, and the title bar's left button, which onClick
        // maps to dismiss, is used instead.
        headView.findViewById(R.id.ll_profile_back).setVisibility(View.GONE);
        findViewById(R.id.ll_cm_title_bar_left).setOnClickListener(this);

        LinearLayout llFavorite = (LinearLayout) findViewById(R.id.ll_cm_title_bar_favorite);
        ivBookMark = (ImageView) findViewById(R.id.iv_cm_title_bar_favorite);

        // friendInfo is fixed to the first entry on the first build; an empty infoList throws
        // IndexOutOfBoundsException here.
        if (friendInfo == null)
        {
            friendInfo = infoList.get(0);
        }

        TextView tvName = (TextView) headView.findViewById(R.id.tv_profile_name);
        tvName.setText(friendInfo.getUserName());

        // 친구가 아닐 때는
        if (TextUtils.isEmpty(friendInfo.getAuthId()))
        {
            // Every packet is addressed by auth ID, so a record without one gets no favorite
            // button and no click listener on it.
            llFavorite.setVisibility(View.GONE);
            llFavorite.setOnClickListener(null);
        } else
        {
            llFavorite.setVisibility(View.VISIBLE);
            llFavorite.setOnClickListener(this);
        }

        ivThumb = (ILImageView) zoomView.findViewById(R.id.iv_profile_pic);

        // The adapter receives this dialog as its click listener, which is why the row cases in
        // onClick read FRelationInfo tags from the clicked views.
        pAdapter = new ProfileAdapter(mActivity, infoList, this, cUtil, pUtil);
        pzlvView.setAdapter(pAdapter);
        pzlvView.setOnHeaderScrollListener(onHeaderScrollListener);

        // The placeholder is set before any load, so the header is never empty while a photo is
        // still pending.
        ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);

        if (userOriLoader != null)
        {
            // The server photo is used when the checksum is non-empty and not "0". The URL is
            // built from the auth ID, which also keys the loader entry. A null return means no
            // bitmap was available at once, so the placeholder is set again.
            if (!TextUtils.isEmpty(friendInfo.getImgCheckSum()) && !"0".equals(friendInfo.getImgCheckSum()))
            {
                String downloadUrl = ImageUtil.getDownLoadURL(mContext, "0", friendInfo.getAuthId(), "0");
                Bitmap bitmap = userOriLoader.addLoadData(downloadUrl, 0, friendInfo.getAuthId(), ivThumb, null, onLoadComplete,
                        null);

                if (bitmap == null)
                {
                    ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);
                }
            } else
            {
                // Otherwise it falls back to the address-book photo when a ContactUser was given
                // with a contact ID other than -1. The cache key is "contact_" plus the ID, so
                // contact 42 uses contact_42.
                if (userInfo != null)
                {
                    if (userInfo.getContactId() != -1)
                    {
                        Bitmap bm = userOriLoader.addLoadData("" + userInfo.getContactId(), 2, "contact_" + userInfo.getContactId(),
                                ivThumb, null, null, null);
                        if (bm != null)
                        {
                            ivThumb.setImageBitmap(bm);
                        } else
                        {
                            ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);
                        }
                    } else
                    {
                        // No photo source applies: cancelBeforeLoad is called on the view before
                        // the placeholder is set.
                        userOriLoader.cancelBeforeLoad(ivThumb);
                        ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);
                    }
                } else
                {
                    userOriLoader.cancelBeforeLoad(ivThumb);
                    ivThumb.setImageResource(R.drawable.cm_etc_profile_photo_600);
                }

            }
        }

        // The header is sized to a 16:9 box of the screen width. A 1080-pixel-wide screen gives
        // 1080 / 16 × 9 = 607.5, which the cast truncates to 607 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        AbsListView.LayoutParams localObject = new AbsListView.LayoutParams(mScreenWidth, (int) (mScreenWidth / 16.0F * 9.0F));
        pzlvView.setHeaderLayoutParams(localObject);

        // The number guide dialog receives the same header height, so both use one computed size.
        guideDlg = new DialogGuideProfileNumber(mActivity, (int) (mScreenWidth / 16.0F * 9.0F));
        // The title background starts at alpha value 0; after that onHeaderScrollListener drives
        // it.
        LayoutUtil.changeAlphaDrawable(drawTitleBg, 0);
    }

    /**
     * Needs setProfileData to have run. The number guide is layered over the profile only for
     * records with isInAddress 1, and only while the TALK preference IS_PROFILE_NUMBER_GUIDE_SHOW
     * is true; a missing key counts as true.
     */
    @Override
    public void show()
    {
        super.show();

        if (friendInfo.getIsInAddress() == 1)
        {
            if (mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getBoolean("IS_PROFILE_NUMBER_GUIDE_SHOW", true)) guideDlg
                    .show();
        }
    }

    /**
     * One dispatcher for the title bar, the bookmark and the adapter rows. Row cases read the
     * FRelationInfo stored as the clicked view's tag and do nothing when it is null. Title-level
     * cases act on friendInfo.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_cm_title_bar_left:
            dismiss();
            break;
        case R.id.v_alpha_bg:
        case R.id.iv_dial_profile_close:
            dismiss();
            break;
        case R.id.iv_dial_profile_bookmark:
            // Sends the opposite of the current flag: favorites 1 sends "2", and anything else
            // sends "1". friendInfo changes only when the 1235 reply succeeds.
            if (friendInfo.getIsFavorites() == 1)
            {
                send1235Packet(String.valueOf(2));
            } else
            {
                send1235Packet(String.valueOf(1));
            }

            break;

        case R.id.ll_dial_profile_free_call:

            // Free calls need API level 9 or higher; older devices get only an error dialog. If
            // the free-calling mapper is force-finished, an error is shown and the method returns.
            // Otherwise FreeCalling starts with the auth ID under extra "S", but only while
            // otoService.isCall() is true.
            if (Build.VERSION.SDK_INT < 9)
            {
                LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.dial_os_ver_err),
                        mContext.getString(R.string.cm_ok_btn), null, false, null, null);
            } else
            {
                if (otoService != null)
                {
                    if (otoService.freeCallingMapper.isForceFinish)
                    {
                        LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.call_error_unregist),
                                mContext.getResources().getString(R.string.cm_ok_btn), null, true, null, null);
                        return;
                    }
                }

                if (otoService != null && otoService.isCall())
                {
                    Intent msgIntent = new Intent(mContext, FreeCalling.class);
                    msgIntent.putExtra("S", friendInfo.getAuthId());
                    mContext.startActivity(msgIntent);
                } else
                {
                    LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.cannot_perform_msg), mContext
                            .getResources().getString(R.string.cm_ok_btn), null, true, null, null);
                }
            }

            break;
        case R.id.ll_dial_profile_chats:
            // Opens the chat room with the stored own ID (empty when unset) and friendInfo's auth
            // ID, then closes the profile.
            SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
            TalkChatRoomActivity.startChatRoomActivity(mActivity, spf.getString("MY_PROFILE_MY_ID", ""),
                    331331, friendInfo.getAuthId(), true);
            dismiss();

            break;

        case R.id.ll_profile_item_phone_info:
            FRelationInfo fInfo = (FRelationInfo) v.getTag();

            if (fInfo != null)
            {
                // Sends two broadcasts in order: ACTION_OTOGLOBAL_FINISH_ACTIVITY first, then
                // ACTION_OTOGLOBAL_MOVE_TO_DIAL carrying the row's nation ID and display number.
                // The dialog closes after both are sent.
                Intent finishAll = new Intent();
                finishAll.setAction("ACTION_OTOGLOBAL_FINISH_ACTIVITY");
                mActivity.sendBroadcast(finishAll);

                Intent intent1 = new Intent();
                intent1.setAction("ACTION_OTOGLOBAL_MOVE_TO_DIAL");
                intent1.putExtra("INTENT_NATION_UNIQUE_ID", fInfo.getNationUniqueId());
                intent1.putExtra("INTENT_PHONE_NUMBER", fInfo.getDisplayPhoneNumber());
                mActivity.sendBroadcast(intent1);

                dismiss();
            }
            break;

        case R.id.ll_profile_item_invite:

            fInfo = (FRelationInfo) v.getTag();

            if (fInfo != null)
            {
                spf = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE);
                // The invite format receives MY_PROFILE_NAME for both placeholders (empty when
                // unset), and a link line is appended after a newline.
                String strInviteMessage = String.format(mActivity.getString(R.string.otog_invite_friend_msg), spf.getString(
                        "MY_PROFILE_NAME", ""), spf.getString("MY_PROFILE_NAME", ""));
                strInviteMessage += "\n" + "http://invite.example/land.jsp";

                try
                {
                    // Tries an ACTION_VIEW intent with the SMS MIME type and address and sms_body
                    // extras. If starting it throws, API 19 and above fall back to an ACTION_SEND
                    // plain-text share, aimed at the default SMS package when one is reported.
                    // Older devices, or a second failure, get only the invite_sms_failed toast.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("address", fInfo.getDisplayPhoneNumber());
                    smsIntent.putExtra("sms_body", strInviteMessage);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    mActivity.startActivity(smsIntent);
                } catch (Exception e)
                {
                    try
                    {
                        if (Build.VERSION.SDK_INT > 18)
                        {
                            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mActivity);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, strInviteMessage);
                            if (defaultSmsPackageName != null) intent.setPackage(defaultSmsPackageName);

                            mActivity.startActivity(intent);
                        } else
                        {
                            Toast.makeText(mActivity, mActivity.getString(R.string.invite_sms_failed), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1)
                    {
                        Toast.makeText(mActivity, mActivity.getString(R.string.invite_sms_failed), Toast.LENGTH_SHORT).show();

                        e1.printStackTrace();
                    }
                }
            }

            break;

        case R.id.ll_profile_item_free_call:

            fInfo = (FRelationInfo) v.getTag();

            if (fInfo != null)
            {
                // Same checks as the title-level free call, but the call targets the tapped row's
                // auth ID instead of friendInfo.
                if (Build.VERSION.SDK_INT < 9)
                {
                    LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.dial_os_ver_err),
                            mContext.getString(R.string.cm_ok_btn), null, false, null, null);
                } else
                {
                    if (otoService != null)
                    {
                        if (otoService.freeCallingMapper.isForceFinish)
                        {
                            LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.call_error_unregist),
                                    mContext.getResources().getString(R.string.cm_ok_btn), null, true, null, null);
                            return;
                        }
                    }

                    if (otoService != null && otoService.isCall())
                    {
                        Intent msgIntent = new Intent(mContext, FreeCalling.class);
                        msgIntent.putExtra("S", fInfo.getAuthId());
                        mContext.startActivity(msgIntent);
                    } else
                    {
                        LayoutUtil.showDefaultDialog(mContext, mContext.getString(R.string.cannot_perform_msg), mContext
                                .getResources().getString(R.string.cm_ok_btn), null, true, null, null);
                    }
                }

            }
            break;

        case R.id.ll_profile_item_voice_call:
            fInfo = (FRelationInfo) v.getTag();
            if (fInfo != null)
            {
                // Voice and data calls both go through the activity's calling method, with the
                // data flag false or true and the row's display number and nation ID.
                mActivity.calling(v, false, fInfo.getDisplayPhoneNumber(), fInfo.getNationUniqueId());
            }

            break;

        case R.id.ll_profile_item_data_call:

            fInfo = (FRelationInfo) v.getTag();

            if (fInfo != null) mActivity.calling(v, true, fInfo.getDisplayPhoneNumber(), fInfo.getNationUniqueId());
            break;

        case R.id.ll_profile_item_chat:
            fInfo = (FRelationInfo) v.getTag();
            if (fInfo != null)
            {
                spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);

                TalkChatRoomActivity.startChatRoomActivity(mActivity, spf.getString("MY_PROFILE_MY_ID", ""),
                        331331, fInfo.getAuthId(), true);
                dismiss();
            }

            break;

        case R.id.ll_profile_item_sms:
            fInfo = (FRelationInfo) v.getTag();
            if (fInfo != null)
            {
                spf = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE);

                // SMS requires a signed-in account. A blank or whitespace-only AUTH_ID shows a
                // sign-up prompt whose OK opens MyInfoLogInActivity, and cancel does nothing.
                if (TextUtils.isEmpty(spf.getString("AUTH_ID", "").trim()))
                {
                    LayoutUtil.showDefaultDialog(mActivity, mActivity.getString(R.string.free_charge_reward_sign_up),
                            mActivity.getString(R.string.cm_ok_btn), mActivity.getString(R.string.cm_later), true,
                            new DialogDefault.OnDefaultDialogListener() {

                                @Override
                                public void onOk(Object key)
                                {
                                    mActivity.startActivity(new Intent(mActivity, MyInfoLogInActivity.class));
                                }

                                @Override
                                public void onCancel(Object key, boolean isAutoCancel)
                                {
                                }
                            }, null);
                } else
                {
                    // With an account, subscriber country "KR" with IS_SMS_NAME_CHECK still false
                    // opens SmsNameCheck instead. Every other case goes straight to SmsWrite with
                    // the row's nation ID and number.
                    boolean isNameCheck = spf.getBoolean("IS_SMS_NAME_CHECK", false);
                    String subCtr = DeviceInfoUtil.getSubCtr(mActivity);
                    if (subCtr.equals("KR") && !isNameCheck)
                    {
                        mActivity.startActivity(new Intent(mActivity, SmsNameCheck.class));
                    } else
                    {
                        Intent smsWrite = new Intent(mActivity, SmsWrite.class);
                        smsWrite.putExtra("INTENT_CONTACT_UID", fInfo.getNationUniqueId());
                        smsWrite.putExtra("INTENT_CONTACT_NUMBER", fInfo.getDisplayPhoneNumber());
                        mActivity.startActivity(smsWrite);
                    }
                }
            }
            break;

        case R.id.ll_profile_item_relation:
        {
            // The action depends on the adapter's relation state. Blocked sends 1205 with 2.
            // Hidden is reversed locally without any packet. A sent request is withdrawn with 1252
            // and "2". An unknown person gets 1252 with "1". A received request is accepted with
            // 1257 and "1".
            if (pAdapter.getRelationState() == STATE_BLOCK)
            {
                // 차단 해제
                send1205Packet(2);
            } else if (pAdapter.getRelationState() == STATE_HIDE)
            {
                // 숨김 해제
                talkSql.getExecuteFRelation().updateIsHide(mActivity, true, friendInfo.getAuthId(), 2);
                // Unhiding writes the database first, then the record, then redraws the icon and
                // list, mirroring the order used by the packet replies.
                friendInfo.setIsHide(2);
                setFriendState();
                pAdapter.notifyDataSetChanged();
            } else if (pAdapter.getRelationState() == STATE_REQUEST)
            {
                // 친구 요청 취소
                sendRequestPkt(1252, String.valueOf(2));
            } else if (pAdapter.getRelationState() == STATE_UNKNOWN)
            {
                // 친구 추천
                sendRequestPkt(1252, String.valueOf(1));
            } else if (pAdapter.getRelationState() == STATE_RECIEVE)
            {
                // 친구 수락
                sendRequestPkt(1257, String.valueOf(1));
            }
        }
        break;

        case R.id.ll_profile_item_relation_block:
            // Asks the server to block; the 1205 reply then flips the local flag from whatever
            // friendInfo currently holds.
            send1205Packet(1);
            break;

        case R.id.ll_cm_title_bar_favorite:
            if (friendInfo.getIsFavorites() == 1)
            {
                send1235Packet(String.valueOf(2));
            } else
            {
                send1235Packet(String.valueOf(1));
            }

            break;

        }

    }

    /**
     * Dialog.cancel also dismisses, so the OnFriendModify callback in dismiss runs on cancel as
     * well.
     */
    @Override
    public void cancel()
    {
        super.cancel();
    }

    // 친구 요청 보내는 메소드. sendState 1=친구요청 2=친구요청 취소 or 거절
    // 1252 = 친구요청 전송,
    // 1257 = 친구 요청 받고나서 수락 응답 요청

    private void sendRequestPkt(int pktNum, String sendState)
    {
        // Reads SESSION_ID from TALK preferences, using an empty string when it is missing, and
        // builds the body for 1252 or 1257 only. Any other packet number leaves data null and
        // nothing is sent. The packet number goes to HttpSendTask together with mHandler and also
        // fills both string arguments of executeTask, matching the handler's case labels.
        String data = null;
        String sessionId = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");

        if (pktNum == 1252)
        {
            data = TalkMakePacket.make1252(sessionId, friendInfo.getAuthId(), sendState);
        } else if (pktNum == 1257)
        {
            data = TalkMakePacket.make1257(sessionId, friendInfo.getAuthId(), sendState);
        }

        if (data != null)
        {
            HttpSendTask http = new HttpSendTask(dp, mHandler, pktNum, false, "POST", mActivity, 2, talkSql);
            http.executeTask("http://talk-api.example:8080/message", String.valueOf(pktNum), String.valueOf(pktNum), data, sessionId);
        }
    }

    // 1205 = 차단/차단해제
    private void send1205Packet(int blockState)
    {
        // blockState 1 requests a block and 2 an unblock, as the block row and relation row pass
        // them. The reply handler does not read this value; it flips friendInfo's current flag
        // instead.
        String sessionId = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
        String data = TalkMakePacket.make1205(sessionId, friendInfo.getAuthId(), String.valueOf(blockState));

        HttpSendTask http1205 = new HttpSendTask(dp, mHandler, 1205, false, "POST", mActivity, 2, talkSql);
        http1205.executeTask("http://talk-api.example:8080/message", "1205", "1205", data, sessionId);
    }

    // 1235 = 즐겨찾기 추가/해제
    private void send1235Packet(String isFav)
    {
        // isFav is the requested new favorite value. The reply handler again derives the stored
        // value by flipping the current one.
        String sessionId = mActivity.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
        String data = TalkMakePacket.make1235(sessionId, friendInfo.getAuthId(), String.valueOf(2), isFav);

        HttpSendTask http1235 = new HttpSendTask(dp, mHandler, 1235, false, "POST", mActivity, 2, talkSql);
        http1235.executeTask("http://talk-api.example:8080/message", "1235", "1235", data, sessionId);
    }

    /**
     * Controls only the title bookmark icon. It is visible when isBlock is not 1, isHide is not 1
     * and relationState is 3, showing the _p drawable for isFavorites 1 and the _n drawable
     * otherwise; every other combination hides it. For example, relation 3 with isHide 2 and
     * isFavorites 2 shows the _n drawable.
     */
    private void setFriendState()
    {
        // RELATION 1=차단한친구, 3=친한친구, 0= 무직 2 = 요청 보냄

        // IS_BLOCK 1=차단, 2= 차단 해제
        // IS_HIDE 1 = 친구 숨김, 2 = 친구 숨김 해제
        // IS_FAVORITES 1 = 즐겨찾기 추가, 2 = 즐겨찾기 해제
        // IS_NEW 0 = NEW 아님, 1 = new
        if (friendInfo.getIsBlock() == 1)
        {
            // 차단한 친구일 경우
            ivBookMark.setVisibility(View.GONE);
        } else
        {
            // 차단 안함
            if (friendInfo.getIsHide() == 1)
            {
                // 친구 숨김
                ivBookMark.setVisibility(View.GONE);
            } else
            {
                // 친구 안 숨김
                if (friendInfo.getRelationState() == 3)
                {
                    // 친한 친구 맞음
                    ivBookMark.setVisibility(View.VISIBLE);

                    if (friendInfo.getIsFavorites() == 1)
                    {
                        ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_p);
                    } else
                    {
                        ivBookMark.setImageResource(R.drawable.contacts_ico_favorites_n);
                    }
                }// friend
                else
                {
                    // Both branches hide the icon, so any relation other than 3 gives the same
                    // result.
                    if (friendInfo.getRelationState() == 1)
                    {
                        // 차단한 친구
                        ivBookMark.setVisibility(View.GONE);
                    } else
                    {
                        ivBookMark.setVisibility(View.GONE);
                    }
                }// relation
            }// 친구 숨김 여부
        }// 차단 여부
    }

    /**
     * Builds the custom toast once from toast_favorite_state, centered and raised by the common_55
     * dimension, then reuses it; each later call only replaces the text. Flag 1 uses the
     * added-friend message and any other flag uses the cancel message. The user's name is wrapped
     * in a colored font tag so Html.fromHtml renders it highlighted.
     */
    private void showFavToast(int iFlag)
    {
        if (favStateToast == null || tvFavState == null)
        {
            favStateToast = new Toast(mContext);

            final View v = mActivity.getLayoutInflater().inflate(R.layout.toast_favorite_state, null);
            tvFavState = (TextView) v.findViewById(R.id.tv_toast_favorite_state);

            favStateToast.setView(v);
            favStateToast.setDuration(Toast.LENGTH_SHORT);
            favStateToast.setGravity(Gravity.CENTER, 0, -mActivity.getResources().getDimensionPixelOffset(R.dimen.common_55));
        }

        String state;

        if (iFlag == 1)
        {
            state = String.format(mContext.getString(R.string.otog_added_friend),
                    String.format("<font color=\"#0081ff\">%s</font>", friendInfo.getUserName()));
        } else
        {
            state = String.format(mContext.getString(R.string.friend_book_mark_cancel),
                    String.format("<font color=\"#0081ff\">%s</font>", friendInfo.getUserName()));
        }

        tvFavState.setText(Html.fromHtml(state));

        favStateToast.show();
    }

    /**
     * Given to the host activity in setProfileData. OK opens the pin selector after first
     * repairing CURRENT_PIN: when the pin list is non-empty and the pin table lacks the stored
     * pin, the first pin and its pay code become current. For example, if the stored pin is
     * missing from the table and the pins are A and B, A becomes current before the selector
     * opens. A null pin list skips the repair and is passed on as is.
     */
    private DialogDefault.OnDefaultDialogListener onNotAvailableDataDlg = new DialogDefault.OnDefaultDialogListener() {

        @Override
        public void onOk(Object key)
        {
            SharedPreferences globalSpf = mActivity.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);

            ArrayList<PinInfo> pins = mActivity.globalSql.getPinInfo();
            Hashtable<String, PinInfo> pinTable = mActivity.application.getPinTable();

            String tempPin = globalSpf.getString("CURRENT_PIN", "");

            if (pins != null)
            {
                if (pins.size() > 0 && !pinTable.containsKey(tempPin))
                {
                    tempPin = pins.get(0).pinNo;
                    // Pin and pay code are written with two separate edit and commit calls, each
                    // one synchronous.
                    globalSpf.edit().putString("CURRENT_PIN", tempPin).commit();
                    globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pins.get(0).pinPayCd).commit();
                }
            }

            final String currentPin = tempPin;

            DialogMyInfoPinSelect pinDlg = new DialogMyInfoPinSelect(mActivity, pins, mActivity.exchange, currentPin, onPinSelect);
            pinDlg.show();
        }

        @Override
        public void onCancel(Object key, boolean isAutoCancel)
        {
            // Only a user cancel retries the call, using the LastTryCallInfo passed as the key
            // together with a final false argument. Auto-cancel, or a null key, does nothing.
            if (!isAutoCancel)
            {
                LastTryCallInfo lastTryCallInfo = (LastTryCallInfo) key;
                if (lastTryCallInfo != null) mActivity.calling(null, lastTryCallInfo.isData, lastTryCallInfo.phoneNumber,
                        lastTryCallInfo.nationUniqueId, false);
            }
        }
    };

    /**
     * Stores the chosen pin and pay code in GLOBAL preferences, then has the activity rebuild its
     * rate map. After that the adapter, when present, reloads its pin info and redraws.
     */
    private DialPinListPopUp.OnPinSelect onPinSelect = new DialPinListPopUp.OnPinSelect() {
        @Override
        public void onSelect(PinInfo pinInfo)
        {

            SharedPreferences globalSpf = mActivity.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
            globalSpf.edit().putString("CURRENT_PIN", pinInfo.pinNo).commit();
            globalSpf.edit().putString("CURRENT_PIN_PAY_CD", pinInfo.pinPayCd).commit();
            mActivity.setRateMap(true);

            if (pAdapter != null)
            {
                pAdapter.setPinInfo();
                pAdapter.notifyDataSetChanged();
            }


        }
    };

    /**
     * The callback runs after the dialog closes and receives isModify. Each dismiss call reports
     * again, including the one reached through cancel.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();

        if (onFriendModify != null) onFriendModify.onModify(isModify);
    }

    /**
     * Passed to setProfileData. It receives true when a block or favorite reply succeeded while
     * the dialog was open.
     */
    public interface OnFriendModify {
        public void onModify(boolean isModified);
    }

    /**
     * Passes the header scroll percent straight to the title background's alpha, continuing from
     * the 0 set in initLayout.
     */
    private PullToZoomBase.OnHeaderScrollListener onHeaderScrollListener = new PullToZoomBase.OnHeaderScrollListener() {
        @Override
        public void onHeaderViewScroll(int percent)
        {
            LayoutUtil.changeAlphaDrawable(drawTitleBg, percent);
        }
    };

    /**
     * Handed to the server photo load in initLayout. Every callback body is empty, so this dialog
     * takes no action on progress, network errors or completion.
     */
    private ImageLoadingListener onLoadComplete = new ImageLoadingListener() {

        @Override
        public void onLoadingNetWorkError(int retryCount, ProgressBar pb, TextView tvPb)
        {
        }

        @Override
        public void onLoadingComplete(String key, View view, ProgressBar pb, TextView tvPb, String downLoadUrl)
        {
        }

        @Override
        public void onLoadProgress(String key, String downLoadUrl, int pro, int max, ProgressBar pb, TextView tvPb)
        {
        }

        @Override
        public void onLoadingBitmap(final String key, final Bitmap bm)
        {
        }
    };

}
