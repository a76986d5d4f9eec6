/*
 * Lists ride offers in a RecyclerView, each row showing a sentence about free rides and the per-km
 * charge, the validity dates and the offer code. Views are bound by id when a holder is created,
 * and each bind fills them from the offer at that position.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.Offer;
import com.meltatia.customer.custom.CustomTextView;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OffersViewHolder> {
    private final Context mCtx;
    private final List<Offer> offerList;

    public OffersAdapter(Context mCtx, List<Offer> offerList) {
        this.mCtx = mCtx;
        this.offerList = offerList;
    }

    @Override
    public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.notification_list_item, parent, false);
        OffersViewHolder holder = new OffersViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OffersViewHolder holder, int position) {
        Offer offer = offerList.get(position);
        // The free-ride count arrives as a string and is parsed only to choose between singular
        // and plural; a null or non-numeric value throws here. Both sentences print the free
        // distance twice, once as the limit and once as the point where extra charging starts.
        // With 1 ride, 5 KM and a charge of 3, the text reads 'You got 1 free ride upto 5 KM after
        // 5 KM we will charge DKK 3 extra per KM'.
        if(Integer.parseInt(offer.getNoFreeRides())==1){
            holder.txtOfferText.setText("You got " + offer.getNoFreeRides() + " " + "free ride upto " + offer.getFreeLimitDistance() + " KM after " + offer.getFreeLimitDistance() + " KM we will charge DKK " + offer.getCostPerKmExtra() + " extra per KM");
        }else{
            holder.txtOfferText.setText("You got " + offer.getNoFreeRides() + " " + "free rides upto " + offer.getFreeLimitDistance() + " KM after " + offer.getFreeLimitDistance() + " KM we will charge DKK " + offer.getCostPerKmExtra() + " extra per KM");
        }
        holder.txtvalidFromDate.setText("Valid: " + offer.getRideFromDate() + " to " + offer.getRideToDate());
        holder.txtCode.setText(offer.getUniqueId());
    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    class OffersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtDate)
        CustomTextView txtvalidFromDate;
        @BindView(R.id.txt_offerText)
        CustomTextView txtOfferText;
        @BindView(R.id.cupon_code)
        CustomTextView txtCode;


        public OffersViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
