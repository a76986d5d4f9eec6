/*
 * Non-cancelable message dialog that reads its title, message and action label from the arguments
 * bundle and shows either a single OK button or a Yes/No pair. The pair is shown only when the
 * title equals the delete-favourite header string. Yes posts the customer id and favourite id to
 * the delete service under request code 15. A successful response sends the stored item position
 * back to the target fragment with result code 1002 and dismisses the dialog. OK either clicks the
 * address view passed in or returns the favourite status with result code 1003, depending on its
 * label.
 */
package com.meltatia.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDateTimeValidationDialog extends DialogFragment implements View.OnClickListener, WebInterface {
    private static String TAG = "Hello";
    @BindView(R.id.txt_ok)
    TextView txtOk;
    @BindView(R.id.txt_reason)
    TextView txtReason;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_yes)
    CustomTextView txtYes;
    @BindView(R.id.txt_no)
    CustomTextView txtNo;
    @BindView(R.id.lyt_with_yes_no_btn)
    LinearLayout lytWithYesNoBtn;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Set in onAttach. Requests need it, and it is cast to Activity, or to MainActivity in
     * showMsg, for toasts.
     */
    private Context mCtx;
    /**
     * Read from the arguments; Bundle.getInt gives 0 when the key is absent. It is sent back
     * unchanged after a successful delete.
     */
    private int mDeletedItemPos;

    /**
     * Set only by the one-argument constructor; it is clicked when OK carries the
     * change-drop-location label.
     */
    private CustomTextView mAddressView;
    @SuppressLint("ValidFragment")
    public SystemDateTimeValidationDialog(CustomTextView addresViewInstance) {
        mAddressView = addresViewInstance;
    }

    public SystemDateTimeValidationDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    /**
     * Must run after ButterKnife.bind, since every setter skips a view that is still null.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            setTitle(bundle);
            setMsg(bundle);
            setActionBtnLebel(bundle);
            mDeletedItemPos = bundle.getInt("arg_bundle_favourite_loc_item_pos_to_del");
        }
    }

    private void setActionBtnLebel(Bundle bundle) {

        if (txtOk != null) {

            txtOk.setText(bundle.getString("arg_bundle_action_btn_lebel"));
        }
    }

    private void setMsg(Bundle bundle) {
        if (txtReason != null) {
            txtReason.setText(bundle.getString("arg_bundle_msg"));
        }
    }

    private void setTitle(Bundle bundle) {
        if (txtTitle != null) {
            txtTitle.setText(bundle.getString("arg_bundle_title"));
            // Any title other than the delete-favourite header shows only the OK button and hides
            // the Yes/No row.
            if (bundle.getString("arg_bundle_title").equals(getString(R.string.txt_delete_fav_loc_header_lbl))) {
                setVisibiltyOfView(lytWithYesNoBtn, View.VISIBLE);
                setVisibiltyOfView(txtOk, View.GONE);
            } else {
                setVisibiltyOfView(lytWithYesNoBtn, View.GONE);
                setVisibiltyOfView(txtOk, View.VISIBLE);
            }
        }
    }

    private void setVisibiltyOfView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void addListener() {
        if (txtOk != null)
            txtOk.setOnClickListener(this);

        if (txtYes != null)
            txtYes.setOnClickListener(this);

        if (txtNo != null)
            txtNo.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume, when the dialog exists. Neither back nor an outside touch closes
        // it, so only the buttons do.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before the layout is inflated, as the window requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_dialog_system_date_time_validation, container, false);
        // Binding comes first, because addListener and getBundleData both act only on views that
        // are already bound.
        ButterKnife.bind(this, view);
        addListener();
        getBundleData();
        return view;

    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick: "+v);
        // Which action OK takes is chosen by its current label, which getBundleData set from the
        // arguments.
        if(v.getId()==R.id.txt_ok && txtOk.getText().equals("CHANGE DROP LOCATION")){

            if(mAddressView!=null){
                mAddressView.performClick();
            }
            dismiss();

        }
        // The favourite status from the arguments goes back with result code 1003. This needs a
        // target fragment to have been set.
        if (v.getId() == R.id.txt_ok && txtOk.getText().equals(getString(R.string.txt_got_it))) {

            if (getArguments() != null) {
                Intent favSatatusIntent = new Intent();
                favSatatusIntent.putExtra("arg_bundle_favourite_status", getArguments().getBoolean("arg_bundle_favourite_status"));
                getTargetFragment().onActivityResult(getTargetRequestCode(), 1003, favSatatusIntent);
                dismiss();
            }

        }

        // The No button only closes the dialog when its label is the standard no string.
        if (v.getId() == R.id.txt_no && txtNo.getText().equals(getString(R.string.txt_no_lbl))) {
            dismiss();
        }
        Log.e(TAG, "onClick: " + (txtYes.getText().equals(getString(R.string.txt_yes_lbl))));
        // Yes starts the delete request; the dialog stays open until the response or failure
        // callback arrives.
        if (v.getId() == R.id.txt_yes && txtYes.getText().equals(getString(R.string.txt_yes_lbl))) {

            Log.e(TAG, "onClick:  **************************************************************");

            makeDeleteFavouriteLocApiCall();
        }
    }

    private void makeDeleteFavouriteLocApiCall() {
        Log.e(TAG, "makeDeleteFavouriteLocApiCall: ");
        RequestParams requestParams = getDeleteFavouriteLocRequestParam();

        // The progress bar is shown only when the request is actually sent with code 15, which
        // getResponse matches.
        if (mCtx != null && URLUtil.isValidUrl("https://203.0.113.10/meltatia/api/delete_favourite_location") && requestParams != null) {
            setVisibiltyOfView(progressBar, View.VISIBLE);
            new WebServiceController(mCtx, this).sendRequest("https://203.0.113.10/meltatia/api/delete_favourite_location", requestParams, 15);
        }
    }

    /**
     * Returns null when there is no context or no arguments. It shows a toast and returns null
     * when the customer id or the favourite id is empty. Otherwise it holds both customer_id and
     * favourite_id.
     */
    private RequestParams getDeleteFavouriteLocRequestParam() {
        if (mCtx != null && getArguments() != null) {

            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null) {
                RequestParams requestParams = new RequestParams();
                if (TextUtils.isEmpty(storeData.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                    return null;
                } else {
                    requestParams.put("customer_id", storeData.getPrefData("customer_id"));
                }

                if (TextUtils.isEmpty(getArguments().getString("arg_bundle_favourite_loc_id"))) {
                    CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                    return null;
                } else {
                    requestParams.put("favourite_id", getArguments().getString("arg_bundle_favourite_loc_id"));
                }
                Log.e(TAG, "getDeleteFavouriteLocRequestParam: " + requestParams.toString());
                return requestParams;
            }
        }
        return null;
    }

    @Override
    public void getResponse(String response, int requestCode) throws JSONException {
        // Handles only code 15. A body without a status key hides the progress bar but leaves the
        // dialog open.
        if (mCtx != null && response != null && requestCode == 15) {
            setVisibiltyOfView(progressBar, View.GONE);
            JSONObject jsonObjectt = new JSONObject(response);
            if (jsonObjectt.has("status")) {
                if (jsonObjectt.getBoolean("status")) {
                    showMsg(jsonObjectt);
                    Intent intent = new Intent();
                    intent.putExtra("arg_bundle_favourite_loc_item_pos_to_del", mDeletedItemPos);
                    // The target fragment receives the position of the deleted item under result
                    // code 1002 and removes it from its list.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 1002, intent);
                    dismiss();
                } else if (!jsonObjectt.getBoolean("status")) {
                    showMsg(jsonObjectt);
                    dismiss();
                }
            }
        }
    }

    private void showMsg(JSONObject jsonObjectt) throws JSONException {
        if (jsonObjectt.has("message")) {
            // Casts the context to MainActivity, so this dialog must be hosted by that activity
            // when a message arrives.
            CommonUtils.displayToastMsg((MainActivity) mCtx, jsonObjectt.getString("message"));
        }
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {
        // Hides the progress bar and casts the context to Activity to show the server error for
        // the failed request code.
        if (mCtx != null) {
            setVisibiltyOfView(progressBar, View.GONE);
            CommonUtils.serverErrorDisplay(requestCode, (Activity) mCtx);
        }
    }
}
