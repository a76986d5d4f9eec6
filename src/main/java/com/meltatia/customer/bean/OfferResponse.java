/*
 * Gson wrapper for the list under the offers key; the field starts null and stays null when that
 * key is absent, so getOffers can return null.
 */
package com.meltatia.customer.bean;

import com.google.gson.annotations.SerializedName;
import com.meltatia.customer.interfaces.IAppModel;

import java.util.List;

public class OfferResponse implements IAppModel {
    @SerializedName("offers")
    private List<Offer> offers = null;

    /**
     * No args constructor for use in serialization
     */
    public OfferResponse() {
    }

    public List<Offer> getOffers() {
        return offers;
    }

}
