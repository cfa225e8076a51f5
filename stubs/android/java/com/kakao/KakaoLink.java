// Stand-in for the KakaoLink SDK, which can't be had here: KakaoTalk is not installed, so no link intent is available.
package com.kakao;

import android.content.Context;

public class KakaoLink {

	private KakaoLink() {
	}

	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink();
	}

	public boolean isAvailableIntent(Context context) {
		return false;
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String message, Context context) {
	}
}
