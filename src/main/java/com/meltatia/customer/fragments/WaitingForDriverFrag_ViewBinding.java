/*
 * Links the fragment's annotated view fields to views in its inflated layout and clears them again
 * on unbind. ButterKnife.bind(this, view) in the fragment's onCreateView builds an instance with
 * the layout root, and each required lookup throws if its id is missing or the view has another
 * type; the fragment's catch-all logs that failure.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WaitingForDriverFrag_ViewBinding implements Unbinder {
  /**
   * Kept until unbind, which uses it to clear the fields and then marks the bindings as released
   * by setting it to null.
   */
  private WaitingForDriverFrag target;

  @UiThread
  public WaitingForDriverFrag_ViewBinding(WaitingForDriverFrag target, View source) {
    this.target = target;

    target.driverImgIv = Utils.findRequiredViewAsType(source, R.id.driverImgIv, "field 'driverImgIv'", CircleImageView.class);
    target.driverNameTv = Utils.findRequiredViewAsType(source, R.id.driverNameTv, "field 'driverNameTv'", CustomTextView.class);
    target.carModelTv = Utils.findRequiredViewAsType(source, R.id.carModelTv, "field 'carModelTv'", CustomTextView.class);
    target.ratingTv = Utils.findRequiredViewAsType(source, R.id.ratingTv, "field 'ratingTv'", CustomTextView.class);
    target.callDriverIv = Utils.findRequiredViewAsType(source, R.id.callDriverIv, "field 'callDriverIv'", ImageView.class);
    target.dropLocTv = Utils.findRequiredViewAsType(source, R.id.dropLocTv, "field 'dropLocTv'", CustomTextView.class);
    target.cancelBookingTv = Utils.findRequiredViewAsType(source, R.id.cancelBookingTv, "field 'cancelBookingTv'", CustomTextView.class);
    target.trackDetailsTv = Utils.findRequiredViewAsType(source, R.id.trackTv, "field 'trackDetailsTv'", CustomTextView.class);
    target.carNoTv = Utils.findRequiredViewAsType(source, R.id.carnoTv, "field 'carNoTv'", CustomTextView.class);
    target.crn_notv = Utils.findRequiredViewAsType(source, R.id.crnTv, "field 'crn_notv'", CustomTextView.class);
    target.imgSos = Utils.findRequiredViewAsType(source, R.id.btn_sos, "field 'imgSos'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitingForDriverFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driverImgIv = null;
    target.driverNameTv = null;
    target.carModelTv = null;
    target.ratingTv = null;
    target.callDriverIv = null;
    target.dropLocTv = null;
    target.cancelBookingTv = null;
    target.trackDetailsTv = null;
    target.carNoTv = null;
    target.crn_notv = null;
    target.imgSos = null;
  }
}
