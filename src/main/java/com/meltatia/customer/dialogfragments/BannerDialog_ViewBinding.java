/*
 * Binds the four views of BannerDialog's layout into its fields and clears them on unbind. Each
 * view must be present with the given id and type, or the lookup throws. That is why the null
 * checks in BannerDialog only matter after unbind.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;

public class BannerDialog_ViewBinding implements Unbinder {
  private BannerDialog target;

  @UiThread
  public BannerDialog_ViewBinding(BannerDialog target, View source) {
    this.target = target;

    // The assignment order has no meaning; each field is looked up on its own by id.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.imagBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imagBanner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerDialog target = this.target;
    // Unbinding twice throws, because the target reference is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDescription = null;
    target.btnClose = null;
    target.imagBanner = null;
  }
}
