/*
 * Each showProgress should be matched by one hideProgress once the reply or the failure arrives.
 */
package com.meltatia.customer.interfaces;

/**
 * Shows and hides the screen's progress indicator around a server call.
 */
public interface IProgressBarUtilityInterface {
    void showProgress();

    void hideProgress();
}
