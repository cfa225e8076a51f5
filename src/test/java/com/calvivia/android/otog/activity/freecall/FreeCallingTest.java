/*
 * Drives the free-call screen against the stub server, with a second registered user whose session
 * posts the call replies directly. The outgoing test reads the ringing push (M=7) to learn the
 * call's message id, answers on the peer's side, hangs up on the device and finds the call in the
 * history tab. The other tests dial from a Wi-Fi-only device and take an incoming call that the
 * peer ends, then ring again.
 */
package com.calvivia.android.otog.activity.freecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.CallFixture;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.info.CallLogInfo;

/** Free app-to-app calls on the call socket (1600...1645), the callee rung by push (M=7). */
@RunWith(RobolectricTestRunner.class)
public class FreeCallingTest {

	@Test
	public void freeCallRingsThePeerByPushConnectsWhenAnsweredEndsOnHangUpAndIsInTheHistoryTab() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550121");
		String[] bob = CallFixture.peer(host, "2025550122", "2025550121");
		// The friend profile's call button starts this screen with the friend's id.
		Activity call = host.start(new Intent(host.app, FreeCalling.class).putExtra("S", bob[0]));
		StringBuilder seen = new StringBuilder();
		// append returns the builder itself, so each poll adds the newest pushes to all text read
		// before, and the search for "M":"7" spans all of it; the assertion fails if no such push
		// arrives within 10 seconds.
		assertTrue(CallFixture.until(host, 10000, () -> seen.append(CallFixture.pushes(bob[2], 100)).indexOf("\"M\":\"7\"") >= 0));
		// The greedy leading .* makes the group the last "MI" value in the text, and replaceAll
		// swaps the whole text for it: {"M":"7","MI":"a1"} yields a1. With no "MI" the text comes
		// back whole.
		String msgId = seen.toString().replaceAll("(?s).*\"MI\":\"(\\w+)\".*", "$1");

		// Both posts carry the peer's session and the message id from the push, so the server
		// applies them to this call.
		AppHost.post("1605", "{\"msg_id\":\"" + msgId + "\",\"call_state\":\"1\"}", bob[1]);
		AppHost.post("1625", "{\"msg_id\":\"" + msgId + "\"}", bob[1]);
		TextView state = call.findViewById(R.id.tv_mvoip_procces);
		// matches needs the whole text to fit, hence .* on both ends; a timer such as 00:05 fits,
		// and text without digits around a colon does not.
		assertTrue(CallFixture.until(host, 10000, () -> state.getText().toString().matches(".*\\d+:\\d+.*")));

		call.findViewById(R.id.ll_mvoip_hang_up).performClick();
		assertTrue(CallFixture.until(host, 10000, call::isFinishing));
		// json-simple reads whole numbers as Long, so the expected value must be a long literal;
		// an int would never equal it.
		assertEquals(-529L, AppHost.post("1630", "{\"msg_id\":\"" + msgId + "\"}", bob[1]).get("ret_code"));

		Activity main = host.start(new Intent(host.app, MainFragmentActivity.class)); // the call is a row of the history tab
		host.click(main, R.id.rl_main_menu_history);
		ListView history = main.findViewById(R.id.lv_list);
		assertTrue(CallFixture.until(host, 10000, () -> {
			for (int i = 0; i < history.getCount(); i++) {
				// The call's row is the one whose fId is the friend id the screen was started
				// with.
				if (history.getItemAtPosition(i) instanceof CallLogInfo && bob[0].equals(((CallLogInfo) history.getItemAtPosition(i)).fId)) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void freeCallFromAWifiOnlyDeviceRingsThePeer() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550125");
		String[] bob = CallFixture.peer(host, "2025550126", "2025550125");
		// A tablet without a mobile radio: Android knows no mobile network at all.
		ConnectivityManager net = host.app.getSystemService(ConnectivityManager.class);
		// Arguments are detailed state, type, subtype, availability and state, giving a connected,
		// available Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// With the mobile entry null, asking for the mobile network returns nothing.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(net).setActiveNetworkInfo(wifi);
		host.start(new Intent(host.app, FreeCalling.class).putExtra("S", bob[0]));
		StringBuilder seen = new StringBuilder();
		assertTrue(CallFixture.until(host, 10000, () -> seen.append(CallFixture.pushes(bob[2], 100)).indexOf("\"M\":\"7\"") >= 0));
	}

	@Test
	public void incomingFreeCallByPushIsAnsweredAndEndsWhenThePeerHangsUp() throws Exception {
		AppHost host = new AppHost();
		CallFixture.signedUp(host, "2025550123");
		String[] bob = CallFixture.peer(host, "2025550124", "2025550123");
		// The peer calls this device's id; the msg_id in the reply names the call in every later
		// post.
		String msgId = (String) AppHost.post("1600", "{\"receiver_id\":\"" + CallFixture.myId(host.app) + "\"}", bob[1]).get("msg_id");
		Activity call = host.follow(10000); // 1645 confirms the call is still ringing
		assertTrue(call instanceof FreeCalling);

		// The true flag is the same slide the inbound test uses to answer.
		CallFixture.slide(call, true);
		AppHost.post("1615", "{\"msg_id\":\"" + msgId + "\"}", bob[1]);
		TextView state = call.findViewById(R.id.tv_mvoip_procces);
		assertTrue(CallFixture.until(host, 30000, () -> state.getText().toString().matches(".*\\d+:\\d+.*")));
		AppHost.post("1630", "{\"msg_id\":\"" + msgId + "\"}", bob[1]);
		// Only the peer's post ends the call here; the device must close the screen by itself.
		assertTrue(CallFixture.until(host, 30000, call::isFinishing));

		AppHost.post("1600", "{\"receiver_id\":\"" + CallFixture.myId(host.app) + "\"}", bob[1]); // the line is free again: it rings
		assertTrue(host.follow(10000) instanceof FreeCalling);
	}
}
