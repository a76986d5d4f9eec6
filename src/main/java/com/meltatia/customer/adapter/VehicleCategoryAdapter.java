/*
 * Shows vehicle categories as cards in a RecyclerView, where a tap selects a category and a long
 * press opens its rate card. A tap goes to the CustomClickListner with the row's position. A long
 * press reads route fields held on the adapter, which the host fills through getAddressDetails,
 * getDropLoc, checkValidDropLoc and checkValidPicLoc before the press. When the route is complete,
 * the long press builds a fare request with getFareEstimated, adds the pressed row's category and
 * city ids, and passes it to MainActivity. It then opens a RateCardDialog with the category's
 * image, name and seat count. Binding paints each row's background from a drawable list that runs
 * parallel to the rows and is indexed by position.
 */
package com.meltatia.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.bean.VehicleCategoryBean;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.RateCardDialog;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleCategoryAdapter extends RecyclerView.Adapter<VehicleCategoryAdapter.ViewHolder> {

    private static String TAG = "Hello";
    /**
     * Rows in display order. The constructor replaces this list with the caller's list, so its
     * size is the item count. The same index selects the row's entry in backgroundDrawable, so the
     * two lists must stay the same length or binding throws IndexOutOfBoundsException.
     */
    ArrayList<VehicleCategoryBean> al_vanType = new ArrayList<>();
    Context context;

    private CustomClickListner listener;


    /**
     * isValidDropLoc decides whether a long press opens the rate card or shows a toast asking for
     * a drop location.
     */
    private boolean isValidPicUp;
    private boolean isValidDropLoc;


    /**
     * Route values read by getFareEstimated. All six location strings must be non-null for a fare
     * request to be built.
     */
    private String mPickUpLat;
    private String mPickUpLng;
    private String mPickUpAdd;
    private String mDropLat;
    private String mDropLng;
    private String mDropAddress;
    private String mVechileType;
    private String mCityId;
    private String mDeliveryType;
    /**
     * Position of the preselected MEGA row, or -1 until such a row has been bound. Once it is set,
     * onBindViewHolder stops looking for MEGA.
     */
    private int mSelectedPos = -1;

    List<Drawable> backgroundDrawable;

    /**
     * Both lists are stored by reference rather than copied, so the caller's later changes to them
     * appear on the next bind.
     */
    public VehicleCategoryAdapter(Context context, ArrayList<VehicleCategoryBean> all_vanType, List<Drawable> backgroundDrawableList, CustomClickListner listener) {
        this.al_vanType = all_vanType;
        this.context = context;
        this.listener = listener;
        this.backgroundDrawable = backgroundDrawableList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cabs_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per created view and reads the holder's position when the
        // tap happens, so a recycled view reports the row it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, viewHolder.getPosition());
            }
        });

        return viewHolder;
    }

    /**
     * Replaces all route state at once and only stores it; no rebind or request follows.
     * getDropLoc may later overwrite just the drop fields set here.
     */
    public void getAddressDetails(boolean isValidPicUp, boolean isValidDropLoc, String mPickUpLat, String mPickUpLng, String mPickUpAdd, String mDropLat, String mDropLng, String mDropAddress, String mVechileType, String mCityId, String mDeliveryType) {
        this.isValidPicUp = isValidPicUp;
        this.isValidDropLoc = isValidDropLoc;
        this.mPickUpLat = mPickUpLat;
        this.mPickUpLng = mPickUpLng;
        this.mPickUpAdd = mPickUpAdd;
        this.mDropLat = mDropLat;
        this.mDropLng = mDropLng;
        this.mDropAddress = mDropAddress;
        this.mVechileType = mVechileType;
        this.mCityId = mCityId;
        this.mDeliveryType = mDeliveryType;


    }

    /**
     * Updates only the drop point. Pickup, vehicle type, city and delivery type keep the values
     * last given to getAddressDetails.
     */
    public void getDropLoc(String mDropLat, String mDropLng, String mDropAddress) {
        Log.e(TAG, "getDropLoc: ***********");
        this.mDropLat = mDropLat;
        Log.e(TAG, "getAddressDetails: mDropLat  " + mDropLat);
        this.mDropLng = mDropLng;
        Log.e(TAG, "getAddressDetails: mDropLng  " + mDropLng);
        this.mDropAddress = mDropAddress;
        Log.e(TAG, "getDropLoc: " + mDropAddress);
    }

    public void checkValidDropLoc(boolean isValidDropLoc) {
        Log.e(TAG, "checkValidDropLoc: " + isValidDropLoc);
        this.isValidDropLoc = isValidDropLoc;
    }

    public void checkValidPicLoc(boolean isValidPicUp) {
        Log.e(TAG, "checkValidPicLoc: " + isValidPicUp);
        this.isValidPicUp = isValidPicUp;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView timeTv;
        private CustomTextView cartype;
        private LinearLayout carBgLlyt;
        public ImageView carImg;

        public ViewHolder(View view) {
            super(view);
            timeTv = view.findViewById(R.id.timeTv);
            carImg = view.findViewById(R.id.car_image);
            cartype = view.findViewById(R.id.cabTypeTv);
            carBgLlyt = view.findViewById(R.id.carBgllyt);

            // Long press shows the rate card for the selected category
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Log.e(TAG, "onLongClick: pick " + isValidPicUp);
                    Log.e(TAG, "onLongClick: drop " + isValidDropLoc);
                    // Without a valid drop location the press shows a toast and returns false.
                    // That leaves the long press unconsumed, so the row's click listener can still
                    // fire when the finger lifts.
                    if (isValidDropLoc) {
                        // Rows whose duration is "no pickup" or whose category is Outstation
                        // consume the press and show no dialog.
                        if (al_vanType.get(getAdapterPosition()).getDuration().equals("no pickup") || al_vanType.get(getAdapterPosition()).getCarCategory().equals("Outstation")) {
                            return true;
                        } else {
                            // The adapter's context must be a MainActivity here; any other context
                            // type makes this cast throw ClassCastException.
                            MainActivity context = (MainActivity) VehicleCategoryAdapter.this.context;
                            if (context != null && !context.isFinishing()) {
                                if (context.getSupportFragmentManager() != null) {
                                    FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
                                    DialogFragment dialogFragment = new RateCardDialog();
                                    // The request holds only route fields at this point.
                                    // category_id and city_id are added below from the pressed row
                                    // before it is sent.
                                    JSONObject obj = getFareEstimated();
                                    Bundle b_rate_card_data = new Bundle();
                                    b_rate_card_data.putString("car_img_url", al_vanType.get(getAdapterPosition()).getCarImage());
                                    b_rate_card_data.putString("car_category", al_vanType.get(getAdapterPosition()).getCarCategory());
                                    b_rate_card_data.putString("no_of_persons", al_vanType.get(getAdapterPosition()).getmNoOfPerson());
                                    dialogFragment.setArguments(b_rate_card_data);
                                    // Without a full route getFareEstimated is empty, and nothing is sent.
                                    if (obj.length() > 0) {
                                        try {
                                            obj.put("category_id", al_vanType.get(getAdapterPosition()).getCarCategoryId());
                                            obj.put("city_id", al_vanType.get(getAdapterPosition()).getCity_id());
                                            Log.e(TAG, "onLongClick: ........" + obj.toString());
                                            context.sendData_from_MainActivity_withProgress(obj.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.i(TAG, "onLongClick: " + obj.toString());

                                    }
                                    // The dialog is shown whether or not a fare request was sent.
                                    dialogFragment.show(transaction, "RATE_CARD_DIALOG");

                                }
                            }
                        }
                        return true;
                    } else {
                        CommonUtils.displayToastMsg((Activity) context, "Please Enter Drop Location");
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Builds the fare-estimate request with case_value 29 plus the route fields. If any of the six
     * location strings is null, it returns an empty object, which the long press detects with
     * length(). delivery_type is outside the null check. Calling JSONObject.put with a null value
     * removes the key, so a null delivery type leaves that key out.
     */
    public JSONObject getFareEstimated() {
        JSONObject object = new JSONObject();

        if (mPickUpLat != null && mPickUpLng != null && mPickUpAdd != null && mDropLat != null && mDropLng != null && mDropAddress != null) {
            try {
                object.put("case_value", 29);
                object.put("lat_start", mPickUpLat);
                object.put("lng_start", mPickUpLng);
                object.put("start_add", mPickUpAdd);
                object.put("lat_end", mDropLat);
                object.put("lng_end", mDropLng);
                object.put("end_add", mDropAddress);
                object.put("delivery_type", mDeliveryType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VehicleCategoryBean categoryBean = al_vanType.get(position);

        // Preselect the MEGA category the first time it is bound
        if (mSelectedPos == -1)
            if (categoryBean.getCarCategory().equals("MEGA")) {
                // Writing into the shared drawable list keeps the selected circle on this row in
                // later binds, even after mSelectedPos stops the check. If no row is MEGA, nothing
                // is preselected.
                backgroundDrawable.set(position, context.getResources().getDrawable(R.drawable.circle_selected));
                mSelectedPos = position;
            }

        // Rows whose category id is "Meltatia Delivery" get no text, background or image set here.
        if (!categoryBean.getCarCategoryId().equals("Meltatia Delivery")) {
            holder.cartype.setText(categoryBean.getCarCategory());
            holder.timeTv.setText(categoryBean.getDuration());
            holder.carBgLlyt.setBackgroundDrawable(backgroundDrawable.get(position));
            // The cab image is requested by URL on every bind.
            LoadImage.imageLoaderCached(holder.carImg, categoryBean.getCarImage());
        }

    }

    @Override
    public int getItemCount() {
        return al_vanType.size();
    }

}
