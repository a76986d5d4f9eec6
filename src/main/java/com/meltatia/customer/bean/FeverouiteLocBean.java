/*
 * Gson target for a reply with message, status and a response list of FevouriteLocDetailsResponse
 * entries; there are no setters, so the fields hold whatever deserialization put in them.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

import java.util.List;

public class FeverouiteLocBean implements IAppModel {
    @SerializedName("message")
    private String mMsg;
    @SerializedName("status")
    private boolean mStatus;

    /**
     * Null, not an empty list, when the JSON has no response key, so callers check for null before
     * iterating.
     */
    @SerializedName("response")
   private List<FevouriteLocDetailsResponse> mFevouriteLocDetailsList;

    public boolean ismStatus() {
        return mStatus;
    }

    public List<FevouriteLocDetailsResponse> getmFevouriteLocDetailsList() {
        return mFevouriteLocDetailsList;
    }

    public String getmMsg() {
        return mMsg;
    }

}
