/*
 * Reads rows from the platform contacts data table, filtered by a MIME type that the caller passes
 * in. Two methods return the open cursor, sorted either by contact id or by localized display
 * name, and leave closing it to the caller. The list methods copy rows into ContactItem objects
 * through addRows and close their cursors themselves. The paged variant keeps all of a contact's
 * rows on one page by fetching the last contact on the page again in full. Every method logs
 * failures and returns null instead of throwing.
 */
package com.calvivia.android.otog.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.calvivia.android.otog.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactQuery 
{
    /**
     * Every query here uses this column set, so addRows finds the same columns on any cursor;
     * Phone.NUMBER names the same column as Data.DATA1, which addRows reads.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.RawContacts.VERSION,
        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
    };
    
    private static final String QUERY_TYPE = ContactsContract.Data.MIMETYPE + " = ?";
    private static final String ORDER_DISPLAY_NAME = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED";
    private static final String ORDER_CONTACT_ID = ContactsContract.Data.CONTACT_ID + " ASC";
    /**
     * The caller appends the row count to turn this into an SQL limit clause; for example,
     * limitCount 50 gives "contact_id ASC limit 0, 50".
     */
    private static final String ORDER_CONTACT_ID_LIMIT = ORDER_CONTACT_ID + " limit 0, ";
    /**
     * Matches rows of the given MIME type whose contact id is strictly greater than the second
     * argument, so passing the last id already read skips that contact.
     */
    private static final String QUERY_TYPE_AND_CONTACTID = QUERY_TYPE +
            " AND " + ContactsContract.Data.CONTACT_ID + "> ?";
    
    /**
     * Returns the live cursor, or null if the provider returns none or throws; the caller owns the
     * cursor and must close it.
     */
    public static final Cursor queryContactAllCursor(Context context, String type)
    {
        Cursor cur = null;
        
        try
        {
            cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, DEFAULT_PROJECTION, 
                    QUERY_TYPE, new String[]{ type }, ORDER_CONTACT_ID);
        }
        catch(Exception e)
        {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
        
        return cur;
    }
    
    /**
     * Works like queryContactAllCursor, but sorts by display name using the device locale's
     * collation.
     */
    public static final Cursor queryContactAllCursorOrderName(Context context, String type)
    {
        Cursor cur = null;
        
        try
        {
            cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, DEFAULT_PROJECTION, 
                    QUERY_TYPE, new String[]{ type }, ORDER_DISPLAY_NAME);
        }
        catch(Exception e)
        {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
        
        return cur;
    }
    
    /**
     * Adds one ContactItem for each of the cursor's remaining rows.
     */
    private static void addRows(Cursor cur, List<ContactItem> contactList)
    {
        // Reading starts from the cursor's current position, so a fresh cursor is read from its
        // first row.
        while (cur.moveToNext())
        {
            ContactItem contactsItem 	= new ContactItem();
            
            contactsItem.contactId 		= cur.getInt(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            contactsItem.contactsVersion = cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.VERSION));
            contactsItem.displayName 	= cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            contactsItem.phoneNum 		= cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA1));
            
            contactList.add(contactsItem);
        }
    }
    
    /**
     * Returns an empty list when no row matches, and null when the provider gives no cursor or
     * throws.
     */
    public static final List<ContactItem> queryContactAll(Context context, String type)
    {
        List<ContactItem> contactList = null;
        
        try
        {
            Cursor cur = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    DEFAULT_PROJECTION,
                    QUERY_TYPE,
                    new String[]{ type },
                    ORDER_CONTACT_ID);
            
            if (cur != null)
            {
                contactList 	= new ArrayList<ContactItem>();
                
                addRows(cur, contactList);
                
                cur.close();
            }
            
        }
        catch(Exception e)
        {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
        
        return contactList;
    }
    
    /**
     * Paging: pass the last contactId already read as queryContactId to get up to limitCount
     * further rows in id order, plus any remaining rows of the last contact returned; pass 0 to start.
     */
    public static final List<ContactItem> queryContactAll(
            Context context, String type, int queryContactId, int limitCount)
    {
        List<ContactItem> contactList = null;
        
        try
        {
            // The offset is always 0; pages move forward through the contact id filter, not
            // through an offset.
            Cursor cur = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    DEFAULT_PROJECTION,
                    QUERY_TYPE_AND_CONTACTID,
                    new String[]{ type, String.valueOf(queryContactId) },
                    ORDER_CONTACT_ID_LIMIT + limitCount);
            
            if (cur != null)
            {
                contactList 	= new ArrayList<ContactItem>();
                
                addRows(cur, contactList);
                
                cur.close();
                
                int size = contactList.size();
                // A full page may have cut off the last contact's rows. For example, with
                // limitCount 3 and rows for ids 5, 7, 7, 7, the page holds 5, 7, 7. The trailing
                // 7s are removed and all three rows of id 7 are loaded again, giving 5, 7, 7, 7.
                // The next call then passes 7.
                if (limitCount > 0 && size >= limitCount)
                {
                    int lastContactId = contactList.get(size - 1).contactId;
                    Cursor rest = context.getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI,
                            DEFAULT_PROJECTION,
                            QUERY_TYPE + " AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                            new String[]{ type, String.valueOf(lastContactId) },
                            ORDER_CONTACT_ID);
                    
                    // If this second query returns no cursor, the page is returned as first
                    // fetched, and its last contact may be incomplete.
                    if (rest != null)
                    {
                        // Rows come in id order, so every row with lastContactId sits at the end
                        // of the list and this loop removes only those rows.
                        while (!contactList.isEmpty() && contactList.get(contactList.size() - 1).contactId == lastContactId)
                        {
                            contactList.remove(contactList.size() - 1);
                        }
                        
                        addRows(rest, contactList);
                        
                        rest.close();
                    }
                }
            }
            
        }
        catch(Exception e)
        {
            Log.e("OV_GLOBAL", e.toString(), e);
        }
        
        return contactList;
    }
}
