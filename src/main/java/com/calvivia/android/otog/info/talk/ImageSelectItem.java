/*
 * One row in a media picker: iType tells a header row from a body row, and iMediaType tells an
 * image from a video.
 */
package com.calvivia.android.otog.info.talk;

public class ImageSelectItem {

	public static final int MEDIA_IMAGE = 0;
	public static final int MEDIA_VIDEO = 1;
	
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_BODY = 1;
	
	
	public int iType;
	
	public String strPath;
	public int iMediaType;
	public int iMediaId;
	public int iOrien;
	public int folderItemCount;
	
	public String strFolderName;
	
	/**
	 * Defaults to a header row of image type, with a null path and a null folder name.
	 */
	public ImageSelectItem(){
		iType = TYPE_HEADER;
	
		strPath = null;
		iMediaType = MEDIA_IMAGE;
		iMediaId = 0;
		iOrien = 0;
		folderItemCount=0;
		
		strFolderName = null;
	}
}
