package com.meltatia.customer.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {
}
