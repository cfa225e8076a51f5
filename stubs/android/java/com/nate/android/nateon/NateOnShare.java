// Stand-in for the NateOn share SDK, which can't be had here: NateOn is not installed, so sharing fails and its store page is offered.
package com.nate.android.nateon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NateOnShare {

	public NateOnShare(String title, String contents, String imageUrl, String linkUrl, String packageName, String appName,
			String appVersion, String extra) {
	}

	public void execute(Context context) {
		throw new ActivityNotFoundException("NateOn is not installed");
	}

	public void installNateOn(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nate.android.nateon"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store either
		}
	}
}
