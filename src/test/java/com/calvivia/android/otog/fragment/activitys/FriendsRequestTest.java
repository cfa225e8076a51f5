/*
 * Has Bob send Alice a friend request on the backend, then syncs it into the app from the search
 * screen; bobAsks does this for both tests. One test accepts the request and checks the friendship
 * on both sides; the other declines it and checks that the request list and its title count empty
 * out. Bob's { user id, session id } from bobAsks identifies his row and authenticates the backend
 * check.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** A friend request that came in (synced from the search screen) is accepted from the request list (1257). */
@RunWith(RobolectricTestRunner.class)
public class FriendsRequestTest {

	@Test
	public void acceptRequest() {
		AppHost host = new AppHost();
		String[] bob = bobAsks(host, "2025550110", "2025550111");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();

		Activity requests = host.start(new Intent(host.app, FriendsRequestActivity.class));
		// clickRow finds Bob's row by his user ID and taps its accept control.
		host.clickRow(requests.findViewById(R.id.lv_request_friends), R.id.rl_accept, bob[0]);
		host.waitFor("Bob a friend", () -> friends.searchFriend(bob[0]).getRelationState() == 3);
		// Checked from Bob's side with his session; Alice is his only friend, so she is entry 0.
		JSONArray bobs = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list");
		assertEquals("3", ((JSONObject) bobs.get(0)).get("relation_state"));
	}

	@Test
	public void decliningTheLastRequestDropsTheCountFromTheTitle() {
		AppHost host = new AppHost();
		String[] bob = bobAsks(host, "2025550112", "2025550113");

		Activity requests = host.start(new Intent(host.app, FriendsRequestActivity.class));
		TextView title = requests.findViewById(R.id.tv_cm_title_bar_title);
		// With one request pending, the title carries the count in parentheses.
		assertEquals(requests.getString(R.string.tap_friend_request) + "(1)", title.getText().toString());
		host.clickRow(requests.findViewById(R.id.lv_request_friends), R.id.rl_cancel, bob[0]);
		// The empty-state view appears once the last request is gone, so it marks the decline as
		// done.
		host.waitFor("no request left", () -> requests.findViewById(R.id.rl_request_friends_none_item).getVisibility() == View.VISIBLE);
		// With no requests left, the title drops the count entirely.
		assertEquals(requests.getString(R.string.tap_friend_request), title.getText().toString());
	}

	/** Alice signs up, Bob asks her to be friends (1252), and the search screen's sync brings his request in; returns Bob. */
	private static String[] bobAsks(AppHost host, String alicePhone, String bobPhone) {
		// Alice's user ID is the target of Bob's request.
		String alice = host.signUp(alicePhone, "Alice").getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("MY_PROFILE_MY_ID", "");
		String[] bob = host.register(bobPhone, "Bob");
		// The request is posted straight to the backend with Bob's session; the app learns of it
		// only on a sync.
		AppHost.post("1252", TalkMakePacket.make1252(bob[1], alice, "1"), bob[1]);
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		// The sync button on the search screen pulls pending requests into the local table.
		host.click(host.start(new Intent(host.app, FriendsSearchActivity.class)), R.id.ll_friend_search_sync);
		// Callers rely on exactly one pending request being present when this returns.
		host.waitFor("Bob's request", () -> friends.getInviteList().size() == 1);
		return bob;
	}
}
