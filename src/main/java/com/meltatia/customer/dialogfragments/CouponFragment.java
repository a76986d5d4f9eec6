/*
 * Lets the user enter a coupon code, or choose one from a server list, and validates it for the
 * current ride. Ride type, city, estimated price and category come from the arguments. "Available
 * coupons" sends request 23 and fills the list. "Apply" sends request 24 with the current code.
 * getResponse routes each reply by that code. A valid code sends the code and the server's
 * estimated price to the target fragment with result code 1001, then closes the dialog. mCoupon
 * tracks the edit field through the watcher, and dialogFragResPraser also sets it.
 */
package com.meltatia.customer.dialogfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.adapter.CouponListAdapter;
import com.meltatia.customer.bean.CouponBean;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.DialogfragDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.HorizentalItemsDividerDecorator;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends DialogFragment implements View.OnClickListener,
        WebInterface, DialogfragDataParser {


    @BindView(R.id.edit_coupon_code)
    CustomEditText editCouponCode;

    @BindView(R.id.txt_apply)
    CustomTextView txtApply;

    @BindView(R.id.txt_available_coupons)
    CustomTextView txtAvailableCoupons;

    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;

    /**
     * The values "NOW" and "LATER" are sent as ride_type 1; any other non-empty value is sent as
     * 2.
     */
    private String mRideType;
    private String mCityId;
    /**
     * Set in onAttach; the toast and dialog helpers cast it to Activity, so the host must be an
     * Activity.
     */
    private Context mCtx;
    String categoryId;

    /**
     * Starts as the argument value; a successful validation replaces it with the server's
     * "estimated_price" if the reply has one.
     */
    private String mEsitmatedPrice;

    /**
     * The code that gets validated, taken from the edit field's latest text or from a chosen list
     * entry.
     */
    private String mCoupon;
    /**
     * The adapter keeps this same list, so it is changed in place and the adapter is notified
     * rather than replaced.
     */
    private List<CouponBean> mList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_dialog_coupon, container, false);
        ButterKnife.bind(this, view);
        // Without arguments the fields stay null, so both requests later stop at their parameter
        // checks.
        getBundle();
        addListener();
        return view;
    }

    private void getBundle() {
        if (getArguments() != null) {
            mRideType = getArguments().getString("arg_ride_type");
            mCityId = getArguments().getString("arg_bundle_city_id");
            mEsitmatedPrice = getArguments().getString("arg_estimated_price");
            categoryId = getArguments().getString("CategoryId");
        }
    }

    /**
     * Does nothing, with no message, when the parameters are null or the URL is not valid.
     */
    private void makeGetCouponsApiCall() {
        RequestParams pParams = getParams();
        if (pParams != null && mCtx != null) {
            WebServiceController controller = new WebServiceController(mCtx, this);
            if (URLUtil.isValidUrl(Links.COUPON_URL)) {
                controller.sendRequest(Links.COUPON_URL, pParams, 23);
            }
        }
    }

    private void makeValidateCouponApiCall() {
        RequestParams pParams = getValidateRequestParam();
        if (pParams != null && mCtx != null) {
            WebServiceController controller = new WebServiceController(mCtx, this);
            if (URLUtil.isValidUrl(Links.VALIDATE_COUPON_URL)) {
                controller.sendRequest(Links.VALIDATE_COUPON_URL, pParams, 24);
            }
        }
    }

    /**
     * Returns null, without telling the user, when there is no context, no ride type, no customer
     * id or no city. Otherwise it returns ride_type, customer_id, city_id and category_id.
     */
    private RequestParams getParams() {
        RequestParams rqP = null;
        if (mCtx != null) {
            rqP = new RequestParams();
            if (mRideType == null || TextUtils.isEmpty(mRideType)) return null;
            // For example, "LATER" gives ride_type 1 and any other non-empty value gives 2.
            if (mRideType.equals("NOW") || mRideType.equals("LATER")) {
                rqP.put("ride_type", 1);
            } else {
                rqP.put("ride_type", 2);
            }

            StoreData storeData = SpInstance.getInstance(mCtx);

            if (storeData != null && TextUtils.isEmpty(storeData.getPrefData("customer_id")))
                return null;
            rqP.put("customer_id", storeData.getPrefData("customer_id"));
            if (TextUtils.isEmpty(mCityId)) return null;
            rqP.put("city_id", mCityId);
            rqP.put("category_id", categoryId);
            return rqP;
        } else {
            return rqP;
        }
    }

    private void addListener() {
        if (txtApply != null) {
            txtApply.setOnClickListener(this);
        }
        if (txtAvailableCoupons != null) {
            txtAvailableCoupons.setOnClickListener(this);
        }
        if (editCouponCode != null) {
            editCouponCode.addTextChangedListener(new CouponTextWatcher(editCouponCode));
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.txt_available_coupons:
                makeGetCouponsApiCall();
                break;
            case R.id.txt_apply:
                makeValidateCouponApiCall();
                break;
        }
    }


    /**
     * Checks customer id, coupon code, city, ride type and estimated price in that order. The
     * first missing one shows a toast naming it and returns null, so each tap reports at most one
     * problem.
     */
    private RequestParams getValidateRequestParam() {
        RequestParams rqP = null;
        if (mCtx != null) {
            rqP = new RequestParams();
            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null && TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                return null;
            }
            rqP.put("customer_id", storeData.getPrefData("customer_id"));
            if (TextUtils.isEmpty(mCoupon)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Coupon Code");
                return null;
            }
            rqP.put("coupon_code", mCoupon);
            if (TextUtils.isEmpty(mCityId)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide City Id");
                return null;
            }
            rqP.put("city_id", mCityId);
            if (mRideType == null || TextUtils.isEmpty(mRideType)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Ride Type");
                return null;
            }
            if (mRideType.equals("NOW") || mRideType.equals("LATER")) {
                rqP.put("ride_type", 1);
            } else {
                rqP.put("ride_type", 2);
            }
            if (TextUtils.isEmpty(mEsitmatedPrice)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Estimated Price Type");
                return null;
            }
            rqP.put("estimated_price", mEsitmatedPrice);
            return rqP;

        } else {
            return rqP;
        }
    }


    /**
     * Keeps mCoupon equal to the field's text after every edit, so "Apply" always validates what
     * is on screen.
     */
    class CouponTextWatcher implements TextWatcher {
        private View mView;

        public CouponTextWatcher(View mView) {
            this.mView = mView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is only attached to editCouponCode, so this id check always passes.
            if (mView != null && mView.getId() == R.id.edit_coupon_code)
                mCoupon = editCouponCode.getText().toString();
        }
    }


    /**
     * The first non-empty list creates the adapter, the vertical layout and the divider once.
     * Later calls only notify, because the adapter holds this same list. An empty list changes
     * nothing, so earlier items stay on screen.
     */
    private void setAdapter() {
        if (recyclerView != null && mList != null && mList.size() > 0) {
            if (recyclerView.getAdapter() == null) {
                CouponListAdapter pAdapter = new CouponListAdapter(mCtx, mList, CouponFragment.this);
                LinearLayoutManager pLayoutManager = new LinearLayoutManager(mCtx);
                pLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(pLayoutManager);
                recyclerView.addItemDecoration(new HorizentalItemsDividerDecorator(mCtx));
                recyclerView.setAdapter(pAdapter);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }


    @Override
    public void getResponse(String response, int requestCode) throws JSONException {
        // 23 is the code of the available-coupons request sent by makeGetCouponsApiCall.
        if (response != null && 23 == requestCode) {
            JSONObject pJsonObject = new JSONObject(response);
            if (pJsonObject.has("status")) {
                // org.json's getBoolean also accepts the strings "true" and "false"; any other
                // value throws JSONException.
                if (pJsonObject.getBoolean("status")) {
                    // A missing or empty "response" leaves the previous list as it was; setAdapter
                    // below then shows it unchanged.
                    if (pJsonObject.has("response") && pJsonObject.getJSONArray("response") != null && pJsonObject.getJSONArray("response").length() > 0 && mList != null) {
                        // NOTE : if already one response add . then clear its previous value and can add new value.
                        if (mList.size() > 0) mList.clear();
                        for (int i = 0; i < pJsonObject.getJSONArray("response").length(); i++) {
                            JSONObject pResObject = pJsonObject.getJSONArray("response").getJSONObject(i);
                            if (pResObject != null) {
                                CouponBean pBean = new CouponBean();
                                // Fields that are missing or empty are left unset, but the bean is
                                // still added, so the list can contain partly filled entries.
                                if (pResObject.has("id") && !TextUtils.isEmpty(pResObject.getString("id")))
                                    pBean.setmId(pResObject.getString("id"));
                                if (pResObject.has("coupon_desc") && !TextUtils.isEmpty(pResObject.getString("coupon_desc")))
                                    pBean.setmCouponDescription(pResObject.getString("coupon_desc"));
                                if (pResObject.has("percentage") && !TextUtils.isEmpty(pResObject.getString("percentage")))
                                    pBean.setmPercentage(pResObject.getString("percentage"));
                                if (pResObject.has("couponcode") && !TextUtils.isEmpty(pResObject.getString("couponcode")))
                                    pBean.setmCouponCode(pResObject.getString("couponcode"));

                                mList.add(pBean);
                            }
                        }
                    }

                    setAdapter();
                } else {
                    if (!pJsonObject.getBoolean("status") && pJsonObject.has("message")) {
                        // The message dialog's button also closes this coupon dialog.
                        if (mCtx != null && !isRemoving() && mCtx != null) {
                            ViewHolder.showDialog((Activity) mCtx, pJsonObject.getString("message"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CouponFragment.this.dismiss();
                                }
                            }, 0);
                        }
                    }
                }
            }
        } else if (response != null && requestCode == 24) {
            JSONObject pJsonObject = new JSONObject(response);
            if (pJsonObject.has("status")) {
                if (pJsonObject.getBoolean("status")) {
                    // If the reply has no "estimated_price", the original argument price is what
                    // gets returned.
                    if (pJsonObject.has("estimated_price")) {
                        mEsitmatedPrice = pJsonObject.getString("estimated_price");
                    }
                    showValidateCouponMsg(pJsonObject);

                    Intent pIntent = new Intent();
                    pIntent.putExtra("intent_extra_coupon_code", mCoupon);
                    pIntent.putExtra("intent_extra_esmtd_price_on_applied_coupon", mEsitmatedPrice);
                    // The target receives result code 1001 with the coupon code and the price to
                    // use, under the request code it gave to setTargetFragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1001, pIntent);
                    dismiss();
                } else if (!pJsonObject.getBoolean("status")) {
                    // A rejected code only shows the server's message and leaves the dialog open
                    // for another try.
                    showValidateCouponMsg(pJsonObject);
                }
            }
        }
    }

    private void showValidateCouponMsg(JSONObject pJsonObject) throws JSONException {
        // An empty or missing message shows nothing.
        if (pJsonObject.has("message") && !TextUtils.isEmpty(pJsonObject.getString("message")))
            CommonUtils.displayToastMsg((Activity) mCtx, pJsonObject.getString("message"));
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {
        // Without a context no error is shown at all.
        if (mCtx != null) {
            CommonUtils.serverErrorDisplay(requestCode, (Activity) mCtx);
        }
    }

    @Override
    public void dialogFragResPraser(String response) {
        if (response != null && editCouponCode != null) {
            mCoupon = response;
            editCouponCode.setText(mCoupon);
            clearCouponList();
        }
    }

    /**
     * Clears the list in place so the adapter, which shares it, shows no rows after notify.
     */
    private void clearCouponList() {
        if (mList != null && mList.size() > 0) {
            this.mList.clear();
            if (recyclerView != null) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mList is set to null only when it had items; an empty list stays non-null.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mList = null;
        }
    }
}
