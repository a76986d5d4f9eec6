/*
 * Shows a contact page in a WebView and opens a message to a support number when the layout row is
 * tapped. onCreateView binds the views, reads the preference store into sp, starts a GET request
 * for the number and loads the page. The request's reply arrives in getResponse, which stores the
 * number for setLytWhatsapp to use. number stays null until a reply with a true status has been
 * parsed.
 */
package com.meltatia.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.ConnectionDetector;
import com.meltatia.customer.utils.StoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment implements SocketDataParser, WebInterface {

    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.lyt_whatsapp)
    LinearLayout lytWhatsapp;

    /**
     * Set only by getResponse when the reply's status is true, and read by setLytWhatsapp.
     */
    private String number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setToolbarTitle("Contact Us");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, v);
        // sp has to be set before any tap, since setLytWhatsapp reads the name preference from it.
        sp = SpInstance.getInstance(getActivity());
        getWhatsAppNumber();
        loadUrl();
        return v;
    }


    private void getWhatsAppNumber() {
        WebServiceController webServiceController = new WebServiceController(getActivity(), this);
        webServiceController.getRequest(Links.WHATSAPP_URL, 16);
    }

    /**
     * Stored in onAttach, which runs before onCreateView, so loadUrl can use it while the fragment
     * is attached.
     */
    private Context mCtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }


    private void loadUrl() {
        String url = Links.CONTACT_US_URL;
        // Nothing is loaded if the URL is malformed, the fragment is detached or the device is
        // offline; in each case the WebView stays blank.
        if (URLUtil.isValidUrl(url) && mCtx != null) {
            //Check whether the device is connected to the internet or not.
            boolean check = new ConnectionDetector(mCtx).isConnectingToInternet();
            if (check) {
                //Load webview
                webView.loadUrl(url);
            }
        }
    }

    StoreData sp;

    @OnClick(R.id.lyt_whatsapp)
    public void setLytWhatsapp() {
        // Any failure, including no app being installed for the set package, is caught and shown
        // as a short toast with the exception text.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi this is " + (sp.getPrefData("name")));
            // The stored number is joined to a fixed domain suffix, so a stored 12345 becomes
            // 12345 followed by that suffix.
            intent.putExtra("jid", number + "@s.whatsapp.net");
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error\n" + e.toString(), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void getResponse(String result, int whichApiCall) throws JSONException {
        Log.e("TAG", "getResponse: " + result);
        // A null result is ignored. A body that isn't JSON, or one missing the status, data or
        // number key, throws JSONException out of this method. whichApiCall isn't checked, because
        // this fragment makes only one request.
        if (result != null) {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("status")) {
                JSONObject data = jsonObject.getJSONObject("data");
                number = data.getString("number");
                Log.e("TAG", "getResponse: " + number);
            }
        }

    }

    @Override
    public void failureResponse(int whichApiCall) throws JSONException {

    }
}
