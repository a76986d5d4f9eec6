/*
 * Binds the coupon code field, the two clickable texts and the coupon list of CouponFragment's
 * layout into its fields, and clears them on unbind. A missing view, or one of the wrong type,
 * makes the lookup throw. That is why CouponFragment's null checks only matter once unbind has
 * run.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class CouponFragment_ViewBinding implements Unbinder {
  private CouponFragment target;

  @UiThread
  public CouponFragment_ViewBinding(CouponFragment target, View source) {
    this.target = target;

    // The type is checked against the custom class, so the layout must use CustomEditText and not
    // a plain EditText.
    target.editCouponCode = Utils.findRequiredViewAsType(source, R.id.edit_coupon_code, "field 'editCouponCode'", CustomEditText.class);
    target.txtApply = Utils.findRequiredViewAsType(source, R.id.txt_apply, "field 'txtApply'", CustomTextView.class);
    target.txtAvailableCoupons = Utils.findRequiredViewAsType(source, R.id.txt_available_coupons, "field 'txtAvailableCoupons'", CustomTextView.class);
    // The id is spelled recyler_view, and it must match the layout's id exactly.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponFragment target = this.target;
    // Unbinding twice throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCouponCode = null;
    target.txtApply = null;
    target.txtAvailableCoupons = null;
    target.recyclerView = null;
  }
}
