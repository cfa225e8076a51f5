/*
 * Plain holder for one question list entry; the ints start at 0 and the strings start empty rather
 * than null.
 */
package com.calvivia.android.otog.info;

public class QnAInfo {
	public int index = 0;
	public int seqNo = 0;
	public String countryCode = "";
	public String title = "";
	public String writer = "";
	public String phone = "";
	public String writeDate = "";
	public QnAInfo(){
		index = 0;
		seqNo = 0;
		countryCode = "";
		title = "";
		writer = "";
		phone = "";
		writeDate = "";
	}
}
