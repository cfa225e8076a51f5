// Stand-in for the launcher SDK's visual ARS client, which can't be had here: the next button sends its code to the bar's handler.
package com.pririra.launcher.visualars;

import android.view.View;

public class NextClickListener implements View.OnClickListener {

	static final int MSG_NEXT = 40001;

	private final VARSTopLayout layout;

	public NextClickListener(VARSTopLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		VARSTopLayout.sendMessage(layout, MSG_NEXT);
	}
}
