// Stand-in for the launcher SDK's visual ARS client, which can't be had here: a seek by the user goes to the bar's handler as a fraction.
package com.pririra.launcher.visualars;

import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final VARSTopLayout layout;

	public SeekBarListener(VARSTopLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			VARSTopLayout.sendProgress(layout, 0, progress / 100f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
