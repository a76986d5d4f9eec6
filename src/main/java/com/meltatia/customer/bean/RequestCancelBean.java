/*
 * A plain holder of the id and reason text, both strings with no checks.
 */
package com.meltatia.customer.bean;

/**
 * One cancellation reason of the cancel_reasons reply.
 */
public class RequestCancelBean {
    /**
     * Kept as text, exactly as the reply supplies it.
     */
    private String id;
    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
