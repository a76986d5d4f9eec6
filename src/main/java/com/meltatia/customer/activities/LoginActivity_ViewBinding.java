/*
 * Fills LoginActivity's annotated view fields by finding each view by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root, so the content view must already be set, as onCreate does before binding.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails here, and the field
   * name in the message shows which one failed.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.mobileEt, "field 'phoneEt'", CustomEditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", CustomEditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", CustomTextView.class);
    target.forgotPassBtnTv = Utils.findRequiredViewAsType(source, R.id.forgotPassBtnTv, "field 'forgotPassBtnTv'", CustomTextView.class);
    target.newUserTv = Utils.findRequiredViewAsType(source, R.id.newUserTv, "field 'newUserTv'", LinearLayout.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
    target.imgGmail = Utils.findRequiredViewAsType(source, R.id.img_gmail, "field 'imgGmail'", ImageView.class);
    target.imgFacebook = Utils.findRequiredViewAsType(source, R.id.img_facebook, "field 'imgFacebook'", ImageView.class);
  }

  /**
   * Can run only once; the first call clears the target, so a second call throws, and every bound
   * field is set to null so the activity no longer holds its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.passwordEt = null;
    target.loginButton = null;
    target.forgotPassBtnTv = null;
    target.newUserTv = null;
    target.countryCodePicker = null;
    target.imgGmail = null;
    target.imgFacebook = null;
  }
}
