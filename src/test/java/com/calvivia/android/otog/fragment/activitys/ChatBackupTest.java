/*
 * Backs up a chat from the settings with a password, makes the app ask to register again, and
 * restores the chat from the recovery screen that follows the code step. The Chats helpers first
 * put a message from Bob into a room and return to the main screen. The backup password is refused
 * once, then accepted. The test then reopens the restored room and finds the message. The backup
 * file lies outside the app's preferences and survives the reset, so the test deletes it at the
 * end to keep it from reaching other tests.
 */
package com.calvivia.android.otog.fragment.activitys;

import java.io.File;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.Chats;
import com.calvivia.android.otog.Peer;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activity.chatroom.TalkChatRoomActivity;
import com.calvivia.android.otog.utils.BackUpUtil;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;

import stubserver.StubServer;

/** Chat backup from the settings, and its restore (a wrong password first) offered after signing up again. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackupTest {

	@Test
	public void backupIsRestoredAfterSigningUpAgain() throws Exception {
		AppHost host = new AppHost();
		Chats.bobSays(host, "keep this");
		Chats.openNotification(host);
		Activity main = Chats.close(host);

		// The title bar's third right button opens More, the route to the settings.
		host.click(main, R.id.ll_cm_title_bar_right_3);
		Activity more = host.until(MoreActivity.class, main);
		host.click(more, R.id.ll_more_setting);
		Activity settings = host.until(SettingActivity.class, more);
		host.click(settings, R.id.ll_setting_chatroom_chat_backup);
		Activity backup = host.until(ChatBackupActivity.class, settings);
		host.click(backup, R.id.btn_chat_backup_start);
		host.type(backup, R.id.et_chat_backup_password, "1234");
		host.type(backup, R.id.et_chat_backup_password_confirm, "1234");
		host.click(backup, R.id.btn_chat_backup_password_ok);
		String saved = backup.getString(R.string.chat_backup_comple_pop);
		// The backup is complete once its confirmation text shows as the dialog.
		host.waitFor("the backup", () -> saved.equals(AppHost.dialogText()));

		// The app wipes its own data, as after a user kill; the backup file stays on the card.
		host.app.getSharedPreferences("TALK", 0).edit().putBoolean("IS_REGIST", false).putBoolean("IS_REMOVE_DATA", true).commit();
		// toCode brings the new number to the code step; the stub holds the sent code, and
		// lastCode reads it.
		Activity code = host.toCode("13812345678");
		host.type(code, R.id.et_phone_regist_step_2_certification_number, StubServer.lastCode("13812345678"));
		host.click(code, R.id.btn_phone_regist_step_2_next);
		// The code step must lead to recovery rather than straight to the main screen, which
		// requires the backup file to be present.
		Activity recovery = host.until(ChatRecoveryActivity.class, code);
		host.click(recovery, R.id.btn_recovery_start);
		host.type(recovery, R.id.et_recovery_password, "9999"); // wrong: the tries left are shown
		host.click(recovery, R.id.btn_recovery_start);
		// After one wrong try the dialog must report "4" tries left.
		String wrong = String.format(recovery.getString(R.string.chat_restore_wrong_pw_dlg), "4");
		host.waitFor("the tries left", () -> wrong.equals(AppHost.dialogText()));
		host.dialogOk();
		host.type(recovery, R.id.et_recovery_password, "1234");
		host.click(recovery, R.id.btn_recovery_start);
		String restored = recovery.getString(R.string.chat_restore_complete);
		host.waitFor("the restore", () -> restored.equals(AppHost.dialogText()));
		host.dialogOk();

		main = host.until(MainFragmentActivity.class, recovery);
		ListView rooms = main.findViewById(R.id.lv_chatlist_list);
		// The list has header views, so exactly one restored room means the count is headers plus
		// one.
		host.waitFor("the restored room", () -> rooms.getAdapter().getCount() == rooms.getHeaderViewsCount() + 1);
		// The first real row sits at position getHeaderViewsCount().
		rooms.performItemClick(null, rooms.getHeaderViewsCount(), 0);
		Activity room = host.until(TalkChatRoomActivity.class, main);
		// The room is loaded from the restored data, so the message row appears only after a wait.
		host.waitFor("Bob's message again", () -> Chats.row(room, "keep this") != null);
		Chats.close(host);
		// Removes the backup so a later sign-up in another test does not find it.
		new File(BackUpUtil.getDefaultBackUpPath()).delete();
	}
}
