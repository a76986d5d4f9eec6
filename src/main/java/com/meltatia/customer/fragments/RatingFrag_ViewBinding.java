/*
 * Wires RatingFrag's view fields to an inflated layout and clears them again. The constructor
 * looks up each view by id and assigns it to the matching field. unbind nulls the target and every
 * field, and allows only one call.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class RatingFrag_ViewBinding implements Unbinder {
  private RatingFrag target;

  @UiThread
  public RatingFrag_ViewBinding(RatingFrag target, View source) {
    this.target = target;

    // This throws if the id is missing or the view is not a CustomTextView; the quoted text names
    // the field in that error.
    target.totalCostTv = Utils.findRequiredViewAsType(source, R.id.totalCostTv, "field 'totalCostTv'", CustomTextView.class);
    target.dateTimeTv = Utils.findRequiredViewAsType(source, R.id.dateTimeTv, "field 'dateTimeTv'", CustomTextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.submitBtnTv = Utils.findRequiredViewAsType(source, R.id.submitBtnTv, "field 'submitBtnTv'", CustomTextView.class);
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.txtAmtPaidByWallet = Utils.findRequiredViewAsType(source, R.id.txt_wallet_amt_paid, "field 'txtAmtPaidByWallet'", CustomTextView.class);
    target.txtAmtType = Utils.findRequiredViewAsType(source, R.id.txt_amt_type, "field 'txtAmtType'", CustomTextView.class);
    target.txtAmtPaidByCash = Utils.findRequiredViewAsType(source, R.id.txt_cash_amt_paid, "field 'txtAmtPaidByCash'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingFrag target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines every view field in the fragment is null, which is why its setViews checks
    // each one before use.
    target.totalCostTv = null;
    target.dateTimeTv = null;
    target.ratingBar = null;
    target.submitBtnTv = null;
    target.pickAddTv = null;
    target.dropAddTv = null;
    target.txtAmtPaidByWallet = null;
    target.txtAmtType = null;
    target.txtAmtPaidByCash = null;
  }
}
