/*
 * Full-screen dialog for picking a pickup or drop location, either by typing an address into a
 * place-autocomplete field or by tapping a saved favourite. In onCreate it posts the stored
 * customer id to the favourites service under request code 14. getParsedResponse keeps the
 * returned list and shows it in a RecyclerView inside a card. Both selection paths turn the choice
 * into a Location and hand it to LocationResultInterface.searchResult, together with the caller's
 * text view, a favourite flag and fromWhichClassCode, then dismiss the dialog. A result with
 * request code 1002 removes the favourite at the position it carries.
 */
package com.meltatia.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.adapter.FavouriteLocListAdapter;
import com.meltatia.customer.bean.FeverouiteLocBean;
import com.meltatia.customer.bean.FevouriteLocDetailsResponse;
import com.meltatia.customer.controller.WebServiceHelperUsingGson;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.helpers.GooglePlaceApi;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.LocationResultInterface;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.KeyBoardUtils;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchDialog extends DialogFragment implements IDialogUtilityInterface,IProgressBarUtilityInterface,IJsonParser,WebInterface,CustomClickListner {
    private static String TAG = "Hello";
    View view;
    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.lyt_fev_loc)
    CardView lytCardFevLocList;
    /**
     * Favourites from the last successful response. It starts empty so that the autocomplete
     * comparison and onItemClick work before any response arrives. The adapter is handed this list
     * when it is first created.
     */
    private List<FevouriteLocDetailsResponse> mList=new ArrayList<>();
    Context context;
    /**
     * Receives every selection. It is cast from Object in the constructor, so an argument that is
     * not a LocationResultInterface fails there with a ClassCastException.
     */
    LocationResultInterface myInterface;
    private AutoCompleteTextView mLocationText;
    CustomTextView setLocTv;
    /**
     * A value of 1 selects the pickup hint and icon, and 2 selects the drop ones; any other value
     * keeps the layout defaults. It is passed back unchanged in every searchResult call.
     */
    int fromWhichClassCode;

    /**
     * Leaves context, myInterface and setLocTv null. With a null context no favourites request is
     * made and every context-guarded step is skipped.
     */
    public SearchDialog() {

    }

    /**
     * The context is used for requests, toasts and the adapter, and is cast to Activity for toasts
     * and dialogs, so it must be an Activity.
     */
    @SuppressLint("ValidFragment")
    public SearchDialog(Context context, Object locationINterface, CustomTextView setLocptv, int fromWhichClassCode) {
        this.context = context;
        myInterface = (LocationResultInterface) locationINterface;
        setLocTv = setLocptv;
        this.fromWhichClassCode = fromWhichClassCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView has bound any views, which is why the response
        // handlers null-check the views they touch.
        makeApiCall();
    }

    private void makeApiCall() {
        RequestParams requestParams=getRequestParam();
        // Sends only when a context exists and parameters could be built. Code 14 is matched again
        // in getParsedResponse, and FeverouiteLocBean is the type the response is parsed into.
        if(URLUtil.isValidUrl("https://203.0.113.10/meltatia/api/favourite_locations") && context!=null && requestParams!=null){
            new WebServiceHelperUsingGson(context,this).postPareseJsonResponse(context,
                    "https://203.0.113.10/meltatia/api/favourite_locations",requestParams, 14, FeverouiteLocBean.class);
        }
    }

    /**
     * Returns null when there is no context, no preference store, or an empty customer id; in the
     * last case a toast is shown first. Otherwise it returns parameters holding only customer_id.
     */
    private RequestParams getRequestParam() {
        RequestParams requestParams=null;
        if(context!=null){
            StoreData sp=SpInstance.getInstance(context);
            if(sp!=null){
                requestParams=new RequestParams();
                if(TextUtils.isEmpty(sp.getPrefData("customer_id"))){
                    CommonUtils.displayToastMsg((Activity) context,"Provide Customer Id");
                    return null;
                }else{
                    requestParams.put("customer_id",sp.getPrefData("customer_id"));
                }
            }
        }
        return requestParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The no-title feature must be requested before any content is added to the window, so
        // this runs before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.search_places_lyt, container, false);

        // findViews looks up mLocationText itself with findViewById, so it does not depend on
        // ButterKnife.bind having run first.
        findViews(view);
        ButterKnife.bind(this,view);
        return view;
    }

    private void findViews(View view) {

        mLocationText=view.findViewById(R.id.Locality);
        if(fromWhichClassCode==1)
        {
            mLocationText.setHint("Enter PickUp location");
            mLocationText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, R.drawable.ic_pickup_loc_12, 0);
        }else if(fromWhichClassCode==2)
        {
            mLocationText.setHint("Enter Drop location");
            mLocationText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, R.drawable.ic_drop_loc_12, 0);
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the dialog's views are created, so typing can
        // start at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mLocationText.setAdapter(new GooglePlaceApi.GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_list_item));
        mLocationText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's items are address strings; the same index i is used to read the
                // place id from GooglePlaceApi.placeList, so both must stay in the same order.
                String address=(String)adapterView.getItemAtPosition(i);

                Log.e("address",address);

                LatLng latLngfromstring = GooglePlaceApi.getLocationFromAddress(address, getActivity(),GooglePlaceApi.placeList.get(i).getPlace_id());

                Location locationt = new Location("");
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchDialog.this.view.getWindowToken(), 0);
                    locationt.setLatitude(latLngfromstring.latitude);
                    locationt.setLongitude(latLngfromstring.longitude);
                    // The favourite flag is true only when a saved favourite's coordinates, parsed
                    // from strings, exactly equal the resolved ones. For example, "12.50" parses
                    // to 12.5 and matches a latitude of 12.5.
                    if(mList!=null && mList.size()>0){
                        for(int j=0;j<mList.size();j++){
                            FevouriteLocDetailsResponse favouriteLocDetailsResponse=mList.get(j);
                            if(latLngfromstring.latitude==Double.parseDouble(favouriteLocDetailsResponse.getmLat()) &&
                                    latLngfromstring.longitude==Double.parseDouble(favouriteLocDetailsResponse.getmLng())){
                                myInterface.searchResult(locationt, setLocTv,address,true,fromWhichClassCode);
                                dismiss();
                                return;
                            }
                        }
                    }
                    myInterface.searchResult(locationt, setLocTv,address,false,fromWhichClassCode);
                    dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog starts, so sizing it to MATCH_PARENT in both
        // directions and clearing its background happens here rather than in onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }


    @Override
    public void getResponse(String jsonResponse, int requestCode) throws JSONException {

    }

    @Override
    public void getParsedResponse(IAppModel jsonParsedResponse, int requestCode) {
        // Status true with a non-empty list shows the card and fills the list. Status false hides
        // the card. Status true with an empty list leaves the card's visibility unchanged.
        if(jsonParsedResponse!=null && requestCode==14 &&
                jsonParsedResponse instanceof FeverouiteLocBean){
            FeverouiteLocBean favouriteLocBean=(FeverouiteLocBean)jsonParsedResponse;
            if(favouriteLocBean.ismStatus() && (favouriteLocBean.getmFevouriteLocDetailsList()!=null &&
                    favouriteLocBean.getmFevouriteLocDetailsList().size()>0)){
                mList=favouriteLocBean.getmFevouriteLocDetailsList();
                setVisibilityOfViews(lytCardFevLocList, View.VISIBLE);
                setAdapter();
            }else if(!favouriteLocBean.ismStatus()){
                setVisibilityOfViews(lytCardFevLocList, View.GONE);
            }
        }
    }

    private void setAdapter() {
        if(context!=null && recyclerView!=null && (mList!=null && mList.size()>0)){
            // The adapter is built only once; later responses only notify the existing adapter.
            if(recyclerView.getAdapter()==null){
                FavouriteLocListAdapter favouriteLocListAdapter=new FavouriteLocListAdapter(context,mList,this);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(favouriteLocListAdapter);
            }else{
                recyclerView.getAdapter().notifyDataSetChanged();
            }

        }
    }
    private void setVisibilityOfViews(View view,int visibility){
        if(view!=null){
            view.setVisibility(visibility);
        }
    }

    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        // Retry prompt. Its click handler resends the favourites request if the network is
        // available; otherwise it shows the same prompt again, and so repeats until a connection
        // exists.
        if(!isRemoving() && context!=null){
            ViewHolder.showDialog((Activity) context, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetworkStatus.isNetwrokAvailable(context)) {
                        makeApiCall();
                    } else {
                        showDialog(msg, whichApiCall);
                    }
                }
            }, 14);
        }
    }

    @Override
    public void showProgress() {
        // Skipped while the fragment is being removed; the helper receives the bound progress bar,
        // which may still be null.
        if (!isRemoving())
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        if (!isRemoving())
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
    }


    @Override
    public void onItemClick(View view, int position) {
        Log.e(TAG, "onItemClick: sEARCH dIALOG "+position );
        Log.e(TAG, "onItemClick: "+view );
        // NO_POSITION is -1 and marks a click on an item no longer in the adapter. With an empty
        // list or no listener the click does nothing.
        if(position!=RecyclerView.NO_POSITION && mList.size()>0 && myInterface!=null){
            FevouriteLocDetailsResponse favouriteLocDetailsResponse =mList.get(position);
            if(favouriteLocDetailsResponse!=null && !TextUtils.isEmpty(favouriteLocDetailsResponse.getmLat()) &&
                    !TextUtils.isEmpty(favouriteLocDetailsResponse.getmLng())){
                Location locationt =null;
                // A parse failure is only printed, and the result below is still reported with
                // whatever Location was built.
                try{
                     locationt = new Location("Fabourite Location");
                     locationt.setLatitude(Double.parseDouble(favouriteLocDetailsResponse.getmLat()));
                     locationt.setLongitude(Double.parseDouble(favouriteLocDetailsResponse.getmLng()));
                }catch (Exception e){
                    e.printStackTrace();
                }
                KeyBoardUtils.hideKeyboardFromFragment(context,this.view);
                   // Picks from the favourites list always report the favourite flag as true.
                   myInterface.searchResult(locationt, setLocTv,favouriteLocDetailsResponse.getmAddress(),true,fromWhichClassCode);
                 dismiss();
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 is handled. The removal uses the int position from the extras, so
        // an index outside the list throws IndexOutOfBoundsException.
        if(data!=null && requestCode==1002){
            Bundle bundle=data.getExtras();
            Log.e(TAG, "onActivityResult:Search Dialog ********"+bundle.getInt("arg_bundle_favourite_loc_item_pos_to_del"));
           if(mList!=null){
               mList.remove(bundle.getInt("arg_bundle_favourite_loc_item_pos_to_del"));
               notifiyList();
           }


            // Hides the favourites card once the last entry has been removed.
            if(mList!=null && mList.size()==0){
                setVisibilityOfViews(lytCardFevLocList, View.GONE);
            }


        }
    }

    /**
     * Only notifies an adapter that already exists; before the first successful response it does
     * nothing.
     */
    private void notifiyList() {
        FavouriteLocListAdapter favouriteLocListAdapter=null;
        if(recyclerView!=null){
            favouriteLocListAdapter=(FavouriteLocListAdapter)recyclerView.getAdapter();
            if(favouriteLocListAdapter!=null){
                favouriteLocListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {
        // Casts the context to Activity to show the server error for the failed request code.
        if(context!=null)
            CommonUtils.serverErrorDisplay(requestCode,(Activity) context);
    }
}
