package com.meltatia.customer.interfaces;

/**
 * Marker of the beans that Gson fills from a server reply.
 */
public interface IAppModel {
}
