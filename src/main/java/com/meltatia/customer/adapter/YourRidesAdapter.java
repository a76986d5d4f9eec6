/*
 * Fills a ListView with the user's rides, one rides_list_item row per YourRidesBean, and reuses
 * rows through a ViewHolder kept in each view's tag. Each bind writes the ride's text and cab
 * image, styles the status line and attaches three click listeners that read the row's status. The
 * cancel action passes the CRN and table to the YourRides fragment. Tapping the row opens either
 * an OutstationRideDetailsFragment dialog or RideDetailsActivity with the ride's data. Tapping a
 * TRACK status sends a case_value 26 request through MainActivity and swaps in
 * WaitingForDriverFrag, so the context must be a MainActivity for the dialog and tracking paths.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.RideDetailsActivity;
import com.meltatia.customer.bean.YourRidesBean;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.OutstationRideDetailsFragment;
import com.meltatia.customer.fragments.WaitingForDriverFrag;
import com.meltatia.customer.fragments.YourRides;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YourRidesAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, so the caller's list decides
     * getCount and getItem.
     */
    ArrayList<YourRidesBean> al_rides = new ArrayList<YourRidesBean>();
    Context context;
    LayoutInflater inflater;
    /**
     * May be null; cancel taps then do nothing.
     */
    YourRides yourRides = null;

    public YourRidesAdapter(Context context, ArrayList<YourRidesBean> all_rides, YourRides yourRides) {

        this.context = context;
        this.al_rides = all_rides;
        this.yourRides = yourRides;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {

        return al_rides.size();
    }

    @Override
    public YourRidesBean getItem(int i) {

        return al_rides.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so only the position identifies a row's ride through getItem.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A null view means there is no row to recycle. Otherwise the holder saved in the tag is
        // reused, so the view lookups run once per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.rides_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final YourRidesBean currentData = getItem(position);

        // An empty CRN hides the label. A null CRN would throw NullPointerException at equals.
        if (!currentData.getCrn().equals("")) {
            holder.crnNumberTv.setVisibility(View.VISIBLE);
            holder.crnNumberTv.setText("CRN " + currentData.getCrn());
        } else {
            holder.crnNumberTv.setVisibility(View.GONE);
        }

        holder.dateTimeTv.setText(currentData.getDateTime());
        holder.dropAddTv.setText(currentData.getDropArea());
        holder.pickAddTv.setText(currentData.getPickArea());
        // The fare gets a "Kr" prefix; for example, a total of 250 shows as "Kr  250".
        holder.costTv.setText("Kr  " + currentData.getTotalFare());
        Picasso.get().load(currentData.getCabImg()).into(holder.mImgView);
        holder.statusTv.setText(currentData.getStatus());
        // The colour and style are reset on every bind because a recycled view may still carry the
        // red and bold from a TRACK row.
        holder.statusTv.setTextColor(context.getResources().getColor(R.color.text_gray));
        holder.statusTv.setTypeface(Typeface.create(holder.statusTv.getTypeface(), Typeface.NORMAL));


        // The TRACK status is drawn red and bold to mark a ride that can be tracked.
        if (currentData.getStatus().equals("TRACK")) {
            holder.statusTv.setTextColor(context.getResources().getColor(R.color.red));
            holder.statusTv.setTypeface(null, Typeface.BOLD);
        }

        // The cancel action is visible only for these three statuses, compared against the text
        // just set from getStatus.
        if (holder.statusTv.getText().equals("Upcoming Ride") || holder.statusTv.getText().equals("Processing") || holder.statusTv.getText().equals("Accepted")) {
            holder.cancelTv.setVisibility(View.VISIBLE);
        } else {
            holder.cancelTv.setVisibility(View.GONE);
        }

        // Each bind sets a new listener, which replaces the one left from the row's previous ride.
        // The status is checked again at click time, so a tap on a hidden or stale state does
        // nothing.
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.statusTv.getText().equals("Upcoming Ride") || holder.statusTv.getText().equals("Processing") || holder.statusTv.getText().equals("Accepted")) {
                    if (yourRides != null) {
                        yourRides.cancelRide(currentData.getCrn(), currentData.getTable());
                    }
                }
            }
        });

        holder.rideLlyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Upcoming, processing, accepted, cancelled and tracking rides open the details
                // dialog. Any status not listed here opens RideDetailsActivity instead.
                if (holder.statusTv.getText().equals("Upcoming Ride") || holder.statusTv.getText().equals("Processing") || currentData.getStatus().equals("Accepted") ||
                        currentData.getStatus().equals("Customer Cancelled") || currentData.getStatus().equals("Driver Cancelled") ||
                        currentData.getStatus().equals("TRACK") || currentData.getStatus().equals("Cancelled")) {

                    // Arguments for OutstationRideDetailsFragment, passed under these arg_ keys.
                    Bundle bundle_meltatia_out_went_station = new Bundle();
                    bundle_meltatia_out_went_station.putString("arg_msg", "Ride Details!");
                    bundle_meltatia_out_went_station.putString("arg_out_name", currentData.getDriverName());
                    bundle_meltatia_out_went_station.putString("arg_out_mob", currentData.getDriverMobile());
                    bundle_meltatia_out_went_station.putString("arg_out_pick_up_loc", currentData.getPickArea());
                    bundle_meltatia_out_went_station.putString("arg_out_drop_loc", currentData.getDropArea());
                    bundle_meltatia_out_went_station.putString("arg_out_ride_start_time", currentData.getPicktime());

                    bundle_meltatia_out_went_station.putString("arg_ride_estimated_price", currentData.getmEstimatedPrice());
                    bundle_meltatia_out_went_station.putString("arg_ride_estimated_distance", currentData.getmEstimatedDistance());

                    bundle_meltatia_out_went_station.putString("arg_out_coupon_discount_amt", currentData.getmCouponCodeDiscountAmt());
                    // The dialog needs MainActivity's support fragment manager, so the context is
                    // cast here. The null check skips the dialog only when the context is null.
                    if (YourRidesAdapter.this.context != null) {
                        FragmentTransaction transaction = ((MainActivity) YourRidesAdapter.this.context).getSupportFragmentManager().beginTransaction();
                        DialogFragment dialogFragment = new OutstationRideDetailsFragment();
                        dialogFragment.setArguments(bundle_meltatia_out_went_station);
                        dialogFragment.show(transaction, "OUT_STATION_CUSTOMER_DETAILS_FRAGMENT");
                    }

                } else {
                    Intent intent = new Intent(YourRidesAdapter.this.context, RideDetailsActivity.class);
                    // The booking id takes priority over the ride-later id: booking_type "1" marks
                    // a booking id and "2" a ride-later id. If both are null, neither extra is
                    // put.
                    if (currentData.getBookingId() != null) {
                        intent.putExtra("booking_id", currentData.getBookingId());
                        intent.putExtra("booking_type", "1");
                    } else if (currentData.getRideLaterId() != null) {
                        intent.putExtra("booking_id", currentData.getRideLaterId());
                        intent.putExtra("booking_type", "2");
                    }
                    intent.putExtra("NAME", currentData.getDriverName());
                    intent.putExtra("IMAGE", currentData.getDriverImg());
                    intent.putExtra("DRIVER_MOBILE_NO", currentData.getDriverMobile());
                    intent.putExtra("CRN", currentData.getCrn());
                    intent.putExtra("PICK_TIME", currentData.getPicktime());
                    intent.putExtra("DROP_TIME", currentData.getDropTime());
                    intent.putExtra("BASE_FARE", currentData.getBasefare());
                    intent.putExtra("TAX", currentData.getTax());
                    intent.putExtra("TOTAL_AMT", currentData.getTotalFare());
                    intent.putExtra("TOTAL_DIS", currentData.getDistance());
                    intent.putExtra("TOTAL_TIME", currentData.getTime());
                    intent.putExtra("PICK_LAT", currentData.getPickLat());
                    intent.putExtra("PICK_LNG", currentData.getPickLng());
                    intent.putExtra("PICK_ADD", currentData.getPickArea());
                    intent.putExtra("DROP_LAT", currentData.getDropLat());
                    intent.putExtra("DROP_LNG", currentData.getDropLng());
                    intent.putExtra("DROP_ADD", currentData.getDropArea());
                    // AMT_PAID carries the same total fare as TOTAL_AMT.
                    intent.putExtra("AMT_PAID", currentData.getTotalFare());
                    intent.putExtra("PAY_TYPE", currentData.getPayType());
                    intent.putExtra("AMT_PAID_BY_WALLET", currentData.getmAmtPaidByWallet());
                    intent.putExtra("AMT_PAID_BY_CASH", currentData.getmAmtPaidByCash());
                    intent.putExtra("RIDE_STARTED_TIME", currentData.getmRideStartedTime());
                    intent.putExtra("intent_extra_coupon_code_discount_amt", currentData.getmCouponCodeDiscountAmt());
                    context.startActivity(intent);
                }
            }
        });

        // The status tap acts only when the label reads TRACK. It sends a case_value 26 request
        // with the CRN through MainActivity, then replaces the current fragment with a new
        // WaitingForDriverFrag.
        holder.statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.statusTv.getText().equals("TRACK")) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("case_value", 26);
                        obj.put("crn", currentData.getCrn());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((MainActivity) context).sendData_from_MainActivity_withProgress(obj.toString());
                    WaitingForDriverFrag waitingForDriverFrag = new WaitingForDriverFrag();
                    ((MainActivity) context).replaceFragment(waitingForDriverFrag, "WaitingForDriverFrag");
                }
            }
        });

        return view;
    }


    //View holder pattern
    public class ViewHolder {

        /**
         * These views are looked up once when the holder is created. getView reuses them for every
         * ride bound to the same row.
         */
        private CustomTextView dateTimeTv, pickAddTv, dropAddTv, costTv, statusTv;
        LinearLayout rideLlyt;
        private CircleImageView custImgIv;
        private ImageView mImgView;
        private CustomTextView crnNumberTv, cancelTv;

        public ViewHolder(View v) {
            rideLlyt = v.findViewById(R.id.rideLlyt);
            dateTimeTv = v.findViewById(R.id.dateTimeTv);
            crnNumberTv = v.findViewById(R.id.crnNumberTv);
            pickAddTv = v.findViewById(R.id.pickAddTv);
            dropAddTv = v.findViewById(R.id.dropAddTv);
            costTv = v.findViewById(R.id.costTv);
            statusTv = v.findViewById(R.id.statusTv);
            cancelTv = v.findViewById(R.id.cancelTv);
            mImgView = v.findViewById(R.id.img_cab);
        }

    }

}
