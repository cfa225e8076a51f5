// Stand-in for the launcher SDK's support helpers, which can't be had here: text checks.
package support;

public final class TextHelper {

	private TextHelper() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
