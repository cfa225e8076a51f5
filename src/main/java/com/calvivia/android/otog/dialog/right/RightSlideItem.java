/*
 * Plain data for one slide-menu row: -1 and null mean hidden, and isBody false makes a spacer.
 */
package com.calvivia.android.otog.dialog.right;

public class RightSlideItem {

	public boolean isBody = true;
	
	// menu item 정보
	public int itemResId = -1;
	public String itemName = null;
	public String itemAuthId = null;
	public String itemSwith = null;
	public int itemcount = -1;
	public int itemToggle = -1;
	public boolean isArrow = true;
}
