/*
 * Plain holder of one service-country record; every field starts null.
 */
package com.calvivia.android.otog.info;

public class ServiceCountry {
	public String serviceNationId;
	public String nationUniqueId;
	public String accountId;
	public String useYn;
}
