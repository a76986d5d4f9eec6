/*
 * Lists CouponBean entries as rows that show a discount, a code and an optional description, and
 * reports the code of a tapped row. Each holder sets a click listener on its whole row view. A tap
 * copies that row's coupon code into mCouponCode and passes it to the DialogfragDataParser given
 * at construction. getCouponCode then returns the last tapped code, or null before any tap.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.CouponBean;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.CouponFragment;
import com.meltatia.customer.interfaces.DialogfragDataParser;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponViewHolder> {
    private Context mCtx;
    private List<CouponBean> mCouponList;
    private DialogfragDataParser mDialogInterface;
    private String mCouponCode;

    /**
     * The CouponFragment argument is stored as a DialogfragDataParser, so the fragment must
     * implement that interface.
     */
    public CouponListAdapter(Context ctx, List<CouponBean> couponBeanList, CouponFragment mDialogInterface) {
        this.mCtx = ctx;
        this.mCouponList = couponBeanList;
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.lyt_item_coupon_list_adapter, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CouponBean couponBean = mCouponList.get(position);
        if (couponBean != null) {
            // Each value is set only when both the view and the value are non-null. The percentage
            // gets a percent sign appended, so a value of 10 shows as "10%".
            if (holder.txtPercentageDiscount != null && couponBean.getmPercentage() != null) {
                holder.txtPercentageDiscount.setText(couponBean.getmPercentage() + "%");
            }

            if (holder.txtCouponCode != null && couponBean.getmCouponCode() != null) {
                holder.txtCouponCode.setText(couponBean.getmCouponCode());
            }

            if (holder.txtCouponDescription != null) {
                // An empty or null description hides the view with GONE, so it takes no space in
                // the row; otherwise the view is shown with the text.
                if (!TextUtils.isEmpty(couponBean.getmCouponDescription())) {
                    holder.txtCouponDescription.setVisibility(View.VISIBLE);
                    holder.txtCouponDescription.setText(couponBean.getmCouponDescription());
                } else {
                    holder.txtCouponDescription.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if (mCouponList != null && mCouponList.size() > 0) {
            return mCouponList.size();
        }
        return 0;
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_percentage_discount)
        CustomTextView txtPercentageDiscount;
        @BindView(R.id.txt_coupon_code)
        CustomTextView txtCouponCode;
        @BindView(R.id.txt_coupon_description)
        CustomTextView txtCouponDescription;

        public CouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the row is not in the adapter's
                    // data, for example while it is being removed. A tap in that case does
                    // nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && mCouponList != null && mCouponList.size() > 0) {
                        // The code is copied into a new String and stored for getCouponCode before
                        // the callback receives it.
                        mCouponCode = new String(mCouponList.get(getAdapterPosition()).getmCouponCode());
                        if (mDialogInterface != null) {
                            mDialogInterface.dialogFragResPraser(mCouponCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both branches return the same field, so the result is null until a row has been tapped.
     */
    public String getCouponCode() {
        if (mCouponCode != null) {
            return mCouponCode;
        }
        return mCouponCode;
    }
}
