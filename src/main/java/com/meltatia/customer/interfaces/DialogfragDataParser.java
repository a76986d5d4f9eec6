/*
 * One method; what the response string means depends on who delivers it.
 */
package com.meltatia.customer.interfaces;

/**
 * Hands a result (a coupon code or a socket message) to a dialog fragment.
 */
public interface DialogfragDataParser {
    void dialogFragResPraser(String response);
}
