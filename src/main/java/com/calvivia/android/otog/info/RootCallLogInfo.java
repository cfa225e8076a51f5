/*
 * Groups call-log entries under one header, with fold flags and the full list of the entries it
 * contains.
 */
package com.calvivia.android.otog.info;

import java.util.ArrayList;

public class RootCallLogInfo extends CallLogInfo{
	
	public String headerDate = null;
	public boolean isFold = false;
	public boolean isPossibleFold = false;
	public ArrayList<CallLogInfo> includeItemsAll = new ArrayList<CallLogInfo>();
	
	/**
	 * Sets the inherited itemType to 0 for root rows.
	 */
	public RootCallLogInfo(){
		itemType = 0;
	}
}
