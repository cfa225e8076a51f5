package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.dialog.right.RightSlideItem;
import com.calvivia.android.otog.fragment.activitys.ChatsCreateSelectActivity;

/** Group chats: made from the chat list's "+" with friends from the address book, and a friend invited from the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {

	/** Amy signs up with this phone; once the friend with this id is listed, the chat list's "+" opens ChatsCreateSelectActivity. */
	private static Activity newChat(AppHost host, String phone, String friendId) {
		Activity main = host.signUp(phone, "Amy");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		host.waitFor("the friends", () -> friends.searchFriend(friendId) != null);
		host.click(main, R.id.rl_main_menu_chats);
		host.click(main, R.id.ll_cm_title_bar_right_1);
		return host.until(ChatsCreateSelectActivity.class, main);
	}

	/** Taps the rows of these friends in ChatsCreateSelectActivity. */
	private static void tap(Activity select, String... ids) {
		ListView list = select.findViewById(R.id.lv_chats_select_list);
		for (String id : ids) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (id.equals(((FRelationInfo) list.getAdapter().getItem(i)).getAuthId())) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		}
	}

	/** Taps the rows of these friends in ChatsCreateSelectActivity, then Apply. */
	private static void pick(AppHost host, Activity select, String... ids) {
		tap(select, ids);
		host.click(select, R.id.btn_common_bottom_right);
	}

	/** Waits until the Peer has the text among its messages. */
	private static void receives(AppHost host, Peer peer, String text) {
		List<Object> got = new ArrayList<Object>();
		host.waitFor(text + " at the peer", () -> {
			for (JSONObject m : peer.take(true)) {
				got.add(m.get("msg_content"));
			}
			return got.contains(text);
		});
	}

	/** Two friends picked make a group room; its name creates the group (1340) and my message reaches both; a third one invited (1355) gets the next. */
	@Test
	public void groupOfTwoFriendsGetsMessagesAndAnInvitedThirdToo() {
		AppHost host = new AppHost();
		Peer bob = new Peer(host, "2025550102", "Bob"), carol = new Peer(host, "2025550103", "Carol"), dave = new Peer(host, "2025550104", "Dave");
		host.addressBook("Bob", "2025550102", "Carol", "2025550103", "Dave", "2025550104");
		Activity select = newChat(host, "2025550101", dave.id);
		pick(host, select, bob.id, carol.id);
		Activity room = host.until(TalkChatRoomActivity.class, select);
		Dialog name = ShadowDialog.getLatestDialog(); // the new group's name is asked first
		((TextView) name.findViewById(R.id.et_edittext_dialog)).setText("Trip");
		name.findViewById(R.id.btn_common_bottom_right).performClick();
		host.waitFor("the group", () -> room.findViewById(R.id.ll_cm_title_bar_right_2).getVisibility() == View.VISIBLE);
		Chats.say(host, room, "hello both");
		receives(host, bob, "hello both");
		receives(host, carol, "hello both");

		host.click(room, R.id.ll_cm_title_bar_right_2); // the room's menu: invite friends
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_chatroom_right_group_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((RightSlideItem) menu.getAdapter().getItem(i)).itemResId == R.drawable.chats_ico_invite) {
				menu.performItemClick(null, i, i);
			}
		}
		select = host.until(ChatsCreateSelectActivity.class, room);
		pick(host, select, dave.id);
		host.waitFor("the invite", select::isFinishing);
		host.back();
		Chats.say(host, room, "welcome Dave");
		receives(host, dave, "welcome Dave");
		Chats.close(host);
	}

	/** A friend ticked before the app went to the background is unticked by a tap after it comes back. */
	@Test
	public void friendTickedBeforeGoingHomeIsUntickedAfter() {
		AppHost host = new AppHost();
		Peer bob = new Peer(host, "2025550105", "Bob");
		host.addressBook("Bob", "2025550105");
		Activity select = newChat(host, "2025550106", bob.id);
		tap(select, bob.id);
		host.home();
		host.reopen();
		tap(select, bob.id);
		assertEquals(View.GONE, select.findViewById(R.id.hlv_chats_select_add_member_user_list).getVisibility());
	}
}
