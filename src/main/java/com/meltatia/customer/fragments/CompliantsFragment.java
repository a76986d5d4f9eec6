/*
 * Posts GET_COMPLIANTS_RESPONSE every time the view is created and refills the shared list in
 * place for the adapter. Sending posts COMPLIANTS with the same ride fields and the complaint
 * text; after a successful send, the list is fetched again. Both replies come back to getResponse
 * and are told apart only by flag.
 */
package com.meltatia.customer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.adapter.CompliantsAdapter;
import com.meltatia.customer.bean.CompliantsBean;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaints about one ride (arguments "bookingId", "booking_type") with the support answers, and
 * a box to raise a new one. Hosted by RideDetailsActivity.
 */
public class CompliantsFragment extends Fragment implements WebInterface {
    /**
     * Any flag other than FLAG_LIST is handled as a send reply in getResponse.
     */
    private static final int FLAG_LIST = 1, FLAG_SEND = 2;

    @BindView(R.id.rcv_compliants)
    RecyclerView rcvCompliants;
    @BindView(R.id.txt_notfound)
    CustomTextView txt_notFound;
    @BindView(R.id.btn_send)
    CustomTextView btnSend;
    @BindView(R.id.edView_compliant)
    CustomEditText edViewCompliant;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place, followed by
     * notifyDataSetChanged, and never replaced.
     */
    private final List<CompliantsBean> listCompliants = new ArrayList<>();
    private CompliantsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_compliants, container, false);
        // Binding has to happen before the fields are used, because the bound views are null until
        // then.
        ButterKnife.bind(this, v);
        adapter = new CompliantsAdapter(getActivity(), listCompliants);
        rcvCompliants.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvCompliants.setAdapter(adapter);
        getCompliants();
        return v;
    }

    /**
     * Requires arguments containing bookingId and booking_type. The same three fields identify the
     * ride for both listing and sending.
     */
    private RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("customer_id", SpInstance.getInstance(getActivity()).getPrefData("customer_id"));
        params.put("booking_id", getArguments().getString("bookingId"));
        params.put("booking_type", getArguments().getString("booking_type"));
        return params;
    }

    private void getCompliants() {
        new WebServiceController(getActivity(), this).sendRequest(Links.GET_COMPLIANTS_RESPONSE, getParams(), FLAG_LIST);
    }

    @OnClick(R.id.btn_send)
    void sendCompliant() {
        // Trimmed, so text made only of spaces counts as empty; in that case an error is shown and
        // no request is sent.
        String text = edViewCompliant.getText().toString().trim();
        if (text.equals("")) {
            edViewCompliant.setError("Please enter your complaint");
            return;
        }
        RequestParams params = getParams();
        params.put("complaint", text);
        new WebServiceController(getActivity(), this).sendRequest(Links.COMPLIANTS, params, FLAG_SEND);
    }

    @Override
    public void getResponse(String response, int flag) throws JSONException {
        // A reply can arrive after the fragment is detached or its view is gone; it is then
        // ignored.
        if (getActivity() == null || rcvCompliants == null)
            return;
        JSONObject json = new JSONObject(response);
        // status is compared as text, and a missing key throws a JSONException, which the
        // controller logs.
        boolean status = json.getString("status").equals("true");
        if (flag == FLAG_LIST) {
            listCompliants.clear();
            // A false status clears the list, so the "not found" text is shown.
            JSONArray list = status ? json.optJSONArray("response") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                CompliantsBean bean = new CompliantsBean();
                // isNull is true for both a JSON null and a missing key, so either case becomes
                // "".
                bean.setCompliantsText(item.isNull("complaint") ? "" : item.getString("complaint"));
                bean.setCompliantsAns(item.isNull("reply") ? "" : item.getString("reply"));
                listCompliants.add(bean);
            }
            adapter.notifyDataSetChanged();
            txt_notFound.setVisibility(listCompliants.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // The server's message is shown in every case; only a successful send clears the box
            // and reloads, so the new complaint appears.
            CommonUtils.displayToastMsg(getActivity(), json.optString("message"));
            if (status) {
                edViewCompliant.setText("");
                getCompliants();
            }
        }
    }

    @Override
    public void failureResponse(int flag) throws JSONException {
        // Errors are shown only while the fragment is still attached to an activity.
        if (getActivity() != null)
            CommonUtils.serverErrorDisplay(flag, getActivity());
    }
}
