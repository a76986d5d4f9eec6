/*
 * Shows a help page in a WebView that ButterKnife binds from the inflated fragment_help layout.
 * The page loads only when the link passes URLUtil's check, a context is attached and
 * ConnectionDetector reports a connection. It also sets the host toolbar title and has an empty
 * handler for socket responses.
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

public class HelpFragment extends Fragment implements SocketDataParser {

    /**
     * Set in onAttach, which runs before onCreateView, so loadUrl normally sees a non-null
     * context.
     */
    private Context mCtx;

    @BindView(R.id.webview)
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Binding must come before loadUrl, which dereferences webView.
        ButterKnife.bind(this, view);

        loadUrl();

        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx=context;
    }

    private void loadUrl() {

        String url = Links.HEPL_URL;

        // A link that fails URLUtil's check is skipped without notice.
        if(URLUtil.isValidUrl(url)) {
            if (mCtx != null) {
                ConnectionDetector cd = new ConnectionDetector(mCtx);
                boolean isInternet = cd.isConnectingToInternet();

                // With no connection the WebView stays blank, and nothing retries later.
                if (isInternet)
                    webView.loadUrl(url);
            }
        }
    }

    @Override
    public void parseResponse(String response) {

    }

    /**
     * Assumes the host is MainActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).setToolbarTitle("HELP");

    }
}
