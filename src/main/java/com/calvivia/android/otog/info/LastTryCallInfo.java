/*
 * Holds a phone number, a nation id and a data-call flag as public fields.
 */
package com.calvivia.android.otog.info;

public class LastTryCallInfo
{
	public String phoneNumber;
	public String nationUniqueId;
	public boolean isData;
}
