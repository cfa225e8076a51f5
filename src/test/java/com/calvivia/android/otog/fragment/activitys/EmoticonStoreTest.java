/*
 * Covers the emoticon flow end to end: opening the store from the room's panel, downloading a pack
 * from its page, sending one of its emoticons, then deleting the pack. The store opens from a room
 * that the Chats helpers set up with a message from Bob. After the download, the room is reopened
 * so its panel shows the new pack's tab. The sent emoticon is read back from Bob's peer. The pack
 * is then removed from the settings tab, and the talk database is polled until one entry remains.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.utils.FileIOUtil;
import com.calvivia.android.otog.utils.view.emoticon.EmoticonTabLayout;

/** Emoticons: the store from the room's panel, a pack's page and download, one of its emoticons sent, the pack deleted. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonStoreTest {

	@Test
	public void packFromStoreIsInstalledSentAndDeleted() throws Exception {
		AppHost host = new AppHost();
		Peer bob = Chats.bobSays(host, "hi");
		Activity room = Chats.openNotification(host);

		host.click(room, R.id.rl_emoticon_btn);
		host.click(room, R.id.tv_emoticon_shop_all);
		Activity store = host.until(EmoticonDownLoadList.class, room);
		ListView packs = store.findViewById(R.id.lv_emoticon_download_list);
		// Both the store list and the pack's items load asynchronously, so their counts are waited
		// on before any click.
		host.waitFor("the store's 8 packs", () -> packs.getAdapter() != null && packs.getAdapter().getCount() == 8);
		packs.performItemClick(null, 6, 6); // "Travel" (201), not one of the 6 default packs
		Activity detail = host.until(EmoticonDownLoadDetail.class, store);
		GridView items = detail.findViewById(R.id.gv_emoticon_download_detail_list);
		host.waitFor("the pack's items", () -> items.getAdapter() != null && items.getAdapter().getCount() == 8);
		host.click(detail, R.id.btn_emoticon_download_detail_download);
		host.waitFor("the download", detail::isFinishing);
		// The download is proved by a file in the emoticon disk cache, not by the screen alone.
		assertTrue(new File(FileIOUtil.getDefaultDiskCachePath(host.app, "emoticon"), "20108").exists());

		Activity main = Chats.close(host);
		ListView rooms = main.findViewById(R.id.lv_chatlist_list);
		// The room is reopened from the chat list's first real row so that the panel is rebuilt
		// with the new tab.
		rooms.performItemClick(null, rooms.getHeaderViewsCount(), 0);
		room = host.until(TalkChatRoomActivity.class, main);
		host.click(room, R.id.rl_emoticon_btn);
		ViewGroup tabs = room.findViewById(R.id.ll_emoticon_tab);
		// The loop scans every tab for the pack's tab ID; there is no break, and if no tab matches
		// nothing is clicked.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("201".equals(((EmoticonTabLayout) tabs.getChildAt(i)).tabItem.getTabId())) {
				tabs.getChildAt(i).performClick();
			}
		}
		// Gives the pager time to switch to the clicked tab's page before it is read.
		host.settle(300);
		ViewPager pager = room.findViewById(R.id.pg_emoticon);
		GridView grid = (GridView) pager.getChildAt(pager.getCurrentItem());
		// The view passed to the click is built fresh from the adapter; the click picks the first
		// emoticon of the page.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		host.click(room, R.id.rl_text_send);
		List<JSONObject> got = new ArrayList<JSONObject>();
		// addAll returns true only once take yields messages, so the wait ends at the first
		// delivery and got keeps what arrived.
		host.waitFor("the emoticon at Bob", () -> got.addAll(bob.take(true)));
		// The message's temp_1 field carries the first emoticon's ID.
		assertEquals("20101", got.get(0).get("temp_1"));

		for (int i = 0; i < tabs.getChildCount(); i++) { // the settings tab: the pack is deleted again
			if ("EMOTICON_SETTING".equals(((EmoticonTabLayout) tabs.getChildAt(i)).tabItem.getTabId())) {
				tabs.getChildAt(i).performClick();
			}
		}
		Activity setting = host.until(EmoticonSettingActivity.class, room);
		host.click(setting, R.id.ll_title_bar_right_btn); // edit
		ListView list = setting.findViewById(R.id.lv_dslv);
		// The downloaded pack is the list's last row; its delete control is clicked on a freshly
		// built row view.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_del).performClick();
		// The delete asks for confirmation.
		host.dialogOk();
		TalkSQLiteExecute talkSql = ((OTOGlobalApplication) host.app).getTalkSql();
		// Deletion is asynchronous; the wait ends when the database's emoticon list holds a single
		// entry.
		host.waitFor("the pack deleted", () -> talkSql.getExecuteEmoticon().getEmoticons().size() == 1);
		Chats.close(host);
	}
}
