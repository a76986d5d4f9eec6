/*
 * parseResponse gets the raw socket text, and parsing is left to the screen.
 */
package com.meltatia.customer.interfaces;

/**
 * A screen that takes the socket messages MainActivity routes to it.
 */
public interface SocketDataParser {
    void parseResponse(String response);
}
