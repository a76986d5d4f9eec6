/*
 * Connects a CompliantsFragment to its inflated layout. The constructor finds each required view
 * in source by id, casts it to the field's type and stores it on the fragment, and sends clicks on
 * the send button to sendCompliant. unbind reverses all of this and may run only once per binding.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class CompliantsFragment_ViewBinding implements Unbinder {
  private CompliantsFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's btnSend field has already
   * been set to null.
   */
  private View viewBtnSend;

  @UiThread
  public CompliantsFragment_ViewBinding(final CompliantsFragment target, View source) {
    this.target = target;

    View view;
    target.rcvCompliants = Utils.findRequiredViewAsType(source, R.id.rcv_compliants, "field 'rcvCompliants'", RecyclerView.class);
    target.txt_notFound = Utils.findRequiredViewAsType(source, R.id.txt_notfound, "field 'txt_notFound'", CustomTextView.class);
    // The view is looked up once and then cast, because it serves both the btnSend field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'sendCompliant'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", CustomTextView.class);
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCompliant();
      }
    });
    target.edViewCompliant = Utils.findRequiredViewAsType(source, R.id.edView_compliant, "field 'edViewCompliant'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompliantsFragment target = this.target;
    // A second unbind finds target already null and fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvCompliants = null;
    target.txt_notFound = null;
    target.btnSend = null;
    target.edViewCompliant = null;

    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
