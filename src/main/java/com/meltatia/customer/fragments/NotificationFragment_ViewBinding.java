/*
 * Fills NotificationFragment's progress bar, offers list and empty-state text fields from the
 * given root view. Unbind clears all three, so the fragment keeps no views afterwards.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or the view has another type, and the quoted
    // field name appears in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rcvOffers = Utils.findRequiredViewAsType(source, R.id.rcv_offers, "field 'rcvOffers'", RecyclerView.class);
    // The field txtNoNoti is wired to the view with id txtNoData.
    target.txtNoNoti = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'txtNoNoti'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.rcvOffers = null;
    target.txtNoNoti = null;
  }
}
