/*
 * Wires the views of a HomeFrag layout into that fragment's fields in ButterKnife's binder form,
 * then clears them on unbind. The constructor looks up sixteen ids in the given root view and
 * stores each match, as its expected widget class, in the matching HomeFrag field. unbind may run
 * only once per binder; it drops the fragment reference and nulls every field it set, so the views
 * are no longer held once the fragment's view is gone.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class HomeFrag_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind, so a null value means the binding is already
   * cleared.
   */
  private HomeFrag target;

  /**
   * Must run on the UI thread with the fragment's inflated root as source, after inflation and
   * before any bound field is read.
   */
  @UiThread
  public HomeFrag_ViewBinding(HomeFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted field text appears in that error.
    target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
    target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);
    target.ridelaterTv = Utils.findRequiredViewAsType(source, R.id.ridelaterTv, "field 'ridelaterTv'", CustomTextView.class);
    target.rideNowTv = Utils.findRequiredViewAsType(source, R.id.rideNowTv, "field 'rideNowTv'", CustomTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.LlytRetry = Utils.findRequiredViewAsType(source, R.id.LlytRetry, "field 'LlytRetry'", LinearLayout.class);
    target.bookingLlyt = Utils.findRequiredViewAsType(source, R.id.bookingLlyt, "field 'bookingLlyt'", LinearLayout.class);
    target.homeLyt_main = Utils.findRequiredViewAsType(source, R.id.homeLyt_main, "field 'homeLyt_main'", RelativeLayout.class);
    target.retryTv = Utils.findRequiredViewAsType(source, R.id.retryTv, "field 'retryTv'", CustomTextView.class);
    target.continueTv = Utils.findRequiredViewAsType(source, R.id.continueTv, "field 'continueTv'", CustomTextView.class);
    target.rideSelectionLyt = Utils.findRequiredViewAsType(source, R.id.rideSelectionLyt, "field 'rideSelectionLyt'", LinearLayout.class);
    target.mapLyt = Utils.findRequiredViewAsType(source, R.id.mapLyt, "field 'mapLyt'", RelativeLayout.class);
    // Here and in the next two lookups the layout ids differ from the field names (btn_sos fills
    // btnSos), so renaming one side needs the other checked.
    target.btnSos = Utils.findRequiredViewAsType(source, R.id.btn_sos, "field 'btnSos'", ImageView.class);
    target.imgFevouriteDropLoc = Utils.findRequiredViewAsType(source, R.id.img_fevourite_drop_location, "field 'imgFevouriteDropLoc'", ImageView.class);
    target.imgFevouritePickLoc = Utils.findRequiredViewAsType(source, R.id.img_fevourite_pick_loc, "field 'imgFevouritePickLoc'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * CallSuper requires any override to call this method so the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFrag target = this.target;
    // A second call fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call takes the throw path above.
    this.target = null;

    target.pickAddTv = null;
    target.dropAddTv = null;
    target.ridelaterTv = null;
    target.rideNowTv = null;
    target.recyclerView = null;
    target.LlytRetry = null;
    target.bookingLlyt = null;
    target.homeLyt_main = null;
    target.retryTv = null;
    target.continueTv = null;
    target.rideSelectionLyt = null;
    target.mapLyt = null;
    target.btnSos = null;
    target.imgFevouriteDropLoc = null;
    target.imgFevouritePickLoc = null;
    target.progressBar = null;
  }
}
