/*
 * Lists the customer's past rides and lets one be cancelled. Creating the view sends customer_id
 * to the ride-history endpoint. getResponse turns each ride_history entry into a YourRidesBean and
 * gives the list, along with this fragment, to YourRidesAdapter, or shows the empty-state layout
 * when there are none. cancelRide stores the chosen ride's crn and type and shows AlertDialog. A
 * later result with code 1 makes onActivityResult build a JSON message carrying the reason id and
 * send it through MainActivity.
 */
package com.meltatia.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.adapter.YourRidesAdapter;
import com.meltatia.customer.bean.YourRidesBean;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.dialogfragments.AlertDialog;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YourRides extends Fragment implements SocketDataParser, WebInterface {

    private static String TAG = "Hello";

    /**
     * Cleared and refilled on every status-true reply that has entries, so it holds only the
     * latest history; the adapter receives this same list.
     */
    ArrayList<YourRidesBean> al_rides = new ArrayList<>();
    private ListView listview;
    LinearLayout noDataLlyt;

    /**
     * Created on the first cancelRide and reused afterwards; the isAdded check stops the same
     * dialog from being shown twice.
     */
    private DialogFragment mDialog = null;
    /**
     * crnNo and table are set by cancelRide and read in onActivityResult, carrying the selected
     * ride across the dialog.
     */
    String crnNo = "";
    String table = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Empties the container before inflating; inflate uses attachToRoot false, so the returned
        // view is attached by the fragment manager.
        container.removeAllViews();
        container.removeAllViews();

        ((MainActivity) getActivity()).setToolbarTitle("Your rides");

        View view = inflater.inflate(R.layout.fragment_my_rides, container, false);
        findViews(view);
        return view;
    }


    /*---------- Find Views ------*/
    private void findViews(View v) {

        listview = v.findViewById(R.id.listview);
        noDataLlyt = v.findViewById(R.id.noDataLlyt);

        StoreData st = SpInstance.getInstance(getActivity());


        // The history request is sent from findViews, so it runs every time the view is created;
        // its reply arrives in getResponse with flag 1.
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        RequestParams params = new RequestParams();
        params.put("customer_id", st.getPrefData("customer_id"));
        webServiceController.sendRequest("https://203.0.113.10/meltatia/api/customer_History", params, 1);
    }



    /*---------------- Response Parsing ------------------*/
    @Override
    public void getResponse(String response, int flag) throws JSONException {

        Log.i(TAG, "getResponse: YourRides " + response);

        // A reply that is not JSON, or that lacks status or ride_history, throws JSONException to
        // the caller, because getResponse declares it rather than catching it.
        JSONObject reader = new JSONObject(response);
        String status = reader.getString("status");
        // status is read with getString, so both a boolean true and the string "true" pass; any
        // other value leaves the list and views unchanged.
        if (status.equals("true")) {
            al_rides.clear();
            JSONArray jsonArray = reader.getJSONArray("ride_history");

            if (jsonArray.length() > 0) {
                for (int k = 0; k < jsonArray.length(); k++) {

                    JSONObject data = jsonArray.getJSONObject(k);
                    YourRidesBean yrb = new YourRidesBean();

                    // A required key missing from one entry throws inside this try, so that ride
                    // is skipped and the remaining rides are still added. Optional keys such as
                    // coupon_code, table and the estimates are guarded with has.
                    try {
                        yrb.setCrn(data.getString("order_id"));
                        yrb.setTotalFare(data.getString("final_fare"));

                        yrb.setDropArea(data.getString("drop_area_name"));
                        yrb.setPickArea(data.getString("pickup_area_name"));
                        yrb.setCabImg(data.getString("category_image"));

                        if(data.has("coupon_code")) {
                            yrb.setmCouponCode(data.getString("coupon_code"));
                        }

                        if(data.has("coupon_code_discount_amount")) {
                            yrb.setmCouponCodeDiscountAmt(data.getString("coupon_code_discount_amount"));
                        }

                        // ridelater_id takes precedence: an entry carrying both ids only gets the
                        // ride-later id.
                        if (data.has("ridelater_id")) {
                            yrb.setRideLaterId(data.getString("ridelater_id"));
                        }else if(data.has("booking_id")){
                            yrb.setBookingId(data.getString("booking_id"));
                        }
                        yrb.setStatus(data.getString("order_status"));
                        yrb.setDriverName(data.getString("driver_name"));
                        yrb.setDriverMobile(data.getString("driver_mobile"));
                        yrb.setDateTime(data.getString("created_on"));
                        yrb.setDriverImg(data.getString("driver_profile_image"));
                        yrb.setVehicleNo(data.getString("driver_vechile_number"));
                        yrb.setVehicletype(data.getString("category"));

                        yrb.setRating(data.getString("customer_rating"));

                        yrb.setDropLat(data.getString("drop_lat"));
                        yrb.setDropLng(data.getString("drop_lng"));
                        yrb.setPickLat(data.getString("pickup_lat"));
                        yrb.setPickLng(data.getString("pickup_lng"));
                        yrb.setBasefare(data.getString("total_fare"));
                        yrb.setDropTime(data.getString("drop_date_time"));
                        yrb.setPicktime(data.getString("pickup_date_time"));

                        yrb.setDistance(data.getString("total_distance_traveled"));
                        yrb.setTime(data.getString("total_time_traveled"));
                        yrb.setPayType(data.getString("payment_type"));
                        yrb.setTax(data.getString("total_tax"));
                        // getBoolean accepts a boolean or the strings "true" and "false"; any
                        // other value drops this entry through the catch.
                        yrb.setOutstation_status(data.getBoolean("outstation_booking"));

                        yrb.setmAmtPaidByWallet(data.getString("wallet_amount_paid"));
                        yrb.setmAmtPaidByCash(data.getString("cash_amount_paid"));

                        Log.e(TAG, "setBeanData: " + data.getString("ride_start_time"));
                        yrb.setmRideStartedTime(data.getString("ride_start_time"));

                        if(data.has("table")) {
                            yrb.setTable(data.getString("table"));
                        }

                        if(data.has("estimated_price")) {
                            yrb.setmEstimatedPrice(data.getString("estimated_price"));
                        }
                        if(data.has("estimated_distance")) {
                            yrb.setmEstimatedDistance(data.getString("estimated_distance"));
                        }

                        al_rides.add(yrb);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is built only while the fragment is still attached to an activity,
                // because the reply can arrive after it has been detached.
                if (this.getActivity() != null) {
                    try {
                        YourRidesAdapter yourRidesAdapter = new YourRidesAdapter(getActivity(), al_rides, this);
                        listview.setAdapter(yourRidesAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty ride_history hides the list and shows the no-data layout.
                listview.setVisibility(View.GONE);
                noDataLlyt.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void parseResponse(String response) {

    }


    /**
     * Remembers the ride to cancel and shows the reason dialog; the values stored here are sent
     * later by onActivityResult.
     */
    public void cancelRide(String crn, String ridetype) {

        crnNo = crn;
        table = ridetype;

        Log.e("selectedCrn", crnNo);
        if (mDialog == null) {
            mDialog = new AlertDialog(YourRides.this);
        }
        if (mDialog != null && !mDialog.isAdded()) {
            mDialog.show(getFragmentManager(), "Dialog");
        }
    }



    /*------------ ON ACTIVITY RESULT --------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 triggers the message, and data must then be non-null with a REASON_ID
        // extra. crn and ride_type come from the latest cancelRide call.
        if (resultCode == 1) {
            String reasonId = data.getExtras().getString("REASON_ID");

            JSONObject object = new JSONObject();
            try {
                // If one of these puts throws, the error is only logged and the partly filled
                // object is still sent.
                object.put("case_value", 10);
                object.put("crn", crnNo);
                object.put("cancel_reason_response_id", reasonId);
                object.put("ride_type", table);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainActivity ma = (MainActivity) getActivity();
            ma.sendData_from_MainActivity_withProgress(object.toString());
        }
    }

    @Override
    public void failureResponse(int errorCode) throws JSONException {
        // Server failures for the history request are shown through CommonUtils.serverErrorDisplay
        // with the returned error code.
        CommonUtils.serverErrorDisplay(errorCode, getActivity());
    }
}
