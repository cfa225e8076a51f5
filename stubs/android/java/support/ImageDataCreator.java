// Stand-in for the launcher SDK's support helpers, which can't be had here: the Parcelable creator of ImageData.
package support;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririra.launcher.jsg.ImageData;

public class ImageDataCreator implements Parcelable.Creator<ImageData> {

	@Override
	public ImageData createFromParcel(Parcel in) {
		return new ImageData(in);
	}

	@Override
	public ImageData[] newArray(int size) {
		return new ImageData[size];
	}
}
