/*
 * Registers Bob on the backend holding Alice's number, signs Alice up, waits for Bob to appear as
 * a recommendation, then adds him from the recommend screen and waits until the local friend table
 * marks him a friend.
 */
package com.calvivia.android.otog.fragment.activitys;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;

/** Someone who has my number is recommended; adding them (1210) makes them my friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRecommendTest {

	@Test
	public void addRecommended() {
		AppHost host = new AppHost();
		String[] bob = host.register("2025550124", "Bob", "2025550125");
		host.signUp("2025550125", "Alice");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		// The recommendation arrives after sign-up; exactly one entry is expected.
		host.waitFor("Bob recommended", () -> friends.getBeFRelationInfo().size() == 1);
		Activity recommend = host.start(new Intent(host.app, FriendsRecommendActivity.class));
		host.clickRow(recommend.findViewById(R.id.lv_invite_flist), R.id.btn_fl_invite_item_action, bob[0]);
		// Relation state 3 is the value these tests wait on for a friend.
		host.waitFor("Bob a friend", () -> friends.searchFriend(bob[0]).getRelationState() == 3);
	}
}
