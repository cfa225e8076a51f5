// Stand-in for the KCP payment helper, which can't be had here: it answers that no payment app is installed, so no payment passes.
package kr.co.kcp.util;

import android.content.Context;

public class PackageState {

	public PackageState(Context context) {
	}

	public boolean getPackageAllInstallState(String packageName) {
		return false;
	}

	public boolean getPackageDownloadInstallState(String packageName) {
		return false;
	}
}
