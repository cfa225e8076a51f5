/*
 * Carries a selected image's thumbnail and original paths, with the thumbnail size kept as
 * strings, and can be sent between components as a Parcelable.
 */
package com.calvivia.android.otog.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageSelectInfo implements Parcelable
{
	private String thumbPath = "";
	private String oriPath = "";
	/**
	 * Width and height are strings that start empty rather than zero, so callers must parse them
	 * and handle the empty case.
	 */
	private String thumbWidth = "";
	private String thumbHeight = "";

	public ImageSelectInfo()
	{
	}

	/**
	 * Must read the four strings in the order writeToParcel writes them: thumbPath, oriPath,
	 * thumbWidth, thumbHeight.
	 */
	public ImageSelectInfo(Parcel in)
	{
		thumbPath = in.readString();
		oriPath = in.readString();
		thumbWidth = in.readString();
		thumbHeight = in.readString();
	}

	public String getThumbPath()
	{
		return thumbPath;
	}

	public void setThumbPath(String thumbPath)
	{
		this.thumbPath = thumbPath;
	}

	public String getOriPath()
	{
		return oriPath;
	}

	public void setOriPath(String oriPath)
	{
		this.oriPath = oriPath;
	}

	public String getThumbWidth()
	{
		return thumbWidth;
	}

	public void setThumbWidth(String thumbWidth)
	{
		this.thumbWidth = thumbWidth;
	}

	public String getThumbHeight()
	{
		return thumbHeight;
	}

	public void setThumbHeight(String thumbHeight)
	{
		this.thumbHeight = thumbHeight;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(thumbPath);
		dest.writeString(oriPath);
		dest.writeString(thumbWidth);
		dest.writeString(thumbHeight);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<ImageSelectInfo> CREATOR = new Parcelable.Creator<ImageSelectInfo>()
	{
		public ImageSelectInfo createFromParcel(Parcel in)
		{
			return new ImageSelectInfo(in);
		}

		public ImageSelectInfo[] newArray(int size)
		{
			return new ImageSelectInfo[size];
		}
	};
}
