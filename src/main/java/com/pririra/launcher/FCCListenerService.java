/*
 * Receives GCM messages, logs a tag and a text that ends with the package name, and passes the
 * message payload on to FCCIntentService. The action on the forwarded intent and both log strings
 * are rebuilt by decodeString from one byte table.
 */
package com.pririra.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.pririra.util.PririraLog;
import com.google.android.gms.gcm.GcmListenerService;

public class FCCListenerService extends GcmListenerService {
    private static final byte[] encodedStrings = {71, -41, -118, 60, -32, -31,
            -4, 0, -16, -8, -24, 71, -57, -30, -23, -3, 32, 15, 10, -8, -11,
            -37, -23, -9, 52, -68, -19, -11, -3, -16, -4, 44, -62, -24, -1, -25,
            -8, -5, -6, 43, -64, 38, -61, -20, 52, -70, -16, -17, 4, -20, -17,
            59, -47, 2, -9, -13, -15, -24, 6
    };

    /**
     * Returns 38 - lengthSeed characters. The first is 99 - valueSeed, and each next one subtracts
     * the byte at the current index plus 11, starting at indexSeed * 2 + 4.
     */
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] decoded = new byte[38 - lengthSeed];
        int value = 99 - valueSeed;
        int pos = 0;
        int index = indexSeed * 2 + 4;
        while (true) {
            int next = pos + 1;
            decoded[pos] = ((byte) value);
            // Checking next rather than pos stops the loop right after the last character is
            // stored, so no table byte is read past the end.
            if (next == decoded.length) {
                return new String(decoded, 0);
            }
            value = value - encodedStrings[index] - 11;
            ++index;
            pos = next;
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        PririraLog.d(FCCListenerService.decodeString(encodedStrings[16] + 1, -(encodedStrings[9]), -(encodedStrings[9]) - 1).intern(), FCCListenerService.decodeString(-(encodedStrings[14]), -(encodedStrings[14]), encodedStrings[7]).intern() + this.getPackageName());

        // 여기서는 전달 받은 intent 를 FCCIntentService 클래스에 재전달만 한다.
        Intent intent = new Intent(this.getApplicationContext(), FCCIntentService.class);
        intent.setAction(FCCListenerService.decodeString(encodedStrings[7], encodedStrings[7], -(encodedStrings[23])).intern());

        // Copies every key of the received bundle into the intent, so the worker sees the same
        // payload.
        intent.putExtras(data);
        FCCIntentService.enqueueWork(this, intent);
    }
}
