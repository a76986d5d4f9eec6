/*
 * Supplies trip-day rows to a list-style view, each row a single text field filled from the
 * entry's value. A recycled view is reused when one is offered, and the text view found on
 * inflation is kept in a holder stored as the view's tag.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.TripDaysBean;
import com.meltatia.customer.custom.CustomTextView;

import java.util.ArrayList;

public class TripDaysAdapter extends BaseAdapter {
    ArrayList<TripDaysBean> al_tripDays = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public TripDaysAdapter(Context context, ArrayList<TripDaysBean> al_tripDays){
        this.context =context;
        this.al_tripDays = al_tripDays;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return al_tripDays.size();
    }

    @Override
    public TripDaysBean getItem(int position) {
        return al_tripDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids can't distinguish entries.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.custom_list_item,parent,false);
            holder=new ViewHolder(convertView);
            // The else branch reads this tag back, so any recycled view must come from this
            // adapter's own inflate.
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        TripDaysBean bean = getItem(position);
        // Set on every call, so a recycled row shows the current entry rather than its old one.
        holder.reasonTv.setText(bean.getValue());
        return convertView;
    }

    public class ViewHolder{
        CustomTextView reasonTv;

    public ViewHolder(View convertView){
        reasonTv = convertView.findViewById(R.id.reasonTv);
        }
    }
}
