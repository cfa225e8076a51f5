// Stand-in for the KakaoLink SDK, which can't be had here: collects the text of a link message.
package com.kakao;

public class KakaoTalkLinkMessageBuilder {

	private final StringBuilder text = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) {
		this.text.append(text);
		return this;
	}

	public String build() {
		return text.toString();
	}
}
