/*
 * Top-level Gson model that pairs a status flag with an OfferResponse read from the response key.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

public class OffersModel implements IAppModel {

    /**
     * Boxed Boolean, so a missing status reads as null and unboxing it directly, as in if
     * (getStatus()), throws NullPointerException.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("response")
    private OfferResponse offerResponse;


    public Boolean getStatus() {
        return status;
    }

    public OfferResponse getResponse() {
        return offerResponse;
    }
}
