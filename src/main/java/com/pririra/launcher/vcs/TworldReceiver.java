/*
 * Broadcast receiver whose onReceive reads the Intent extras and returns. It takes no further
 * action whether or not extras are present.
 */
package com.pririra.launcher.vcs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TworldReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if(bundle == null)
                        return;
        }
}
