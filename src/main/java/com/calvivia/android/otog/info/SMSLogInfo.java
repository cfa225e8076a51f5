/*
 * Plain holder for one SMS log entry; only phoneNumber starts non-null, as an empty string.
 */
package com.calvivia.android.otog.info;

public class SMSLogInfo {
	public String userName;
	public String date;
	public String time;
	public int seqId;
	public String phoneNumber = "";
	public String fId;
	public String msgContent;
	public String nationUniqueId;
}
