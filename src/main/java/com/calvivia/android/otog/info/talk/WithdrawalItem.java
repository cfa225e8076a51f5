/*
 * Plain pair of a code and its text; both start null.
 */
package com.calvivia.android.otog.info.talk;

public class WithdrawalItem {
	public String strCode;
	
	public String strContents;
}
