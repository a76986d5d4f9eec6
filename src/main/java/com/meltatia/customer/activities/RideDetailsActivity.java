/*
 * Shows the receipt for one finished ride from values passed in the launching intent's extras:
 * driver, addresses, times, fares and how the amount was split between cash and wallet. onCreate
 * binds the views and sets up the toolbar, then setData fills the views and also starts a
 * background download of a static map with the pickup and drop points. Two click targets act on
 * the ride. The invoice one posts the CRN to the invoice endpoint, and getResponse shows the
 * server's message. The complaints one swaps the scroll view for a CompliantsFragment on the back
 * stack, which onBackPressed undoes.
 */
package com.meltatia.customer.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.fragments.CompliantsFragment;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.utils.AppUtils;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RideDetailsActivity extends BaseActivity implements WebInterface {
    @BindView(R.id.rideDetailsFrameLayout)
    FrameLayout lyt_frameLayout;

    private static String TAG="Hello";
    private CustomTextView tripCostTv,tvDistance,tvTime;
    private CustomTextView sourceTime,pickAddTv,destTime,dropAddTv,baseFareTv,taxTv,finalAmtTv,payTypeTv;
    private CircleImageView driverImg;
    private RelativeLayout mLytAmtPaidByWallet, mLytAmtPaidByCash;
    private CustomTextView mTxtAmtPaidByWallet,mTxtAmtPaidByCash,mTxtDriverContactNo;
    private TextView txtAmtPaidByCashLbl,txtAmtPaidByWalletLbl,mTxtCouponCodeDiscount;
    private CustomTextView driverNameTv,crnTv;
    private ImageView mImg_map;
    CustomTextView title;
    private LinearLayout mLyt_mail;
    @BindView(R.id.scrollViewRideDetails)
    ScrollView scrollViewRideDetails;
    @BindView(R.id.txt_invoice)
    CustomTextView txtInvoice;
    @BindView(R.id.txt_complients)
    CustomTextView txtComplients;
    /**
     * bookingId and bookingType are passed on to the complaints fragment, and crn is sent with the
     * invoice request. All three stay null if the activity starts without extras.
     */
    private String bookingId;
    private String bookingType;
    private String crn;
    /**
     * Parsed from the extras in getStaticMap and used only to build the map URL.
     */
    double pickLat,pickLng,dropLat,dropLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        ButterKnife.bind(this);
        // findViews must run before setData, which writes into these views. intToolbar sets title,
        // which the complaints and back handlers change later.
        findViews();
        intToolbar();
        setData();
    }

    private void findViews() {
        tripCostTv=findViewById(R.id.tripCostTv);
        tvDistance=findViewById(R.id.tv_distance);
        tvTime=findViewById(R.id.tv_time);
        sourceTime=findViewById(R.id.source_time);
        pickAddTv=findViewById(R.id.pickAddTv);
        destTime=findViewById(R.id.dest_time);
        dropAddTv=findViewById(R.id.dropAddTv);
        baseFareTv=findViewById(R.id.baseFareTv);
        taxTv=findViewById(R.id.taxTv);
        finalAmtTv=findViewById(R.id.finalAmtTv);
        payTypeTv=findViewById(R.id.payTypeTv);
        driverImg=findViewById(R.id.driverImgIv);
        driverNameTv=findViewById(R.id.tv_name);
        crnTv=findViewById(R.id.tv_crn);
        mTxtAmtPaidByCash=findViewById(R.id.txt_amt_paid_by_cash);
        mTxtAmtPaidByWallet=findViewById(R.id.txt_amt_paid_by_wallet);
        txtAmtPaidByCashLbl = findViewById(R.id.txt_cash_amt_paid_lbl);
        txtAmtPaidByWalletLbl = findViewById(R.id.txt_wallet_amt_paid_lbl);
        mTxtDriverContactNo=findViewById(R.id.tv_mb);
        mLytAmtPaidByWallet = findViewById(R.id.lyt_amt_paid_wallet);
        mLytAmtPaidByCash = findViewById(R.id.lyt_amt_paid_by_cash);
        mTxtCouponCodeDiscount = findViewById(R.id.txt_coupon_dicount_val);
        mImg_map = findViewById(R.id.img_map);
        mLyt_mail = findViewById(R.id.lyt_mail);
        // The mail row starts visible. setTxtComplients hides it and onBackPressed shows it again.
        mLyt_mail.setVisibility(View.VISIBLE);
    }

    private void setData() {
        Bundle bundle=getIntent().getExtras();
        // With no extras, every view keeps its layout default and no map is fetched.
        if(bundle!=null) {
            // Called first, so the map download is already running while the text fields are
            // filled.
            getStaticMap(bundle);
            driverNameTv.setText(bundle.getString("NAME"));
            LoadImage.imageLoaderCached(driverImg, bundle.getString("IMAGE"));
           // The contact row is written only when the layout has that view and the extra is
           // non-empty. Otherwise it keeps its layout text.
           if(mTxtDriverContactNo!=null && !TextUtils.isEmpty(bundle.getString("DRIVER_MOBILE_NO"))) {
               mTxtDriverContactNo.setText("Mb No." + bundle.getString("DRIVER_MOBILE_NO"));
           }
            crnTv.setText("CRN " + bundle.getString("CRN"));
            bookingId = bundle.getString("booking_id");
            bookingType= bundle.getString("booking_type");
            crn = bundle.getString("CRN");
            tvDistance.setText(bundle.getString("TOTAL_DIS") + " KM");
            tvTime.setText(bundle.getString("TOTAL_TIME") +" Min");
            dropAddTv.setText(bundle.getString("DROP_ADD"));
            pickAddTv.setText( bundle.getString("PICK_ADD"));
            // Amounts are shown as given in the extras with a "Kr  " prefix, and no arithmetic is
            // done. For example, TOTAL_AMT "150" appears as "Kr  150" in both the trip cost and
            // the final amount.
            baseFareTv.setText( "Kr  " + bundle.getString("BASE_FARE"));
            taxTv.setText("Kr  " + bundle.getString("TAX"));
            tripCostTv.setText("Kr  " + bundle.getString("TOTAL_AMT"));
            finalAmtTv.setText("Kr  " + bundle.getString("TOTAL_AMT"));

            // The discount line is left as laid out when there is no discount extra.
            if (mTxtCouponCodeDiscount != null && !TextUtils.isEmpty(bundle.getString("intent_extra_coupon_code_discount_amt")))
                mTxtCouponCodeDiscount.setText("-Kr  " + bundle.getString("intent_extra_coupon_code_discount_amt"));
             // The pay-type label and the cash and wallet rows change only when PAY_TYPE is
             // present and both label views exist. Values other than Cash, Wallet or Card leave
             // them as in the layout.
             if (!TextUtils.isEmpty(bundle.getString("PAY_TYPE"))) {
                 if (txtAmtPaidByCashLbl != null && txtAmtPaidByWalletLbl != null) {
                     if (bundle.getString("PAY_TYPE").equals("Cash")) {
                         payTypeTv.setText(bundle.getString("PAY_TYPE"));
                         if (mTxtAmtPaidByWallet != null && mTxtAmtPaidByCash != null && !TextUtils.isEmpty(bundle.getString("AMT_PAID_BY_CASH")) && !TextUtils.isEmpty(bundle.getString("AMT_PAID_BY_WALLET"))) {
                             // For Cash, the rows change only when both amounts are present and
                             // the wallet part is exactly "0". Then the cash row shows and the
                             // wallet row hides. Any other wallet value leaves visibility as laid
                             // out.
                             if (bundle.getString("AMT_PAID_BY_WALLET").equals("0")) {
                                 mLytAmtPaidByCash.setVisibility(View.VISIBLE);
                                 txtAmtPaidByCashLbl.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByCash.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByCash.setText("Kr  " + bundle.getString("AMT_PAID_BY_CASH"));
                                 mLytAmtPaidByWallet.setVisibility(View.GONE);
                                 txtAmtPaidByWalletLbl.setVisibility(View.GONE);
                                 mTxtAmtPaidByWallet.setVisibility(View.GONE);
                             }
                         }
                     } else if (bundle.getString("PAY_TYPE").equals("Wallet")) {
                         payTypeTv.setText(bundle.getString("PAY_TYPE"));
                         // For Wallet, a non-empty cash amount is required. The wallet row is then
                         // always shown, and the cash row only when cash is not "0". For example,
                         // wallet "120" and cash "30" show both rows, as Kr  120 and Kr  30, while
                         // cash "0" hides the cash row.
                         if (mTxtAmtPaidByCash != null && mTxtAmtPaidByWallet != null && !TextUtils.isEmpty(bundle.getString("AMT_PAID_BY_CASH"))) {

                                 mLytAmtPaidByWallet.setVisibility(View.VISIBLE);
                                 txtAmtPaidByWalletLbl.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByWallet.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByWallet.setText("Kr  " + bundle.getString("AMT_PAID_BY_WALLET"));

                             if (bundle.getString("AMT_PAID_BY_CASH").equals("0")) {
                                 mLytAmtPaidByCash.setVisibility(View.GONE);
                                 txtAmtPaidByCashLbl.setVisibility(View.GONE);
                                 mTxtAmtPaidByCash.setVisibility(View.GONE);
                             } else if (!bundle.getString("AMT_PAID_BY_CASH").equals("0")) {
                                 mLytAmtPaidByCash.setVisibility(View.VISIBLE);
                                 txtAmtPaidByCashLbl.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByCash.setVisibility(View.VISIBLE);
                                 mTxtAmtPaidByCash.setText("Kr  " + bundle.getString("AMT_PAID_BY_CASH"));
                             }
                         }
                     } else if (bundle.getString("PAY_TYPE").equals("Card")) {
                         // Card only sets the label, and neither amount row is touched.
                         payTypeTv.setText(bundle.getString("PAY_TYPE"));
                     }
                 }
             }
            Log.e(TAG,"setData: "+ bundle.getString("RIDE_STARTED_TIME"));
            // The start time is shown as received. Only the drop time goes through
            // CommonUtils.changeDateFormat, so the two can appear in different formats.
            if(!TextUtils.isEmpty(bundle.getString("RIDE_STARTED_TIME")))
            sourceTime.setText( bundle.getString("RIDE_STARTED_TIME"));
            if(!TextUtils.isEmpty(bundle.getString("DROP_TIME")))
            destTime.setText(CommonUtils.changeDateFormat(bundle.getString("DROP_TIME"), "yyyy-MM-dd HH:mm:ss", "d MMM yyyy h:mm:ss a"));
        }
    }

    // Downloads a static map image with the pickup and drop markers into mImg_map, off the main thread.
    private void getStaticMap(Bundle bundle) {
        // The coordinate extras arrive as strings and are parsed here, so all four must be present
        // and numeric.
        pickLat = Double.parseDouble(bundle.getString("PICK_LAT"));
        pickLng = Double.parseDouble(bundle.getString("PICK_LNG"));
        dropLat = Double.parseDouble(bundle.getString("DROP_LAT"));
        dropLng = Double.parseDouble(bundle.getString("DROP_LNG"));
        String staticMap = null;
        // The requested image size comes from the ImageView's layout params. For example, a 300 by
        // 200 view asks for size=300x200. The pickup marker is labelled P in green and the drop
        // marker D in red.
        int height = mImg_map.getLayoutParams().height;
        int width = mImg_map.getLayoutParams().width;
        staticMap = "https://maps.google.com/maps/api/staticmap?zoom=11" + "&size=" + width + "x" + height + "&maptype=roadmap" +
                "&markers=color:green%7Clabel:P%7C" + pickLat + "," + pickLng +
                "&markers=color:red%7Clabel:D%7C" + dropLat + "," + dropLng +
                "&sensor=false&key=" + getString(R.string.google_maps_key);
        Log.e(TAG, "getStaticMap:    " + staticMap);
        final String mapUrl = staticMap;
        // The network call and decoding run on a plain thread. The result is handed back through
        // runOnUiThread, because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet=new HttpGet(AppUtils.serverUrl(mapUrl));
                Bitmap bmImg=null;
                try {
                    HttpResponse response= null;
                    response = httpclient.execute(httpGet);
                    HttpEntity entity=response.getEntity();
                    is=entity.getContent();
                    // decodeStream yields null when the bytes are not an image. Any caught
                    // exception is printed and leaves bmImg null.
                    bmImg=BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    httpclient.getConnectionManager().shutdown(); // closes the connection, and the stream with it
                }
                // A final copy is needed to use the bitmap inside the inner Runnable. If the
                // download failed it is null, and the image view is simply cleared.
                final Bitmap map = bmImg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImg_map.setImageBitmap(map);
                    }
                });
            }
        }).start();
    }

    private void intToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        title = findViewById(R.id.titleTv);
        title.setText("Ride Details");
        // getSupportActionBar is set here because setSupportActionBar was just called. Up
        // navigation then goes to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_32_8);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Sends the up arrow through onBackPressed, so it closes the complaints view first when
        // that is open.
        onBackPressed();
        return true;
    }

    @Override
    public void getResponse(String response, int reqCode) throws JSONException {
         // Both success and failure just toast the server message. Replies without a status key,
         // or a null response, show nothing.
         if(response!=null){
             JSONObject json=new JSONObject(response);

             if(json.has("status")){
                  if(json.getBoolean("status")){
                      CommonUtils.displayToastMsg(RideDetailsActivity.this,json.getString("message"));
                  }else{
                      CommonUtils.displayToastMsg(RideDetailsActivity.this,json.getString("message"));

                  }
             }
         }
    }

    @Override
    public void failureResponse(int erroCode) throws JSONException {

    }
    @OnClick(R.id.txt_invoice)
    public void sendInvoice(){
        RequestParams param=new RequestParams();
        // crn comes from the CRN extra. Request code 1 is not checked by getResponse here.
        param.put("crn",crn);
        new WebServiceController(this,this).sendRequest(Links.INVOICE,param,1);
    }
    @OnClick(R.id.txt_complients)
    public void setTxtComplients(){
        // The title and view visibility are switched by hand, and onBackPressed reverses exactly
        // these changes.
        title.setText("Compliants");
        scrollViewRideDetails.setVisibility(View.GONE);
        mLyt_mail.setVisibility(View.GONE);
        lyt_frameLayout.setVisibility(View.VISIBLE);
        Bundle bundle=new Bundle();
        bundle.putString("bookingId", bookingId);
        bundle.putString("booking_type", bookingType);
        CompliantsFragment complientFragment=new CompliantsFragment();
        complientFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rideDetailsFrameLayout, complientFragment);
        // Adding to the back stack makes the entry count 1, which is the value onBackPressed looks
        // for.
        transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager= getSupportFragmentManager();

        int size=supportFragmentManager.getBackStackEntryCount();
        // A count of 1 means the complaints fragment is showing, so it is popped and the details
        // view restored instead of leaving. Any other count falls through to the normal back
        // behaviour.
        if(size==1) {
            supportFragmentManager.popBackStack();
            title.setText("Ride Details");
            scrollViewRideDetails.setVisibility(View.VISIBLE);
            mLyt_mail.setVisibility(View.VISIBLE);
        }else
            super.onBackPressed();
    }
}
