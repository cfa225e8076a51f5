/*
 * Holds a number with billing and calling type strings. The constructor sets all three, so null
 * arguments replace the empty defaults.
 */
package com.calvivia.android.otog.info;

public class PFPrefixInfo {
	public String strNumber = "";
	public String strBillingType = "";	
	public String strCallingType = "";

	public PFPrefixInfo(String strNumber, String strBillingType, String strCallingType){
		this.strNumber = strNumber;
		this.strBillingType = strBillingType;
		this.strCallingType = strCallingType;
	}
}
