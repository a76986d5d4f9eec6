/*
 * Loads the list of cancellation reasons from the server, shows them in a list and reports the
 * tapped one back to the target fragment. The whole view stays hidden until the server replies. A
 * tap sends the reason's id and text to the target through onActivityResult with result code 1,
 * then closes the dialog. A target fragment must be set before showing; AlertDialog does this.
 */
package com.meltatia.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.adapter.RequestCancelAdapter;
import com.meltatia.customer.bean.RequestCancelBean;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelReasonDialog extends DialogFragment implements WebInterface, AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listView;

    /**
     * Filled by getResponse and handed to the adapter, so list positions index straight into it.
     */
    ArrayList<RequestCancelBean> al_reason = new ArrayList<>();
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.fragment_cancel_reason_dialog, container, false);
        ButterKnife.bind(this, view);
        // getResponse is the only place that shows the view again; failureResponse leaves it
        // hidden.
        view.setVisibility(View.GONE);
        init();
        listView.setOnItemClickListener(this);
        return view;
    }


    private void init() {
        WebServiceController controller = new WebServiceController(getActivity(), this);
        RequestParams requestParams = new RequestParams();
        //Just put the EN for English
        requestParams.put("language", "en");
        // Request code 1 is sent but never checked, because this dialog makes only this one
        // request.
        controller.sendRequest(Links.CANCEL_REQUEST_REASON, requestParams, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built from al_reason, so a tapped position maps to the same entry here.
        String reasonid = al_reason.get(position).getId();
        String reasondesc = al_reason.get(position).getReason();
        Intent intent = new Intent();
        intent.putExtra("REASON_ID", reasonid);
        intent.putExtra("REASON", reasondesc);
        // The request code is the one the caller gave to setTargetFragment, for example 1 from
        // AlertDialog, so the target can tell this result apart from others.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
        getDialog().dismiss();
        Log.e("reason", reasondesc + " " + reasonid);
    }

    @Override
    public void getResponse(String response, int requestCode) throws JSONException {
        // The view becomes visible even when the status is "false", so the error alert appears
        // over the dialog.
        view.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject(response);
        // The status is compared as text, so any value other than "true" or "false" is ignored.
        if (jsonObject.getString("status").equals("true")) {
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            // An empty array sets no adapter and leaves the list empty.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    RequestCancelBean bean = new RequestCancelBean();
                    bean.setId(jsonObject1.getString("id"));
                    bean.setReason(jsonObject1.getString("reason"));
                    al_reason.add(bean);
                }

                // The reply may arrive after the view or the activity is gone, so the adapter is
                // set only if both are still there.
                if (listView != null && getActivity() != null) {
                    listView.setAdapter(new RequestCancelAdapter(getActivity(), al_reason));
                }

            }
        } else if (jsonObject.getString("status").equals("false")) {
            CommonUtils.showAlertDialog(getActivity(), jsonObject.getString("message"), "Error");
        }
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {
        CommonUtils.serverErrorDisplay(requestCode, getActivity());
    }

}
