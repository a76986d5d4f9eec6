/*
 * Shows favourite locations in a RecyclerView, each row with an icon picked by favourite type, a
 * name and an address, and sends taps back to the search dialog passed in. A row tap calls that
 * dialog's item-click callback with the row position. A tap on the delete icon builds a
 * confirmation message and shows a confirmation dialog whose target fragment is that same search
 * dialog, with the location id and row position in its arguments. The list is held by reference,
 * not copied.
 */
package com.meltatia.customer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.bean.FevouriteLocDetailsResponse;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.SearchDialog;
import com.meltatia.customer.dialogfragments.SystemDateTimeValidationDialog;
import com.meltatia.customer.interfaces.CustomClickListner;

import java.util.List;

public class FavouriteLocListAdapter extends RecyclerView.Adapter<FavouriteLocListAdapter.FavouriteLocHolder> {

    private List<FevouriteLocDetailsResponse> mList;
    private Context mCtx;
    private CustomClickListner mCustomClickListener;
    private SearchDialog mSearchDialog;

    /**
     * The search dialog serves twice: as the listener for row taps, and as the target fragment of
     * the delete confirmation dialog under request code 1002.
     */
    public FavouriteLocListAdapter(Context mCtx, List<FevouriteLocDetailsResponse> mList, SearchDialog searchDialog) {
        this.mCtx = mCtx;
        this.mList = mList;
        this.mCustomClickListener = searchDialog;
        this.mSearchDialog = searchDialog;
    }

    @Override
    public FavouriteLocHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.lyt_item_fevourite_loc_adapter, parent, false);
        return new FavouriteLocHolder(view);
    }

    @Override
    public void onBindViewHolder(FavouriteLocHolder holder, int position) {
        FevouriteLocDetailsResponse bean = mList.get(position);
        if (bean != null) {
            if (holder.imgFevType != null && holder.txtFevType != null) {
                // Type 1 shows a home icon, 2 a briefcase and 3 the favourite icon. Any other
                // value sets no image, so a recycled row keeps whatever icon it showed last.
                if (bean.getmFevouriteType() == 1) {
                    holder.imgFevType.setImageResource(R.drawable.ic_home_20);
                } else if (bean.getmFevouriteType() == 2) {
                    holder.imgFevType.setImageResource(R.drawable.ic_briefcase_20);
                } else if (bean.getmFevouriteType() == 3) {
                    holder.imgFevType.setImageResource(R.drawable.ic_fev_20);
                }
            }
            // Set even when empty, so a recycled row keeps none of its earlier text.
            if (holder.txtFevLoc != null) {
                holder.txtFevLoc.setText(bean.getmAddress());
            }
            if (holder.txtFevType != null) {
                holder.txtFevType.setText(bean.getmLocationName());
            }

        }
    }

    private static String TAG = "Hello";

    class FavouriteLocHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.img_fev_type)
        ImageView imgFevType;
        @BindView(R.id.img_delete_fev_loc)
        ImageView imgDelete;
        @BindView(R.id.txt_fev_type)
        CustomTextView txtFevType;
        @BindView(R.id.txt_fev_loc)
        CustomTextView txtFevLoc;
        @BindView(R.id.lyt_fev_loc_details)
        LinearLayout lytFevLocDetails;

        public FavouriteLocHolder(View itemView) {
            super(itemView);
            // The root view is assigned here first. Binding then reassigns the field by looking up
            // lyt_fev_loc_details, which can match the root itself or a child view.
            lytFevLocDetails = (LinearLayout) itemView;
            Log.e(TAG, "FavouriteLocHolder: " + itemView);
            Log.e(TAG, "FavouriteLocHolder: " + itemView.getId());

            // Listeners are attached only after binding, because addListner reads the bound
            // imgDelete and lytFevLocDetails fields.
            ButterKnife.bind(this, itemView);
            addListner();
        }

        @Override
        public void onClick(View v) {
            // The row and the delete icon share this handler, so the view id picks the action.
            switch (v.getId()) {
                case R.id.img_delete_fev_loc:
                    // Before layout, or while the row is being removed, this is NO_POSITION; the
                    // tap is then ignored instead of indexing the list with -1.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mCtx != null) {
                        FevouriteLocDetailsResponse bean = mList.get(pos);
                        if (bean != null) {
                            // With a location named Home, the message is the start text, a line
                            // break, 'Home ', then the end text.
                            String msg = mCtx.getString(R.string.txt_delete_fav_loc_msg_start_part) + "\n" + bean.getmLocationName() + " " + mCtx.getString(R.string.txt_delete_fav_loc_msg_end_part);
                            showDeleteFavouriteLocAlert(msg, bean.getmFevouriteId(), pos);
                        }
                    }
                    break;
                case R.id.lyt_fev_loc_details:
                    pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mCustomClickListener != null) {
                        mCustomClickListener.onItemClick(v, pos);
                    }
                    break;
            }
        }

        private void addListner() {
            if (lytFevLocDetails != null) {
                lytFevLocDetails.setOnClickListener(this);
            }
            if (imgDelete != null) {
                imgDelete.setOnClickListener(this);
            }
        }
    }

    private void showDeleteFavouriteLocAlert(String msg, String favouriteLocId, int position) {
        if (mCtx != null) {
            // The context is cast to MainActivity to reach its fragment manager, so the adapter
            // must be built with that activity; any other context throws here.
            FragmentTransaction ft = ((MainActivity) mCtx).getSupportFragmentManager().beginTransaction();
            DialogFragment dialogFrag = new SystemDateTimeValidationDialog();
            Bundle bundle = new Bundle();
            bundle.putString("arg_bundle_title", mCtx.getString(R.string.txt_delete_fav_loc_header_lbl));
            bundle.putString("arg_bundle_msg", msg);
            bundle.putString("arg_bundle_favourite_loc_id", favouriteLocId);
            bundle.putInt("arg_bundle_favourite_loc_item_pos_to_del", position);
            dialogFrag.setArguments(bundle);

            dialogFrag.setTargetFragment(mSearchDialog, 1002);
            dialogFrag.show(ft, "invalid_drop_loc_frag_tag");
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the adapter can be built before
        // the data has loaded.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

}
