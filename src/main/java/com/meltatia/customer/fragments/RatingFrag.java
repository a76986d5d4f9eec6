/*
 * Shows the end-of-ride summary and collects a star rating. It is driven by JSON messages passed
 * to parseResponse, which keeps the latest parsed object in mJsonRatingResponseObj and renders it
 * at once. onActivityCreated renders that object again, so a message that arrived before the views
 * were bound still appears once they exist. A "ride_completed" or "rating_request" message fills
 * the address, time and payment views and stores the ride's crn, which the submit listener later
 * sends with the rating through MainActivity. A "rating_success" reply either returns to the home
 * screen or opens the card invoice screen.
 */
package com.meltatia.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltatia.customer.R;
import com.meltatia.customer.activities.CardInvoiceActivity;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingFrag extends Fragment implements SocketDataParser {

    @BindView(R.id.totalCostTv)
    CustomTextView totalCostTv;

    @BindView(R.id.dateTimeTv)
    CustomTextView dateTimeTv;

    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    @BindView(R.id.submitBtnTv)
    CustomTextView submitBtnTv;

    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;

    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;

    @BindView(R.id.txt_wallet_amt_paid)
    CustomTextView txtAmtPaidByWallet;

    @BindView(R.id.txt_amt_type)
    CustomTextView txtAmtType;

    @BindView(R.id.txt_cash_amt_paid)
    CustomTextView txtAmtPaidByCash;

    /**
     * Latest message from parseResponse. It stays null until one arrives, and while it is null
     * setViews draws nothing.
     */
    private JSONObject mJsonRatingResponseObj;
    private Unbinder unbinder;

    private static String TAG = "Hello";
    /**
     * rating and crn start empty. crn is set only by a "ride_completed" or "rating_request"
     * message, so a rating submitted before either arrives carries an empty crn.
     */
    String rating = "";
    String crn = "";

    public RatingFrag() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView: Rating Fragment ************");
        ((MainActivity) getActivity()).setToolbarTitle("Rating");
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        // Binding must come before findViews, because the listener is attached to submitBtnTv,
        // which is null until bound.
        unbinder = ButterKnife.bind(this, view);
        findViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated: Rating Fragment *******");
        // Redraws any message parsed before the view existed; calls to setViews at that earlier
        // point found only null view fields.
        setViews(mJsonRatingResponseObj);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. This is why setViews checks each view for null before
        // touching it.
        unbinder.unbind();
    }

    private void findViews() {
        submitBtnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A rating of 0 means no star is selected. A rating such as 3.5 is sent as the
                // string "3.5".
                if (ratingBar.getRating() > 0) {
                    rating = String.valueOf(ratingBar.getRating());
                    JSONObject ratingObj = new JSONObject();
                    try {
                        // The payload pairs the fixed case value with the crn from the last
                        // summary message and the rating string.
                        ratingObj.put("case_value", 23);
                        ratingObj.put("crn", crn);
                        ratingObj.put("star_rating", rating);
                        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(ratingObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.displayToastMsg(getActivity(), "Please give the rating");
                }
            }
        });
    }

    @Override
    public void parseResponse(String jsonData) {
        Log.e(TAG, "parseResponse: Ratring Fragment" + jsonData );
        try {
            // If parsing throws, the assignment is skipped and the previous object is kept.
            mJsonRatingResponseObj = new JSONObject(jsonData);
            setViews(mJsonRatingResponseObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViews(JSONObject mJsonObj) {
        Log.e(TAG, "setViews: " + mJsonObj );
        if (mJsonObj != null) {
            try {
                // A missing "key" throws JSONException, which is caught below, and no view
                // changes.
                if (mJsonObj.getString("key").equals("ride_completed") || mJsonObj.getString("key").equals("rating_request")) {
                    JSONObject mJsonResObj = mJsonObj.getJSONObject("response");

                    // Each text is replaced only when its field is present and non-empty;
                    // otherwise the view keeps its earlier text.
                    if (pickAddTv != null && mJsonResObj.has("start_address") && !TextUtils.isEmpty(mJsonResObj.getString("start_address"))) {
                        pickAddTv.setText(mJsonResObj.getString("start_address"));
                    }
                    if (dropAddTv != null && mJsonResObj.has("end_address") && !TextUtils.isEmpty(mJsonResObj.getString("end_address"))) {
                        dropAddTv.setText(mJsonResObj.getString("end_address"));
                    }
                    if (dateTimeTv != null && mJsonResObj.has("end_ride_time") && !TextUtils.isEmpty(mJsonResObj.getString("end_ride_time"))) {
                        dateTimeTv.setText(mJsonResObj.getString("end_ride_time"));
                    }
                    // crn is required here. If it is missing, the exception skips every update
                    // below it, including the amounts.
                    crn = mJsonResObj.getString("crn");

                    if (totalCostTv != null && mJsonResObj.has("final_amount") && !TextUtils.isEmpty(mJsonResObj.getString("final_amount"))) {
                        totalCostTv.setText("Kr  " + mJsonResObj.getString("final_amount"));
                    }
                    if (txtAmtType != null && mJsonResObj.has("payment_type") && !TextUtils.isEmpty(mJsonResObj.getString("payment_type"))) {
                        txtAmtType.setText(mJsonResObj.getString("payment_type"));
                    }
                    if (txtAmtPaidByWallet != null) {
                        // Only the exact string "0" hides the line, so "0.00" is still shown. A
                        // missing "wallet_amount_paid" throws and skips the cash line.
                        if (mJsonResObj.getString("wallet_amount_paid").equalsIgnoreCase("0")) {
                            txtAmtPaidByWallet.setVisibility(View.GONE);
                        } else {
                            txtAmtPaidByWallet.setVisibility(View.VISIBLE);
                            txtAmtPaidByWallet.setText("Amout paid by wallet: Kr  " + mJsonResObj.getString("wallet_amount_paid"));
                        }
                    }
                    if (txtAmtPaidByCash != null) {
                        if (mJsonResObj.getString("cash_amount_paid").equalsIgnoreCase("0")) {
                            txtAmtPaidByCash.setVisibility(View.GONE);
                        } else {
                            txtAmtPaidByCash.setVisibility(View.VISIBLE);
                            txtAmtPaidByCash.setText("Amount you have to pay by cash: Kr  " + mJsonResObj.getString("cash_amount_paid"));
                        }
                    }
                }
                else if (mJsonObj.getString("key").equals("rating_success")) {
                    Log.e(TAG, "setViews: IF ELSE RATING SUCCESS ************" );
                    JSONObject responseObj = mJsonObj.getJSONObject("response");
                    JSONObject invoiceObj = responseObj.getJSONObject("invoice");
                    // An empty invoice is detected by its string form being "{}", which means
                    // nothing is left to pay by card.
                    if(String.valueOf(invoiceObj).equalsIgnoreCase("{}")){
                        // The whole back stack is cleared before HomeFrag replaces the screen
                        // without a back-stack entry, so Back cannot return to the rating.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        HomeFrag homeFrag = new HomeFrag();
                        ((MainActivity) getActivity()).replaceFragmentNoStack(homeFrag, "HomeFrag");
                        CommonUtils.displayToastMsg(getActivity(),responseObj.getString("message"));
                    }
                    else
                    {
                        // Only the "card" payment type moves on to the invoice; any other type
                        // leaves this screen as it is.
                        if(invoiceObj.getString("payment_type").equalsIgnoreCase("card"))
                        {

                            Intent intent = new Intent(getActivity(), CardInvoiceActivity.class);
                            intent.putExtra("Invoice",invoiceObj.toString());
                            startActivity(intent);
                            // Finishing the host activity after starting the invoice screen keeps
                            // Back from returning to it.
                            getActivity().finish();
                        }
                    }
                }
            } catch (Exception e) {
                // Views updated before the failure keep their new values; later ones are left
                // unchanged.
                Log.e(TAG, "setViews: RatrinG Frg" + e );
                e.printStackTrace();
            }
        }
    }
}
