package com.calvivia.android.otog.info;

import com.calvivia.android.otog.db.talk.FRelationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An address-book person with the FRelationInfo of each of its numbers; isHeader 1 marks a section
 * header row of the list, 2 (as FRelationInfo) a person row.
 */
public class ContactUser {
	private int contactId;
	private String userName = "";
	private String statusMessage = "";
	private String imgCheckSum = "";
	private int isHeader = 2;
	private List<FRelationInfo> infos = new ArrayList<FRelationInfo>();

	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getStatusMessage() {
		return statusMessage;
	}
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	public String getImgCheckSum() {
		return imgCheckSum;
	}
	public void setImgCheckSum(String imgCheckSum) {
		this.imgCheckSum = imgCheckSum;
	}
	public int getIsHeader() {
		return isHeader;
	}
	public void setIsHeader(int isHeader) {
		this.isHeader = isHeader;
	}
	public List<FRelationInfo> getInfos() {
		return infos;
	}
}
