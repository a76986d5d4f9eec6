/*
 * Gson target for a reply whose JSON keys message, status and response map to the fields below;
 * only getters exist, so the values come from deserialization.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

import java.util.List;

public class EmergencyContactBean implements IAppModel{
    @SerializedName("message")
    private String mMsg;
    @SerializedName("status")
    private boolean isStatus;

    @SerializedName("response")
   private List<EmergencyContactDetails> mEmergencyContactDetailsList;

    public boolean isStatus() {
        return isStatus;
    }

    public List<EmergencyContactDetails> getmEmergencyContactDetailsList() {
        return mEmergencyContactDetailsList;
    }

    public String getmMsg() {
        return mMsg;
    }
}
