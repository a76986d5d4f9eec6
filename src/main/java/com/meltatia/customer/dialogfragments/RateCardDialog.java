/*
 * Dialog showing the rate card for a car category. Image, category name and seat count come from
 * its arguments. Minimum fare, ETA and distance arrive later as a JSON string through
 * dialogFragResPraser. Views are bound in onCreateView and filled from the arguments in
 * onActivityCreated, once they exist.
 */
package com.meltatia.customer.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.DialogfragDataParser;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;

import org.json.JSONException;
import org.json.JSONObject;

public class RateCardDialog extends DialogFragment implements DialogfragDataParser {

    private static String TAG = "Hello";
    @BindView(R.id.imageView4)
    ImageView imgCar;
    @BindView(R.id.textView3)
    TextView txtCategoryName;
    @BindView(R.id.txt_no_of_person_val)
    TextView txtNoOfPersons;
    @BindView(R.id.txt_min_fare)
    TextView txtMinFare;
    @BindView(R.id.txt_eta)
    TextView txtEta;
    @BindView(R.id.tvtotalDistance)
    CustomTextView tvdistance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_rate_card_dialog, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleData();
    }

    /**
     * Missing keys pass null to the image loader and to setText, so the caller must supply
     * "car_img_url", "car_category" and "no_of_persons".
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (imgCar != null) {
                LoadImage.imageLoaderCached(imgCar, bundle.getString("car_img_url"));
            }

            if (txtCategoryName != null) {
                txtCategoryName.setText(bundle.getString("car_category"));
            }

            if (txtNoOfPersons != null) {
                txtNoOfPersons.setText(bundle.getString("no_of_persons"));
            }
        }

    }

    /**
     * Expects an object with a "key" and a nested "response", and only "estimated_ride_price" is
     * handled. The status is compared as the string "true"; for example, a basic_amount of "120"
     * is shown as "Rs. 120". Any other status shows the server's message as a toast. Any JSON
     * error, including a missing "key", is caught and reported through serverErrorDisplay with
     * request code 0.
     */
    @Override
    public void dialogFragResPraser(String response) {
        Log.e("Ratecard",response);
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                String key = object.getString("key");

                switch (key) {
                    case "estimated_ride_price":
                        JSONObject resObject = object.getJSONObject("response");

                        if (resObject.getString("status").equals("true")) {
                            if (txtMinFare != null) {
                                txtMinFare.setText("Rs. "+resObject.getString("basic_amount"));
                            }

                            if (txtEta != null) {
                                txtEta.setText(resObject.getString("estimated_time"));
                            }
                            if (tvdistance != null) {
                                tvdistance.setText(resObject.getString("display_km"));
                            }
                        } else {
                            CommonUtils.displayToastMsg(getActivity(), resObject.getString("message"));
                        }
                        break;
                    default:
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.serverErrorDisplay(0, getActivity());
            }
        }

    }
}
