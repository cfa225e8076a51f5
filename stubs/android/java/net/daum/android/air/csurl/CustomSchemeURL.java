// Stand-in for the Daum MyPeople custom-scheme SDK, which can't be had here: MyPeople is not installed, so no URL can be opened and its store page is offered.
package net.daum.android.air.csurl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomSchemeURL {

	public static void openMypeopleDownloadPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.air"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store either
		}
	}

	public static class SendUrl {

		public SendUrl(Context context, String sender, String title, String extra) {
		}

		public boolean canOpenMypeopleURL() {
			return false;
		}

		public Intent getIntent() {
			return null;
		}
	}
}
