/*
 * A read-only holder with no setters; the price stays as text, and availability is kept as a
 * boolean.
 */
package com.meltatia.customer.bean;

/**
 * One cab of the outstation cab list: name, price and whether it can be booked.
 */
public class TripCabBean {
    private String vehicleName;
    private String price;
    private boolean mIsAvailable;

    public String getVehicleName() {
        return vehicleName;
    }

    public String getPrice() {
        return price;
    }

    public boolean ismIsAvailable() {
        return mIsAvailable;
    }
}
