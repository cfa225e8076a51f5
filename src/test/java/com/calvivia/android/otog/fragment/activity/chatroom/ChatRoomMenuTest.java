package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.fragment.activitys.ChangeGroupChatEditActivity;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** The room menu, the group notice and the group profile of a group a Peer made with me in it; block from a 1:1 room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomMenuTest {

	private final AppHost host = new AppHost();
	private Peer bob;
	private String group;

	/** Signs up, Bob makes a group with me and Carol and writes in it; its notification opens the room. */
	private Activity groupRoom() {
		Chats.signUp(host, "13812345678", "Amy");
		bob = new Peer(host, "2025550101", "Bob");
		Peer carol = new Peer(host, "2025550102", "Carol");
		group = bob.group("Trip", Chats.myId(host), carol.id);
		bob.say(group, "1", "hi all");
		Activity room = Chats.openNotification(host);
		host.waitFor("Bob's message", () -> Chats.row(room, "hi all") != null);
		return room;
	}

	/** Opens the room's menu if it is closed and taps the row of the given icon; returns that row. */
	private RightSlideItem menu(Activity room, int icon) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing() || d.findViewById(R.id.lv_chatroom_right_group_menu) == null) {
			host.click(room, R.id.ll_cm_title_bar_right_2);
		}
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_chatroom_right_group_menu);
		host.waitFor("the menu rows", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			RightSlideItem item = (RightSlideItem) list.getAdapter().getItem(i);
			if (item.itemResId == icon) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				host.settle(100);
				return item;
			}
		}
		throw new AssertionError("no menu row " + icon);
	}

	/** The group as the server tells this user (1350). */
	private JSONObject groupInfo(String session) {
		return AppHost.post("1350", TalkMakePacket.make1350(session, group), session);
	}

	private String session() {
		return host.app.getSharedPreferences("TALK", 0).getString("SESSION_ID", "");
	}

	/** My own entry (alert, favorite) in the group as the server tells me. */
	private JSONObject myFlags() {
		for (Object u : (JSONArray) groupInfo(session()).get("group_user")) {
			if (Chats.myId(host).equals(((JSONObject) u).get("user_id"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	/** Leaves the room for the main screen; its chat list once it has the group's row. */
	private ListView chatList() {
		ListView rooms = Chats.close(host).findViewById(R.id.lv_chatlist_list);
		host.waitFor("the group listed", () -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > rooms.getHeaderViewsCount());
		return rooms;
	}

	/** Alert off and favorite are stored by the server and shown by the menu; a new group name reaches the Peers. */
	@Test
	public void alertOffFavoriteAndRename() throws Exception {
		Activity room = groupRoom();
		RightSlideItem alert = menu(room, R.drawable.settings_ico_notification_sound);
		host.waitFor("alert off in the menu", () -> alert.itemToggle == 0);
		RightSlideItem fav = menu(room, R.drawable.cm_ico_favorites_on);
		host.waitFor("favorite in the menu", () -> fav.itemToggle == 1);
		JSONObject mine = myFlags();
		assertEquals("1", mine.get("is_alarm_off"));
		assertEquals("1", mine.get("is_favorites"));

		menu(room, R.drawable.settings_ico_chats);
		Activity edit = host.until(ChangeGroupChatEditActivity.class, room);
		host.type(edit, R.id.et_change_group_room_name, "Ski trip");
		host.click(edit, R.id.btn_change_group_room_next);
		host.waitFor("the name saved", edit::isFinishing);
		room = host.back();
		assertEquals("Ski trip", ((TextView) room.findViewById(R.id.tv_cm_title_bar_title)).getText().toString());
		assertEquals("Ski trip", groupInfo(bob.session).get("name"));
		ListView rooms = chatList();
		View row = rooms.getAdapter().getView(rooms.getHeaderViewsCount(), null, rooms);
		assertEquals("Ski trip", ((TextView) row.findViewById(R.id.tv_chatlist_item_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_chatlist_alarm_icon).getVisibility());
	}

	/** Leaving closes the room and takes it off the list; the other members are told "[Amy] left". */
	@Test
	public void leavingClosesTheRoomAndTellsTheMembers() throws Exception {
		Activity room = groupRoom();
		bob.take(true);
		menu(room, R.drawable.settings_ico_leave);
		host.dialogOk();
		host.waitFor("the room closed", room::isFinishing);
		JSONObject left = bob.take(true).get(0);
		assertEquals("12", left.get("msg_type"));
		assertEquals(Chats.myId(host), left.get("msg_content"));
		assertEquals(2, ((JSONArray) groupInfo(bob.session).get("group_user")).size());
		View none = Chats.close(host).findViewById(R.id.rl_chatlist_nobody);
		host.waitFor("an empty chat list", () -> none.getVisibility() == View.VISIBLE);
	}

	/** A notice written from the menu reaches the Peers as a notice message and the room shows it. */
	@Test
	public void noticeFromTheMenuReachesPeersAndShows() throws Exception {
		Activity room = groupRoom();
		bob.take(true);
		menu(room, R.string.group_write_noti);
		Dialog write = ShadowDialog.getLatestDialog();
		((TextView) write.findViewById(R.id.et_group_notice_input)).setText("Meet at 8");
		write.findViewById(R.id.btn_group_notice_bottom).performClick();
		host.waitFor("the notice in the room", () -> Chats.row(room, "Meet at 8") != null);
		JSONObject got = bob.take(true).get(0);
		assertEquals("33", got.get("msg_type"));
		assertEquals("Meet at 8", got.get("msg_content"));
		assertEquals("Meet at 8", groupInfo(bob.session).get("notice"));
		host.click(room, R.id.ll_cm_title_bar_right_1);
		assertEquals("Meet at 8", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_notice_content)).getText().toString());
		ListView rooms = chatList(); // one room: the group
		assertEquals(rooms.getHeaderViewsCount() + 1, rooms.getAdapter().getCount());
	}

	/** The group profile from the chat list: its notice button posts a notice, its chat button opens the room, which shows it. */
	@Test
	public void groupProfileWritesNoticeAndOpensChat() throws Exception {
		groupRoom();
		bob.take(true);
		ListView rooms = chatList();
		rooms.getAdapter().getView(rooms.getHeaderViewsCount(), null, rooms).findViewById(R.id.ll_chatlist_item_group_pic).performClick();
		Dialog profile = ShadowDialog.getLatestDialog();
		profile.findViewById(R.id.ll_profile_group_notice).performClick();
		Dialog write = ShadowDialog.getLatestDialog();
		((TextView) write.findViewById(R.id.et_group_notice_input)).setText("Bring skis");
		write.findViewById(R.id.btn_group_notice_bottom).performClick();
		host.waitFor("the notice sent", () -> !write.isShowing());
		assertEquals("Bring skis", bob.take(true).get(0).get("msg_content"));

		profile.findViewById(R.id.ll_profile_group_chat).performClick();
		Activity room = host.until(TalkChatRoomActivity.class, (Activity) rooms.getContext());
		host.waitFor("the notice in the room", () -> Chats.row(room, "Bring skis") != null);
		host.click(room, R.id.ll_cm_title_bar_right_1);
		assertEquals("Bring skis", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_notice_content)).getText().toString());
		Chats.close(host);
	}

	/** A group photo from the gallery, cropped, is uploaded (3370) and the Peers see the group's photo changed. */
	@Test
	public void groupPhotoIsUploaded() throws Exception {
		Activity room = groupRoom();
		menu(room, R.drawable.settings_ico_chats);
		Activity edit = host.until(ChangeGroupChatEditActivity.class, room);
		host.click(edit, R.id.rl_change_group_room_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_2).performClick(); // the gallery
		File picked = new File(host.app.getCacheDir(), "picked.jpg");
		jpeg(picked);
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent; // the crop app writes where it is asked
		jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		host.answer(Activity.RESULT_OK, new Intent());
		host.click(edit, R.id.btn_change_group_room_next);
		host.waitFor("the photo uploaded", edit::isFinishing);
		assertEquals("1", groupInfo(bob.session).get("img_check"));
		Chats.close(host);
	}

	/** In a 1:1 room with someone who isn't a friend, the room's block button blocks him (1205) at the server and in the room. */
	@Test
	public void blockFromAOneToOneRoom() throws Exception {
		Chats.signUp(host, "13812345678", "Amy");
		bob = new Peer(host, "2025550101", "Bob");
		bob.say(Chats.myId(host), "2", "who am I?");
		Activity room = Chats.openNotification(host);
		View header = room.findViewById(R.id.v_chatroom_add_block);
		host.waitFor("the add/block bar", () -> header.getVisibility() == View.VISIBLE);
		host.click(room, R.id.btn_chatroom_block_friend);
		host.waitFor("the bar gone", () -> header.getVisibility() == View.GONE);
		assertEquals("1", AppHost.post("1230", TalkMakePacket.make1230(session(), bob.id), session()).get("is_block"));
		Chats.close(host);
	}

	private static void jpeg(File file) throws Exception {
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
