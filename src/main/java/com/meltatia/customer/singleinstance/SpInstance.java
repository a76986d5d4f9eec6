/*
 * The first caller's context builds the StoreData, and contexts passed later are ignored until
 * sp_instance is reset.
 */
package com.meltatia.customer.singleinstance;

import android.content.Context;

import com.meltatia.customer.utils.StoreData;

/**
 * Holds the one StoreData of the app; setting sp_instance to null makes the next call create a new one.
 */
public class SpInstance {
    public static StoreData sp_instance;

    public static StoreData getInstance(Context context) {
        if (sp_instance == null) {
            sp_instance = new StoreData(context);
        }
        return sp_instance;
    }
}
