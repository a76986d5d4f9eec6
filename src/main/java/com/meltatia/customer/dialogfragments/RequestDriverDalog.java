/*
 * Shows a dialog whose content is only the inflated request-driver layout, with no behaviour of
 * its own.
 */
package com.meltatia.customer.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltatia.customer.R;

public class RequestDriverDalog extends DialogFragment {
    /**
     * Passing false for attach leaves adding the view to the dialog window to DialogFragment
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_request_driver_dalog, container,false);
    }

}
