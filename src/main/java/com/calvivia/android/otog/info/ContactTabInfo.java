/*
 * Groups the lists behind a contacts tab (contacts, friends, contact history, address list items
 * and bookmarks) together with a new-friends flag.
 */
package com.calvivia.android.otog.info;

import com.calvivia.android.otog.db.old.AddresslistItem;
import com.calvivia.android.otog.db.talk.FRelationInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactTabInfo
{
	private List<ContactUser> contactList = null;
	private List<FRelationInfo> friendList = null;
	private List<FRelationInfo> contactHistoryList = null;
	private List<AddresslistItem> otoList = null;
	private List<BookmarkItem> bookMarkItems;
	
	private boolean isNewFriends = false;

	/**
	 * Every list starts as an empty ArrayList, so the getters return non-null lists unless a
	 * setter is passed null.
	 */
	public ContactTabInfo()
	{
		contactList = new ArrayList<ContactUser>();
		friendList = new ArrayList<FRelationInfo>();
		otoList = new ArrayList<AddresslistItem>();
		contactHistoryList = new ArrayList<FRelationInfo>();
		bookMarkItems = new ArrayList<BookmarkItem>();
	}

	public List<ContactUser> getContactList()
	{
		return contactList;
	}

	/**
	 * Setters keep the list they are given rather than a copy, and getters return that same
	 * instance, so changes through either reference are shared.
	 */
	public void setContactList(List<ContactUser> contactList)
	{
		this.contactList = contactList;
	}

	public List<FRelationInfo> getFriendList()
	{
		return friendList;
	}

	public void setFriendList(List<FRelationInfo> friendList)
	{
		this.friendList = friendList;
	}

	public List<AddresslistItem> getOtoList()
	{
		return otoList;
	}

	public void setOtoList(List<AddresslistItem> otoList)
	{
		this.otoList = otoList;
	}

	public boolean isNewFriends()
	{
		return isNewFriends;
	}

	public void setNewFriends(boolean isNewFriends)
	{
		this.isNewFriends = isNewFriends;
	}

	public List<FRelationInfo> getContactHistoryList()
	{
		return contactHistoryList;
	}

	public void setContactHistoryList(List<FRelationInfo> contactHistoryList)
	{
		this.contactHistoryList = contactHistoryList;
	}

	public List<BookmarkItem> getBookMarkItems()
	{
		return bookMarkItems;
	}

	public void setBookMarkItems(List<BookmarkItem> bookMarkItems)
	{
		this.bookMarkItems = bookMarkItems;
	}
}
