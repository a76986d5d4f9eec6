package com.meltatia.customer.controller;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.utils.AppUtils;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;

/**
 * Requests whose JSON reply is read with Gson into the caller's model class. The listener may
 * implement IJsonParser, IDialogUtilityInterface, IProgressBarUtilityInterface and WebInterface;
 * each is called only when implemented.
 * A reply is handed on before hideProgress (DESIGN's order: no listener starts another call from a reply).
 */
public class WebServiceHelperUsingGson {
    private static final String TAG = "WebServiceHelperGson";
    private final Context mCtx;
    private final Object listener;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public WebServiceHelperUsingGson(Context ctx, Object listener) {
        this.mCtx = ctx;
        this.listener = listener;
    }

    public void postPareseJsonResponse(Context ctx, String url, RequestParams params, int flag, Class<? extends IAppModel> model) {
        if (start(ctx, flag))
            client.post(ctx, AppUtils.serverUrl(url), params, handler(flag, model));
    }

    public void getJsonResponse(String url, int flag, Class<? extends IAppModel> model) {
        if (start(mCtx, flag))
            client.get(mCtx, AppUtils.serverUrl(url), handler(flag, model));
    }

    private boolean start(Context ctx, int flag) {
        if (!NetworkStatus.isNetwrokAvailable(ctx)) {
            if (listener instanceof IDialogUtilityInterface)
                ((IDialogUtilityInterface) listener).showDialog("No internet connection. Please check your network and retry.", flag);
            return false;
        }
        if (listener instanceof IProgressBarUtilityInterface)
            ((IProgressBarUtilityInterface) listener).showProgress();
        return true;
    }

    private TextHttpResponseHandler handler(final int flag, final Class<? extends IAppModel> model) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                IAppModel parsed = null;
                try {
                    parsed = new Gson().fromJson(body, model);
                } catch (JsonParseException e) {
                    Log.e(TAG, "parse " + flag, e);
                }
                if (parsed == null)
                    failure(flag);
                else if (listener instanceof IJsonParser)
                    ((IJsonParser) listener).getParsedResponse(parsed, flag);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                Log.e(TAG, "request " + flag + " failed: " + statusCode, error);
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
        if (listener instanceof WebInterface) {
            try {
                ((WebInterface) listener).failureResponse(flag);
            } catch (JSONException e) {
                Log.e(TAG, "failureResponse " + flag, e);
            }
        }
    }
}
