/*
 * Plain holder of rate-version data; the strings start null and updateVer starts at 0.
 */
package com.calvivia.android.otog.info;

public class RateVersion {
	public String payId;
	public String locCtr;
	public String subCtr;
	public long updateVer;
}
