/*
 * Reports the end of a call to the server: run builds a 1840 packet from the session, the call
 * identifiers and the end type, then sends it RSA-encrypted to the fixed message endpoint. Unlike
 * the other push senders, it does not open a session first.
 */
package com.calvivia.android.otog.utils.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

public class Send1840 implements Runnable {

	private String sessionId;
	private String callId;
	private String channel;
	private String channelStart;
	private String endType;
	private Context context;

	public Send1840(Context context, String sessionId, String msgId,
			String callId, String channel, String channelStart, String endType) {
		this.sessionId = sessionId;
		this.callId = callId;
		this.channel = channel;
		this.channelStart = channelStart;
		this.endType = endType;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String jsonData = TalkMakePacket.make1840(this.sessionId,
					this.callId, this.channel, this.channelStart, this.endType);

			SharedPreferences talkSpf = context.getSharedPreferences("TALK",
					Context.MODE_PRIVATE);
			// The result is discarded, so a failed or rejected report is never noticed; only
			// exceptions are logged.
			RSAUtil.sendRSAEncryptData(talkSpf, jsonData, this.sessionId,
					"http://api1.service.example:8080/message", "1840", "1840",
					"POST");
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

}
