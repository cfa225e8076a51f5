/*
 * Builds and handles the right-side slide menu of a chat room, which holds a block of setting
 * rows, then an invite row, then one row per member. The constructor stores its collaborators and
 * binds the list view to an adapter over menuItems while that list is still empty; setUserList
 * then fills it. A tapped setting row is routed by its itemResId to a ChatRoomRightEventListener
 * callback. A tapped member row opens either the user's own info screen or a friend profile
 * dialog. The flag setters change row toggles without redrawing, so callers follow them with
 * listNotifyDataSetChanged or refreshList.
 */
package com.calvivia.android.otog.dialog.right;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.adapter.ChatroomRightMenuAdapter;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.dialog.DialogGroupNoticeWrite;
import com.calvivia.android.otog.dialog.DialogProgress;
import com.calvivia.android.otog.dialog.profile.DialogFriendsProfile;
import com.calvivia.android.otog.fragment.activitys.MyInfoMainActivity;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.cache.ImageLoader;
import com.calvivia.android.otog.utils.prefix.PrefixUtil;

import java.util.ArrayList;

public class ChatroomRightSlideDialog extends BaseRightSlideDialog {

	private BaseFragmentActivity mActivity = null;
	private ListView lvGroupMenu = null;
	// 331331: 1:1 대화방, 330330: 그룹방
	private int roomMode = 331331;

	/**
	 * The adapter holds this same list by reference, and the click handler uses the click position
	 * directly as an index into it.
	 */
	private ArrayList<RightSlideItem> menuItems = new ArrayList<RightSlideItem>();
	private ImageLoader imageLoader = null;
	private ImageLoader bigImageLoader = null;
	private ChatroomRightMenuAdapter rsmAdapter = null;

	private ChatRoomRightEventListener menuEventListener = null;

	/**
	 * Current switch states. makeMenuData reads isAlarm and isFavorite when it builds the rows. A
	 * click passes the negated flag to the listener but never changes the flag itself; only the
	 * setters do that.
	 */
	private boolean isAlarm = true;
	private boolean isBlock = false;
	private boolean isFavorite = false;
	/**
	 * When true, the room-setting and invite rows show a deleted-room toast instead of calling the
	 * listener.
	 */
	private boolean isDeleteRoom = false;

	private RelationMap relationMap = null;
	private CountryUtil cUtil = null;
	private PrefixUtil pUtil = null;
	private OTOGlobalService globalService = null;
	private TalkSQLiteExecute talkSql = null;
	private DialogProgress dialogProgress = null;
	private DialogGroupNoticeWrite.OnGroupNoticeWriteListener onGroupNoticeWriteListener = null;

	public interface ChatRoomRightEventListener {
		void onViewMember();

		void onChangeChatRoomName();

		void onAlarm(boolean b);

		void onExportConversations();

		void onDeleteAllConversations();

		void onLeaveChat();

		void onFavorite(boolean b);

		void onDeclareChat();

		void onBlockGroup(boolean b);

		void onSettingRoom();

		// 1:1 대화방이 아닌 경우의 정보 수정.
		void onGroupInfoEdit();
	}

	/**
	 * chatroomMode는 331331(1:1 대화방) 또는 330330(그룹방)을 지정해야 함.
	 * 
	 * @param activity
	 * @param chatroomMode
	 * @param listener
	 */
	public ChatroomRightSlideDialog(BaseFragmentActivity activity,
			int chatroomMode, ChatRoomRightEventListener listener,
			ImageLoader loader, ImageLoader bigImageLoader, RelationMap m,
			CountryUtil cu, OTOGlobalService service, TalkSQLiteExecute tse,
			DialogProgress dp, PrefixUtil pu,
			DialogGroupNoticeWrite.OnGroupNoticeWriteListener onGroupNoticeWriteListener) {
		// initLayout runs last, after mContext is available through the superclass, and binds the
		// adapter to the still empty menuItems.
		super(activity, R.layout.dialog_chatroom_right_menu);
		mActivity = activity;
		roomMode = chatroomMode;
		menuEventListener = listener;
		imageLoader = loader;
		this.bigImageLoader = bigImageLoader;
		relationMap = m;
		cUtil = cu;
		pUtil = pu;
		globalService = service;
		talkSql = tse;
		dialogProgress = dp;
		this.onGroupNoticeWriteListener = onGroupNoticeWriteListener;
		initLayout();
	}

	/**
	 * Each call appends a full set of rows, because menuItems is never cleared. The list must be
	 * non-null because it is iterated.
	 */
	public void setUserList(ArrayList<FRelationInfo> userList) {
		makeMenuData(userList);
	}

	/**
	 * Looks for the row whose icon is the notification-sound drawable and sets its toggle to 1 or
	 * 0. If no row exists yet, such as before setUserList, only the flag is stored, and
	 * makeMenuData uses it later. The adapter is not notified here.
	 */
	public void setAlertBlock(boolean b) {
		isAlarm = b;
		if (menuItems != null && menuItems.size() > 0) {
			int i = 0;
			for (i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i).itemResId == R.drawable.settings_ico_notification_sound) {
					break;
				}
			}
			// i equals size only when the loop found no match.
			if (i < menuItems.size()) {
				RightSlideItem item = menuItems.get(i);
				if (isAlarm)
					item.itemToggle = 1;
				else
					item.itemToggle = 0;
			}
		}
	}

	public void listNotifyDataSetChanged() {
		if (rsmAdapter != null)
			rsmAdapter.notifyDataSetChanged();
	}

	/**
	 * Same search and toggle as setAlertBlock, keyed by the block icon.
	 */
	public void setBlock(boolean b) {
		isBlock = b;
		if (menuItems != null && menuItems.size() > 0) {
			int i = 0;
			for (i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i).itemResId == R.drawable.settings_ico_block) {
					break;
				}
			}
			if (i < menuItems.size()) {
				RightSlideItem item = menuItems.get(i);
				if (isBlock)
					item.itemToggle = 1;
				else
					item.itemToggle = 0;
			}
		}
	}

	/**
	 * Same search and toggle as setAlertBlock, keyed by the favorites icon.
	 */
	public void setFavorite(boolean b) {
		isFavorite = b;
		if (menuItems != null && menuItems.size() > 0) {
			int i = 0;
			for (i = 0; i < menuItems.size(); i++) {
				if (menuItems.get(i).itemResId == R.drawable.cm_ico_favorites_on) {
					break;
				}
			}
			if (i < menuItems.size()) {
				RightSlideItem item = menuItems.get(i);
				if (isFavorite)
					item.itemToggle = 1;
				else
					item.itemToggle = 0;
			}

		}
	}

	public void setIsDeleteRoom(boolean isDelete) {
		this.isDeleteRoom = isDelete;
	}

	/**
	 * Wires the click listener once. Later changes to menuItems show after notifyDataSetChanged,
	 * with no new adapter needed.
	 */
	private void initLayout() {
		lvGroupMenu = (ListView) findViewById(R.id.lv_chatroom_right_group_menu);
		rsmAdapter = new ChatroomRightMenuAdapter(mContext, menuItems,
				imageLoader);
		lvGroupMenu.setAdapter(rsmAdapter);
		lvGroupMenu.setOnItemClickListener(itemClickLister);
	}

	/**
	 * Does the same as listNotifyDataSetChanged.
	 */
	public void refreshList() {
		if (rsmAdapter != null)
			rsmAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (menuItems != null && menuItems.size() > 0) {
				RightSlideItem item = menuItems.get(pos);
				// Setting rows have isBody true. The invite row has isBody false but is let in
				// explicitly. Member rows are neither, so they reach the profile branch below.
				if (item.isBody || item.itemResId == R.drawable.chats_ico_invite) {
					switch (item.itemResId) {
					case R.drawable.settings_ico_notification_sound:
						if (menuEventListener != null)
							menuEventListener.onAlarm(!isAlarm);
						break;
					case R.drawable.cm_ico_favorites_on:
						if (menuEventListener != null)
							menuEventListener.onFavorite(!isFavorite);
						break;
					// The group-notice row is keyed by a string resource id rather than a
					// drawable. Android gives string and drawable ids different type bits, so this
					// case cannot clash with the icon cases.
					case R.string.group_write_noti:
						new DialogGroupNoticeWrite(mContext, onGroupNoticeWriteListener).show();
						break;
					case R.drawable.settings_ico_chats:
						if (menuEventListener != null) {
							// Any mode other than 331331 is treated as a group and goes to
							// onGroupInfoEdit.
							if (roomMode == 331331) {
								menuEventListener.onChangeChatRoomName();
							} else {
								menuEventListener.onGroupInfoEdit();
							}
						}
						break;
					case R.drawable.settings_ico_chats_set:
						if (!isDeleteRoom) {
							if (menuEventListener != null)
								menuEventListener.onSettingRoom();
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.chatting_cmt_deleted_room),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.drawable.settings_ico_export_chat:
						if (menuEventListener != null)
							menuEventListener.onExportConversations();
						break;
					case R.drawable.settings_ico_clear:
						if (menuEventListener != null)
							menuEventListener.onDeleteAllConversations();
						break;
					case R.drawable.settings_ico_leave:
						if (menuEventListener != null)
							menuEventListener.onLeaveChat();
						break;
					case R.drawable.chats_ico_invite:
						if (!isDeleteRoom) {
							if (menuEventListener != null)
								menuEventListener.onViewMember();
						} else {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.chatting_cmt_deleted_room),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case R.drawable.settings_ico_report_message:
						if (menuEventListener != null)
							menuEventListener.onDeclareChat();
						break;
					case R.drawable.settings_ico_block:
						if (menuEventListener != null)
							menuEventListener.onBlockGroup(!isBlock);
						break;
					}
				} else {
					// Member rows carry only the auth id, so the current relation info is looked
					// up at click time. A missing entry, or one with isDelete equal to 1, gives
					// the not-available toast.
					FRelationInfo fInfo = relationMap
							.getFRelationInfo(item.itemAuthId);
					if (fInfo != null && fInfo.getIsDelete() != 1) {
						SharedPreferences spf = mContext.getSharedPreferences(
								"TALK", Context.MODE_PRIVATE);
						// The stored own-id in the TALK preferences decides between the user's own
						// info activity and a friend profile dialog. The dialog reuses this
						// dialog's loaders, utilities and progress dialog.
						if (fInfo.getAuthId().equals(
								spf.getString("MY_PROFILE_MY_ID", ""))) {
							mActivity.startActivity(new Intent(mActivity,
									MyInfoMainActivity.class));

						} else {
							DialogFriendsProfile friendDlg = new DialogFriendsProfile(
									mContext);
							friendDlg.setUserInfo(fInfo);
							friendDlg.setProfileData(mActivity, cUtil,
									globalService, talkSql, imageLoader,
									dialogProgress,
									null, bigImageLoader, pUtil);
							friendDlg.show();
						}
					} else {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.not_available_user),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Appends rows in screen order: notification, favorite, the group notice (group mode only),
	 * name or group edit, room setting, export, clear, leave, invite, then members. Because the
	 * notice row appears only in group mode, positions after it differ by one between modes.
	 */
	private void makeMenuData(ArrayList<FRelationInfo> list) {
		// Right Menu Select
		RightSlideItem item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_notification_sound;
		item.itemName = mContext.getString(R.string.cm_title_noti);
		item.itemSwith = null;
		item.itemcount = -1;
		if (isAlarm)
			item.itemToggle = 1;
		else
			item.itemToggle = 0;
		item.isArrow = false;
		menuItems.add(item);

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.cm_ico_favorites_on;
		item.itemName = mContext.getString(R.string.cm_book_mark);
		item.itemSwith = null;
		item.itemcount = -1;
		if (isFavorite)
			item.itemToggle = 1;
		else
			item.itemToggle = 0;
		item.isArrow = false;
		menuItems.add(item);

		// 그룹방인 경우에만 들어감. 공지사항 작성.
		if (roomMode == 330330) {
			RightSlideItem groupNoticeItem = new RightSlideItem();
			groupNoticeItem.isBody = true;
			groupNoticeItem.itemResId = R.string.group_write_noti;
			groupNoticeItem.itemName = mContext
					.getString(R.string.group_write_noti);
			groupNoticeItem.itemSwith = null;
			groupNoticeItem.itemcount = -1;
			groupNoticeItem.itemToggle = -1;
			groupNoticeItem.isArrow = true;
			menuItems.add(groupNoticeItem);
		}

		item = new RightSlideItem();
		item.isBody = true;
		item.itemResId = R.drawable.settings_ico_chats;
		if (roomMode == 331331)
			item.itemName = mContext.getString(R.string.chat_edit_name);
		else
			item.itemName = mContext.getString(R.string.cm_group_profile_edit);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		RightSlideItem item1 = new RightSlideItem();
		item1.isBody = true;
		item1.itemResId = R.drawable.settings_ico_chats_set;
		item1.itemName = mContext.getString(R.string.cm_chatroom_setting);
		item1.itemSwith = null;
		item1.itemcount = -1;
		item1.itemToggle = -1;
		item1.isArrow = true;
		menuItems.add(item1);

		RightSlideItem item2 = new RightSlideItem();
		item2.isBody = true;
		item2.itemResId = R.drawable.settings_ico_export_chat;
		item2.itemName = mContext
				.getString(R.string.cm_chatting_history_export);
		item2.itemSwith = null;
		item2.itemcount = -1;
		item2.itemToggle = -1;
		item2.isArrow = false;
		menuItems.add(item2);

		RightSlideItem item3 = new RightSlideItem();
		item3.isBody = true;
		item3.itemResId = R.drawable.settings_ico_clear;
		item3.itemName = mContext
				.getString(R.string.cm_chatting_history_clear_all);
		item3.itemSwith = null;
		item3.itemcount = -1;
		item3.itemToggle = -1;
		item3.isArrow = false;
		menuItems.add(item3);

		RightSlideItem item4 = new RightSlideItem();
		item4.isBody = true;
		item4.itemResId = R.drawable.settings_ico_leave;
		item4.itemName = mContext.getString(R.string.cm_chatting_room_leave);
		item4.itemSwith = null;
		item4.itemcount = -1;
		item4.itemToggle = -1;
		item4.isArrow = false;
		menuItems.add(item4);

		// The invite row opens the member section with isBody false, which is why the click
		// handler checks its icon explicitly.
		item = new RightSlideItem();
		item.isBody = false;
		item.itemResId = R.drawable.chats_ico_invite;
		item.itemName = mContext.getString(R.string.cm_invite_friends);
		item.itemSwith = null;
		item.itemcount = -1;
		item.itemToggle = -1;
		item.isArrow = true;
		menuItems.add(item);

		for (FRelationInfo info : list) {
			RightSlideItem item6 = new RightSlideItem();
			item6.isBody = false;
			item6.itemName = info.getName();
			item6.itemAuthId = info.getAuthId();

			// A member who is not deleted and whose image checksum is neither empty nor "0" gets
			// itemResId 1. Others keep RightSlideItem's default. Either way the row has isBody
			// false and opens the profile branch when clicked.
			if (info.getIsDelete() != 1
					&& !TextUtils.isEmpty(info.getImgCheckSum())
					&& !"0".equals(info.getImgCheckSum())) {
				item6.itemResId = 1;
			}

			menuItems.add(item6);
		}

		// rsmAdapter is already set here, because the constructor ran initLayout before any call
		// to setUserList.
		if (rsmAdapter != null)
			rsmAdapter.notifyDataSetChanged();
	}
}
