/*
 * Fills list rows for outstation cab choices, reusing recycled row views through a holder kept in
 * each view's tag. Each row gets the vehicle name, a price prefixed with 'Kr', and an availability
 * label whose text and colour follow the cab's availability flag.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.TripCabBean;
import com.meltatia.customer.custom.CustomTextView;

import java.util.ArrayList;

/**
 * Lists cabs with name, price and availability.
 */
public class TripsCategoryAdapter extends BaseAdapter {
    ArrayList<TripCabBean> al_tripCabs = new ArrayList<>();
    Context context;

    LayoutInflater inflater;




    /**
     * The inflater is made once from the given context, and the same context resolves the green
     * and red colours in getView.
     */
    public TripsCategoryAdapter(Context context, ArrayList<TripCabBean> al_tripCabs){
        this.context =context;
        this.al_tripCabs = al_tripCabs;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return al_tripCabs.size();
    }

    @Override
    public TripCabBean getItem(int position) {
        return al_tripCabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.outstation_cabs_list_item,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        TripCabBean cabBean = getItem(position);
        holder.vehicelnameTv.setText(cabBean.getVehicleName());
        // Two spaces separate the prefix from the price, so a price of 250 shows as 'Kr  250'.
        holder.priceTv.setText("Kr" +"  "+cabBean.getPrice());
       // Both branches set the text and the colour together. Because rows are recycled, setting
       // only one would let a row keep the colour of the cab it showed before.
       if(cabBean.ismIsAvailable()){
           holder.mTxtVechileAvailable.setText("Available");
           holder.mTxtVechileAvailable.setTextColor(ContextCompat.getColor(context,R.color.green));
       }else {
           holder.mTxtVechileAvailable.setText("Not Available");
           holder.mTxtVechileAvailable.setTextColor(ContextCompat.getColor(context,R.color.red));
       }
        return convertView;
    }

    public class ViewHolder{
        CustomTextView vehicelnameTv,priceTv,mTxtVechileAvailable;

    public ViewHolder(View convertView){
        vehicelnameTv = convertView.findViewById(R.id.vehicleNameTv);
        priceTv = convertView.findViewById(R.id.costTv);
        mTxtVechileAvailable=convertView.findViewById(R.id.txt_available);
        }
    }
}
