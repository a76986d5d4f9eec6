/*
 * Binding object ButterKnife uses for FevoriteDialogFragment. Its constructor looks up each
 * annotated field's view by id in the inflated layout and assigns it to the fragment. unbind
 * clears those fields again and detaches from the fragment, and it may only be called once.
 */
package com.meltatia.customer.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;

public class FevoriteDialogFragment_ViewBinding implements Unbinder {
  private FevoriteDialogFragment target;

  /**
   * findRequiredViewAsType fails with an error naming the field if the id is absent or the view
   * has a different type. viewDivider is a plain View, so it needs no cast check.
   */
  @UiThread
  public FevoriteDialogFragment_ViewBinding(FevoriteDialogFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioBtnHome = Utils.findRequiredViewAsType(source, R.id.radio_home, "field 'radioBtnHome'", RadioButton.class);
    target.radioBtnOffice = Utils.findRequiredViewAsType(source, R.id.radio_office, "field 'radioBtnOffice'", RadioButton.class);
    target.radioBtnOthers = Utils.findRequiredViewAsType(source, R.id.radio_others, "field 'radioBtnOthers'", RadioButton.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", CustomTextView.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'txtCancel'", CustomTextView.class);
    target.txtSave = Utils.findRequiredViewAsType(source, R.id.txt_save, "field 'txtSave'", CustomTextView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.imgFavouriteTypeLbl = Utils.findRequiredViewAsType(source, R.id.img_radio_lbl, "field 'imgFavouriteTypeLbl'", ImageView.class);
    target.editFavLocTitle = Utils.findRequiredViewAsType(source, R.id.edit_fav_loc_title, "field 'editFavLocTitle'", CustomEditText.class);
  }

  /**
   * The target is cleared first, so a second call throws instead of touching the fragment again.
   * Afterwards, the fragment's null checks on these fields make its methods skip the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    FevoriteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.radioBtnHome = null;
    target.radioBtnOffice = null;
    target.radioBtnOthers = null;
    target.txtAddress = null;
    target.txtCancel = null;
    target.txtSave = null;
    target.viewDivider = null;
    target.imgFavouriteTypeLbl = null;
    target.editFavLocTitle = null;
  }
}
