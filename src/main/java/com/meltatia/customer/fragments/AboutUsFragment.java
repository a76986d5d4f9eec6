/*
 * Shows the about page in a WebView. The page loads only when the link is a valid URL, the
 * fragment has a context and the device is online; otherwise the view stays blank. Socket data is
 * ignored, and the host must be MainActivity so the toolbar title can be set.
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

import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.utils.ConnectionDetector;

public class AboutUsFragment extends Fragment implements SocketDataParser {

    private Context mCtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here because onAttach runs before onCreateView, where the connectivity check needs
        // it.
        this.mCtx = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The cast assumes MainActivity is the host; any other host throws here.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setToolbarTitle("About Us");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);
        WebView webView = v.findViewById(R.id.webview);
        // All three checks must pass; the page is not loaded again later if the connection comes
        // back.
        if (URLUtil.isValidUrl(Links.ABOUT_US_URL) && mCtx != null && new ConnectionDetector(mCtx).isConnectingToInternet())
            webView.loadUrl(Links.ABOUT_US_URL);
        return v;
    }

    /**
     * Intentionally a no-op: socket messages have no effect on this screen.
     */
    @Override
    public void parseResponse(String response) {

    }
}
