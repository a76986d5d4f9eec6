/*
 * Holds a single string with no setter; it is filled only by whatever builds it.
 */
package com.meltatia.customer.bean;

/**
 * One mover category; moverImg is the URL of its picture.
 */
public class MoversBean {
    private String moverImg;

    public String getMoverImg() {
        return moverImg;
    }
}
