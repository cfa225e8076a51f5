// Stand-in for the launcher SDK's visual ARS client, which can't be had here: the content page's WebViewClient; pages load in the view itself.
package com.pririra.launcher.visualars;

import android.webkit.WebViewClient;

public class PlayerWebViewClient extends WebViewClient {

	public PlayerWebViewClient(VDPLayout layout) {
	}
}
