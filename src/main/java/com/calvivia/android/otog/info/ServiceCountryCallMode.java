/*
 * Plain holder of one country's call-mode record; useYn starts empty and all other fields start
 * null.
 */
package com.calvivia.android.otog.info;

public class ServiceCountryCallMode {
	public String serviceNationId;
	public String callTypeCode;
	public String serviceProductId;
	public String useYn = "";
	
	public String roundAboutNum;
	public String roundAboutRoamingNum;
}
