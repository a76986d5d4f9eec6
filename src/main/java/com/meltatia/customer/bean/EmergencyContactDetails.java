/*
 * One contact entry from the response list of EmergencyContactBean, filled by Gson from the keys
 * id, customer_id, contact_no and contact_person_name. All four fields are Strings, and any key
 * missing from the JSON leaves its field null.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class EmergencyContactDetails implements IAppModel {
    @SerializedName("id")
    private String mId;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("contact_no")
    private String mContactNo;
    @SerializedName("contact_person_name")
    private String mContactPersonName;

    public String getmId() {
        return mId;
    }

    public String getmCustomerId() {
        return mCustomerId;
    }

    public String getmContactNo() {
        return mContactNo;
    }

    public String getmContactPersonName() {
        return mContactPersonName;
    }
}
