// Stand-in for the IGAWorks adPOPcorn offer-wall SDK, which can't be had here: there is no offer wall to style.
package com.igaworks.adpopcorn.style;

public final class ApStyleManager {

	private ApStyleManager() {
	}

	public static void setThemeColor(int color) {
	}

	public static void setOfferwallTitleBackgroundColor(int color) {
	}

	public static void setOfferwallTitle(String title) {
	}
}
