// Stand-in for the maker's mVoIP engine, which can't be had here: no audio; it reports to its listener, on the main thread, the states that follow from the calls made on it.
package com.calvivia.android.mvoip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoIPHandler {

	private static final long RING_DELAY_MS = 300;
	private static final long ANSWER_DELAY_MS = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private VoIPListener listener;
	private boolean registered;
	private boolean inCall;
	private boolean destroyed;

	public VoIPDefine.Error loadLibrary() {
		return VoIPDefine.Error.NORMAL;
	}

	public void setContext(Context context) {
	}

	public void setListener(VoIPListener listener) {
		this.listener = listener;
	}

	public void initialize() {
	}

	public void setAccountConfig(String id, String password, String server, int port, String callId, int transport, boolean inbound) {
	}

	public void setAudioSource(int source, int mode, int echoCancel, int rxGain, int txGain, int sampleRate, int frame) {
	}

	public void setCodecConfig(int first, int second, int third) {
	}

	public void setMuteEnabled(boolean enabled) {
	}

	public void setHoldEnabled(boolean enabled) {
	}

	public void setRinging(boolean ringing) {
	}

	public void sendDtmf(String digit) {
	}

	public void regist() {
		post(0, new Event() { void fire(VoIPListener l) { l.voIPListenerRegistering(); } });
		post(RING_DELAY_MS, new Event() { void fire(VoIPListener l) { registered = true; l.voIPListenerRegistered(); } });
	}

	public VoIPDefine.Error unRegist() {
		post(0, new Event() { void fire(VoIPListener l) { registered = false; l.voIPListenerUnRegistered(); } });
		return VoIPDefine.Error.NORMAL;
	}

	public VoIPDefine.Error dial(String number) {
		post(0, new Event() { void fire(VoIPListener l) { l.voIPListenerDialing(); } });
		post(ANSWER_DELAY_MS, new Event() { void fire(VoIPListener l) { inCall = true; l.voIPListenerAnswered(); } });
		return VoIPDefine.Error.NORMAL;
	}

	public VoIPDefine.Error accept() {
		post(0, new Event() { void fire(VoIPListener l) { inCall = true; l.voIPListenerAnswered(); } });
		return VoIPDefine.Error.NORMAL;
	}

	public VoIPDefine.Error hangup() {
		handler.removeCallbacksAndMessages(null);
		if (registered || inCall) {
			post(0, new Event() { void fire(VoIPListener l) { inCall = false; l.voIPListenerHangup(); } });
		}
		return VoIPDefine.Error.NORMAL;
	}

	/** Drops the engine; the listener hears voIPListenerComplete once, then nothing more. */
	public void destory() {
		if (destroyed) {
			return;
		}
		handler.removeCallbacksAndMessages(null);
		post(0, new Event() { void fire(VoIPListener l) { registered = false; inCall = false; l.voIPListenerComplete(); } });
		destroyed = true;
	}

	private abstract static class Event {
		abstract void fire(VoIPListener l);
	}

	private void post(long delayMs, final Event event) {
		if (destroyed) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					event.fire(listener);
				}
			}
		}, delayMs);
	}
}
