/*
 * Connects MainActivity's annotated view field to its view once the layout is set, and clears it
 * again on unbind. The binding keeps the target only until unbind; a second unbind fails.
 */
package com.meltatia.customer.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so it only works after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // lytCars is bound to the view with id lyt_toolbar as a RelativeLayout.
    target.lytCars = Utils.findRequiredViewAsType(source, R.id.lyt_toolbar, "field 'lytCars'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is nulled first, so a repeated unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lytCars = null;
  }
}
