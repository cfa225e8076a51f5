/*
 * Searches users by ID from the search screen: an unknown ID, the user's own ID, and Bob's.
 * bobAndAlice sets up Bob with an e-mail ID on the backend and Alice signed up in the app. The
 * result card's top button reflects the relation: a request sends one and turns it into a cancel,
 * and an incoming invite shows confirm, which becomes a request again once it is refused. The
 * state that results is checked in Bob's backend friend list.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Search a user by ID (1225), none found or found, and send a friend request from the card (1252) or refuse one (1257). */
@RunWith(RobolectricTestRunner.class)
public class FriendsSearchTest {

	/** Bob, with the ID bob@example.com, on the backend, and Alice signed up in the app. Returns Bob's { user id, session id }. */
	private static String[] bobAndAlice(AppHost host) {
		String[] bob = host.register("2025550108", "Bob");
		// Gives Bob an e-mail ID so the search can find him.
		AppHost.post("1025", TalkMakePacket.make1025(bob[1], "bob@example.com", "secret1", "2"), bob[1]);
		host.signUp("2025550109", "Alice");
		return bob;
	}

	@Test
	public void searchByIdAndRequest() {
		AppHost host = new AppHost();
		String[] bob = bobAndAlice(host);
		Activity search = host.start(new Intent(host.app, FriendsSearchActivity.class));
		host.type(search, R.id.et_friend_search, "nobody@example.com");
		host.click(search, R.id.btn_friend_search);
		// An ID not found shows the no-result text as a dialog, which is dismissed before the next
		// search.
		host.waitFor("no result", () -> search.getString(R.string.cm_v_search_log).equals(AppHost.dialogText()));
		host.dialogOk();
		String aliceSession = host.app.getSharedPreferences("TALK", 0).getString("SESSION_ID", "");
		// Alice also gets an e-mail ID, so that searching for it hits her own account.
		AppHost.post("1025", TalkMakePacket.make1025(aliceSession, "alice@example.com", "secret2", "2"), aliceSession);
		host.type(search, R.id.et_friend_search, "alice@example.com"); // my own ID: the app says so
		host.click(search, R.id.btn_friend_search);
		// Searching for oneself is reported by a toast, not a dialog.
		host.waitFor("that's you", () -> search.getString(R.string.friend_search_yourself_msg).equals(ShadowToast.getTextOfLatestToast()));
		host.type(search, R.id.et_friend_search, "bob@example.com");
		host.click(search, R.id.btn_friend_search);
		TextView top = search.findViewById(R.id.btn_friend_result_top);
		// The card loads asynchronously; Bob's nickname on it marks the result.
		host.waitFor("Bob's card", () -> "Bob".equals(((TextView) search.findViewById(R.id.tv_friend_result_nick_name)).getText().toString()));
		assertEquals(search.getString(R.string.btn_friend_request), top.getText().toString());
		host.click(search, R.id.btn_friend_result_top);
		// After the request is sent, the top button turns into cancel.
		host.waitFor("request sent", () -> search.getString(R.string.btn_cancel_request).equals(top.getText().toString()));

		JSONArray bobs = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list");
		// Bob's list, read with his session, shows Alice as entry 0 with invite_state "4".
		assertEquals("4", ((JSONObject) bobs.get(0)).get("invite_state"));
	}

	@Test
	public void refusedInviteOffersARequestAgain() {
		AppHost host = new AppHost();
		String[] bob = bobAndAlice(host);
		// Bob invites Alice before she searches, so the card opens as an incoming invite.
		AppHost.post("1252", TalkMakePacket.make1252(bob[1], host.app.getSharedPreferences("TALK", 0).getString("MY_PROFILE_MY_ID", ""), "1"), bob[1]);
		Activity search = host.start(new Intent(host.app, FriendsSearchActivity.class));
		host.type(search, R.id.et_friend_search, "bob@example.com");
		host.click(search, R.id.btn_friend_search);
		TextView top = search.findViewById(R.id.btn_friend_result_top);
		// An incoming invite makes the top button confirm.
		host.waitFor("Bob's invite", () -> search.getString(R.string.btn_confirm_friend).equals(top.getText().toString()));
		host.click(search, R.id.btn_friend_result_bottom); // refuse
		// After the refusal, the top button offers a request again.
		host.waitFor("invite refused", () -> search.getString(R.string.btn_friend_request).equals(top.getText().toString()));
	}
}
