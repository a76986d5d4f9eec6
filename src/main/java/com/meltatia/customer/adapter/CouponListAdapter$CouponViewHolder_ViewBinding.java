/*
 * Binds the coupon row holder's views: the constructor looks up the discount, code and description
 * text views by id and stores them in the holder. unbind nulls them again. ButterKnife.bind in
 * CouponViewHolder runs the constructor.
 */
package com.meltatia.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class CouponListAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  private CouponListAdapter.CouponViewHolder target;

  @UiThread
  public CouponListAdapter$CouponViewHolder_ViewBinding(CouponListAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    // A missing id makes findRequiredViewAsType throw IllegalStateException naming the field, so
    // lyt_item_coupon_list_adapter must contain all three views.
    target.txtPercentageDiscount = Utils.findRequiredViewAsType(source, R.id.txt_percentage_discount, "field 'txtPercentageDiscount'", CustomTextView.class);
    target.txtCouponCode = Utils.findRequiredViewAsType(source, R.id.txt_coupon_code, "field 'txtCouponCode'", CustomTextView.class);
    target.txtCouponDescription = Utils.findRequiredViewAsType(source, R.id.txt_coupon_description, "field 'txtCouponDescription'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponListAdapter.CouponViewHolder target = this.target;
    // Only the first unbind succeeds; target is nulled before the fields are, so a repeat call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPercentageDiscount = null;
    target.txtCouponCode = null;
    target.txtCouponDescription = null;
  }
}
