/*
 * Parcelable holder for an image's size and path. It writes and reads the two fields in the order
 * size then path, and CREATOR hands unparcelling to ImageDataCreator.
 */
package com.pririra.launcher.jsg;

import android.os.Parcel;
import android.os.Parcelable;

import support.ImageDataCreator;

public class ImageData implements Parcelable {
   private long size;
   private String path;
   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Reads the fields in the same order writeToParcel writes them; changing the order on either
    * side would misread the long and the string.
    */
   public ImageData(Parcel in) {

      size = in.readLong();
      path = in.readString();
   }


   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(size);
      dest.writeString(path);

   }

   public long getSize() {
      return size;
   }

   public ImageData() {
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public void setSize(long size) {
      this.size = size;
   }

   /**
    * Android locates this public static field by the name CREATOR when rebuilding instances.
    */
   public static final Parcelable.Creator<ImageData> CREATOR = new ImageDataCreator();
}
