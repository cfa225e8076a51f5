/*
 * Opens all three helpers, AddressDBUtil, SystemDBUtil and ShortCutDBUtil, with one Context,
 * through a single constructor call.
 */
package com.calvivia.android.otog.db.old;

import android.content.Context;

public class OldSqlWrapper {

	public AddressDBUtil oldOTOConact;
	public SystemDBUtil oldCallLog;
	public ShortCutDBUtil oldShortCut;

	public OldSqlWrapper(Context context) {
		
		oldOTOConact = new AddressDBUtil(context);
		oldCallLog = new SystemDBUtil(context);
		oldShortCut = new ShortCutDBUtil(context);
	}
	
}
