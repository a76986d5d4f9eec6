/*
 * Wires ResetPasswordActivity's three annotated fields to views found in the layout, and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so
 * setContentView must run before binding. A missing or wrongly typed view throws at bind time,
 * with the field name in the message.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    target.etMoileNo = Utils.findRequiredViewAsType(source, R.id.etMobileNo, "field 'etMoileNo'", CustomEditText.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetBtn'", CustomTextView.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind fails fast instead of doing nothing. target is cleared right after this
    // check so that a repeat call is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoileNo = null;
    target.resetBtn = null;
    target.countryCodePicker = null;
  }
}
