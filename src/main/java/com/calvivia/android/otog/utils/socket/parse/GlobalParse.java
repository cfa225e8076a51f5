/*
 * Base type for parsers whose parse fills retCode, initially -1.
 */
package com.calvivia.android.otog.utils.socket.parse;

public abstract class GlobalParse
{
	public long retCode = -1;
	
	public abstract boolean parse(final String parseData);

}
