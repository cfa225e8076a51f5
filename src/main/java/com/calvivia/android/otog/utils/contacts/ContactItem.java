/*
 * Holds one phone row of a contact; the text fields start empty rather than null until a query
 * fills them.
 */
package com.calvivia.android.otog.utils.contacts;

public class ContactItem 
{
	public int 		contactId 		=  0;
	public int 		contactsVersion;
	public String 	displayName; 
	public String 	phoneNum;
	
	public ContactItem()
	{
		displayName	= "";
		phoneNum	= "";
	}
}
