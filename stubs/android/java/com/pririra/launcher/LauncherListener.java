// Stand-in for the launcher SDK, which can't be had here: the result callback.
package com.pririra.launcher;

public interface LauncherListener {
	void recvLauncherResult(int resultCode, String desc);
}
