/*
 * Implementers cast model to the concrete bean expected for requestCode.
 */
package com.meltatia.customer.interfaces;

/**
 * Receives the bean Gson parsed from the reply of the call named by requestCode.
 */
public interface IJsonParser {
    void getParsedResponse(IAppModel model, int requestCode);
}
