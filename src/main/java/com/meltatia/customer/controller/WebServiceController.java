/*
 * Each instance owns its own AsyncHttpClient and one listener. Every request gets a fresh response
 * handler that captures the caller's flag, so one listener can tell several requests apart. The
 * URL is passed through AppUtils.serverUrl before it is sent.
 */
package com.meltatia.customer.controller;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.utils.AppUtils;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

/**
 * Form POSTs and plain GETs with loopj. The reply body, or the failure, reaches the listener with
 * the caller's flag on the thread that made the call (the main thread in this app).
 */
public class WebServiceController {
    private static final String TAG = "WebServiceController";
    private final Context mCtx;
    private final WebInterface listener;
    /**
     * Created per controller instance and never shared between controllers.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    public WebServiceController(Context context, WebInterface listener) {
        this.mCtx = context;
        this.listener = listener;
    }

    public void sendRequest(String url, RequestParams params, int flag) {
        // A form POST; the params are sent as the request body.
        client.post(mCtx, AppUtils.serverUrl(url), params, handler(flag));
    }

    public void getRequest(String url, int flag) {
        client.get(mCtx, AppUtils.serverUrl(url), handler(flag));
    }

    /**
     * A new handler per call binds that call's flag, so replies that arrive out of order still
     * report the right flag.
     */
    private TextHttpResponseHandler handler(final int flag) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    // A JSONException from the listener is only logged. It does not lead to
                    // failureResponse, so a reply that cannot be parsed produces no error
                    // callback.
                    listener.getResponse(body, flag);
                } catch (JSONException e) {
                    Log.e(TAG, "getResponse " + flag, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // Reached for HTTP error statuses as well as transport errors; the listener
                // receives only the flag, with no status code or body.
                Log.e(TAG, "request " + flag + " failed: " + statusCode, error);
                try {
                    listener.failureResponse(flag);
                } catch (JSONException e) {
                    Log.e(TAG, "failureResponse " + flag, e);
                }
            }
        };
    }
}
