/*
 * Read-only dialog that shows an outstation ride's details taken from its arguments: header
 * message, passenger name and mobile number, pickup and drop locations, start time, estimated
 * price and distance, and coupon discount. onCreateView looks up the views, wires the OK button
 * and fills the views from getArguments(). onResume then sizes and centres the window and stops a
 * tap outside from closing it, which makes the OK button the dialog's own way to close.
 */
package com.meltatia.customer.dialogfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class OutstationRideDetailsFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = "Hello";
    private CustomTextView mBtnOK;
    private RelativeLayout mLytName;
    private RelativeLayout mLytContactNo;
    private TextView mTxtHeader;
    private TextView mTxtName;
    private TextView mTxtMobileNo;
    private RelativeLayout mLytPickUpDateTime;
    private TextView mTxtPickUpLOc;
    private TextView mTxtDropLoc;
    private TextView mTxtRideStartedTime;
    private TextView mTxtEstimatedPrice;
    private TextView mTxtEstimatedDistance;
    private RelativeLayout mLytCoupon;
    private TextView mTxtCouponCodeDiscount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_outstation_customer_details, container, false);

        initUi(view);
        setViews(getArguments());
        return view;
    }

    /**
     * With a null view nothing is looked up and every field stays null. The listener is attached
     * only after mBtnOK has been found.
     */
    private void initUi(View view) {
        if (view != null) {
            mLytName = view.findViewById(R.id.lyt_name);
            mLytContactNo = view.findViewById(R.id.lyt_contact_no);
            mTxtHeader = view.findViewById(R.id.txt_header);
            mTxtName = view.findViewById(R.id.txt_name_val);
            mTxtMobileNo = view.findViewById(R.id.txt_contact_no_val);
            mLytPickUpDateTime = view.findViewById(R.id.lyt_pick_up_date_time);
            mTxtPickUpLOc = view.findViewById(R.id.txt_pickup_add_txt_val);
            mTxtDropLoc = view.findViewById(R.id.txt_drop_val);
            mTxtRideStartedTime = view.findViewById(R.id.txt_ride_start_time_Val);
            mTxtEstimatedPrice = view.findViewById(R.id.txt_estimated_price);
            mTxtEstimatedDistance = view.findViewById(R.id.txt_estimated_distance);
            mTxtCouponCodeDiscount = view.findViewById(R.id.txt_coupon_dicount_val);
            mLytCoupon = view.findViewById(R.id.lyt_coupon);
            mBtnOK = view.findViewById(R.id.btn_ok);
            addListner();

        }
    }

    /**
     * With no arguments the layout keeps its defaults. Text values are set only when their key is
     * present; otherwise the view keeps its layout text.
     */
    private void setViews(Bundle bundle) {
        if (bundle != null) {
            if (mTxtHeader != null && bundle.getString("arg_msg") != null) {
                mTxtHeader.setText(bundle.getString("arg_msg"));
            }

            // The name and contact rows are used without null checks, so the layout must contain
            // them. The else branch also runs when mTxtName itself is missing, which hides the
            // row.
            if (mTxtName != null && bundle.getString("arg_out_name") != null
                    && !TextUtils.isEmpty(bundle.getString("arg_out_name"))) {
                mLytName.setVisibility(View.VISIBLE);
                mTxtName.setText(bundle.getString("arg_out_name"));
            } else {
                mLytName.setVisibility(View.GONE);
            }

            if (mTxtMobileNo != null && bundle.getString("arg_out_mob") != null
                    && !TextUtils.isEmpty(bundle.getString("arg_out_mob"))) {
                mLytContactNo.setVisibility(View.VISIBLE);
                mTxtMobileNo.setText(bundle.getString("arg_out_mob"));
            } else {
                mLytContactNo.setVisibility(View.GONE);
            }

            if (mTxtPickUpLOc != null && bundle.getString("arg_out_pick_up_loc") != null) {
                mTxtPickUpLOc.setText(bundle.getString("arg_out_pick_up_loc"));
            }

            if (mTxtDropLoc != null && bundle.getString("arg_out_drop_loc") != null) {
                mTxtDropLoc.setText(bundle.getString("arg_out_drop_loc"));
            }

            if (mTxtRideStartedTime != null && bundle.getString("arg_out_ride_start_time") != null) {
                // The all-zero timestamp means no start time, so both the label row and the value
                // are hidden. If the key is absent, their visibility is left as the layout sets
                // it.
                if (bundle.getString("arg_out_ride_start_time").equals("0000-00-00 00:00:00")) {
                    mLytPickUpDateTime.setVisibility(View.GONE);
                    mTxtRideStartedTime.setVisibility(View.GONE);
                } else {
                    mLytPickUpDateTime.setVisibility(View.VISIBLE);
                    mTxtRideStartedTime.setVisibility(View.VISIBLE);
                    mTxtRideStartedTime.setText(bundle.getString("arg_out_ride_start_time"));
                }
            }

            if (mTxtEstimatedPrice != null && bundle.getString("arg_ride_estimated_price") != null) {
                mTxtEstimatedPrice.setText(bundle.getString("arg_ride_estimated_price"));
            }

            if (mTxtEstimatedDistance != null && bundle.getString("arg_ride_estimated_distance") != null) {
                mTxtEstimatedDistance.setText(bundle.getString("arg_ride_estimated_distance"));
            }

            // The coupon row is shown only when a non-empty discount amount was passed; a missing
            // or empty value hides it.
            if (mLytCoupon != null && mTxtCouponCodeDiscount != null) {
                if (!TextUtils.isEmpty(bundle.getString("arg_out_coupon_discount_amt"))) {
                    mLytCoupon.setVisibility(View.VISIBLE);
                    mTxtCouponCodeDiscount.setText(bundle.getString("arg_out_coupon_discount_amt"));
                } else {
                    mLytCoupon.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same window gets a full width and a content-based height, then is centred.
        Window window = getDialog().getWindow();

        Log.i(TAG, "onResume: BookingCancelDialog");
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView();
        window.setGravity(Gravity.CENTER);

        // Taps outside the dialog no longer close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void addListner() {
        if (mBtnOK != null) {
            mBtnOK.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.btn_ok:
                dismiss();
                break;
            default:
                break;
        }
    }
}
