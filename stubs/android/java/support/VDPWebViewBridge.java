// Stand-in for the launcher SDK's web bridge, which can't be had here: no visual ARS page is open, so there is nothing to answer.
package support;

public final class VDPWebViewBridge {

	private VDPWebViewBridge() {
	}

	public static void checkSupportStatus() {
	}

	public static void checkVisible() {
	}

	public static void prepareChoosePhoto() {
	}
}
