/*
 * Shows the FAQ page in a WebView. onAttach saves the context, onCreate sets the toolbar title
 * through the hosting MainActivity, and onCreateView binds the view and calls loadUrl. loadUrl
 * loads the page only when the URL is valid and the device is online. parseResponse is an empty
 * callback.
 */
package com.meltatia.customer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.utils.ConnectionDetector;

public class FAQFragment extends Fragment implements SocketDataParser {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, v);
        loadUrl();
        return v;
    }

    @BindView(R.id.webview)
    WebView webView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getActivity() must be a MainActivity; any other host throws ClassCastException here.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setToolbarTitle("FAQ Us");
    }

    private Context mCtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }

    private void loadUrl() {
        String url = Links.FAQ_URL;
        // mCtx is set in onAttach before onCreateView, so this check fails only if the fragment is
        // detached. When the device is offline, the WebView stays empty and nothing retries.
        if (URLUtil.isValidUrl(url) && mCtx != null) {
            //Check whether the device is connected to the internet or not.
            boolean check = new ConnectionDetector(mCtx).isConnectingToInternet();
            if (check) {
                //Load webview
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void parseResponse(String response) {

    }
}
