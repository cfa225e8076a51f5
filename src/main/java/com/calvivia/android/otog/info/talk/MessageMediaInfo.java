/*
 * Carries one message's media item between Android components through Parcelable. Only mediaType,
 * isMyMedia and five path or URL strings travel. msgId and the view references imageView, pb and
 * tvCount arrive as null on the receiving side.
 */
package com.calvivia.android.otog.info.talk;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivia.android.otog.utils.cache.ILImageView;

public class MessageMediaInfo implements Parcelable {

	public static final int MEDIA_TYPE_IMAGE = 5;
	public static final int MEDIA_TYPE_MOVIE = 3;

	public static final int My_MEDIA = 300;
	public static final int OTHER_MEDIA = 301;

	public String thumbUrl;
	public String oriUrl;
	public String fileName;
	public int mediaType;
	public String diskPath;
	public int isMyMedia;

	public String moveFilePath = null;

	public String msgId;
	
	public ILImageView imageView;
	public ProgressBar pb;
	public TextView tvCount;
	
	public MessageMediaInfo() {

	}

	/**
	 * Used by CREATOR to rebuild an item from the fields written by writeToParcel.
	 */
	public MessageMediaInfo(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here, two ints and then five strings, must match readFromParcel exactly.
		// Reordering either one without the other silently swaps field values.
		dest.writeInt(mediaType);
		dest.writeInt(isMyMedia);
		dest.writeString(thumbUrl);
		dest.writeString(oriUrl);
		dest.writeString(fileName);
		dest.writeString(moveFilePath);
		dest.writeString(diskPath);
	}

	private void readFromParcel(Parcel in) {
		mediaType = in.readInt();
		isMyMedia = in.readInt();
		thumbUrl = in.readString();
		oriUrl = in.readString();
		fileName = in.readString();
		moveFilePath = in.readString();
		diskPath = in.readString();
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild instances, so it must stay
	 * public, static and named as it is.
	 */
	public static final Parcelable.Creator<MessageMediaInfo> CREATOR = new Parcelable.Creator<MessageMediaInfo>() {

		@Override
		public MessageMediaInfo createFromParcel(Parcel in) {

			return new MessageMediaInfo(in);
		}

		@Override
		public MessageMediaInfo[] newArray(int size) {

			return new MessageMediaInfo[size];
		}
	};
}
