/*
 * Both methods may throw JSONException, so implementations can parse the body without catching
 * that exception themselves.
 */
package com.meltatia.customer.interfaces;

import org.json.JSONException;

/**
 * Receives the body of a REST reply, or the failure, of the call named by flag.
 */
public interface WebInterface {
    void getResponse(String response, int flag) throws JSONException;

    void failureResponse(int flag) throws JSONException;
}
