/*
 * Lists emergency contacts by name and number, and deletes a contact on the server when its delete
 * icon is tapped. A tap records the row position and builds request params from the stored
 * customer id and the contact's id. The params are sent through WebServiceController, whose inner
 * WebInterface finds the contact's current row and then calls the adapter's own getResponse. On a
 * true status, getResponse removes that row, refreshes the list and may notify the fragment;
 * failures go to CommonUtils.serverErrorDisplay.
 */
package com.meltatia.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.bean.EmergencyContactDetails;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.fragments.EmergencyFragment;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.EmergencyContactViewHolder> implements WebInterface {

    private Context mCtx;
    private List<EmergencyContactDetails> mList;
    private CustomClickListner mCustomerClickListener;
    private EmergencyFragment mEmergencyFragment;
    /**
     * Position of the row whose delete reply is being handled: set from the contact of that reply's
     * own request when it arrives, reset to -1 after a successful reply.
     */
    private int mDeletedItemPos;

    /**
     * The same fragment is kept in two fields: once as the CustomClickListner that receives delete
     * callbacks, and once as EmergencyFragment. It must therefore implement CustomClickListner.
     */
    public EmergencyContactAdapter(Context ctx, List<EmergencyContactDetails> contactDetalList, EmergencyFragment customClickListner) {
        this.mCtx = ctx;
        this.mList = contactDetalList;
        this.mCustomerClickListener = customClickListner;
        this.mEmergencyFragment = customClickListner;
    }

    @Override
    public EmergencyContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.lyt_item_adapter_emergency_contact, parent, false);
        return new EmergencyContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmergencyContactViewHolder holder, int position) {
        EmergencyContactDetails contactObj = mList.get(position);
        if (contactObj != null) {
            // Set even when empty, so a recycled row keeps none of its earlier text.
            if (holder.txtName != null) {
                holder.txtName.setText(contactObj.getmContactPersonName());
            }

            if (holder.txtContactNo != null) {
                holder.txtContactNo.setText(contactObj.getmContactNo());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    class EmergencyContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.txt_name)
        CustomTextView txtName;
        @BindView(R.id.txt_contact_no)
        CustomTextView txtContactNo;
        @BindView(R.id.img_delete)
        ImageView imgDelete;

        public EmergencyContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            addListener();
        }

        private void addListener() {
            if (imgDelete != null) {
                // Only the delete icon gets this listener; taps elsewhere on the row are not
                // handled by the holder.
                imgDelete.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_delete:

                    // getAdapterPosition can return NO_POSITION (-1). In that case getRequestParam
                    // returns null and nothing is sent.
                    mDeletedItemPos = getAdapterPosition();
                    makeEmergencyContactDeleteApiCall(mDeletedItemPos);
                    break;
            }
        }
    }

    @Override
    public void getResponse(String result, int requestCode) throws JSONException {
        if (result != null) {
            // Only replies tagged with the delete request code are handled; a null result or any
            // other code is ignored.
            if (requestCode == Links.DELETE_EMEGENCY_CONTACT_FLAG) {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a status key shows nothing. getBoolean throws JSONException when
                // status is not a boolean, and that exception propagates out of this method.
                if (mCtx != null && jsonObject.has("status")) {
                    if (jsonObject.getBoolean("status")) {
                        showMsg(jsonObject);

                        // Remove Item from Adapter List
                        mList.remove(mDeletedItemPos);
                        notifyDataSetChanged();
                        if (mCustomerClickListener != null) {

                            // Notify the listener while fewer than 5 contacts remain
                            if (mList.size() < 5) {
                                // The listener gets a null view and the removed row's position,
                                // read before the reset below. With 5 contacts, one delete leaves
                                // 4 and triggers the call; with 6, it leaves 5 and does not.
                                mCustomerClickListener.onItemClick(null, mDeletedItemPos);
                            }
                        }
                        // -1 marks that no delete reply is being handled.
                        mDeletedItemPos = -1;
                    } else if (!jsonObject.getBoolean("status")) {
                        showMsg(jsonObject);
                    }
                }
            }
        }
    }

    private void showMsg(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("message")) {
            // The cast requires mCtx to be an Activity; the same holds for every toast and error
            // display in this adapter.
            CommonUtils.displayToastMsg((Activity) mCtx, jsonObject.getString("message"));
        }
    }

    @Override
    public void failureResponse(int errorCode) throws JSONException {
        if (mCtx != null) {
            CommonUtils.serverErrorDisplay(errorCode, (Activity) mCtx);
        }
    }

    // Call Emergency Contact Delete Request
    private void makeEmergencyContactDeleteApiCall(int itemPos) {
        RequestParams mParam = getRequestParam(itemPos);
        String mUrl = Links.DELETE_EMERGENCY_CONTACT_URL;
        // No request is sent when the params are null: without a context or preferences instance,
        // or when a check fails.
        if (mParam != null && mCtx != null && URLUtil.isValidUrl(mUrl)) {
            // Each reply removes the contact its own request named, wherever that row is by then.
            final EmergencyContactDetails contact = mList.get(itemPos);
            WebServiceController mEmergencyContactDeleteController = new WebServiceController(mCtx, new WebInterface() {
                @Override
                public void getResponse(String result, int requestCode) throws JSONException {
                    // indexOf looks up where the captured contact sits in mList when the reply
                    // arrives, not where it was when the delete was tapped.
                    mDeletedItemPos = mList.indexOf(contact);
                    EmergencyContactAdapter.this.getResponse(result, requestCode);
                }

                @Override
                public void failureResponse(int errorCode) throws JSONException {
                    EmergencyContactAdapter.this.failureResponse(errorCode);
                }
            });
            // The request is tagged with DELETE_EMEGENCY_CONTACT_FLAG, the code that getResponse
            // checks before acting.
            mEmergencyContactDeleteController.sendRequest(mUrl, mParam, Links.DELETE_EMEGENCY_CONTACT_FLAG);
        }
    }

    // Get Emergency Contact Delete Req Params
    private RequestParams getRequestParam(int itmPos) {
        // Returns null when there is no context or preferences instance, or when a check fails.
        RequestParams mParam = null;
        if (mCtx != null && SpInstance.getInstance(mCtx) != null) {
            mParam = new RequestParams();

            // Get User Id From Localstore
            String mUserId = SpInstance.getInstance(mCtx).getPrefData("customer_id");
            // An empty or missing customer_id in preferences shows a toast and returns null, so no
            // request is sent.
            if (TextUtils.isEmpty(mUserId)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                return null;
            }
            mParam.put("customer_id", mUserId);

            // Get id of the contact to be deleted
            if (itmPos != RecyclerView.NO_POSITION) {
                // The contact is read by its tap-time position. A contact with an empty id shows a
                // toast and stops the request.
                EmergencyContactDetails emFeedDetails = mList.get(itmPos);
                if (emFeedDetails != null) {
                    if (TextUtils.isEmpty(emFeedDetails.getmId())) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Emergency Contact Id");
                        return null;
                    }
                }
                // At this point the params hold the two keys the delete request sends: customer_id
                // and id.
                mParam.put("id", emFeedDetails.getmId());
            } else {
                return null;
            }
        }
        return mParam;
    }
}
