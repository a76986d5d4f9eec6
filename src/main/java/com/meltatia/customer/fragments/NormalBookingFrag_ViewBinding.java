/*
 * Wires a NormalBookingFrag to its inflated layout. The constructor looks up each required view in
 * source by id, casts it to the field's type and assigns it onto the target. It also attaches a
 * click listener to the info icon that calls target.infor(). unbind reverses all of this, nulling
 * every field and removing the listener, and may run only once per binding.
 */
package com.meltatia.customer.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

public class NormalBookingFrag_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how unbind detects a second call.
     */
    private NormalBookingFrag target;

    /**
     * Kept so unbind can detach the click listener from the info icon after the target's own field
     * has been cleared.
     */
    private View view2131296553;

    @UiThread
    public NormalBookingFrag_ViewBinding(final NormalBookingFrag target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View first because the same view is needed both for the field cast
        // and for the listener; a missing id makes findRequiredView throw with the quoted
        // description.
        view = Utils.findRequiredView(source, R.id.infoIv, "field 'infoIv' and method 'infor'");
        target.infoIv = Utils.castView(view, R.id.infoIv, "field 'infoIv'", ImageView.class);
        view2131296553 = view;
        // The debouncing listener suppresses rapid repeat taps, so infor() is not called several
        // times for one burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.infor();
            }
        });
        // Each remaining lookup combines the find and the cast, so a view of the wrong class fails
        // here rather than later inside the fragment.
        target.estimatedFareTv = Utils.findRequiredViewAsType(source, R.id.estimatedFareTv, "field 'estimatedFareTv'", CustomTextView.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", CustomTextView.class);
        target.pickAddTv = Utils.findRequiredViewAsType(source, R.id.pickAddTv, "field 'pickAddTv'", CustomTextView.class);
        target.dropAddTv = Utils.findRequiredViewAsType(source, R.id.dropAddTv, "field 'dropAddTv'", CustomTextView.class);

        target.lytWallet = Utils.findRequiredViewAsType(source, R.id.lyt_wallet, "field 'lytWallet'", RelativeLayout.class);
        target.txtWallel = Utils.findRequiredViewAsType(source, R.id.txt_wallet, "field 'txtWallel'", CustomTextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.radioWallet = Utils.findRequiredViewAsType(source, R.id.radio_wallet, "field 'radioWallet'", RadioButton.class);
        target.radioCash = Utils.findRequiredViewAsType(source, R.id.radio_cash, "field 'radioCash'", RadioButton.class);
        target.radioCard= Utils.findRequiredViewAsType(source, R.id.radio_card, "field 'radioCard'", RadioButton.class);
        target.txtCancelAmt =  Utils.findRequiredViewAsType(source, R.id.txtView_cancelamt, "field 'txtCancelAmt'", CustomTextView.class);
        target.txtCouponApplied =   Utils.findRequiredViewAsType(source, R.id.txt_coupon, "field 'txtCouponApplied'", CustomTextView.class);
        target.lytCoupon =  Utils.findRequiredViewAsType(source, R.id.lyt_coupon, "field 'lytCoupon'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        NormalBookingFrag target = this.target;
        // A second unbind throws instead of quietly doing nothing, because target was set to null
        // on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.infoIv = null;
        target.estimatedFareTv = null;
        target.btnConfirm = null;
        target.pickAddTv = null;
        target.dropAddTv = null;

        target.lytWallet = null;
        target.txtWallel = null;
        target.radioGroup = null;
        target.radioWallet = null;
        target.radioCash = null;
        target.radioCard = null;
        target.txtCancelAmt = null;
        target.txtCouponApplied = null;
        target.lytCoupon = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the view
        // no longer keeps the fragment reachable.
        view2131296553.setOnClickListener(null);
        view2131296553 = null;
    }
}
