/*
 * Shows a full-screen, non-cancelable dialog with a spinning image while a ride request,
 * identified by the "CRN" argument, waits for a driver. A one-shot timer fires after 20 s, shows a
 * not-available message and cancels automatically unless isCancelledAutomatically has already been
 * cleared. The close button cancels manually, and a network loss only dismisses. Each cancel is a
 * JSON message with case_value 16 and the crn, sent through MainActivity, with cancelation_type
 * "automation" or "manual".
 */
package com.meltatia.customer.dialogfragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.fragments.NormalBookingFrag;
import com.meltatia.customer.utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverSearchDialog extends DialogFragment implements NetworkChangeReceiver.NetworkStatusListener {
    private static String TAG = "Hello";
    /**
     * 20 * 1000 ms is 20 seconds.
     */
    private static int INTERVAL = 20 * 1000;
    /**
     * Reset to 0 each time findViews runs.
     */
    public static int cancelFlag;
    @BindView(R.id.requestingIv)
    ImageView requestingIv;

    @BindView(R.id.requestTv)
    CustomTextView requestTv;

    @BindView(R.id.bookingSuccessTv)
    CustomTextView bookingSuccessTv;

    @BindView(R.id.closetv)
    CustomTextView closetv;

    String crn = "";
    /**
     * Stays true until a cancel is sent or the network drops; the timer reads it to decide whether
     * to send the automatic cancel.
     */
    private boolean isCancelledAutomatically = true;
    boolean submitPressed = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("Pressed", submitPressed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so only the close button, the
        // empty-crn timeout and a network loss dismiss it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_driver_search_dialog, container, false);
        ButterKnife.bind(this, view);
        findViews();
        submitPressed = true;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setNetworkStatusListener(this);// Network status Listner
    }

    private void findViews() {
        cancelFlag = 0;
        // The caller must pass arguments; an empty CRN selects the no-driver path in
        // cancelRequestAutomatic.
        crn = getArguments().getString("CRN");
        Animation rotate;
        rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_indefinitely);
        requestingIv.startAnimation(rotate);
        closetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops the top back-stack entry only while NormalBookingFrag is showing, before
                // sending the manual cancel.
                NormalBookingFrag normalBookingFrag = (NormalBookingFrag) getFragmentManager().findFragmentByTag("NormalBookingFrag");
                if (normalBookingFrag != null && normalBookingFrag.isVisible()) {
                    getFragmentManager().popBackStackImmediate(null, 0);
                }
                cancelRequestManual();
                dismiss();
            }
        });
        // Runs once, 20 s after the views are set up; the text and animation change either way,
        // and only the cancel depends on the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestingIv.clearAnimation();

                requestTv.setText(R.string.cabsNotAvailable);
                if (isCancelledAutomatically) {
                    cancelRequestAutomatic();
                }
            }
        }, INTERVAL);
    }

    /**
     * Sends the same message as the other cancels, but without a cancelation_type key.
     */
    private void cancelRequest() {
        JSONObject mJson_object = new JSONObject();
        try {
            mJson_object.put("case_value", 16);
            mJson_object.put("crn", crn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(mJson_object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no crn there is no request to cancel on the server, so it goes home instead; otherwise
     * it sends an "automation" cancel.
     */
    private void cancelRequestAutomatic() {
        if (crn.equals("")) {
            // A timeout after the dialog has left its activity does nothing; in the background,
            // where state is saved, the dismiss must allow that.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).navigation_to_home("No Drivers Found");
                dismissAllowingStateLoss();
            }
        } else {
            JSONObject mJson_object = new JSONObject();
            try {
                mJson_object.put("case_value", 16);
                mJson_object.put("crn", crn);
                mJson_object.put("cancelation_type", "automation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(mJson_object.toString());
                }
                // Cleared even when the activity is gone and nothing was sent; it stays set only
                // if the send throws.
                isCancelledAutomatically = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelRequestManual() {
        JSONObject mJson_object = new JSONObject();
        try {
            mJson_object.put("case_value", 16);
            mJson_object.put("crn", crn);
            mJson_object.put("cancelation_type", "manual");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(mJson_object.toString());
            }
            // Clearing the flag makes the pending timer skip its automatic cancel after a manual
            // one.
            isCancelledAutomatically = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing is done in onStart, once the dialog window exists: full screen with a
        // transparent background, so only the layout's own views draw.
        Dialog d = getDialog();
        if (d != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.e(TAG, "onNetworkConnectionChanged: Driver Seach Dialog" + isConnected);
        if (!isConnected) {
            try {
                this.dismiss();
                isCancelledAutomatically = false;

            } catch (Exception e) {
                Log.e(TAG, "onNetworkConnectionChanged: Search Driver ***********");
                e.printStackTrace();
            }
        }
    }
}
