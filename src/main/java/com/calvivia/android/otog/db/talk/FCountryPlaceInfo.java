/*
 * Carries one unique id and a list of CountryPlaceInfo entries between Android components by
 * writing them to a Parcel and rebuilding them from it through CREATOR.
 */
package com.calvivia.android.otog.db.talk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FCountryPlaceInfo implements Parcelable {

    private String uniqueId = "";
    /**
     * Starts empty so the parcel constructor can fill it in place.
     */
    private List<CountryPlaceInfo> languageList = new ArrayList<CountryPlaceInfo>();

    public FCountryPlaceInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, string then list; changing one order
     * without the other corrupts the result. List elements are loaded with this class's class
     * loader.
     */
    public FCountryPlaceInfo(Parcel in) {
        uniqueId = in.readString();
        in.readList(languageList, FCountryPlaceInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uniqueId);
        out.writeList(languageList);
    }

    public static final Parcelable.Creator<FCountryPlaceInfo> CREATOR = new Parcelable.Creator<FCountryPlaceInfo>() {
        @Override
        public FCountryPlaceInfo createFromParcel(Parcel in) {
            return new FCountryPlaceInfo(in);
        }

        @Override
        public FCountryPlaceInfo[] newArray(int size) {
            return new FCountryPlaceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public List<CountryPlaceInfo> getLanguageList() {
        return languageList;
    }

    public void setLanguageList(List<CountryPlaceInfo> languageList) {
        this.languageList = languageList;
    }
}
