package com.meltatia.customer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app font (assets/fonts/SF-UI-Text-Regular_0.otf), keeping the XML text style.
 */
public class CustomTextView extends AppCompatTextView {
    private static final String FONT = "fonts/SF-UI-Text-Regular_0.otf";
    private static Typeface sTypeface;

    public CustomTextView(Context context) {
        super(context);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    static void applyFont(TextView view) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT);
            } catch (RuntimeException e) {
                if (!view.isInEditMode()) throw e;
                return;
            }
        }
        Typeface current = view.getTypeface();
        view.setTypeface(sTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
