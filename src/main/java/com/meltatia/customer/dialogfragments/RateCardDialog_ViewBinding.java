/*
 * Finds six views of a RateCardDialog inside the given root view and stores them in its fields,
 * and clears those fields again on unbind. The constructor does every lookup at once. Each lookup
 * is required, so a missing id or a view of the wrong type stops construction with an exception
 * that names the field. unbind may run only once; a second call finds the target already null and
 * throws.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class RateCardDialog_ViewBinding implements Unbinder {
    /**
     * Held only until unbind. Null afterwards marks the bindings as cleared, which is what the
     * check in unbind relies on.
     */
    private RateCardDialog target;

    @UiThread
    public RateCardDialog_ViewBinding(RateCardDialog target, View source) {
        this.target = target;

        // The quoted field text is used only in the exception message when the id is missing or
        // the view has another type.
        target.imgCar = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'imgCar'", ImageView.class);
        target.txtEta = Utils.findRequiredViewAsType(source, R.id.txt_eta, "field 'txtEta'", TextView.class);
        target.txtMinFare = Utils.findRequiredViewAsType(source, R.id.txt_min_fare, "field 'txtMinFare'", TextView.class);
        target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'txtCategoryName'", TextView.class);
        target.txtNoOfPersons = Utils.findRequiredViewAsType(source, R.id.txt_no_of_person_val, "field 'txtNoOfPersons'", TextView.class);
        target.tvdistance = Utils.findRequiredViewAsType(source, R.id.tvtotalDistance, "field 'tvdistance'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local before the field is nulled, so the target's views can still be
        // cleared after the binding is marked released.
        RateCardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCar = null;
        target.txtEta = null;
        target.txtMinFare = null;
        target.txtCategoryName = null;
        target.txtNoOfPersons = null;
        target.tvdistance = null;
    }
}
