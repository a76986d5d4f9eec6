/*
 * Mutable holder for two String values, compliantsText and CompliantsAns, each read and written
 * through its getter and setter; both stay null until set.
 */
package com.meltatia.customer.bean;

public class CompliantsBean {
    String compliantsText;

    public String getCompliantsText() {
        return compliantsText;
    }

    public void setCompliantsText(String compliantsText) {
        this.compliantsText = compliantsText;
    }

    public String getCompliantsAns() {
        return CompliantsAns;
    }

    public void setCompliantsAns(String compliantsAns) {
        CompliantsAns = compliantsAns;
    }

    String CompliantsAns;
}
