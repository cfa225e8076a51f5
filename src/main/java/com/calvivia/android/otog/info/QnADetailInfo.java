/*
 * The q-prefixed fields hold one question and the a-prefixed fields its answer. Every field starts
 * as an empty string, so a missing answer reads as empty text rather than null.
 */
package com.calvivia.android.otog.info;

public class QnADetailInfo {
	public String qSeqNextID = "";
	public String qSeqPrevID = "";
	public String qSeqID = "";
	public String qSerNationalID = "";
	public String qUserName = "";
	public String qUserPhone = "";
	public String qUserTitle = "";
	public String qUserContents = "";
	public String qRcDate = "";
	
	public String aSeqID = "";
	public String aStatus = "";
	public String aUserTitle = "";
	public String aUserContents = "";
	public String aRcDate = "";
	public QnADetailInfo(){
		qSeqNextID = "";
		qSeqPrevID = "";
		qSeqID = "";
		qSerNationalID = "";
		qUserName = "";
		qUserPhone = "";
		qUserTitle = "";
		qUserContents = "";
		qRcDate = "";
		
		aSeqID = "";
		aStatus = "";
		aUserTitle = "";
		aUserContents = "";
		aRcDate = "";
	}
}
