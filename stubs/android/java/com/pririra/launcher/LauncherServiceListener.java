// Stand-in for the launcher SDK, which can't be had here: the service-info callback (no service info arrives here).
package com.pririra.launcher;

public interface LauncherServiceListener {
	void onService(CallQuestServiceInfo serviceInfo);
}
