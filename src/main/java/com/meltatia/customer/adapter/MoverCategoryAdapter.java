/*
 * Shows mover categories in a RecyclerView. Each row loads its image through a cached loader and
 * takes its background from a caller-supplied drawable list, indexed by position. A tap on a row
 * passes the row's position to the listener given at construction. The first row to be bound has
 * its background entry replaced with an outlined drawable. The drawable list must be at least as
 * long as the category list, or binding a row goes out of range.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.MoversBean;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.utils.LoadImage;

import java.util.ArrayList;
import java.util.List;

public class MoverCategoryAdapter extends RecyclerView.Adapter<MoverCategoryAdapter.ViewHolder> {
    private List<MoversBean> moverCategoryList = new ArrayList<MoversBean>();
    Context context;
    private CustomClickListner listener;
    List<Drawable>backgroundDrawable;

    public MoverCategoryAdapter(FragmentActivity activity,
                                List<MoversBean> moverCategoryList, CustomClickListner listener, List<Drawable> backgroundDrawable) {
        this.context=activity;
        this.moverCategoryList = moverCategoryList;
        this.listener=listener;
        this.backgroundDrawable=backgroundDrawable;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movers_list_item, parent, false);
        final ViewHolder viewHolder=new ViewHolder(view);
        // The click listener is set once per created holder, not on every bind, and reads the
        // position at tap time, so a recycled row reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,viewHolder.getPosition());
            }
        });

        return viewHolder;
    }

    /**
     * This stays -1 until the first bind, then keeps that first bound position, so the outlined
     * background is applied once per adapter instance.
     */
    int selectedPosition=-1;
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MoversBean moverCategory = moverCategoryList.get(position);
        LoadImage.imageLoaderCached(holder.moverImg,moverCategory.getMoverImg());

        // only the first bound item gets the outlined background
        if(selectedPosition==-1) {
            // This writes into the caller's list, so the change is seen outside the adapter.
            backgroundDrawable.set(position, context.getResources().getDrawable(R.drawable.mover_outer_line));
            selectedPosition = position;
        }
        // Applies this position's list entry, which for the first bound row is the outlined
        // drawable stored just above.
        holder.moverBg.setBackgroundDrawable(backgroundDrawable.get(position));

    }

    @Override
    public int getItemCount() {
        return moverCategoryList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView moverImg;
        private LinearLayout moverBg;
        public ViewHolder(View v) {
            super(v);
            moverBg=v.findViewById(R.id.moverBgllyt);
            moverImg= v.findViewById(R.id.mover_image);
        }
    }

}
