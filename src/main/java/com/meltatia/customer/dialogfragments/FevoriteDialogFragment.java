/*
 * Saves the address passed in this dialog's arguments as a favourite location of one of three
 * kinds. onCreateView binds the views, reads address, latitude and longitude from the arguments,
 * attaches listeners and shows the address. Radio changes then set mFevouriteType and
 * mFabLocTitle, and the third choice reveals a free-text title field. Save validates every value
 * into RequestParams and posts them through WebServiceController with request code 13. The reply
 * comes back to getResponse, which opens a result dialog aimed at the HomeFrag given to the
 * constructor and then closes this one; mCtx, set in onAttach, must exist before any of this can
 * run.
 */
package com.meltatia.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.bean.FevouriteBean;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.fragments.HomeFrag;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because of the HomeFrag constructor; when the system
 * recreates the fragment it uses the empty constructor, so mHomeFrag is then null and the result
 * dialog is shown with no target.
 */
@SuppressLint("ValidFragment")
public class FevoriteDialogFragment extends DialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, WebInterface {
    private static String TAG = "Hello";

    @BindView(R.id.radio_group) RadioGroup radioGroup;
    @BindView(R.id.radio_home) RadioButton radioBtnHome;
    @BindView(R.id.radio_office) RadioButton radioBtnOffice;
    @BindView(R.id.radio_others) RadioButton radioBtnOthers;
    @BindView(R.id.txt_address) CustomTextView txtAddress;
    @BindView(R.id.txt_cancel) CustomTextView txtCancel;
    @BindView(R.id.txt_save) CustomTextView txtSave;
    @BindView(R.id.edit_fav_loc_title) CustomEditText editFavLocTitle;
    @BindView(R.id.view_divider) View viewDivider;
    /**
     * Icon beside the address that reflects the chosen kind; it is hidden for the third choice.
     */
    @BindView(R.id.img_radio_lbl) ImageView imgFavouriteTypeLbl;

    private Context mCtx;
    private String mAddress;
    private String mLat;
    private String mLng;
    /**
     * Sent as "type": 1, 2 or 3 for the first, second and third radio button; it stays 0 until a
     * checked button sets it, and 0 is then sent as is.
     */
    private int mFevouriteType;
    /**
     * Sent as "location_title". For the first two choices it is the radio label; for the third it
     * is read from editFavLocTitle when Save is pressed.
     */
    private String mFabLocTitle;
    /**
     * Fragment that receives the result dialog as its target; null when the empty constructor was
     * used.
     */
    private HomeFrag mHomeFrag;


    public FevoriteDialogFragment() {
    }

    public FevoriteDialogFragment(HomeFrag mHomeFrag) {
        this.mHomeFrag = mHomeFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so the title
        // bar is removed here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_fragment_dialog_fevourite, container, false);

        // Order matters: the bound fields must exist before listeners are added, and the arguments
        // must be read before setViews shows mAddress.
        ButterKnife.bind(this, view);
        getBundleData();
        addListener();
        setViews();
        return view;
    }

    private void setViews() {
        if (txtAddress != null && !TextUtils.isEmpty(mAddress)) {
            txtAddress.setText(mAddress);
        }

        setFavouriteTypeAddressView();
    }

    /**
     * Only the first button's branch also records the type and title; for the other buttons
     * onCheckedChanged sets them before calling this. setViews calls it so that a button already
     * checked in the layout is shown when the dialog opens.
     */
    private void setFavouriteTypeAddressView() {
        if (imgFavouriteTypeLbl != null) {
            if (radioBtnHome.isChecked()) {
                mFevouriteType = 1;
                mFabLocTitle = radioBtnHome.getText().toString();
                imgFavouriteTypeLbl.setVisibility(View.VISIBLE);
                imgFavouriteTypeLbl.setImageResource(R.drawable.ic_home_20);
            } else if (radioBtnOffice.isChecked()) {
                imgFavouriteTypeLbl.setVisibility(View.VISIBLE);
                imgFavouriteTypeLbl.setImageResource(R.drawable.ic_briefcase_20);
            } else {
                imgFavouriteTypeLbl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keys that are absent leave the fields null, and getParams then rejects the save with a
     * toast.
     */
    private void getBundleData() {
        if (getArguments() != null) {
            mAddress = getArguments().getString("arg_bundle_fevourite_address");
            mLat = getArguments().getString("arg_bundle_fevourite_lat");
            mLng = getArguments().getString("arg_bundle_fevourite_lng");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialog span the full screen width while its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    private void addListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }

        if (txtAddress != null) {
            txtAddress.setOnClickListener(this);
        }
        if (txtCancel != null) {
            txtCancel.setOnClickListener(this);
        }
        if (txtSave != null) {
            txtSave.setOnClickListener(this);
        }
    }

    /**
     * Clicks on the address text also arrive here, but they fall through to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.txt_save:
                // The typed title replaces the radio label only while the field is visible, which
                // means only for the third choice.
                if (editFavLocTitle != null && editFavLocTitle.getVisibility() == View.VISIBLE) {
                    Log.e(TAG, "onClick: edit   ************view is visible ****");
                    mFabLocTitle = editFavLocTitle.getText().toString();
                }
                makeApiCall();
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing and stays silent if the URL is invalid or the context is gone. When validation
     * fails, the toast from getParams is the only feedback. Request code 13 is what getResponse
     * matches on.
     */
    private void makeApiCall() {
        if (URLUtil.isValidUrl(Links.ADD_FOURVITE_URL)) {
            WebServiceController webServiceController;
            RequestParams rp = getParams();
            if (rp != null && mCtx != null) {
                webServiceController = new WebServiceController(mCtx, this);
                webServiceController.sendRequest(Links.ADD_FOURVITE_URL,
                        rp, 13);
            }
        }
    }

    /**
     * Checks customer id, address, latitude, longitude and then title, in that order. The first
     * empty value shows a toast and returns null, so the user sees one message at a time. The
     * toasts cast mCtx, so the host context must be an Activity.
     */
    private RequestParams getParams(){
        RequestParams requestParams = null;

        if (mCtx != null) {
            requestParams = new RequestParams();
            // customer_id is read from the stored preferences, not from the arguments.
            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null) {
                if (!TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {
                    requestParams.put("customer_id", storeData.getPrefData("customer_id"));
                } else {
                    CommonUtils.displayToastMsg(((Activity) mCtx), "Please Provide Customer Id");
                    return null;
                }

                if (!TextUtils.isEmpty(mAddress)) {
                    requestParams.put("address", mAddress);
                } else {
                    CommonUtils.displayToastMsg(((Activity) mCtx), "Please Provide Address");
                    return null;
                }

                if (!TextUtils.isEmpty(mLat)) {
                    requestParams.put("lattitude", mLat);
                } else {
                    CommonUtils.displayToastMsg(((Activity) mCtx), "Please Provide Latitude");
                    return null;
                }

                if (!TextUtils.isEmpty(mLng)) {
                    requestParams.put("longitude", mLng);
                } else {
                    CommonUtils.displayToastMsg(((Activity) mCtx), "Please Provide Langitude");
                    return null;
                }

                // The type is added without a check, so 0 is sent if no button was ever checked.
                requestParams.put("type", mFevouriteType);


                if (!TextUtils.isEmpty(mFabLocTitle)) {
                    requestParams.put("location_title", mFabLocTitle);
                } else {
                    CommonUtils.displayToastMsg(((Activity) mCtx), "Please Provide Favourite Location Name");
                    return null;
                }
            }
        }

        return requestParams;
    }

    /**
     * checkedId is ignored and each button is queried instead; a RadioGroup keeps at most one
     * checked, so at most one branch runs. For example, going from the first button to the third
     * leaves mFabLocTitle as the first button's label, and Save then replaces it with the field
     * text even when that text is empty, which triggers the title toast.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (radioBtnHome != null && radioBtnHome.isChecked()) {
            Log.e(TAG, "onCheckedChanged: Home ***********");
            mFevouriteType = 1;
            mFabLocTitle = radioBtnHome.getText().toString();
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle, View.GONE);
            setVisibilityOfView(viewDivider, View.GONE);
        }

        if (radioBtnOffice != null && radioBtnOffice.isChecked()) {
            mFevouriteType = 2;
            mFabLocTitle = radioBtnOffice.getText().toString();
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle, View.GONE);
            setVisibilityOfView(viewDivider, View.GONE);
        }

        if (radioBtnOthers != null && radioBtnOthers.isChecked()) {
            mFevouriteType = 3;
            setFavouriteTypeAddressView();
            setVisibilityOfView(editFavLocTitle, View.VISIBLE);
            setVisibilityOfView(viewDivider, View.VISIBLE);
        }
    }

    /**
     * Null guard, because the bound views are cleared once the binding is released.
     */
    private void setVisibilityOfView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A status of true shows the "added" result and closes this dialog. A status of false with a
     * "message" shows that server text and closes the dialog. A status of false without a message,
     * or an empty response, changes nothing and leaves the dialog open. Malformed JSON throws
     * JSONException to the caller.
     */
    @Override
    public void getResponse(final String response, int requestCode) throws JSONException {
        Log.e(TAG, "getResponse: " + response);

        // Cancelled or left before the reply: the detached dialog has nothing to show it on.
        if (response != null && isAdded()) {
            // 13 pairs this reply with the request made in makeApiCall.
            switch (requestCode) {
                case 13:
                    if (!TextUtils.isEmpty(response)){
                        JSONObject object = new JSONObject(response);
                        if (object.has("status")) {
                            if (object.getBoolean("status")) {
                                if (object.has("response")) {
                                    JSONArray array = object.getJSONArray("response");

                                    if (array != null && array.length() > 0) {
                                        // Each array entry is copied field by field into a new
                                        // FevouriteBean; keys missing from an entry leave that
                                        // property unset.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject myObj = array.getJSONObject(i);
                                            FevouriteBean fevouriteBean = new FevouriteBean();

                                            if (myObj != null) {
                                                if (myObj.has("favourite_id")) {
                                                    fevouriteBean.setmFevouriteId(myObj.getString("favourite_id"));
                                                }

                                                if (myObj.has("customer_id")) {
                                                    fevouriteBean.setmCustomerId(myObj.getString("customer_id"));
                                                }

                                                if (myObj.has("address")) {
                                                    fevouriteBean.setmFavouriteAddress(myObj.getString("address"));
                                                }

                                                if (myObj.has("lattitude")) {
                                                    fevouriteBean.setmLat(myObj.getString("lattitude"));
                                                }

                                                if (myObj.has("longitude")) {
                                                    fevouriteBean.setmLng(myObj.getString("longitude"));
                                                }

                                                if (myObj.has("type")) {
                                                    fevouriteBean.setmFevouriteType(myObj.getString("type"));
                                                }

                                                if (myObj.has("created_on")) {
                                                    fevouriteBean.setmCreatedOn(myObj.getString("created_on"));
                                                }
                                            }

                                        }
                                    }
                                }

                                // getString and getActivity both need the fragment to be attached,
                                // which the isAdded check above guarantees; the alert is opened
                                // before this dialog is dismissed.
                                showFavouriteResultAlert(getString(R.string.txt_fevourite_loc_added_header), getString(R.string.txt_fevourite_loc_added_msg),
                                        getString(R.string.txt_got_it), object.getBoolean("status"));
                                dismiss();

                            } else if (!object.getBoolean("status")) {
                                if (object.has("message")) {
                                    showFavouriteResultAlert(getString(R.string.txt_already_fevourite_header), object.getString("message"),
                                            getString(R.string.txt_got_it), object.getBoolean("status"));
                                    dismiss();
                                }

                            }
                        }
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Uses the activity's fragment manager, so the alert stays up after this dialog is dismissed.
     * Empty strings are left out of the bundle, while the status flag is always added. When
     * mHomeFrag exists it becomes the target with request code 1003, so the alert can report back
     * to it.
     */
    private void showFavouriteResultAlert(String strHeader, String strMsg, String strActionBtnLebel, boolean isFavourite) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        DialogFragment dialogFragment = new SystemDateTimeValidationDialog();

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(strHeader)) {
            bundle.putString("arg_bundle_title", strHeader);
        }

        if (!TextUtils.isEmpty(strMsg)) {
            bundle.putString("arg_bundle_msg", strMsg);
        }

        if (!TextUtils.isEmpty(strActionBtnLebel)) {
            bundle.putString("arg_bundle_action_btn_lebel", strActionBtnLebel);
        }

        bundle.putBoolean("arg_bundle_favourite_status", isFavourite);
        dialogFragment.setArguments(bundle);

        if(mHomeFrag != null){
            dialogFragment.setTargetFragment(mHomeFrag, 1003);
        }

        dialogFragment.show(ft, "invalid_drop_loc_frag_tag");
    }

    /**
     * Passes the request code to the shared error display; does nothing if the fragment was never
     * attached.
     */
    @Override
    public void failureResponse(int requestCode) throws JSONException {
        if (mCtx != null) {
            CommonUtils.serverErrorDisplay(requestCode, ((Activity) mCtx));
        }
    }
}
