package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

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

/** The room menu (D7) and the group notice (D8) of a group room that a Peer made with me in it. */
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
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chatroom_right_group_menu);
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

	private String mySession() {
		return host.app.getSharedPreferences("TALK", 0).getString("SESSION_ID", "");
	}

	private JSONObject myFlags(JSONObject info) {
		for (Object u : (org.json.simple.JSONArray) info.get("group_user")) {
			if (Chats.myId(host).equals(((JSONObject) u).get("user_id"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	/** Alert off and favorite are stored by the server and shown by the menu; a new group name reaches the Peers. */
	@Test
	public void alertOffFavoriteAndRename() throws Exception {
		Activity room = groupRoom();
		RightSlideItem alert = menu(room, R.drawable.settings_ico_notification_sound);
		host.waitFor("alert off in the menu", () -> alert.itemToggle == 0);
		RightSlideItem fav = menu(room, R.drawable.cm_ico_favorites_on);
		host.waitFor("favorite in the menu", () -> fav.itemToggle == 1);
		JSONObject mine = myFlags(groupInfo(mySession()));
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
		Chats.close(host);
	}
}
