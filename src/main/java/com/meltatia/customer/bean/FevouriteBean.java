/*
 * Mutable, unannotated holder for a favourite location with seven String fields, each with a
 * getter and setter and no validation. It carries much the same data as
 * FevouriteLocDetailsResponse but is filled by callers through its setters rather than by Gson key
 * mapping.
 */
package com.meltatia.customer.bean;

public class FevouriteBean {
    private String mFevouriteId;
    private String mCustomerId;
    private String mFavouriteAddress;
    private String mLat;
    private String mLng;
    private String mFevouriteType;
    private String mCreatedOn;

    public String getmFevouriteId() {
        return mFevouriteId;
    }

    public void setmFevouriteId(String mFevouriteId) {
        this.mFevouriteId = mFevouriteId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public void setmCustomerId(String mCustomerId) {
        this.mCustomerId = mCustomerId;
    }

    public String getmFavouriteAddress() {
        return mFavouriteAddress;
    }

    public void setmFavouriteAddress(String mFavouriteAddress) {
        this.mFavouriteAddress = mFavouriteAddress;
    }

    public String getmLat() {
        return mLat;
    }

    /**
     * Stored as text; a caller that needs a number parses it and handles a null or malformed value
     * itself.
     */
    public void setmLat(String mLat) {
        this.mLat = mLat;
    }

    public String getmLng() {
        return mLng;
    }

    public void setmLng(String mLng) {
        this.mLng = mLng;
    }

    public String getmFevouriteType() {
        return mFevouriteType;
    }

    /**
     * The type is a String here, while FevouriteLocDetailsResponse stores it as an int, so copying
     * between them needs a conversion such as String.valueOf(2), which gives "2".
     */
    public void setmFevouriteType(String mFevouriteType) {
        this.mFevouriteType = mFevouriteType;
    }

    public String getmCreatedOn() {
        return mCreatedOn;
    }

    public void setmCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }
}
