package com.calvivia.android.otog.utils.contacts;

import static org.junit.Assert.assertEquals;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/** Contact sync (1200, 1201): two users who have each other's numbers see each other as friends. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

	@Test
	public void usersWithEachOthersNumbersAreFriends() {
		AppHost host = new AppHost();
		String[] bob = host.register("2025550102", "Bob", "2025550101");
		host.addressBook("Bob", "+1 202-555-0102");
		host.signUp("2025550101", "Alice");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		host.waitFor("Bob in Alice's friends", () -> friends.searchFriend(bob[0]) != null);
		FRelationInfo b = friends.searchFriend(bob[0]);
		assertEquals("Bob", b.getNickName());
		assertEquals(3, b.getRelationState());

		JSONArray bobs = (JSONArray) AppHost.post("1201", TalkMakePacket.make1201(bob[1]), bob[1]).get("friend_list");
		assertEquals(1, bobs.size());
		JSONObject alice = (JSONObject) bobs.get(0);
		assertEquals("Alice", alice.get("nick_name"));
		assertEquals("3", alice.get("relation_state"));
	}
}
