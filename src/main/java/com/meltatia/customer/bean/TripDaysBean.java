/*
 * A read-only holder of a single text value.
 */
package com.meltatia.customer.bean;

/**
 * One entry of the outstation day list; value is the text shown.
 */
public class TripDaysBean {
    private String value;

    public String getValue() {
        return value;
    }
}
