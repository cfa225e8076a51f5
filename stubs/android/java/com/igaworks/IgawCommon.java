// Stand-in for the IGAWorks analytics SDK, which can't be had here: sessions and the user id are not reported anywhere.
package com.igaworks;

import android.content.Context;

public final class IgawCommon {

	private IgawCommon() {
	}

	public static void startApplication(Context context) {
	}

	public static void startSession(Context context) {
	}

	public static void endSession() {
	}

	public static void setUserId(String userId) {
	}
}
