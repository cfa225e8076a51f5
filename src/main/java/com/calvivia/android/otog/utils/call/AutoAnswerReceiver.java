/*
 * Reacts to every broadcast delivered to this receiver in the same way: it logs the action, then
 * starts AutoAnswerIntentService, which does all the further work.
 */
package com.calvivia.android.otog.utils.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvivia.android.otog.utils.Log;

public class AutoAnswerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("OV_GLOBAL", "AutoAnswerReceiver::onReceive("+intent.getAction()+")");
        context.startService(new Intent(context, AutoAnswerIntentService.class));
    }
}
