/*
 * Fills the seven view fields of SystemDateTimeValidationDialog from the given root view and sets
 * them back to null on unbind. A second unbind throws.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class SystemDateTimeValidationDialog_ViewBinding implements Unbinder {
  private SystemDateTimeValidationDialog target;

  @UiThread
  public SystemDateTimeValidationDialog_ViewBinding(SystemDateTimeValidationDialog target, View source) {
    this.target = target;

    // Each lookup is required: an id missing from source, or a view of a different class, stops
    // binding with an error naming the field.
    target.txtOk = Utils.findRequiredViewAsType(source, R.id.txt_ok, "field 'txtOk'", TextView.class);
    target.txtReason = Utils.findRequiredViewAsType(source, R.id.txt_reason, "field 'txtReason'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // txtYes and txtNo must be CustomTextView instances, while the three text fields above only
    // need to be TextView.
    target.txtYes = Utils.findRequiredViewAsType(source, R.id.txt_yes, "field 'txtYes'", CustomTextView.class);
    target.txtNo = Utils.findRequiredViewAsType(source, R.id.txt_no, "field 'txtNo'", CustomTextView.class);
    target.lytWithYesNoBtn = Utils.findRequiredViewAsType(source, R.id.lyt_with_yes_no_btn, "field 'lytWithYesNoBtn'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemDateTimeValidationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the binding holds no target, so the dialog's fields are the only remaining
    // references and they are cleared next.
    this.target = null;

    target.txtOk = null;
    target.txtReason = null;
    target.txtTitle = null;
    target.txtYes = null;
    target.txtNo = null;
    target.lytWithYesNoBtn = null;
    target.progressBar = null;
  }
}
