/*
 * Holds one bookmarked contact entry as plain getter and setter fields, with no validation or
 * other logic; the extra constructor only sets the position.
 */
package com.calvivia.android.otog.info;

public class BookmarkItem
{
    /**
     * position, contactId and seq_id use -1 until they are set. Name, Number and c_id start empty,
     * while PhotoPath and authId start null, so callers must handle null for those two.
     */
    private int position = -1;
    private String c_id = "";
    private String Name = "";
    private String Number = "";
    private String PhotoPath = null;
    private String authId = null;
    private int contactId = -1;
    private int seq_id = -1;

    public BookmarkItem() {}

    public BookmarkItem(int position)
    {
        this.position = position;
    }

    public int getSeq_id()
    {
        return seq_id;
    }

    public void setSeq_id(int seq_id)
    {
        this.seq_id = seq_id;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String getC_id()
    {
        return c_id;
    }

    public void setC_id(String c_id)
    {
        this.c_id = c_id;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getNumber()
    {
        return Number;
    }

    public void setNumber(String number)
    {
        Number = number;
    }

    public String getPhotoPath()
    {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath)
    {
        PhotoPath = photoPath;
    }

    public String getAuthId()
    {
        return authId;
    }

    public void setAuthId(String authId)
    {
        this.authId = authId;
    }

    public int getContactId()
    {
        return contactId;
    }

    public void setContactId(int contactId)
    {
        this.contactId = contactId;
    }

}
