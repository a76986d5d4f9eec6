/*
 * Keeps a shared request code so that the sender and the result handler compare against the same
 * value.
 */
package com.meltatia.customer.constants;

/**
 * Request codes shared by the screens.
 */
public class Constatns {
    public static final int PERMISSION_REQ_CODE_CALL = 1010;
}
