/*
 * Hides a friend from the hide settings screen and checks, in the local friend table only, both
 * his hide flag and the hidden count.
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

/** Hiding a friend from the hide settings (local only). */
@RunWith(RobolectricTestRunner.class)
public class FriendsHideTest {

	@Test
	public void hideFriend() {
		AppHost host = new AppHost();
		String[] bob = host.signUpWithFriend("2025550126", "2025550127");
		Activity hide = host.start(new Intent(host.app, FriendsHideActivity.class));
		host.clickRow(hide.findViewById(R.id.lv_modify_flist), R.id.rl_modify_body_button, bob[0]);
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) host.app).getTalkSql().getExecuteFRelation();
		// Both the flag and a hidden count of one are required, so a second hidden row or a
		// missing flag both fail.
		host.waitFor("Bob hidden", () -> friends.searchFriend(bob[0]).getIsHide() == 1 && friends.getHideFRelationCount() == 1);
	}
}
