/*
 * Connects RideDetailsActivity's annotated fields and its two click handlers to views in the
 * layout, and undoes both on unbind. Each clickable view is looked up once, cast into its field,
 * kept in a view field, and given a DebouncingOnClickListener that calls sendInvoice or
 * setTxtComplients on the activity. A missing or wrongly typed view throws while binding, naming
 * the field and method in the message.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class RideDetailsActivity_ViewBinding implements Unbinder {
  private RideDetailsActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View view2131296913;

  private View view2131296889;

  @UiThread
  public RideDetailsActivity_ViewBinding(RideDetailsActivity target) {
    // Searches the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RideDetailsActivity_ViewBinding(final RideDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.scrollViewRideDetails = Utils.findRequiredViewAsType(source, R.id.scrollViewRideDetails, "field 'scrollViewRideDetails'", ScrollView.class);
    target.lyt_frameLayout = Utils.findRequiredViewAsType(source, R.id.rideDetailsFrameLayout, "field 'lyt_frameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_invoice, "field 'txtInvoice' and method 'sendInvoice'");
    target.txtInvoice = Utils.castView(view, R.id.txt_invoice, "field 'txtInvoice'", CustomTextView.class);
    view2131296913 = view;
    // The debouncing listener ignores repeated clicks that arrive before it re-enables itself on
    // the main thread, so a quick double tap calls sendInvoice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendInvoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_complients, "field 'txtComplients' and method 'setTxtComplients'");
    target.txtComplients = Utils.castView(view, R.id.txt_complients, "field 'txtComplients'", CustomTextView.class);
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTxtComplients();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RideDetailsActivity target = this.target;
    // Unbinding twice throws. target is read and cleared first so that the check catches a repeat
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollViewRideDetails = null;
    target.lyt_frameLayout = null;
    target.txtInvoice = null;
    target.txtComplients = null;

    // Listeners are removed so the views no longer reach the activity through their click
    // callbacks.
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
  }
}
