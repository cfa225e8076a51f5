// Stand-in for the launcher SDK's web bridge, which can't be had here: no launcher page is open, so nothing is opened and results go nowhere.
package support;

public final class WVWebViewBridge {

	private WVWebViewBridge() {
	}

	public static void checkSupportStatus() {
	}

	public static void checkVisible() {
	}

	public static void prepareChoosePhoto() {
	}

	public static boolean openBrowser(String url) {
		return false;
	}

	public static boolean openApplication(String packageName, String activityName, String launch) {
		return false;
	}

	public static void sendBrowserResult(String result) {
	}

	public static void sendApplicationResult(String result) {
	}

	public static void close() {
	}
}
