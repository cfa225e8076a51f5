/*
 * Describes either a country or a section tag in a country list. Items sort by country name and
 * can be passed between Android components as a Parcelable.
 */
package com.calvivia.android.otog.info;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryItem implements Comparable<Object>, Parcelable
{
	public static final int TYPE_TAG = 0;
	public static final int TYPE_COUNTRY = 1;

	/**
	 * Holds TYPE_TAG or TYPE_COUNTRY. The no-argument constructor leaves it at 0, which equals
	 * TYPE_TAG, while the full constructor sets TYPE_COUNTRY.
	 */
	public int iType;
	/**
	 * chosung is not written to or read from the parcel, so it comes back empty after unparceling.
	 */
	public String chosung = "";
	public String strUniqueId = "";
	public String strISOCountryCode = "";
	public String strCountryCode = "";
	public String strCountryName = "";
	public String strCapitalName = "";
	public String strGMT = "";

	public CountryItem()
	{
	}

	public CountryItem(String strUniqueId, String strISOCountryCode, String strCountryCode, String strCountryName, String strCapitalName, String strGMT)
	{
		iType = TYPE_COUNTRY;
		this.strUniqueId = strUniqueId;
		this.strISOCountryCode = strISOCountryCode;
		this.strCountryCode = strCountryCode;
		this.strCountryName = strCountryName;
		this.strCapitalName = strCapitalName;
		this.strGMT = strGMT;
	}

	@Override
	public int compareTo(Object another)
	{
		// Orders by strCountryName alone. A null name, or an argument that is not a CountryItem,
		// throws.
		return strCountryName.compareTo(((CountryItem) another).strCountryName);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so the two methods must
	 * change together.
	 */
	public CountryItem(Parcel in)
	{
		iType = in.readInt();
		strUniqueId = in.readString();
		strISOCountryCode = in.readString();
		strCountryCode = in.readString();
		strCountryName = in.readString();
		strCapitalName = in.readString();
		strGMT = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(iType);
		dest.writeString(strUniqueId);
		dest.writeString(strISOCountryCode);
		dest.writeString(strCountryCode);
		dest.writeString(strCountryName);
		dest.writeString(strCapitalName);
		dest.writeString(strGMT);
	}

	public static final Parcelable.Creator<CountryItem> CREATOR = new Parcelable.Creator<CountryItem>()
	{
		@Override
		public CountryItem createFromParcel(Parcel in)
		{
			return new CountryItem(in);
		}

		@Override
		public CountryItem[] newArray(int size)
		{
			return new CountryItem[size];
		}
	};
}
