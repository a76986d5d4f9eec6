/*
 * Links SignUpActivity's annotated view fields to views found by id and clears them again on
 * unbind. The single-argument constructor searches the activity's whole window, so the layout must
 * already be set. Each lookup fails at once with the field's name if the id is missing or the view
 * is of another class. unbind may run only once.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private SignUpActivity target;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // The decor view is the root of the window, so any view in the content layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.fullNameEt = Utils.findRequiredViewAsType(source, R.id.fullNameEt, "field 'fullNameEt'", CustomEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", CustomEditText.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobileEt, "field 'mobileEt'", CustomEditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", CustomEditText.class);
    target.signUpButton = Utils.findRequiredViewAsType(source, R.id.signUpButton, "field 'signUpButton'", CustomTextView.class);
    target.alRegTv = Utils.findRequiredViewAsType(source, R.id.alRegTv, "field 'alRegTv'", LinearLayout.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
    target.lytPwd = Utils.findRequiredViewAsType(source, R.id.registerPwdLayout, "field 'lytPwd'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the field is nulled, so a second call hits the null
    // check and throws.
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.fullNameEt = null;
    target.emailEt = null;
    target.mobileEt = null;
    target.pwdEt = null;
    target.signUpButton = null;
    target.alRegTv = null;
    target.countryCodePicker = null;
    target.lytPwd = null;
  }
}
