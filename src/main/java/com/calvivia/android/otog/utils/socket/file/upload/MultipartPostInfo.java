/*
 * Holds one form field to post: a key, a value and a type flag set to TYPE_TEXT or TYPE_BINARY.
 */
package com.calvivia.android.otog.utils.socket.file.upload;

public class MultipartPostInfo {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_BINARY = 1;

	public int iType;
	public String strKey;
	public String strValue;

	public MultipartPostInfo(int type, String key, String value) {
		this.iType = type;
		this.strKey = key;
		this.strValue = value;
	}
}
