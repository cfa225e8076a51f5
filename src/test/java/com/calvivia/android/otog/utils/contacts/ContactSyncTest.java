/*
 * Checks contact sync against the stub server. host.register creates a server-side user whose own
 * contacts hold the other's number, host.addressBook fills the device contacts, and host.signUp
 * registers the device user, after which the sync adds the friend to the local friend-relation
 * table. The first test also asks the server for Bob's friend list with packet 1201 to see the
 * relation from his side. The second checks that a nameless contact does not block a later sync
 * started from the settings screen.
 */
package com.calvivia.android.otog.utils.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.fragment.activitys.settings.SettingActivity;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Contact sync (1200, 1201): two users who have each other's numbers see each other as friends. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

	@Test
	public void usersWithEachOthersNumbersAreFriends() {
		AppHost host = new AppHost();
		// bob[0] is the key looked up in the friend table; bob[1] is what make1201 and post take
		// for Bob.
		String[] bob = host.register("2025550102", "Bob", "2025550101");
		// The formatted number must still match Bob's 2025550102 for the sync to find him.
		host.addressBook("Bob", "+1 202-555-0102");
		host.signUp("2025550101", "Alice");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		host.waitFor("Bob in Alice's friends", () -> friends.searchFriend(bob[0]) != null);
		FRelationInfo b = friends.searchFriend(bob[0]);
		assertEquals("Bob", b.getNickName());
		// Relation state 3 is expected on both sides; the server returns it as the string "3".
		assertEquals(3, b.getRelationState());

		JSONArray bobs = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list");
		// Bob's list holds exactly one entry, Alice.
		assertEquals(1, bobs.size());
		JSONObject alice = (JSONObject) bobs.get(0);
		assertEquals("Alice", alice.get("nick_name"));
		assertEquals("3", alice.get("relation_state"));
	}

	/** A contact saved without a name does not stop a later sync: a user added to the address book since still becomes a friend. */
	@Test
	public void contactWithoutNameDoesNotStopALaterSync() {
		AppHost host = new AppHost();
		// A contact with no name, added before the first sync.
		host.addressBook(null, "+1 202-555-0105");
		host.signUp("2025550103", "Alice");
		SharedPreferences talk = host.app.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// A nonzero LAST_SYNC_DATE marks the first sync as done; the settle that follows lets it
		// finish.
		host.waitFor("the first sync", () -> talk.getLong("LAST_SYNC_DATE", 0) != 0);
		host.settle(1000);
		// Bob registers only after the first sync, so only the manual sync can find him.
		String[] bob = host.register("2025550104", "Bob", "2025550103");
		host.addressBook(null, "+1 202-555-0105", "Bob", "+1 202-555-0104");
		Activity settings = host.start(new Intent(host.app, SettingActivity.class));
		// The settings screen's sync button starts the second sync.
		host.click(settings, R.id.ll_setting_friends_sync);
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		host.waitFor("Bob in Alice's friends", () -> friends.searchFriend(bob[0]) != null);
	}
}
