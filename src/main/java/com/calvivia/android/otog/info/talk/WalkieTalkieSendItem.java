/*
 * Holds the file path of one voice message to send; the path starts null.
 */
package com.calvivia.android.otog.info.talk;

public class WalkieTalkieSendItem {
	public String filePath;
	
	public WalkieTalkieSendItem(){
		filePath = null;
	}
}
