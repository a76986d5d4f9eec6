/*
 * Copies the date picker and the two buttons of DatePickerDialogFragment from the inflated layout
 * into its fields, and clears them again on unbind. findRequiredViewAsType fails when an id is
 * missing from the layout or points to a view of another type.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class DatePickerDialogFragment_ViewBinding implements Unbinder {

    private DatePickerDialogFragment target;

    @UiThread
    public DatePickerDialogFragment_ViewBinding(DatePickerDialogFragment target, View source) {
        this.target = target;

        target.mDatePicker = Utils.findRequiredViewAsType(source, R.id.datePicker,
                "field 'mDatePicker'", DatePicker.class);
        target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel,
                "field 'mBtnCancel'", CustomTextView.class);
        target.mBtnSet = Utils.findRequiredViewAsType(source, R.id.btn_set,
                "field 'mBtnSet'", CustomTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DatePickerDialogFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDatePicker = null;
        target.mBtnCancel = null;
        target.mBtnSet = null;
    }
}
