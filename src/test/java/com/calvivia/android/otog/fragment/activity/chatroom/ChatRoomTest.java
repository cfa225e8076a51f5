package com.calvivia.android.otog.fragment.activity.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.calvivia.android.otog.fragment.activitys.EmoticonDownLoadDetail;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonTabLayout;

/** Chat rooms against the backend replacement; the other users are Peers driven through the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/** A message while no room is open comes by push; its notification opens the room; my answer is delivered, then read, as its state shows with the times. */
	@Test
	public void pushOpensRoomAndAnswerIsDeliveredThenRead() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "hello Amy");

		Activity room = Chats.openNotification(host);
		assertTrue(room instanceof TalkChatRoomActivity);
		host.waitFor("Bob's message", () -> Chats.row(room, "hello Amy") != null);
		Chats.say(host, room, "hi Bob");
		host.waitFor("1 unread", () -> Chats.count(room, "hi Bob", "1"));
		assertEquals("hi Bob", bob.take(true).get(0).get("msg_content"));
		host.waitFor("read by Bob", () -> Chats.count(room, "hi Bob", " "));
		Chats.row(room, "hi Bob").findViewById(R.id.ll_right_state).performClick(); // its delivery state (1333)
		host.waitFor("Bob's receive and read times", () -> { // the times themselves, not blanks
			Dialog state = ShadowDialog.getLatestDialog();
			return (((TextView) state.findViewById(R.id.tv_recv_date)).getText() + "|" + ((TextView) state.findViewById(R.id.tv_read_date)).getText())
					.matches("\\d{4}/\\d\\d/\\d\\d .+\\|\\d{4}/\\d\\d/\\d\\d .+");
		});
		Chats.close(host);
	}

	/** In a group my message counts its unread members down as they read; a member leaving shows in the room. */
	@Test
	public void groupCountsFallAsMembersReadAndLeavingShows() throws Exception {
		AppHost host = new AppHost();
		Chats.signUp(host, "13812345678", "Amy");
		Peer bob = new Peer(host, "2025550101", "Bob");
		Peer carol = new Peer(host, "2025550102", "Carol");
		String group = bob.group("Trip", Chats.myId(host), carol.id);
		bob.say(group, "1", "hi all");

		Activity room = Chats.openNotification(host);
		host.waitFor("Bob's message", () -> Chats.row(room, "hi all") != null);
		Chats.say(host, room, "hello group");
		host.waitFor("2 unread", () -> Chats.count(room, "hello group", "2"));
		bob.take(true);
		host.waitFor("1 unread", () -> Chats.count(room, "hello group", "1"));
		carol.leave(group);
		host.waitFor("Carol has left", () -> Chats.row(room, "[Carol] left the chat.") != null);
		Chats.close(host);
	}

	/** Error path: a message to a user who has left the service is refused (-507) and the room says so. */
	@Test
	public void messageToUserWhoLeftIsRefused() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "bye");
		Activity room = Chats.openNotification(host);
		bob.post("1035", TalkMakePacket.make1035(bob.session, "1", "", ""));

		Chats.say(host, room, "where are you?");
		String refused = room.getString(R.string.exception_id_not_exist);
		host.waitFor("the refusal", () -> refused.equals(AppHost.dialogText()));
		Chats.close(host);
	}

	/** The panel's shop shows the 6 default packs of sign-up (1020); one is downloaded from its slot and an emoticon of it reaches the other user as one. */
	@Test
	public void emoticonOfADefaultPackIsSent() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "hi");
		Activity room = Chats.openNotification(host);

		host.click(room, R.id.rl_emoticon_btn);
		tab(room, "EMOTICON_SHOP");
		host.click(room, R.id.ll_emoticon_shop_item_1); // the newest first: "Words" (106)
		Activity detail = host.until(EmoticonDownLoadDetail.class, room);
		host.click(detail, R.id.btn_emoticon_download_detail_download);
		host.waitFor("the download", detail::isFinishing);
		host.back();
		host.click(room, R.id.rl_emoticon_btn);
		tab(room, "106");
		ViewPager pager = room.findViewById(R.id.pg_emoticon);
		GridView grid = (GridView) pager.getChildAt(pager.getCurrentItem());
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		host.click(room, R.id.rl_text_send);
		List<JSONObject> got = new ArrayList<JSONObject>();
		host.waitFor("the emoticon at Bob", () -> got.addAll(bob.take(true)));
		assertEquals("10603", got.get(0).get("temp_1"));
		Chats.close(host);
	}

	/** A pack whose files the cache cleaner removed shows its own name on its tab's download panel. */
	@Test
	public void packWithRemovedFilesShowsItsNameOnItsTab() throws Exception {
		AppHost host = new AppHost();
		Chats.bobSays(host, "hi");
		Activity room = Chats.openNotification(host);

		host.click(room, R.id.rl_emoticon_btn);
		tab(room, "EMOTICON_SHOP");
		host.click(room, R.id.ll_emoticon_shop_item_1); // "Words" (106)
		Activity detail = host.until(EmoticonDownLoadDetail.class, room);
		host.click(detail, R.id.btn_emoticon_download_detail_download);
		host.waitFor("the download", detail::isFinishing);
		host.back();
		assertTrue(new File(FileIOUtil.getDefaultDiskCachePath(host.app, "emoticon"), "10608").delete());
		host.click(room, R.id.rl_emoticon_btn);
		tab(room, "EMOCITON_BASE");
		tab(room, "106");
		assertEquals("Words", ((TextView) room.findViewById(R.id.tv_emoticon_download_name)).getText().toString());
		Chats.close(host);
	}

	private static void tab(Activity room, String id) {
		ViewGroup tabs = room.findViewById(R.id.ll_emoticon_tab);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (id.equals(((EmoticonTabLayout) tabs.getChildAt(i)).tabItem.getTabId())) {
				tabs.getChildAt(i).performClick();
			}
		}
	}
}
