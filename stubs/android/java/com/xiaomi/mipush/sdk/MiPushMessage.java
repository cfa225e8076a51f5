// Stand-in for the Xiaomi MiPush SDK, which can't be had here: a push message with its extras.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

	private final Map<String, String> extra;

	public MiPushMessage(Map<String, String> extra) {
		this.extra = extra != null ? extra : new HashMap<String, String>();
	}

	public Map<String, String> getExtra() {
		return extra;
	}
}
