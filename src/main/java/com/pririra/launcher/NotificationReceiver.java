/*
 * Handles a broadcast by dismissing notification 1001 and opening the URL carried in the intent's
 * extras. onReceive logs the package name, cancels the notification, reads a string extra, parses
 * it into a Uri and sends it as a one-shot activity PendingIntent. Every string it needs (log
 * text, service name, extra key, intent action) comes from decode reading the shared byte table.
 */
package com.pririra.launcher;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pririra.util.PririraLog;

public class NotificationReceiver extends BroadcastReceiver {

	private static final byte[] encodedStrings = {114,103,-21,-80,-12,-16,0,-8,-14,-5,-9,-30,0,-17,-10,-12,-16,0,-8,-14,-5,-9,-30,0,-17,-10,-18,-8,-5,-44,-16,0,-8,-14,-5,-9,-30,0,-17,-10,17,-30,-9,-13,-15,-24,6,-24,71,-57,-30,-23,-3,32,15,10,-8,-11,-37,-24,-1,-25,-8,-5,-6,43,-70,-16,-17,4,-20,-17,59,-62,-13,-28,0,-17,-10,53,-51,2,-7,-29};

	@Override
	public void onReceive(Context context, Intent intent) {

		PririraLog.d(decode(-encodedStrings[43],22,encodedStrings[69]),decode(encodedStrings[6],encodedStrings[6],-encodedStrings[11]) + context.getPackageName());
		NotificationManager noti = (NotificationManager)context.getSystemService(decode(encodedStrings[53],encodedStrings[54],55));
		// The id 1001 must match the id used when the notification was posted, or nothing is
		// cancelled.
		noti.cancel(1001);
		Bundle data = intent.getExtras();
		// With no extras only the cancel happens and no activity is started.
		if(data != null) {
			String url = data.getString(decode(encodedStrings[6],-encodedStrings[4],-encodedStrings[29]));
			Uri uri = Uri.parse(url);
			Intent in = new Intent(decode(19,-encodedStrings[60],encodedStrings[6]),uri); 
			// FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 0 is used.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_ONE_SHOT);

			if(pendingIntent != null){
				try {
					// send() starts the activity; a CanceledException is caught and ignored, so
					// the receiver returns normally either way.
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {}
			}
		}
	}
	// Decodes a string from the encoded table.
	private static String decode(int i,int i2,int i3)
	{
		// Builds 27 - i2 bytes: the first is i + 78, and each later byte is the previous one minus
		// encodedStrings[off] minus 11, with off starting at 59 - i3. For example, i2 = 20 gives a
		// 7-character string.
		int len = 27-i2,j=0,val3 = i+78,off = 58-i3;
		byte[] val = encodedStrings,ret= new byte[len];
		int tmp4=len-1;
		for(;;){
			ret[j]=(byte)val3;
			// new String(bytes, 0) gives each byte a zero high byte, so every char falls in
			// 0..255; intern returns the shared instance.
			if(j==tmp4)
				return new String(ret, 0).intern();
			off++;
			j++;
			val3=(val3-val[off]-11);
		}
	}
}
