// Stand-in for the launcher SDK, which can't be had here: asks the system whether this app holds a permission.
package com.pririra.launcher;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {

	private PermissionUtil() {
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
