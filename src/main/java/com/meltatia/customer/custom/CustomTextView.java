/*
 * Loads the font file once per process and reuses it for every view that calls applyFont. The text
 * style the view already has from XML, such as bold, is kept by passing it back with the new
 * typeface.
 */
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
    /**
     * Static and shared by every view; it is set on first use and never replaced.
     */
    private static Typeface sTypeface;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    static void applyFont(TextView view) {
        // The first caller's context loads the asset; later calls reuse it whatever their context.
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT);
        }
        Typeface current = view.getTypeface();
        // A view without a typeface is treated as normal style; otherwise its style, for example
        // bold from textStyle, is applied to the app font.
        view.setTypeface(sTypeface, current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
