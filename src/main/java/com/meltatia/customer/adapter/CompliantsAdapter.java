/*
 * Shows a list of CompliantsBean entries in a RecyclerView, one row per bean, each inflated from
 * compliants_list. onCreateViewHolder builds a ComliantsViewHolder whose views ButterKnife fills.
 * onBindViewHolder then shows or hides the complaint half and the reply half of the row, depending
 * on whether each text is empty. The list is stored as given rather than copied, so the item count
 * follows whatever the caller's list holds.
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
import com.meltatia.customer.bean.CompliantsBean;
import com.meltatia.customer.custom.CustomTextView;

import java.util.List;

public class CompliantsAdapter extends RecyclerView.Adapter<CompliantsAdapter.ComliantsViewHolder> {

    private Context mCtx;
    private List<CompliantsBean> listCompliants;

    public CompliantsAdapter(Context ctx, List<CompliantsBean> listCompliants) {
        this.mCtx = ctx;
        this.listCompliants = listCompliants;
    }

    @Override
    public ComliantsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mCtx).inflate(R.layout.compliants_list, parent, false);
        return new ComliantsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ComliantsViewHolder holder, int position) {

        CompliantsBean b = listCompliants.get(position);

        // An empty complaint text hides both the label and the text with INVISIBLE, which keeps
        // their space in the row. txt_you is only shown or hidden here and never given text. A
        // text such as "abc" shows both views and puts "abc" into txt_compliants.
        if (b.getCompliantsText().equals("")) {
            holder.txt_you.setVisibility(View.INVISIBLE);
            holder.txt_compliants.setVisibility(View.INVISIBLE);
        } else {
            holder.txt_you.setVisibility(View.VISIBLE);
            holder.txt_compliants.setVisibility(View.VISIBLE);
            holder.txt_compliants.setText(b.getCompliantsText());
        }

        // The reply half follows the same rule: an empty answer hides txt_support and txt_admin,
        // otherwise the answer goes into txt_admin. Both halves are set on every bind, so a
        // recycled row never keeps the visibility of its earlier item.
        if (b.getCompliantsAns().equals("")) {
            holder.txt_support.setVisibility(View.INVISIBLE);
            holder.txt_admin.setVisibility(View.INVISIBLE);
        } else  {
            holder.txt_support.setVisibility(View.VISIBLE);
            holder.txt_admin.setVisibility(View.VISIBLE);
            holder.txt_admin.setText(b.getCompliantsAns());
        }

    }

    @Override
    public int getItemCount() {
        return listCompliants.size();
    }

    class ComliantsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_admin)
        CustomTextView txt_admin;

        @BindView(R.id.txt_compliants)
        CustomTextView txt_compliants;

        @BindView(R.id.txt_you)
        CustomTextView txt_you;

        @BindView(R.id.txt_support)
        CustomTextView txt_support;

        ComliantsViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields through the matching _ViewBinding class; they are
            // null until this call.
            ButterKnife.bind(this, itemView);
        }
    }
}
