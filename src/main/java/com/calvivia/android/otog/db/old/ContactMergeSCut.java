/*
 * A plain holder with no logic of its own: a list of FRelationInfo, a list of BookmarkItem and a
 * String-keyed map of ContactInfo, all created empty and exposed as public fields.
 */
package com.calvivia.android.otog.db.old;

import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.info.BookmarkItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactMergeSCut {


	public List<FRelationInfo> resultList;
	public ArrayList<BookmarkItem> bookMarkItems;
	public HashMap<String, ContactInfo> contactsItems;
	
	public ContactMergeSCut() {
		resultList = new ArrayList<FRelationInfo>();
		bookMarkItems =  new ArrayList<BookmarkItem>();
		contactsItems = new HashMap<String, ContactInfo>();
	}
	
	
}
