/*
 * socketresponse gets raw text, including the connection-state JSON messages the service sends
 * itself.
 */
package com.meltatia.customer.interfaces;

/**
 * Receives every message of the socket service, on the main thread.
 */
public interface SocketInterface {
    void socketresponse(String data);
}
