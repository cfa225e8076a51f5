/*
 * Signs up with a contact who is already registered and in the address book, opens that friend's
 * profile from the Friends tab and taps its star. The favorite flag is then checked twice, first
 * in the local friend record and then in the friend list the server returns.
 */
package com.calvivia.android.otog.dialog.profile;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.info.ContactUser;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** A friend's row on the Friends tab opens the profile; its star makes the friend a favorite (1235). */
@RunWith(RobolectricTestRunner.class)
public class DialogFriendsProfileTest {

	@Test
	public void favoriteFromProfile() {
		AppHost host = new AppHost();
		// bob[0] is the user id that the list row and the local record are matched against.
		String[] bob = host.register("2025550133", "Bob", "2025550132");
		host.addressBook("Bob", "2025550133");
		Activity main = host.signUp("2025550132", "Alice");
		host.click(main, R.id.rl_main_menu_list);
		ListView rows = main.findViewById(R.id.lv_fglist_list);
		// A one-cell array lets the lambda record the row's position.
		int[] row = { -1 };
		host.waitFor("Bob's row", () -> {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				Object item = rows.getAdapter().getItem(i);
				// Only rows with header flag 2 and a non-null infos list are friend rows; the loop
				// has no break, so it keeps the last row whose first info has Bob's auth id.
				if (item instanceof ContactUser && ((ContactUser) item).getIsHeader() == 2 && ((ContactUser) item).getInfos() != null
						&& bob[0].equals(((ContactUser) item).getInfos().get(0).getAuthId())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		rows.performItemClick(rows.getAdapter().getView(row[0], null, rows), row[0], 0);
		// Copied first, so clicks that show or close dialogs do not change the list being walked.
		for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			if (shown instanceof DialogFriendsProfile && shown.isShowing()) {
				shown.findViewById(R.id.ll_cm_title_bar_favorite).performClick();
			}
		}
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		host.waitFor("Bob a favorite", () -> friends.searchFriend(bob[0]).getIsFavorites() == 1);
		String sid = main.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		// The friend list is asked for with the app's own session, as the app itself would.
		JSONArray mine = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(sid), sid).get("friend_list");
		// Bob is the only friend, so entry 0 is his; the server sends the flag as the string "1".
		assertEquals("1", ((JSONObject) mine.get(0)).get("is_favorites"));
	}
}
