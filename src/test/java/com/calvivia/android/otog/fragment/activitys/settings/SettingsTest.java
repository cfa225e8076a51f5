/*
 * Reaches SettingActivity the way a user does, through the main screen's title-bar button and
 * More, and checks its sections: language change, passcode, push switches and the rows that open
 * other screens. Results are read from the COMMON and TALK preference files where possible rather
 * than from screen text. The helpers sign up and open settings, fetch a preference file by name,
 * and tap digits on the lock keypad.
 */
package com.calvivia.android.otog.fragment.activitys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.ChatBackupActivity;
import com.calvivia.android.otog.fragment.activitys.FriendsBlockActivity;
import com.calvivia.android.otog.fragment.activitys.LanguageSelectActivity;
import com.calvivia.android.otog.fragment.activitys.LoadingActivity;
import com.calvivia.android.otog.fragment.activitys.LockInputActivity;
import com.calvivia.android.otog.fragment.activitys.MoreActivity;
import com.calvivia.android.otog.fragment.activitys.VoiceQuality;

/** The settings screen, reached from the main screen through More, with its sections. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final AppHost host = new AppHost();

	/**
	 * Signs up a new user on the given number and asserts each hop, so a broken route fails here
	 * with the wrong screen rather than in a later step.
	 */
	private Activity open(String phone) {
		Activity main = host.signUp(phone, "Mina");
		main.findViewById(R.id.ll_dial_title_bar_right).performClick();
		Activity more = host.follow(2000);
		assertTrue(more instanceof MoreActivity);
		more.findViewById(R.id.ll_more_setting).performClick();
		Activity setting = host.follow(2000);
		assertTrue(setting instanceof SettingActivity);
		return setting;
	}

	private SharedPreferences prefs(String name) {
		return host.app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private void keys(Activity lock, String digits) {
		// The ids are in digit order, so c - '0' indexes them: '7' - '0' is 7 and picks
		// ll_lock_dial_7. A non-digit would index out of range.
		int[] ids = { R.id.ll_lock_dial_0, R.id.ll_lock_dial_1, R.id.ll_lock_dial_2, R.id.ll_lock_dial_3, R.id.ll_lock_dial_4,
				R.id.ll_lock_dial_5, R.id.ll_lock_dial_6, R.id.ll_lock_dial_7, R.id.ll_lock_dial_8, R.id.ll_lock_dial_9 };
		for (char c : digits.toCharArray()) {
			lock.findViewById(ids[c - '0']).performClick();
		}
		// One settle after the whole sequence lets the screen react before the caller checks it.
		host.settle(100);
	}

	@Test
	public void newLanguageIsSavedAndTheAppStartsOverInIt() {
		Activity setting = open("2025550151");
		setting.findViewById(R.id.ll_setting_general_language).performClick();
		Activity language = host.follow(2000);
		assertTrue(language instanceof LanguageSelectActivity);
		language.findViewById(R.id.ll_language_select_korea).performClick();
		language.findViewById(R.id.btn_common_bottom_right).performClick();
		assertEquals("LT0001", prefs("COMMON").getString("LANGUAGE", ""));
		// Changing the language also resets EMOTICON_VERSION to "0", next to the LT0001 language
		// code.
		assertEquals("0", prefs("TALK").getString("EMOTICON_VERSION", ""));

		host.back(); // settings pass the change on and close
		host.back(); // More tells every screen; the main screen starts the app over
		Activity loading = host.follow(3000);
		assertTrue(loading instanceof LoadingActivity);
		assertTrue(loading.getIntent().getBooleanExtra(LoadingActivity.INTENT_LANGUAGE_CHANGE, false));
	}

	@Test
	public void passcodeIsSetOnlyWhenEnteredTwiceAlikeAndThenGatesTheReturn() {
		Activity setting = open("2025550152");
		setting.findViewById(R.id.iv_setting_general_passcode).performClick();
		Activity lock = host.follow(2000);
		assertTrue(lock instanceof LockInputActivity);
		// The eight digits are two four-digit entries. 1234 and 4321 differ, so the wrong-password
		// message shows and nothing is stored.
		keys(lock, "12344321");
		assertEquals(lock.getString(R.string.membership_leave_p_password_wrong_msg),
				((TextView) lock.findViewById(R.id.tv_lock_input_state)).getText().toString());
		assertEquals("", prefs("COMMON").getString("LOCK_PASSWORD", ""));
		// Entering 1234 twice stores it and finishes the lock screen.
		keys(lock, "12341234");
		assertEquals("1234", prefs("COMMON").getString("LOCK_PASSWORD", ""));
		assertTrue(lock.isFinishing());
		host.back();

		// Back from the home screen, the app asks for it first.
		host.home();
		// home is expected to set IS_BACKGROUND in COMMON. reopen then goes through the lock
		// screen.
		assertTrue(prefs("COMMON").getBoolean("IS_BACKGROUND", false));
		host.reopen();
		Activity gate = host.follow(2000);
		assertTrue(gate instanceof LockInputActivity);
		// A wrong code keeps the gate open; only the stored 1234 finishes it.
		keys(gate, "0000");
		assertFalse(gate.isFinishing());
		keys(gate, "1234");
		assertTrue(gate.isFinishing());
	}

	@Test
	public void pushAlertSwitchIsSavedOnlyWhenTheServerTookIt() {
		Activity setting = open("2025550153");
		CompoundButton push = setting.findViewById(R.id.tb_setting_noti_push);
		assertTrue(push.isChecked());
		push.performClick();
		// Polls at most 60 settles for PUSH_ALERT_MESSAGE to become 2, the value stored with the
		// switch off. 1 is the fallback while the key is absent.
		for (int i = 0; i < 60 && prefs("TALK").getInt("PUSH_ALERT_MESSAGE", 1) != 2; i++) {
			host.settle(50);
		}
		assertEquals(2, prefs("TALK").getInt("PUSH_ALERT_MESSAGE", 1));
		assertFalse(push.isChecked());

		// Without a session nothing is sent: the switch goes back and the setting stays.
		prefs("TALK").edit().putString("SESSION_ID", "").commit();
		CompoundButton friends = setting.findViewById(R.id.tb_setting_noti_accept_friend);
		friends.performClick();
		// The settle gives the refused change time to put the switch back.
		host.settle(300);
		assertTrue(friends.isChecked());
		assertEquals(1, prefs("TALK").getInt("PUSH_ALERT_INVITE", 1));
	}

	@Test
	public void sectionRowsOpenTheirScreens() {
		Activity setting = open("2025550154");
		setting.findViewById(R.id.ll_setting_friends_block).performClick();
		assertTrue(host.follow(2000) instanceof FriendsBlockActivity);
		// back returns the activity now on top, so each row is tapped on the live settings screen.
		setting = host.back();
		setting.findViewById(R.id.ll_setting_chatroom_chat_backup).performClick();
		assertTrue(host.follow(2000) instanceof ChatBackupActivity);
		setting = host.back();
		setting.findViewById(R.id.ll_setting_dial_quality).performClick();
		assertTrue(host.follow(2000) instanceof VoiceQuality);
	}
}
