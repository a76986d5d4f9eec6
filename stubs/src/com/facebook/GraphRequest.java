// Stand-in for the Facebook SDK's GraphRequest: the /me request, answered from the signed-in account
// with the fields asked for in the "fields" parameter.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Answers from the token without any network call; posting to the main looper still
        // delivers the callback only after executeAsync has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(parameters.getString("fields")), new GraphResponse());
            }
        });
    }

    private JSONObject me(String fields) {
        try {
            JSONObject me = new JSONObject();
            if (asked(fields, "id")) {
                me.put("id", accessToken.getUserId());
            }
            if (asked(fields, "name")) {
                me.put("name", accessToken.name);
            }
            if (asked(fields, "email") && accessToken.email != null && !accessToken.email.isEmpty()) {
                me.put("email", accessToken.email);
            }
            if (asked(fields, "picture")) {
                // The stand-in accounts have no photo: an empty address.
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
            }
            return me;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean asked(String fields, String field) {
        return Pattern.compile("(^|,)\\s*" + field + "\\b").matcher(fields).find();
    }
}
