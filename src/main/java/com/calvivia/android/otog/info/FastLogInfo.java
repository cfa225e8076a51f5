/*
 * Plain holder for a name, a number and two ids, with no logic.
 */
package com.calvivia.android.otog.info;

public class FastLogInfo
{
	public String fId;
	public String strName;
	public String strNumber;
	public String uniqueId;
}
