/*
 * Lists a customer's emergency contacts and lets them add one from the phone's contacts, up to
 * five. onCreate posts the customer id to fetch the list. A picked contact goes through
 * onActivityResult and contactPicked, which normalises the number and posts an add request. Both
 * replies arrive in getParsedResponse, which replaces mList with the server's list, toggles the
 * add button at five entries and rebuilds the adapter. Failures come back through failureResponse,
 * and showDialog retries whichever call its flag names.
 */
package com.meltatia.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.adapter.EmergencyContactAdapter;
import com.meltatia.customer.bean.EmergencyContactBean;
import com.meltatia.customer.bean.EmergencyContactDetails;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceHelperUsingGson;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.HorizentalItemsDividerDecorator;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import java.util.List;

import org.json.JSONException;

public class EmergencyFragment extends Fragment implements View.OnClickListener, SocketDataParser, IProgressBarUtilityInterface, IDialogUtilityInterface, IJsonParser, WebInterface, CustomClickListner {

    @BindView(R.id.btn_add_emergency_contact)
    CustomTextView txtAddContact;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;

    @BindView(R.id.lyt_prompt_emergency)
    LinearLayout lytPromptAbtEmergency;

    @BindView(R.id.txt_add_restriction_msg)
    CustomTextView txtAddRes;

    private static String TAG = "Hello";

    /**
     * The server's current list. It is replaced on every successful reply, handed by reference to
     * the adapter, and used by getRequestParam to reject a duplicate number.
     */
    private List<EmergencyContactDetails> mList;

    /**
     * Set in onAttach, which the platform runs before onCreate, so the first fetch in onCreate
     * already has a context.
     */
    private Context mCtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is started here, before onCreateView has bound any views.
        makeGetEmergencyContactApiCall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_emergency, container, false);
        ButterKnife.bind(this, v);
        ((MainActivity) getActivity()).setToolbarTitle("Emergency Contacts");
        addListener();
        return v;
    }

    /**
     * Registers this fragment as the add button's listener; onClick then dispatches by view id.
     */
    private void addListener() {
        if (txtAddContact != null) {
            txtAddContact.setOnClickListener(this);
        }
    }

    /*-----------------------------------------------------------Make Get Emergency Contact Api Call-------------------------------------*/

    private void makeGetEmergencyContactApiCall() {
        // A null parameter set means the customer id is missing (a toast has already been shown)
        // or there is no context, and then no request is sent.
        RequestParams requestParams = getEmergencyContactRequestParam();
        if (requestParams != null) {
            String url = Links.GET_EMERGENCY_CONTACT_ULR;
            if (URLUtil.isValidUrl(url)) {
                // The flag passed here is what getParsedResponse and showDialog compare
                // whichApiCall against to tell a fetch from an add.
                WebServiceHelperUsingGson webServiceHelper = new WebServiceHelperUsingGson(mCtx, this);
                webServiceHelper.postPareseJsonResponse(mCtx, url, requestParams, Links.GET_EMERGENCY_CONTACT_FLAG, EmergencyContactBean.class);
            }
        }
    }


    /*-----------------------------------------------------------Get Emergency Contact Request Params--------------------------------------------------------*/
    private RequestParams getEmergencyContactRequestParam() {
        // Only the customer_id preference is sent; an empty or missing value stops the fetch with
        // a toast.
        if (mCtx != null && SpInstance.getInstance(mCtx) != null) {
            String customerId = SpInstance.getInstance(mCtx).getPrefData("customer_id");
            if (TextUtils.isEmpty(customerId)) {
                CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                return null;
            } else {
                RequestParams requestParams = new RequestParams();
                requestParams.put("customer_id", customerId);
                return requestParams;
            }
        }
        return null;

    }


    /**
     * The request code matched in onActivityResult to recognise the contact pick.
     */
    private static int REQUEST_CODE_PICK_CONTACTS = 1003;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_emergency_contact:
                // Picking from the phone-number table returns the URI of one phone row, which
                // contactPicked queries for the number and display name.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode isn't checked. A cancelled pick still reaches contactPicked, where the
        // exception from the missing data is caught and no request is made.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS) {
            contactPicked(intent);
        }
    }

    private void setVisibilityOfView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    /**
     * Hold the last picked contact between contactPicked and getRequestParam.
     */
    private String mSelectedContactPhNo, mSelectedContactName;


    private void contactPicked(Intent data) {
        try {
            Uri contactUri = data.getData();
            Cursor cursor = mCtx.getContentResolver()
                    .query(contactUri, null, null, null, null);
            // Only the first row of the result is read.
            cursor.moveToFirst();
            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameColumn = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

            mSelectedContactPhNo = cursor.getString(numberColumn);

            // Keep only '+' and digits from the picked number
            char[] phone = mSelectedContactPhNo.toCharArray();
            StringBuilder mContactph = new StringBuilder();
            // For example, "+1 (234) 567-89" becomes "+123456789". A number with no digits and no
            // '+' becomes empty, which getRequestParam then rejects.
            if (phone != null && phone.length > 0) {
                for (int i = 0; i < phone.length; i++) {
                    if ((phone[i] == '+') || (phone[i] >= '0' && phone[i] <= '9')) {
                        mContactph.append(phone[i]);
                    }
                }
            }

            mSelectedContactPhNo = mContactph.toString();

            Log.e(TAG, "contactPicked: phone no " + mSelectedContactPhNo);
            mSelectedContactName = cursor.getString(nameColumn);
            cursor.close();
            Log.e(TAG, "contactPicked:  name" + mSelectedContactName);
            // Any exception thrown before this call is only printed, so the add request is
            // skipped.
            makeAddContactApiCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void makeAddContactApiCall() {
        RequestParams requestParams = getRequestParam();
        if (requestParams != null) {
            String url = Links.ADD_EMERGENCY_CONTACT_URL;
            if (URLUtil.isValidUrl(url) && mCtx != null) {
                WebServiceHelperUsingGson webServiceHelper = new WebServiceHelperUsingGson(mCtx, this);
                webServiceHelper.postPareseJsonResponse(mCtx, url, requestParams, Links.ADD_CONTACT_FLAG, EmergencyContactBean.class);
            }
        }
    }

    /*----------------------------------------------getRequestParam-------------------------------------*/
    private RequestParams getRequestParam() {
        // Builds customer_id, contact_no and contact_person_name. It returns null with a toast at
        // the first rule that fails: an empty customer id, an empty number, a number already in
        // mList, or an empty name.
        if (mCtx != null) {
            RequestParams requestParams = new RequestParams();
            StoreData storeData = SpInstance.getInstance(mCtx);
            if (storeData != null) {
                //Customer Id
                String customerId = storeData.getPrefData("customer_id");
                if (TextUtils.isEmpty(customerId)) {
                    CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Customer Id");
                    return null;
                } else {
                    requestParams.put("customer_id", customerId);
                    if (TextUtils.isEmpty(mSelectedContactPhNo)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Emergency Contact No");
                        return null;
                    } else {
                        if (mList != null && mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                EmergencyContactDetails details = mList.get(i);
                                if (details != null && !TextUtils.isEmpty(details.getmContactNo())) {
                                    String contactNo = details.getmContactNo();
                                    // The match is exact string equality with the stored number,
                                    // so a stored +123 and a picked 123 count as different.
                                    if (mSelectedContactPhNo.equals(contactNo)) {
                                        CommonUtils.displayToastMsg((Activity) mCtx, "This Phone No is already added in Emergency Contact List,Please  Provide Other Than This Contact No");
                                        return null;
                                    }
                                }
                            }
                        }
                        requestParams.put("contact_no", mSelectedContactPhNo);
                    }
                    if (TextUtils.isEmpty(mSelectedContactName)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please Provide Emergency Name ");
                        return null;
                    } else {
                        requestParams.put("contact_person_name", mSelectedContactName);
                    }
                }

            }
            // If SpInstance returns null, an empty parameter set is returned and the add request
            // is still sent with it.
            return requestParams;
        }
        return null;
    }


    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        // Skipped while the fragment is being removed or has no context, so no dialog is attached
        // to a screen that is leaving.
        if (!isRemoving() && mCtx != null) {
            ViewHolder.showDialog((Activity) mCtx, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //make Http Request
                    if (NetworkStatus.isNetwrokAvailable(mCtx)) {
                        //Network is available
                        if (whichApiCall == Links.GET_EMERGENCY_CONTACT_FLAG) {
                            makeGetEmergencyContactApiCall();
                        } else {
                            // Every flag other than GET_EMERGENCY_CONTACT_FLAG retries the add
                            // call, using the contact still held in the picked-contact fields.
                            makeAddContactApiCall();
                        }
                    } else {
                        showDialog(msg, whichApiCall);
                    }
                }
            }, 16);
        }

    }

    @Override
    public void showProgress() {
        // Progress is toggled through ViewHolder only while the fragment isn't being removed.
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void parseResponse(String responseText) {

    }

    @Override
    public void getResponse(String result, int whichApiCall) throws JSONException {

    }

    @Override
    public void getParsedResponse(IAppModel iAppModel, int whichApiCall) {
        Log.e(TAG, "getParsedResponse: Emergency ......." + whichApiCall);
        // && binds tighter than ||, so a GET_EMERGENCY_CONTACT_FLAG reply passes here without the
        // mCtx and null checks. The instanceof test below still turns away a null model.
        if ((mCtx != null && iAppModel != null && whichApiCall == Links.ADD_CONTACT_FLAG) || whichApiCall == Links.GET_EMERGENCY_CONTACT_FLAG) {
            if (iAppModel instanceof EmergencyContactBean) {
                EmergencyContactBean contactBean = (EmergencyContactBean) iAppModel;
                if (contactBean != null) {
                    if (contactBean.isStatus()) {
                        if (mList != null && mList.size() > 0) {
                            Log.e(TAG, "getParsedResponse: *********** clear *" + mList.size());
                            mList.clear();
                        }
                        // The reply carries the whole list, so the local list is replaced rather
                        // than merged.
                        mList = contactBean.getmEmergencyContactDetailsList();
                        Log.e(TAG, "getParsedResponse: after clear  " + mList.size());
                        // Five is the cap. At 5 or more entries the add button is hidden and the
                        // restriction message is shown; with 4 the button stays visible and the
                        // normal hint is shown.
                        if (mList.size() >= 5) {
                            txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction_msg));
                            setVisibilityOfView(txtAddContact, View.GONE);
                        } else {
                            txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));
                            setVisibilityOfView(txtAddContact, View.VISIBLE);
                        }
                        // Any successful reply, even one with an empty list, hides the empty-state
                        // prompt and shows the list.
                        setVisibilityOfView(lytPromptAbtEmergency, View.GONE);
                        setVisibilityOfView(recyclerView, View.VISIBLE);
                        setAdapter();
                        showMsg(contactBean);
                    } else if (!contactBean.isStatus()) {
                        showMsg(contactBean);
                    }
                }
            }
        }
    }


    /**
     * Toasts the server's message only when it is non-empty; used for both successful and failed
     * replies.
     */
    private void showMsg(EmergencyContactBean contactBean) {
        if (!TextUtils.isEmpty(contactBean.getmMsg())) {
            CommonUtils.displayToastMsg((Activity) mCtx, contactBean.getmMsg());
        }
    }

    private void setAdapter() {
        // With an empty list, whatever adapter is already attached is left untouched.
        if (mCtx != null && recyclerView != null && mList != null && mList.size() > 0) {
            Log.e(TAG, "setAdapter: if*************" + mList.size());
            EmergencyContactAdapter emergencyContactAdapter = new EmergencyContactAdapter(mCtx, mList, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mCtx);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // setAdapter runs after every successful reply, so the divider is added only once to
            // keep duplicates from stacking.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new HorizentalItemsDividerDecorator(mCtx));
            recyclerView.setAdapter(emergencyContactAdapter);
        }
    }

    @Override
    public void failureResponse(int whichApiCall) throws JSONException {
        // Error display is delegated to CommonUtils, keyed by the call flag.
        if (mCtx != null) {
            CommonUtils.serverErrorDisplay(whichApiCall, (Activity) mCtx);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.e(TAG, "onItemClick: Emergency ...." + view + "Pos  " + position);
        // A null view is handled as a change to the list shared with the adapter. Fewer than five
        // entries brings the add button back, and an empty list brings back the prompt.
        if (view == null) {
            if (mList != null && mList.size() > 0 && mList.size() < 5) {
                setVisibilityOfView(txtAddContact, View.VISIBLE);
                txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));
            }

            if (mList != null && mList.size() == 0) {
                setVisibilityOfView(lytPromptAbtEmergency, View.VISIBLE);
                txtAddRes.setText(mCtx.getString(R.string.txt_add_contact_restriction));
            }
        }
    }
}
