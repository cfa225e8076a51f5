package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.push.PushMessageWapper;

/** B1-B6: the main screen of a user who signed up, its tabs, title buttons and the More menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	private final AppHost host = new AppHost();

	private static int page(Activity main) {
		return ((ViewPager) main.findViewById(R.id.vp_main_menu_pager)).getCurrentItem();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		host.settle(200);
	}

	@Test
	public void tabsSwitchPagesAndTheLastOneIsShownOnTheNextStart() throws Exception {
		Activity main = host.signUp("2025550143", "Mina");
		System.out.println("screen " + AppHost.screenshot(main, "main-screen").getAbsolutePath());
		assertEquals(MainFragmentActivity.FRAGMENT_DIAL, page(main));

		click(main, R.id.rl_main_menu_chats);
		assertEquals(MainFragmentActivity.FRAGMENT_CHAT, page(main));
		assertEquals(main.getString(R.string.cm_chatting), text(main, R.id.tv_cm_title_bar_title));
		click(main, R.id.rl_main_menu_history);
		assertEquals(MainFragmentActivity.FRAGMENT_HISTORY, page(main));
		assertEquals(main.getString(R.string.cm_calllog), text(main, R.id.tv_cm_title_bar_title));

		Activity again = host.start(new Intent(host.app, MainFragmentActivity.class));
		assertEquals(MainFragmentActivity.FRAGMENT_HISTORY, page(again));
	}

	@Test
	public void dialPadTakesTheCountryFromTheDigitsAndDeleteUndoesThem() {
		Activity main = host.signUp("2025550144", "Mina");
		click(main, R.id.ll_dial_center_dial_4, R.id.ll_dial_center_dial_4, R.id.ll_dial_center_dial_2, R.id.ll_dial_center_dial_0);
		assertEquals("4420", text(main, R.id.et_dial_center_input_number));
		assertEquals("United Kingdom", text(main, R.id.tv_dial_country_name));

		click(main, R.id.btn_dial_center_back, R.id.btn_dial_center_back, R.id.btn_dial_center_back);
		assertEquals("4", text(main, R.id.et_dial_center_input_number));
		click(main, R.id.ll_dial_center_dial_9);
		assertEquals("49", text(main, R.id.et_dial_center_input_number));
		assertEquals("Germany", text(main, R.id.tv_dial_country_name));
	}

	@Test
	public void missedCallIsCountedListedAndRedialsFromHistory() {
		MainFragmentActivity main = (MainFragmentActivity) host.signUp("2025550145", "Mina");
		PushMessageWapper.insertInboundCallLog(main, 2, "1@2025550199", main.talkSql, main.globalSql, main.cUtil);
		host.settle(300);
		assertEquals("1", text(main, R.id.tv_main_menu_history_cnt));

		click(main, R.id.rl_main_menu_history, R.id.rl_tab_mid);
		assertEquals(0, main.globalSql.getUnreadCallLogCount());
		assertEquals(View.GONE, main.findViewById(R.id.tv_main_menu_history_cnt).getVisibility());
		ListView lv = (ListView) main.findViewById(R.id.lv_list);
		int row = lv.getCount() - 1; // header views, a date header, then the call
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		host.settle(300);
		assertEquals(MainFragmentActivity.FRAGMENT_DIAL, page(main));
		assertEquals("12025550199", text(main, R.id.et_dial_center_input_number));
	}

	@Test
	public void ownRowOnTheFriendsTabOpensMyProfile() {
		Activity main = host.signUp("2025550146", "Mina");
		click(main, R.id.rl_main_menu_list);
		String me = main.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("MY_PROFILE_MY_ID", "");
		ListView lv = (ListView) main.findViewById(R.id.lv_fglist_list);
		ListAdapter rows = lv.getAdapter();
		int mine = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItem(i);
			if (item instanceof ContactUser && ((ContactUser) item).getIsHeader() == 2
					&& me.equals(((ContactUser) item).getInfos().get(0).getAuthId())) {
				mine = i;
			}
		}
		assertTrue("own row listed", mine > 0);
		lv.performItemClick(rows.getView(mine, null, lv), mine, 0);
		assertTrue(host.follow(2000) instanceof MyInfoMainActivity);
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
}
