/*
 * Carries one call log row as public fields, plus int constants for call direction (outgoing,
 * incoming, missed), call kind, and header versus body list items.
 */
package com.calvivia.android.otog.info;

public class CallLogInfo
{
	public static final int CALLING_TYPE_OUTGOING = 0;
	public static final int CALLING_TYPE_INCOMING = 1;
	public static final int CALLING_TYPE_MISSED = 2;

	public static final int CALL_TYPE_FREE = 0;
	public static final int CALL_TYPE_VOICE = 1;
	public static final int CALL_TYPE_DATA = 2;
	public static final int CALL_TYPE_APP_FREE = 3;
	public static final int CALL_TYPE_WALKIE_TALKIE = 4;
	public static final int CALL_TYPE_INBOUND = 5;

	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_BODY = 1;

	/**
	 * Starts at 2 and is accessed only through getIsHeader and setIsHeader; nothing here keeps it
	 * in step with itemType.
	 */
	private int isHeader = 2;

	/**
	 * Defaults to ITEM_TYPE_BODY (1), so a new entry is a body row unless it is changed.
	 */
	public int itemType = 1;

	public int index = -1;
	public long nanoTime;

	public String fId;
	public String userName;
	public String phoneNumber = "";
	public String nationUniqueId;
	public String date;
	public String time;

	public int callingType;
	public int callType;

	public int seqId;
	/**
	 * isVirtual and isGroup default to 2 and isReadCheck to 1; no code here interprets these
	 * values.
	 */
	public int isVirtual = 2;
	public int isGroup = 2;
	public int isReadCheck = 1;

	public int getIsHeader()
	{
		return isHeader;
	}

	public void setIsHeader(int isHeader)
	{
		this.isHeader = isHeader;
	}
}
