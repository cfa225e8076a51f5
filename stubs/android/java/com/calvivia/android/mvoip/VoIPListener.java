// Stand-in for the maker's mVoIP engine, which can't be had here: the engine's event callbacks.
package com.calvivia.android.mvoip;

public interface VoIPListener {
	void voIPListenerUnRegistered();

	void voIPListenerRegistering();

	void voIPListenerRegistered();

	void voIPListenerRegisterError(String error);

	void voIPListenerNotRegistered();

	void voIPListenerMissCatchCall(String caller, String calledNumber);

	void voIPListenerIncoming(String caller, String calledNumber);

	void voIPListenerHangup();

	void voIPListenerFailDialing();

	void voIPListenerDialing();

	void voIPListenerComplete();

	void voIPListenerCallError(String error);

	void voIPListenerAnswered();
}
