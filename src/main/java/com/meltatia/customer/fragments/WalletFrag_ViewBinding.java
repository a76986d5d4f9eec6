/*
 * Connects WalletFrag's view fields to the inflated wallet layout for ButterKnife. The
 * constructor, created by ButterKnife.bind in WalletFrag.onCreateView, looks up each id and casts
 * it to the field's type. unbind, reached through the Unbinder that WalletFrag.onDestroyView
 * calls, sets every field back to null.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class WalletFrag_ViewBinding implements Unbinder {
  private WalletFrag target;

  @UiThread
  public WalletFrag_ViewBinding(WalletFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing from the layout or
    // has another view type, so layout mismatches show up at bind time.
    target.txtBalanceInWallet = Utils.findRequiredViewAsType(source, R.id.balanceInWallet, "field 'txtBalanceInWallet'", TextView.class);
    target.txtMakePayment = Utils.findRequiredViewAsType(source, R.id.proceedToPaymentButton, "field 'txtMakePayment'", TextView.class);
    target.editWalletMoney = Utils.findRequiredViewAsType(source, R.id.edit_enterAmountWallet, "field 'editWalletMoney'", EditText.class);
    target.txtRsHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_hundress, "field 'txtRsHundred'", TextView.class);
    target.txtRsTwoHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_two_hundred, "field 'txtRsTwoHundred'", TextView.class);
    target.txtRsFiveHundred = Utils.findRequiredViewAsType(source, R.id.txt_rs_five_hundred, "field 'txtRsFiveHundred'", TextView.class);
    target.txtRsOneThousand = Utils.findRequiredViewAsType(source, R.id.txt_rs_one_thousend, "field 'txtRsOneThousand'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletFrag target = this.target;
    // target is cleared before the fields are, so a second unbind fails at once with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBalanceInWallet = null;
    target.txtMakePayment = null;
    target.editWalletMoney = null;
    target.txtRsHundred = null;
    target.txtRsTwoHundred = null;
    target.txtRsFiveHundred = null;
    target.txtRsOneThousand = null;
  }
}
