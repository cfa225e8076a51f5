/*
 * Blocks a friend from the block settings screen, then checks the flag in both the local friend
 * table and Bob's entry in the backend friend list. One test; signUpWithFriend leaves Alice signed
 * up with Bob as her only friend.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Blocking a friend from the block settings (1205) marks the friend blocked here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsBlockTest {

	@Test
	public void blockFriend() {
		AppHost host = new AppHost();
		// Returns Bob's { user id, session id }; the user ID identifies his row.
		String[] bob = host.signUpWithFriend("2025550116", "2025550117");
		Activity block = host.start(new Intent(host.app, FriendsBlockActivity.class));
		ListView list = block.findViewById(R.id.lv_modify_flist);
		// Row 0 is a section header whose button is GONE, so rows are matched by user ID rather
		// than by position.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.rl_modify_body_button).getVisibility()); // the section header
		host.clickRow(block.findViewById(R.id.lv_modify_flist), R.id.rl_modify_body_button, bob[0]);
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		// The local flag is written asynchronously after the server call, so it is polled.
		host.waitFor("Bob blocked", () -> friends.searchFriend(bob[0]).getIsBlock() == 1);
		String sid = block.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		// The list is fetched with Alice's own session; Bob is her only friend, so he is entry 0,
		// and the flag comes back as the string "1".
		JSONArray mine = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(sid), sid).get("friend_list");
		assertEquals("1", ((JSONObject) mine.get(0)).get("is_block"));
	}
}
