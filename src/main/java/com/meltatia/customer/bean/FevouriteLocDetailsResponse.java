/*
 * One favourite-location entry as Gson maps it from JSON, with each field bound to the key in its
 * @SerializedName and exposed read-only through a getter.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class FevouriteLocDetailsResponse implements IAppModel {

    @SerializedName("favourite_id")
    private String mFevouriteId;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("address")
    private String mAddress;
    /**
     * The JSON key is spelled lattitude, and the serialized name must match it exactly or this
     * field stays null.
     */
    @SerializedName("lattitude")
    private String mLat;
    @SerializedName("longitude")
    private String mLng;
    /**
     * An int, so a missing type key yields 0, which cannot be told apart from a type of 0 that was
     * actually sent.
     */
    @SerializedName("type")
    private int mFevouriteType;
    @SerializedName("created_on")
    private String mLocationAddedAsFevouriteDate;
    /**
     * location_title maps to mLocationName; a missing key leaves it null.
     */
    @SerializedName("location_title")
    private String mLocationName;

    public String getmLocationName() {
        return mLocationName;
    }

    public String getmFevouriteId() {
        return mFevouriteId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public String getmAddress() {
        return mAddress;
    }

    public String getmLat() {
        return mLat;
    }

    public String getmLng() {
        return mLng;
    }

    public int getmFevouriteType() {
        return mFevouriteType;
    }

    public String getmLocationAddedAsFevouriteDate() {
        return mLocationAddedAsFevouriteDate;
    }
}
