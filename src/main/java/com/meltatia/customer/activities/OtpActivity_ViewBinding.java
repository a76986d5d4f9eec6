/*
 * Binds the OTP screen's views for ButterKnife. Each view is looked up by id, either under the
 * activity's decor view or under a given root, and stored in the activity's package-private
 * fields. unbind sets those fields to null and clears the stored target.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class OtpActivity_ViewBinding implements Unbinder {
  private OtpActivity target;

  @UiThread
  public OtpActivity_ViewBinding(OtpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtpActivity_ViewBinding(OtpActivity target, View source) {
    this.target = target;

    target.otpEt = Utils.findRequiredViewAsType(source, R.id.enterOTPCodeEt, "field 'otpEt'", CustomEditText.class);
    target.verifyButton = Utils.findRequiredViewAsType(source, R.id.verifyButton, "field 'verifyButton'", CustomTextView.class);
    target.resendOtp = Utils.findRequiredViewAsType(source, R.id.resendOtpTv, "field 'resendOtp'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtpActivity target = this.target;
    // A second unbind call throws, because the target was already set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otpEt = null;
    target.verifyButton = null;
    target.resendOtp = null;
  }
}
