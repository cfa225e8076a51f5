/*
 * Handles a broadcast by rebuilding an action name from the byte table and comparing it with the
 * intent's action; only on a match does it ask a new LauncherLinker to request GCM registration.
 */
package com.pririra.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppReplacedReceiver extends BroadcastReceiver {
    private static final byte[] actionBytes = {14, -43, -116, -106, -18, 5,
            -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22,
            6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 8, 8, -16, -1,
            6, -7, -7, -4
    };
    private LauncherLinker launcherLinker =  null;

	@Override
	public void onReceive(Context context, Intent intent) {
		launcherLinker =  new LauncherLinker(context);
		String action = intent.getAction();

		// Decode the expected action name from actionBytes
		byte indexSeed = actionBytes[36];
		byte lengthSeed = actionBytes[9];
		// Both the length and the first character come from the same table byte, and reading
		// starts five past the index seed because index is bumped before each read.
		int length = 38 - lengthSeed * 3;
		int index = indexSeed + 4;
		int pos = -1;
		byte[] data = actionBytes;
		int value = 97 - lengthSeed * 2;
		byte[] decoded = new byte[length];
		int last = length - 1;
		while (true) {
			pos++;
			index++;
			decoded[pos] = (byte) value;
			if (pos == last) {
				if (action.equals(new String(decoded, 0).intern()))
				{
					launcherLinker.requestGCMRegistration(null);
				}
				return;
			}
			// Each later character is the previous one minus the current table byte minus five, so
			// no character is stored on its own.
			value = value - data[index] - 5;
		}
	}

}
