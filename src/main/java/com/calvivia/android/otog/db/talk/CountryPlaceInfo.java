/*
 * Defines an SQLite table of city names by unique id and language code, and a holder for one row
 * that can be passed between Android components as a Parcelable. The index on unique_id is not
 * UNIQUE, so one id may have a row for each language code.
 */
package com.calvivia.android.otog.db.talk;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

public class CountryPlaceInfo implements Parcelable {

	public static final String TABLE_NAME="renewal_country_place_info";
	
	public static final String COLUMN_UNIQUE_ID="unique_id";
	public static final String COLUMN_LANGUAGE_CODE="language_code";
	public static final String COLUMN_CITY_NAME="city_name";
	
	public static final void createTableCountryPlaceInfo (SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TABLE_NAME);
		sb.append("( ");
		sb.append(String.format("%s TEXT, ", COLUMN_UNIQUE_ID));
		sb.append(String.format("%s TEXT, ", COLUMN_LANGUAGE_CODE));
		sb.append(String.format("%s TEXT ", COLUMN_CITY_NAME));
		sb.append(" );");
		db.execSQL(sb.toString());	
		db.execSQL("CREATE INDEX IF NOT EXISTS renewal_country_place_info_unique_id ON renewal_country_place_info(unique_id)");
	}
	
	
	private String uniqueId="";
	private String languageCode="";
	private String cityName="";
		
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Writes the three strings in a fixed order that createFromParcel reads back. Changing the
	 * order on only one side swaps the fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uniqueId);
		dest.writeString(languageCode);
		dest.writeString(cityName);
	}
	
	/**
	 * Android uses CREATOR to rebuild objects from a Parcel. A field set to null before writing
	 * comes back null, not the empty-string default.
	 */
	public static final Parcelable.Creator<CountryPlaceInfo> CREATOR = new Parcelable.Creator<CountryPlaceInfo>(){
		public CountryPlaceInfo createFromParcel(Parcel in) {
			CountryPlaceInfo data = new CountryPlaceInfo();
	    	data.uniqueId = in.readString();
	    	data.languageCode = in.readString();
	    	data.cityName = in.readString();
	        return data;
		}
		
		public CountryPlaceInfo[] newArray(int size){
		     return new CountryPlaceInfo[size];
		}
	};
}
