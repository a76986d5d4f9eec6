/*
 * Assigns the three text fields of an offer row holder to views found by id in the row, and nulls
 * them on unbind. The target reference is dropped too, so calling unbind twice throws instead of
 * silently passing.
 */
package com.meltatia.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class OffersAdapter$OffersViewHolder_ViewBinding implements Unbinder {
  private OffersAdapter.OffersViewHolder target;

  @UiThread
  public OffersAdapter$OffersViewHolder_ViewBinding(OffersAdapter.OffersViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a CustomTextView, fails here with a message naming the
    // field.
    target.txtvalidFromDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtvalidFromDate'", CustomTextView.class);
    target.txtOfferText = Utils.findRequiredViewAsType(source, R.id.txt_offerText, "field 'txtOfferText'", CustomTextView.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.cupon_code, "field 'txtCode'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OffersAdapter.OffersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtvalidFromDate = null;
    target.txtOfferText = null;
    target.txtCode = null;
  }
}
