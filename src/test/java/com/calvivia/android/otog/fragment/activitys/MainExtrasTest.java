/*
 * Checks extras of the main screen after a sign-up: the free-event popup and its don't-show-again
 * box, which work through the I_S_E value in the TALK preferences. It also covers an emergency
 * notice that StubServer's version check names, the friend-list guide shown once, the notice web
 * page, the dial's country picker and speed-dial slots. Dialogs are found through Robolectric's
 * record of shown dialogs rather than by references kept from the app. pickCountry selects a
 * picker row by name and returns the screen behind the picker, and the dial and speed-dial tests
 * share it. startMain restarts the main screen and waits on the session id it writes.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.dialog.DialogGuideFriendList;
import com.calvivia.android.otog.dialog.DialogMainEmergency;
import com.calvivia.android.otog.dialog.DialogMainFreeEventPopUp;
import com.calvivia.android.otog.info.CountryItem;

import stubserver.StubServer;

/** Pages, popups, guides and pickers of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainExtrasTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test gets a fresh AppHost.
	 */
	private final AppHost host = new AppHost();

	/**
	 * Counts the dialogs of the given type in Robolectric's list of shown dialogs. Closed dialogs
	 * stay in that list, so within a test the count only grows and measures how many times a popup
	 * appeared.
	 */
	private static int shown(Class<? extends Dialog> type) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Keeps overwriting the match while it walks the list, so it returns the latest dialog of the
	 * type that was shown, or null when none was.
	 */
	private static Dialog last(Class<? extends Dialog> type) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				found = d;
			}
		}
		return found;
	}


	/**
	 * Rows that are not CountryItem, or whose strCountryName differs, are skipped. The matching
	 * row is clicked through the adapter's own view, then host.back() returns the activity that
	 * opened the picker. If no row matches, the error reports the row count to help find a name
	 * that is misspelt or absent.
	 */
	private Activity pickCountry(Activity picker, String name) {
		ListView lv = picker.findViewById(R.id.lv_country_select_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof CountryItem && name.equals(((CountryItem) item).strCountryName)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
				return host.back();
			}
		}
		throw new AssertionError("no " + name + " among " + lv.getAdapter().getCount() + " rows");
	}

	/** Starts the main screen again and waits for the session it makes (1020), whose reply sets I_S_E. */
	private void startMain() {
		// The session id is read before the restart, so any new value written by the session reply
		// ends the wait. Without that wait, the I_S_E check that follows could read the old value.
		SharedPreferences talk = host.app.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		String before = talk.getString("SESSION_ID", "");
		host.start(new Intent(host.app, MainFragmentActivity.class));
		host.waitFor("the new session", () -> !before.equals(talk.getString("SESSION_ID", "")));
	}

	@Test
	public void freeEventPopupStopsOnlyWhenToldNotToShowAgain() {
		// Signing up already shows the popup once. Closing it without the box ticked leaves I_S_E
		// at "1", meaning the popup still shows.
		host.signUp("2025550161", "Mina");
		Dialog popup = last(DialogMainFreeEventPopUp.class);
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.tv_main_emergency_close).performClick();
		assertEquals("1", host.app.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("I_S_E", ""));

		startMain();
		// The count is 2: one popup from the sign-up and one from this restart.
		assertEquals(2, shown(DialogMainFreeEventPopUp.class));
		popup = last(DialogMainFreeEventPopUp.class);
		popup.findViewById(R.id.iv_main_emergency_check_box).performClick();
		popup.findViewById(R.id.tv_main_emergency_close).performClick();
		// The default "1" makes this pass only if I_S_E is now stored as an empty value after the
		// box was ticked.
		assertEquals("", host.app.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("I_S_E", "1"));

		startMain(); // its session (1020) keeps what the app sent
		// After the second restart the count is still 2, so neither restart showed the popup
		// again.
		startMain();
		assertEquals(2, shown(DialogMainFreeEventPopUp.class));
	}

	/** An emergency notice the version check names is shown on the main screen. */
	@Test
	public void emergencyNoticeFromTheVersionCheckIsShown() {
		// Both EMERGENCY slots are set before the sign-up, so the version check made during it
		// carries the notice.
		StubServer.EMERGENCY[0] = "7";
		StubServer.EMERGENCY[1] = "http://app.example:8888/bbs/emergency/detail/en/7";
		host.signUp("2025550164", "Mina");
		// last() is called twice inside the condition, so it is checked again on every poll until
		// the notice dialog exists and is showing.
		host.waitFor("the notice", () -> last(DialogMainEmergency.class) != null && last(DialogMainEmergency.class).isShowing());
	}

	@Test
	public void friendListGuideIsShownTheFirstTimeOnly() {
		Activity main = host.signUp("2025550162", "Mina");
		main.findViewById(R.id.rl_main_menu_list).performClick();
		// The 200 ms settle lets the guide dialog appear before it is counted.
		host.settle(200);
		assertEquals(1, shown(DialogGuideFriendList.class));
		main.findViewById(R.id.rl_main_menu_dial).performClick();
		// Going to the dial tab and back to the friends tab must not add a second guide, so the
		// count stays 1.
		main.findViewById(R.id.rl_main_menu_list).performClick();
		host.settle(200);
		assertEquals(1, shown(DialogGuideFriendList.class));
	}

	@Test
	public void noticeRowOfMoreOpensTheNoticePage() {
		Activity main = host.signUp("2025550163", "Mina");
		main.findViewById(R.id.ll_dial_title_bar_right).performClick();
		Activity more = host.follow(2000);
		more.findViewById(R.id.ll_more_noti).performClick();
		Activity page = host.follow(2000);
		assertTrue(page instanceof CommonWebView);
		assertEquals(page.getString(R.string.cm_notice), ((TextView) page.findViewById(R.id.tv_cm_title_bar_title)).getText().toString());
		// The page is checked both by its title text and by the last URL loaded into its WebView.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wb_common)).getLastLoadedUrl().contains("main.oto?view_id=notice"));
	}

	@Test
	public void countryPickedForTheDialIsShownAndKept() {
		Activity main = host.signUp("2025550164", "Mina");
		main.findViewById(R.id.ll_dial_country_select).performClick();
		Activity picker = host.follow(2000);
		assertTrue(picker instanceof CountrySelectActivity);
		main = pickCountry(picker, "Germany");
		// After Germany is picked, its name shows on the dial and its code 49 is put into the
		// number field.
		assertEquals("Germany", ((TextView) main.findViewById(R.id.tv_dial_country_name)).getText().toString());
		assertEquals("49", ((TextView) main.findViewById(R.id.et_dial_center_input_number)).getText().toString());
		String kept = host.app.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE).getString("LAST_COUNTRY", "");
		// The stored LAST_COUNTRY must equal the strUniqueId that the activity's own cUtil gives
		// for code "49".
		assertEquals(((MainFragmentActivity) main).cUtil.getCountryFromCountryCode("49").strUniqueId, kept);
	}

	@Test
	public void speedDialSlotIsAddedAndDialsOnLongPress() {
		Activity main = host.signUp("2025550165", "Mina");
		main.findViewById(R.id.ll_dial_center_dial_speed_dial).performClick();
		host.settle(300);
		GridView slots = main.findViewById(R.id.gv_scut_body);
		// Slot 0 of the speed-dial grid is clicked through the adapter's view. An empty slot opens
		// AddBookMarkActivity.
		slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
		Activity add = host.follow(2000);
		assertTrue(add instanceof AddBookMarkActivity);

		// With the name still empty, saving is refused, and the latest dialog shows the
		// enter-a-name message.
		add.findViewById(R.id.btn_common_bottom_right).performClick(); // no name yet: refused
		assertEquals(add.getString(R.string.ask_entry_name_input_msg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		((EditText) add.findViewById(R.id.et_add_scut_name)).setText("Mum");
		((EditText) add.findViewById(R.id.et_add_scut_phone_num)).setText("301234567");
		add.findViewById(R.id.ll_add_scut_select_country).performClick();
		// The picker returns to the add screen, now with Japan set as the slot's country.
		add = pickCountry(host.follow(2000), "Japan");
		add.findViewById(R.id.btn_common_bottom_right).performClick();
		assertTrue(add.isFinishing());

		main = host.back();
		main.findViewById(R.id.ll_dial_scut_dial_pad).performClick();
		host.settle(300);
		// A long press on key 1 dials slot 0. It fills in Japan's code 81 followed by 301234567,
		// which gives 81301234567.
		main.findViewById(R.id.ll_dial_center_dial_1).performLongClick();
		host.settle(200);
		assertEquals("81301234567", ((TextView) main.findViewById(R.id.et_dial_center_input_number)).getText().toString());
	}
}
