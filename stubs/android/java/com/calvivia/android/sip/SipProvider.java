// Stand-in for the maker's SIP engine, which can't be had here: no audio; it reports to its listener, on the main thread, the states that follow from the calls made on it.
package com.calvivia.android.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SipProvider {

	public interface OnSipStateChangeListener {
		void onConnectSuccessListener();

		void onRegistSuccessListener();

		void onRingStartListener();

		void onRingEndListener();

		void onCallStartListener();

		void onCallEndStartListener();

		void onCallEndListener();
	}

	public enum SipState {
		IDLE, REGISTERED, OUTGOING, INCOMMING_RING, INCOMMING_WAIT, CALLING
	}

	private static final long RING_DELAY_MS = 300;
	private static final long ANSWER_DELAY_MS = 1500;
	private static final long END_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnSipStateChangeListener listener;
	private SipState state = SipState.IDLE;
	private long callStartTime;

	public SipProvider(Context context, String company, String userAgent) {
	}

	public void init() {
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
		state = SipState.IDLE;
		callStartTime = 0;
	}

	public void setOnSipStateChangeListener(OnSipStateChangeListener listener) {
		this.listener = listener;
	}

	public void setSipAccountInfo(String userName, String authId, String password, int expires, String server, int port,
			int proxyPort, String displayName, int ringResId, String stunServer, String callId,
			OnSipStateChangeListener listener, String isTls, String isWSS) {
		this.listener = listener;
	}

	/** Registers the account: onRegistSuccessListener. */
	public void mvoipRegist(boolean unused) {
		state = SipState.REGISTERED;
		post(0, Event.REGISTERED);
	}

	/** Outgoing call on the registered account: dialing, ringing, then the call starts. */
	public void dial(String number) {
		state = SipState.OUTGOING;
		post(0, Event.CONNECTED);
		post(RING_DELAY_MS, Event.RING_START);
		post(ANSWER_DELAY_MS, Event.CALL_START);
	}

	/** Registers and dials in one step. */
	public void inviteCall() {
		mvoipRegist(false);
		dial(null);
	}

	/**
	 * Incoming call: registers, then rings (null) or, when the user has already answered
	 * (INCOMMING_WAIT), waits for accept without ringing.
	 */
	public void inboundCall(SipState waitState) {
		post(0, Event.REGISTERED);
		if (waitState == SipState.INCOMMING_WAIT) {
			state = SipState.INCOMMING_WAIT;
		} else {
			state = SipState.INCOMMING_RING;
			post(RING_DELAY_MS, Event.RING_START);
		}
	}

	public void accept(boolean unused) {
		if (state == SipState.CALLING) {
			return;
		}
		state = SipState.CALLING;
		post(0, Event.CALL_START);
	}

	/** Ends whatever is going on; false when there was nothing to end (no end callbacks follow then). */
	public boolean endCall() {
		handler.removeCallbacksAndMessages(null);
		if (state == SipState.IDLE) {
			return false;
		}
		state = SipState.IDLE;
		post(0, Event.CALL_END_START);
		post(END_DELAY_MS, Event.CALL_END); // the hang-up's round trip to the relay
		return true;
	}

	public boolean isCalling() {
		return state != SipState.IDLE;
	}

	public long getCallStartTime() {
		return callStartTime;
	}

	public void setMute(boolean mute) {
	}

	public void sendDTMF(String digit) {
	}

	private enum Event {
		CONNECTED, REGISTERED, RING_START, CALL_START, CALL_END_START, CALL_END
	}

	private void post(long delayMs, final Event event) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fire(event);
			}
		}, delayMs);
	}

	private void fire(Event event) {
		OnSipStateChangeListener l = listener;
		switch (event) {
		case CONNECTED:
			if (l != null) l.onConnectSuccessListener();
			break;
		case REGISTERED:
			if (l != null) l.onRegistSuccessListener();
			break;
		case RING_START:
			if (l != null) l.onRingStartListener();
			break;
		case CALL_START:
			state = SipState.CALLING;
			callStartTime = System.currentTimeMillis();
			if (l != null) {
				l.onRingEndListener();
				l.onCallStartListener();
			}
			break;
		case CALL_END_START:
			if (l != null) l.onCallEndStartListener();
			break;
		case CALL_END:
			callStartTime = 0;
			if (l != null) l.onCallEndListener();
			break;
		}
	}
}
