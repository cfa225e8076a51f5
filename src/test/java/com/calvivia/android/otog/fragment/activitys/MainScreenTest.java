/*
 * Covers the main screen of a freshly signed-up user. The tests check the pager tabs and which
 * page stays selected across restarts, and the dial pad's country detection from the typed digits.
 * They also check missed-call history, the friend lists (own row, old contacts search, blocking),
 * chat rooms that arrive by push, the More menu, a compulsory update and the crash report. The
 * class runs with native graphics and a fixed 360x640 dp xhdpi screen, and one test saves a
 * screenshot. Helpers read the pager page and view text, click views and then settle.
 * bobsRoomListed prepares a second registered user whose message reaches Alice's Chats tab, and
 * two tests build on it.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.HashMap;
import java.util.Map;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.db.old.AddressDBUtil;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.push.PushMessageWapper;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.xiaomi.mipush.sdk.MiPushClient;

import stubserver.StubServer;

/** The main screen of a user who signed up, its tabs, title buttons and the More menu; its version check, the crash log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	/**
	 * Each test instance, and so each test method, has its own AppHost.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Returns the pager's current item, which the tests compare with the FRAGMENT_ constants of
	 * MainFragmentActivity.
	 */
	private static int page(Activity main) {
		return ((ViewPager) main.findViewById(R.id.vp_main_menu_pager)).getCurrentItem();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the given views in order, then settles once for 200 ms, so screens started or tabs
	 * switched by the last click have time to appear.
	 */
	private void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		host.settle(200);
	}

	/** Back on the main screen first says "press again" and stays; Back again within two seconds leaves. */
	@Test
	public void backOnceAsksToPressAgainAndTwiceLeaves() throws Exception {
		Activity main = host.signUp("2025550144", "Mina");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.main_finish_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabsSwitchPagesAndTheLastOneIsShownOnTheNextStart() throws Exception {
		Activity main = host.signUp("2025550143", "Mina");
		// The screenshot's file path is printed so the saved image can be found after the run.
		System.out.println("screen " + AppHost.screenshot(main, "main-screen").getAbsolutePath());
		assertEquals(MainFragmentActivity.FRAGMENT_DIAL, page(main));

		click(main, R.id.rl_main_menu_chats);
		assertEquals(MainFragmentActivity.FRAGMENT_CHAT, page(main));
		assertEquals(main.getString(R.string.cm_chatting), text(main, R.id.tv_cm_title_bar_title));
		click(main, R.id.rl_main_menu_history);
		assertEquals(MainFragmentActivity.FRAGMENT_HISTORY, page(main));
		assertEquals(main.getString(R.string.cm_calllog), text(main, R.id.tv_cm_title_bar_title));

		// A new main screen must open on the history page, the last one picked before the restart.
		Activity again = host.start(new Intent(host.app, MainFragmentActivity.class));
		assertEquals(MainFragmentActivity.FRAGMENT_HISTORY, page(again));
	}

	@Test
	public void dialPadTakesTheCountryFromTheDigitsAndDeleteUndoesThem() {
		Activity main = host.signUp("2025550144", "Mina");
		click(main, R.id.ll_dial_center_dial_4, R.id.ll_dial_center_dial_4, R.id.ll_dial_center_dial_2, R.id.ll_dial_center_dial_0);
		// Typing 4, 4, 2, 0 gives "4420", and its leading 44 is taken as the United Kingdom.
		assertEquals("4420", text(main, R.id.et_dial_center_input_number));
		assertEquals("United Kingdom", text(main, R.id.tv_dial_country_name));

		click(main, R.id.btn_dial_center_back, R.id.btn_dial_center_back, R.id.btn_dial_center_back);
		// Three deletes remove 0, 2 and the second 4, leaving "4". Adding 9 then gives "49", which
		// is Germany.
		assertEquals("4", text(main, R.id.et_dial_center_input_number));
		click(main, R.id.ll_dial_center_dial_9);
		assertEquals("49", text(main, R.id.et_dial_center_input_number));
		assertEquals("Germany", text(main, R.id.tv_dial_country_name));
	}

	@Test
	public void missedCallIsCountedListedAndRedialsFromHistory() {
		MainFragmentActivity main = (MainFragmentActivity) host.signUp("2025550145", "Mina");
		// The inbound call log entry is written directly through the activity's own databases and
		// country util, so no real call or push is needed.
		PushMessageWapper.insertInboundCallLog(main, 2, "1@2025550199", main.talkSql, main.globalSql, main.cUtil);
		host.settle(300);
		assertEquals("1", text(main, R.id.tv_main_menu_history_cnt));

		// Opening history and then its middle tab marks the call as read: the unread count goes to
		// 0 and the badge is hidden.
		click(main, R.id.rl_main_menu_history, R.id.rl_tab_mid);
		assertEquals(0, main.globalSql.getUnreadCallLogCount());
		assertEquals(View.GONE, main.findViewById(R.id.tv_main_menu_history_cnt).getVisibility());
		ListView lv = main.findViewById(R.id.lv_list);
		int row = lv.getCount() - 1; // header views, a date header, then the call
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		host.settle(300);
		assertEquals(MainFragmentActivity.FRAGMENT_DIAL, page(main));
		// Clicking the call row switches to the dial page and puts in the digits of "1@2025550199"
		// without the @.
		assertEquals("12025550199", text(main, R.id.et_dial_center_input_number));
	}

	@Test
	public void ownRowOnTheFriendsTabOpensMyProfile() {
		Activity main = host.signUp("2025550146", "Mina");
		click(main, R.id.rl_main_menu_list);
		String me = main.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("MY_PROFILE_MY_ID", "");
		ListView lv = main.findViewById(R.id.lv_fglist_list);
		ListAdapter rows = lv.getAdapter();
		int mine = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			// Only rows with header flag 2 whose first info carries the user's own
			// MY_PROFILE_MY_ID qualify. The last such row is kept.
			if (item instanceof ContactUser && ((ContactUser) item).getIsHeader() == 2
					&& me.equals(((ContactUser) item).getInfos().get(0).getAuthId())) {
				mine = i;
			}
		}
		// Row 0 never counts as a match, so the own row has to come after it.
		assertTrue("own row listed", mine > 0);
		lv.performItemClick(rows.getView(mine, null, lv), mine, 0);
		assertTrue(host.follow(2000) instanceof MyInfoMainActivity);
	}

	/** An old version's user searches the OTO contacts tab: each contact that matches is listed, two of one country too. */
	@Test
	public void oldContactsSearchListsEveryMatchOfOneCountry() {
		AddressDBUtil old = ((OTOGlobalApplication) host.app).oldSql.oldOTOConact;
		// The two contacts are saved in the old version's address store before the sign-up, so
		// they are there when the contacts tab first loads.
		old.SaveOTOAddress("USA", "Anna", "2025550171", "", "", "");
		old.SaveOTOAddress("USA", "Alan", "2025550172", "", "", "");
		Activity main = host.signUp("2025550173", "Mina");
		click(main, R.id.rl_main_menu_list);
		ListView lv = main.findViewById(R.id.lv_fglist_list);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_tab_right).performClick(); // OTO contacts
		host.type(main, R.id.et_fglist_search, "a");
		host.settle(200);
		// The adapter count includes header views, so exactly two rows must match "a": Anna and
		// Alan.
		assertEquals(lv.getHeaderViewsCount() + 2, lv.getAdapter().getCount());
	}

	@Test
	public void friendFromTheAddressBookIsListedAndBlockedByLongPress() {
		String[] bob = host.register("2025550149", "Bob", "2025550150");
		host.addressBook("Bob", "+1 202-555-0149");
		MainFragmentActivity main = (MainFragmentActivity) host.signUp("2025550150", "Alice");
		ExecuteFRelationInfo friends = main.talkSql.getExecuteFRelation();
		// The test waits until the friend relation holds Bob's id before opening the tab, so the
		// row search below does not run against an empty list.
		host.waitFor("Bob in Alice's friends", () -> friends.searchFriend(bob[0]) != null);
		click(main, R.id.rl_main_menu_list);
		ListView lv = main.findViewById(R.id.lv_fglist_list);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_tab_mid).performClick(); // OTO friends
		host.settle(300);
		int row = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof FRelationInfo && bob[0].equals(((FRelationInfo) item).getAuthId())) {
				row = i;
			}
		}
		assertTrue("Bob listed", row > 0);
		// The long-press listener is called directly with the row's view, and the block item is
		// then clicked in the menu dialog it opens.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_friendslist_item_longclick_block).performClick();
		// Blocking is confirmed in the friend table, polled until getIsBlock() becomes 1.
		host.waitFor("Bob blocked", () -> friends.searchFriend(bob[0]).getIsBlock() == 1);
	}

	/** Alice signs up with Bob in her address book; Bob's message comes by push, and the Chats tab lists his room. */
	private MainFragmentActivity bobsRoomListed(String bobPhone, String alicePhone) {
		String[] bob = host.register(bobPhone, "Bob", alicePhone);
		// Bob's address book entry is built from his phone: for "2025550155", substring(6) is
		// "0155", so the entry is "+1 202-555-0155".
		host.addressBook("Bob", "+1 202-555-" + bobPhone.substring(6));
		MainFragmentActivity main = (MainFragmentActivity) host.signUp(alicePhone, "Alice");
		String alice = main.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("MY_PROFILE_MY_ID", "");
		// Bob's message is posted as packet 1300 with his registration values, and the msg_id of
		// the reply is kept for the push below.
		String msg = (String) AppHost.post("1300", TalkMakePacket.make1300(bob[1], "Hi Alice", "1", alice, "2", null, null, null, null, null,
				null, null, null, null, null, null, "c1"), bob[1]).get("msg_id");
		// The push fields carry the msg_id, Bob's id from bob[0], his name and the text, so the
		// app can link the push to Bob's room.
		Map<String, String> push = new HashMap<String, String>(); // as the push service brings it
		push.put("M", "1");
		push.put("MI", msg);
		push.put("I", "2");
		push.put("S", bob[0]);
		push.put("U", "Bob");
		push.put("V", "Hi Alice");
		push.put("B", "1");
		push.put("AB", "n");
		MiPushClient.deliver(main, push);
		click(main, R.id.rl_main_menu_chats);
		ListView lv = main.findViewById(R.id.lv_chatlist_list);
		// The room counts as listed once the adapter exists and has more rows than its header
		// views.
		host.waitFor("Bob's room listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		return main;
	}

	@Test
	public void roomOfAReceivedMessageIsListedAndLeftByLongPress() {
		MainFragmentActivity main = bobsRoomListed("2025550155", "2025550156");
		ListView lv = main.findViewById(R.id.lv_chatlist_list);
		// The first row after the header views is Bob's room, the only room there is.
		int row = lv.getHeaderViewsCount();
		assertEquals("Bob", ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_chatlist_item_name)).getText().toString());
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(row, null, lv), row, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_chatlist_item_longclick_leave).performClick();
		host.waitFor("room left", () -> lv.getAdapter().getCount() == lv.getHeaderViewsCount());
		// Once the room is left, no received message is counted in the chat room table.
		assertEquals(0, main.talkSql.getExecuteChatRoom().receiveMessageCount());
	}

	@Test
	public void deleteModeSelectsAllRoomsAndDeletesThem() {
		MainFragmentActivity main = bobsRoomListed("2025550181", "2025550182");
		ListView lv = main.findViewById(R.id.lv_chatlist_list);
		click(main, R.id.ll_cm_title_bar_right_2); // delete mode: "select all" heads the list
		// Delete mode adds a single header, and that header holds the select-all control.
		assertEquals(1, lv.getHeaderViewsCount());
		View selectAll = lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_del_all_select);
		assertEquals(View.VISIBLE, selectAll.getVisibility());
		selectAll.performClick();
		main.findViewById(R.id.ll_chatlist_delete).findViewById(R.id.btn_chatlist_delete).performClick();
		// The delete asks for confirmation first, and dialogOk accepts it before the list is
		// checked.
		host.dialogOk();
		host.waitFor("the room deleted", () -> lv.getAdapter().getCount() == lv.getHeaderViewsCount());
		assertEquals(0, main.talkSql.getExecuteChatRoom().receiveMessageCount());
	}

	@Test
	public void chatsTitleButtonStartsANewChat() {
		Activity main = host.signUp("2025550147", "Mina");
		click(main, R.id.rl_main_menu_chats, R.id.ll_cm_title_bar_right_1);
		assertTrue(host.follow(2000) instanceof ChatsCreateSelectActivity);
	}

	@Test
	public void moreMenuOpensSettingsAndQnA() {
		Activity main = host.signUp("2025550148", "Mina");
		click(main, R.id.ll_dial_title_bar_right);
		Activity more = host.follow(2000);
		assertTrue(more instanceof MoreActivity);
		click(more, R.id.ll_more_setting);
		assertTrue(host.follow(2000) instanceof SettingActivity);
		more = host.back();
		click(more, R.id.ll_more_qna);
		assertTrue(host.follow(2000) instanceof QNAListActivity);
	}

	/** The version check on the main screen names a compulsory update: it leads to the market, and the next start stops there. */
	@Test
	public void compulsoryUpdateLeadsToTheMarketAndStopsTheNextStart() {
		// Both APP_UPDATE slots are set before the sign-up, so its version check names version
		// 2.0.0 and marks it with "Y".
		StubServer.APP_UPDATE[0] = "2.0.0";
		StubServer.APP_UPDATE[1] = "Y";
		Activity main = host.signUp("2025550157", "Mina");
		String update = main.getString(R.string.cm_update_content);
		host.waitFor("the update dialog", () -> shown(update) != null);
		Dialog first = shown(update);
		first.findViewById(R.id.btn_ok).performClick();
		// Accepting the update finishes the main screen and starts the market page for the app's
		// package.
		assertTrue(main.isFinishing());
		Intent market = shadowOf(host.app).getNextStartedActivity();
		assertEquals("market://details?id=com.calvivia.android.otog", market.getDataString());

		Activity loading = host.launch();
		// shown() returns the latest dialog with the update text, so a dialog other than first
		// means the update was offered again on the new start.
		host.waitFor("the update dialog again", () -> shown(update) != first);
		shown(update).cancel();
		host.waitFor("the start ended", loading::isFinishing);
		// Cancelling that dialog ends the start, and no further screen follows within 500 ms.
		assertNull(host.follow(500));
	}

	/** The dialog with this text shown last, or null. */
	private static Dialog shown(String text) {
		// Scans every shown dialog's tv_content and keeps the latest dialog whose text matches.
		// Dialogs without that view are skipped.
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView content = d.findViewById(R.id.tv_content);
			if (content != null && text.equals(content.getText().toString())) {
				found = d;
			}
		}
		return found;
	}

	/** The voice settings of a call the app died in are posted to the crash log when the main screen binds, once. */
	@Test
	public void crashOfTheLastCallIsReportedOnce() {
		SharedPreferences crash = host.app.getSharedPreferences("SHARED_MVOIP_CRASH", Context.MODE_PRIVATE);
		// IS_CRASH and HD_CODEC are set before the sign-up, so the main screen finds them when it
		// binds.
		crash.edit().putBoolean("IS_CRASH", true).putString("HD_CODEC", "opus").commit(); // as MVoipCrashUtil.startMvoipCall left them
		host.signUp("2025550158", "Mina");
		// The crash log request has to reach the stub server with the codec as hc=opus.
		host.waitFor("the crash log", () -> StubServer.LOGS.stream().anyMatch(l -> l.startsWith("/quality/crash/crash.php?") && l.contains("hc=opus")));
		// The default is false, so this checks only that IS_CRASH is no longer true after the
		// report, which keeps it from being sent again.
		assertFalse(crash.getBoolean("IS_CRASH", false));
	}
}
