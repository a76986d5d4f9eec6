/*
 * Feeds a list-style view with cancellation reasons, one text row per entry in the list passed in.
 * Rows are recycled: a new row is inflated only when no convertView is offered, and its holder is
 * stored as the view's tag so later calls reuse the views already found.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meltatia.customer.R;
import com.meltatia.customer.bean.RequestCancelBean;
import com.meltatia.customer.custom.CustomTextView;

import java.util.ArrayList;

public class RequestCancelAdapter extends BaseAdapter {

    ArrayList<RequestCancelBean> al_reason = new ArrayList<>();
    Context context;
    LayoutInflater inflater;


    /**
     * The list is held by reference, and getCount reads its current size on each call.
     */
    public RequestCancelAdapter(Context context, ArrayList<RequestCancelBean> al_reason) {
        this.context = context;
        this.al_reason = al_reason;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return al_reason.size();
    }

    @Override
    public RequestCancelBean getItem(int position) {
        return al_reason.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.cancel_req_list_item,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The text is set on every call, for new and recycled rows alike, so a reused row never
        // keeps a previous reason.
        RequestCancelBean bean = getItem(position);
        holder.reasonTv.setText(bean.getReason());
        return convertView;
    }

    public class ViewHolder{
        CustomTextView reasonTv;
        ImageView tick;

    public ViewHolder(View convertView){
            reasonTv = convertView.findViewById(R.id.reasonTv);
            tick = convertView.findViewById(R.id.tickIconIv);
        }
    }
}
