/*
 * Binds the payment screen's views for ButterKnife. The WebView, the gateway chooser layout and
 * its two buttons are looked up by id, either under the activity's decor view or under a given
 * root, and stored in the activity's fields. A missing id or wrong view type fails at bind time
 * instead of later in the activity. unbind sets every field to null.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class PaymentGateWayActivity_ViewBinding implements Unbinder {
  private PaymentGateWayActivity target;

  @UiThread
  public PaymentGateWayActivity_ViewBinding(PaymentGateWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentGateWayActivity_ViewBinding(PaymentGateWayActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.lytPaymentType = Utils.findRequiredViewAsType(source, R.id.lyt_paymentType, "field 'lytPaymentType'", LinearLayout.class);
    target.btnePay = Utils.findRequiredViewAsType(source, R.id.btn_payment1, "field 'btnePay'", Button.class);
    target.btnStripe = Utils.findRequiredViewAsType(source, R.id.btn_payment2, "field 'btnStripe'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentGateWayActivity target = this.target;
    // Unbinding twice throws, because the first call already cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.lytPaymentType = null;
    target.btnePay = null;
    target.btnStripe = null;
  }
}
