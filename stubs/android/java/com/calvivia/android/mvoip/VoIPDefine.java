// Stand-in for the maker's mVoIP engine, which can't be had here: codec values (RTP payload types) and the result of engine calls.
package com.calvivia.android.mvoip;

public final class VoIPDefine {

	public enum Error {
		NORMAL(1);

		private final int value;

		Error(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private VoIPDefine() {
	}

	/** RTP payload type of a codec name; -1 for a name not known here. */
	public static int getCodecValue(String codec) {
		if (codec == null) {
			return -1;
		}
		String name = codec.trim().toUpperCase();
		if (name.startsWith("PCMU") || name.equals("G711U")) {
			return 0;
		} else if (name.startsWith("GSM")) {
			return 3;
		} else if (name.startsWith("PCMA") || name.equals("G711A")) {
			return 8;
		} else if (name.startsWith("G722")) {
			return 9;
		} else if (name.startsWith("G729")) {
			return 18;
		}
		return -1;
	}
}
