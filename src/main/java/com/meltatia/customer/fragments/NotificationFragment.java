/*
 * Shows a list of offers for the signed-in customer under a "Notifications" title. When the view
 * is created, it binds the views, reads the customer id from stored preferences and posts it to
 * the offers endpoint. The helper parses the reply into OffersModel and calls back
 * getParsedResponse, which fills the RecyclerView or shows the empty-state text. The helper also
 * drives showProgress, hideProgress and showDialog, and the dialog's retry path re-sends the same
 * request. mCtx must be set by onAttach before onCreateView uses it.
 */
package com.meltatia.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.adapter.OffersAdapter;
import com.meltatia.customer.bean.Offer;
import com.meltatia.customer.bean.OfferResponse;
import com.meltatia.customer.bean.OffersModel;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceHelperUsingGson;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import java.util.List;

import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends Fragment implements IDialogUtilityInterface, IProgressBarUtilityInterface, IJsonParser, WebInterface, SocketDataParser {


    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rcv_offers)
    RecyclerView rcvOffers;
    @BindView(R.id.txtNoData)
    CustomTextView txtNoNoti;

    StoreData sp;


    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onAttach, which the framework calls before onCreateView, so getOffers and the
     * callbacks can use it; it is never cleared in this class.
     */
    private Context mCtx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offers_free_ride, container, false);
        ((MainActivity) getActivity()).setToolbarTitle("Notifications");
        // Binding must happen before getOffers so the progress bar, list and empty-text fields are
        // non-null when the helper's callbacks arrive.
        ButterKnife.bind(this, view);
        sp = SpInstance.getInstance(mCtx);
        getOffers();


        return view;
    }

    private void getOffers() {
        RequestParams params = new RequestParams();
        params.put("customer_id", sp.getPrefData("customer_id"));
        // The 1 is the call id handed back as whichApiCall, and OffersModel.class tells the helper
        // which type to parse the JSON into before it calls getParsedResponse.
        new WebServiceHelperUsingGson(mCtx, this).postPareseJsonResponse(mCtx, Links.GET_OFFERS, params, 1,
                OffersModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void getParsedResponse(IAppModel model, int whichApiCall) {
        // Only a successful OffersModel with a non-null response and offer list is acted on; any
        // other case, including status false, leaves the screen unchanged and shows no message.
        if (model instanceof OffersModel) {
            OffersModel offersModel = (OffersModel) model;
            if (offersModel.getStatus() == true) {
                if (offersModel.getResponse() != null) {
                    OfferResponse offerResponse = offersModel.getResponse();
                    if (offerResponse.getOffers() != null) {
                        List<Offer> offers = offerResponse.getOffers();
                        if (offers != null) {
                            // A non-empty list goes to the adapter and an empty list shows the
                            // no-data text instead. Example: an offers list of size 0 leaves
                            // rcvOffers empty and makes txtNoNoti visible.
                            if (offers.size()!=0){
                                Log.e("TAG", "getParsedResponse: " + offers.get(0).getLimitFromDate());
                                setAdapter(offers);
                            }else
                                txtNoNoti.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        }
    }

    private void setAdapter(List<Offer> offers) {
        // A new adapter and layout manager are built on each call, replacing whatever list was
        // shown before.
        OffersAdapter offersAdapter = new OffersAdapter(mCtx, offers);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mCtx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvOffers.setLayoutManager(layoutManager);
        rcvOffers.setAdapter(offersAdapter);
    }

    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        // The dialog is skipped once the fragment is being removed or has no context, so no window
        // is opened for a screen that is closing.
        if (!isRemoving() && mCtx != null)
            ViewHolder.showDialog((Activity) mCtx, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry when the network is back, otherwise show the dialog again
                    if (NetworkStatus.isNetwrokAvailable(mCtx)) {

                        getOffers();
                    } else
                        showDialog(msg, whichApiCall);
                }
            }, 1);
    }

    @Override
    public void showProgress() {
        // Progress changes are ignored while the fragment is being removed, and the same guard
        // applies when hiding.
        if (isRemoving()) return;
        ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (isRemoving()) return;
        ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
    }

    @Override
    public void getResponse(String jsonObject, int whichApiCall) throws JSONException {

    }

    @Override
    public void failureResponse(int whichApiCall) throws JSONException {

    }

}
