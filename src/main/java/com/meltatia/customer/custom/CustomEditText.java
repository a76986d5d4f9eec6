/*
 * Uses the same cached font and the same style-keeping rule as CustomTextView.
 */
package com.meltatia.customer.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText in the app font, as CustomTextView.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the text style read inside applyFont is the one set from XML.
        CustomTextView.applyFont(this);
    }
}
