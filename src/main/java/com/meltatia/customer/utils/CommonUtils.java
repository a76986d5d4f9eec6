/*
 * Static helpers with no shared state. Most return quietly on a null activity or view instead of
 * throwing.
 */
package com.meltatia.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltatia.customer.network.NetworkStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens: messages, checks, formats and bitmaps.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static void displayToastMsg(Activity activity, String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showAlertDialog(Context context, String message, String title) {
        // Skips a null context or a finishing activity, since the dialog would be shown on a
        // window that is going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Tells the user a server call (flag) failed: no network, or no answer from the server.
     */
    public static void serverErrorDisplay(int flag, Activity activity) {
        Log.e(TAG, "serverErrorDisplay: request " + flag + " failed");
        if (activity == null) return;
        // The message depends on connectivity at display time: with a network the server is
        // blamed, otherwise the user is told to check the connection.
        displayToastMsg(activity, NetworkStatus.isNetwrokAvailable(activity)
                ? "Server not responding, please try again later"
                : "No internet connection, please check your network");
    }

    public static void snackBarMsg(View view, String msg) {
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * ISO 3166 region code of the SIM, else of the network, else of the locale, upper-case.
     */
    public static String getCountryCodeOnly(Context context) {
        String code = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty value at each step falls through to the next: with no SIM region but a network
        // region, the network's code is used.
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (TextUtils.isEmpty(code)) code = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) code = Locale.getDefault().getCountry();
        return code.toUpperCase(Locale.US);
    }

    /**
     * A phone number: 6 to 15 digits, with or without a leading "+" and country code.
     */
    public static boolean isValidPhone(String phone) {
        // Only digits may follow the optional plus: "+1234567" passes, while "12345" (five digits)
        // and numbers with spaces or dashes fail.
        return phone != null && phone.matches("\\+?[0-9]{6,15}");
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The centre square of the bitmap cut to a circle.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // Example: a 200x100 bitmap gives size 100, left 50 and top 0, so the middle 100x100
        // square is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was already drawn, which leaves
        // the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The date re-written from one pattern to another; the text unchanged when it does not parse.
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // Parses with the US locale, so English month names in the input parse on any device,
            // then formats in the device locale.
            return new SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * The view's background as its own GradientDrawable, or null when it is none.
     */
    public static GradientDrawable getDrawable(View view) {
        Drawable background = view == null ? null : view.getBackground();
        // mutate gives this view its own copy of shared drawable state, so colour changes do not
        // reach other views that use the same resource.
        return background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : null;
    }

    /**
     * Renders an unattached view at its wrapped size into a bitmap (map markers).
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured up to the screen size with wrap-content params and then laid out, since a view
        // that was never attached to a window has no size until this is done.
        view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        // Clamped to at least 1 pixel because Bitmap.createBitmap rejects a zero width or height,
        // as an empty view would give.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
