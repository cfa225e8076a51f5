// Stand-in for the launcher SDK's visual ARS client, which can't be had here: a tap on the help image goes to the layout's handler.
package com.pririra.launcher.visualars;

import android.view.View;

public class HelpClickListener implements View.OnClickListener {

	private final VARSHelpLayout layout;

	public HelpClickListener(VARSHelpLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		VARSHelpLayout.sendMessage(layout, 0);
	}
}
