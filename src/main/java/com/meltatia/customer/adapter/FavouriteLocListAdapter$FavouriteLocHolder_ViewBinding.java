/*
 * Wires the five view fields of a favourite-location row holder to views found by id in a source
 * view, and clears them again on unbind. The constructor fills the holder's fields. Unbind nulls
 * those fields and drops the stored target, so a second unbind call throws instead of clearing
 * twice.
 */
package com.meltatia.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class FavouriteLocListAdapter$FavouriteLocHolder_ViewBinding implements Unbinder {
  private FavouriteLocListAdapter.FavouriteLocHolder target;

  @UiThread
  public FavouriteLocListAdapter$FavouriteLocHolder_ViewBinding(FavouriteLocListAdapter.FavouriteLocHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent or the view has
    // another type, so the row layout must contain all five ids with matching view classes.
    target.imgFevType = Utils.findRequiredViewAsType(source, R.id.img_fev_type, "field 'imgFevType'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete_fev_loc, "field 'imgDelete'", ImageView.class);
    target.txtFevType = Utils.findRequiredViewAsType(source, R.id.txt_fev_type, "field 'txtFevType'", CustomTextView.class);
    target.txtFevLoc = Utils.findRequiredViewAsType(source, R.id.txt_fev_loc, "field 'txtFevLoc'", CustomTextView.class);
    target.lytFevLocDetails = Utils.findRequiredViewAsType(source, R.id.lyt_fev_loc_details, "field 'lytFevLocDetails'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteLocListAdapter.FavouriteLocHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFevType = null;
    target.imgDelete = null;
    target.txtFevType = null;
    target.txtFevLoc = null;
    target.lytFevLocDetails = null;
  }
}
