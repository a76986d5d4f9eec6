/*
 * Copies the two text views of AlertDialog's layout into its fields and nulls them again on
 * unbind. Each view must exist with the given id and type, or the lookup throws.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class AlertDialog_ViewBinding implements Unbinder {
  private AlertDialog target;

  @UiThread
  public AlertDialog_ViewBinding(AlertDialog target, View source) {
    this.target = target;

    target.noTv = Utils.findRequiredViewAsType(source, R.id.noTv, "field 'noTv'", CustomTextView.class);
    target.yesTv = Utils.findRequiredViewAsType(source, R.id.yesTv, "field 'yesTv'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialog target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noTv = null;
    target.yesTv = null;
  }
}
