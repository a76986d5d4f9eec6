/*
 * A single callback: msg is display text and whichApiCall an integer tag.
 */
package com.meltatia.customer.interfaces;

/**
 * Asks the screen to show a message (no network) for the call named by whichApiCall.
 */
public interface IDialogUtilityInterface {
    void showDialog(String msg, int whichApiCall);
}
