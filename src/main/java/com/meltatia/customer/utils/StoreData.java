/*
 * Reads and writes one private SharedPreferences file under fixed key names. createSession writes
 * all the session fields and the login flag in one edit, and getPrefData and isLoggedIn read them
 * back. logout wipes the whole file, not just the session keys, then starts LoginActivity. Writes
 * use apply, so they are visible in memory at once and reach disk in the background.
 */
package com.meltatia.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltatia.customer.activities.LoginActivity;

/**
 * The app's stored values (SharedPreferences): the session (name, email, mobNo, customer_id,
 * profileImg, wallet and the logged-in flag) and the other keys the screens keep.
 */
public class StoreData {
    private static final String PREF_NAME = "meltatia_customer_pref";
    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private final Context context;
    private final SharedPreferences pref;

    public StoreData(Context context) {
        // Keeps the application context when there is one, so holding a StoreData does not keep an
        // activity alive; starting an activity from that context is why logout needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setPrefData(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a missing key (putString(key, null) removes the key).
     */
    public String getPrefData(String key) {
        return pref.getString(key, "");
    }

    public void createSession(String name, String email, String mobile, String customerId,
                              String image, String wallet) {
        pref.edit()
                .putString("name", name)
                .putString("email", email)
                .putString("mobNo", mobile)
                .putString("customer_id", customerId)
                .putString("profileImg", image)
                .putString("wallet", wallet)
                .putBoolean(KEY_LOGGED_IN, true)
                .apply();
    }

    /**
     * False until createSession has run, and false again after logout clears the file.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * Clears everything stored and opens the login screen as a new task.
     */
    public void logout() {
        pref.edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
