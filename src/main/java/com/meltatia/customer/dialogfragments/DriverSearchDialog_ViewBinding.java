/*
 * Copies the spinning image and three text views of DriverSearchDialog from the inflated layout
 * into its fields, and clears all four on unbind. findRequiredViewAsType fails when an id is
 * missing or points to a view of another type, so the layout must contain each of these ids.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class DriverSearchDialog_ViewBinding implements Unbinder {
    private DriverSearchDialog target;


    @UiThread
    public DriverSearchDialog_ViewBinding(DriverSearchDialog target, View source) {
        this.target = target;

        target.requestingIv = Utils.findRequiredViewAsType(source, R.id.requestingIv,
                "field 'requestingIv'", ImageView.class);
        target.requestTv = Utils.findRequiredViewAsType(source, R.id.requestTv,
                "field 'requestTv'", CustomTextView.class);
        target.bookingSuccessTv = Utils.findRequiredViewAsType(source, R.id.bookingSuccessTv,
                "field 'bookingSuccessTv'", CustomTextView.class);
        target.closetv = Utils.findRequiredViewAsType(source, R.id.closetv,
                "field 'closetv'", CustomTextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DriverSearchDialog target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the dialog's view fields are null, so code that runs later, such as the
        // timer in findViews, would find no views.
        target.requestingIv = null;
        target.requestTv = null;
        target.bookingSuccessTv = null;
        target.closetv = null;

    }
}
