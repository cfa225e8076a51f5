// Stand-in for the launcher SDK's visual ARS client, which can't be had here: the play button sends its code to the bar's handler.
package com.pririra.launcher.visualars;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {

	static final int MSG_PLAY = 40000;

	private final VARSTopLayout layout;

	public PlayClickListener(VARSTopLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		VARSTopLayout.sendMessage(layout, MSG_PLAY);
	}
}
