/*
 * Wraps WebServiceController. It first checks connectivity and shows progress, then sends the
 * request with its own WebInterface, which converts the body with Gson before passing it on. The
 * caller's listener is held as a plain Object and tested for each interface at the moment of use,
 * so a listener that implements none of them gets no callbacks. If there is no network, no request
 * is made and only showDialog is called.
 */
package com.meltatia.customer.controller;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;

import org.json.JSONException;

/**
 * Requests whose JSON reply is read with Gson into the caller's model class. The listener may
 * implement IJsonParser, IDialogUtilityInterface, IProgressBarUtilityInterface and WebInterface;
 * each is called only when implemented.
 * A reply is handed on before hideProgress (no listener starts another call from a reply).
 */
public class WebServiceHelperUsingGson {
    private static final String TAG = "WebServiceHelperGson";
    private final Context mCtx;
    /**
     * Typed as Object so that one class can take listeners that implement any subset of the four
     * interfaces.
     */
    private final Object listener;

    public WebServiceHelperUsingGson(Context ctx, Object listener) {
        this.mCtx = ctx;
        this.listener = listener;
    }

    /**
     * Uses the ctx argument for both the network check and the request, not the stored mCtx,
     * whereas getJsonResponse uses mCtx.
     */
    public void postPareseJsonResponse(Context ctx, String url, RequestParams params, int flag, Class<? extends IAppModel> model) {
        if (start(ctx, flag))
            new WebServiceController(ctx, handler(model)).sendRequest(url, params, flag);
    }

    public void getJsonResponse(String url, int flag, Class<? extends IAppModel> model) {
        if (start(mCtx, flag))
            new WebServiceController(mCtx, handler(model)).getRequest(url, flag);
    }

    private boolean start(Context ctx, int flag) {
        // With no network the method returns false before showProgress, so no hideProgress is
        // needed later and failureResponse is not called.
        if (!NetworkStatus.isNetwrokAvailable(ctx)) {
            if (listener instanceof IDialogUtilityInterface)
                ((IDialogUtilityInterface) listener).showDialog("No internet connection. Please check your network and retry.", flag);
            return false;
        }
        if (listener instanceof IProgressBarUtilityInterface)
            ((IProgressBarUtilityInterface) listener).showProgress();
        return true;
    }

    private WebInterface handler(final Class<? extends IAppModel> model) {
        return new WebInterface() {
            @Override
            public void getResponse(String body, int flag) {
                // Gson returns null for an empty body, and a JsonParseException also leaves this
                // null; both cases go through failure below.
                IAppModel parsed = null;
                try {
                    parsed = new Gson().fromJson(body, model);
                } catch (JsonParseException e) {
                    Log.e(TAG, "parse " + flag, e);
                }
                // A parsed reply is dropped without notice when the listener does not implement
                // IJsonParser.
                if (parsed == null)
                    failure(flag);
                else if (listener instanceof IJsonParser)
                    ((IJsonParser) listener).getParsedResponse(parsed, flag);
                // Runs after the listener callback in both branches, so on a parse failure the
                // progress is hidden only after failureResponse.
                hideProgress();
            }

            @Override
            public void failureResponse(int flag) {
                // The order is reversed for transport failures: progress is hidden before the
                // failure callback.
                hideProgress();
                failure(flag);
            }
        };
    }

    private void hideProgress() {
        if (listener instanceof IProgressBarUtilityInterface)
            ((IProgressBarUtilityInterface) listener).hideProgress();
    }

    private void failure(int flag) {
        // The listener's failureResponse gets the original flag; a JSONException from it is only
        // logged.
        if (listener instanceof WebInterface) {
            try {
                ((WebInterface) listener).failureResponse(flag);
            } catch (JSONException e) {
                Log.e(TAG, "failureResponse " + flag, e);
            }
        }
    }
}
