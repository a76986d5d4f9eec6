/*
 * Takes a payment through a web gateway. The screen first asks the user to pick one of two
 * gateways, then loads a gateway page in a WebView whose path is built from the payment type, the
 * customer id or booking reference, and the amount. The WebView client watches each finished page
 * URL for success or failure markers that differ by gateway. It reacts after a two-second delay by
 * showing a toast and either opening MainActivity or returning a result to the caller. onCreate
 * must read preferences and intent data before any button is pressed, because the URL builders and
 * the page watcher read those fields.
 */
package com.meltatia.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.StoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGateWayActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG="Hello";
    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.lyt_paymentType) LinearLayout lytPaymentType;
    @BindView(R.id.btn_payment1) Button btnePay;
    @BindView(R.id.btn_payment2) Button btnStripe;

    /**
     * Preference store; it supplies customer_id, which becomes the id segment of the wallet top-up
     * URLs.
     */
    StoreData sp;
    private String id;
    private String amt;
    /**
     * Booking reference from the "CRN" extra, used in the card and cancellation URLs and in the
     * result toasts.
     */
    String crn ;
    /**
     * One of "Add_Money", "card" or "Cancellation", compared ignoring case; any other value loads
     * no page and matches no marker.
     */
    String paymentType ="";
    // 1 = ePay, 2 = Stripe
    private int  paymentMode= 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gate_way);
        ButterKnife.bind(this);
        // sp must be set before getIntentData, which reads customer_id through it.
        sp = SpInstance.getInstance(this);
        getIntentData();
        setWebViewProperties();
        addListener();
    }

    /**
     * Takes the customer id from preferences and the reference, type and amount from the launching
     * intent's extras, all as strings.
     */
    private void getIntentData() {
        id = sp.getPrefData("customer_id");
        if(getIntent() != null){
            crn = getIntent().getExtras().getString("CRN");
            paymentType = getIntent().getExtras().getString("PAY_TYPE");
            amt = getIntent().getExtras().getString("AMT");
        }
    }

    private void addListener() {
        if(btnePay!= null){
            btnePay.setOnClickListener(this);
        }
        if(btnStripe!= null){
            btnStripe.setOnClickListener(this);
        }
        if(webView!=null){
            // Installing the client here means every later page load reports to onPageFinished.
            webView.setWebViewClient(new PaymentGateWayWebViewClient());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_payment1:{
                paymentMode= 1;
                // Hiding the chooser once a gateway is picked leaves only the WebView flow on
                // screen.
                lytPaymentType.setVisibility(View.GONE);
                callePayURL();
            }
            break;
            case R.id.btn_payment2:{
                paymentMode= 2;
                lytPaymentType.setVisibility(View.GONE);
                callStripePaymentURL();
            }
            break;

        }
    }

    /**
     * Builds the second gateway's URL. Add_Money appends the customer id and amount, card appends
     * only the booking reference, and Cancellation appends the reference and amount. For example,
     * id 42 and amount 100 end the wallet path with /42/100.
     */
    private void callStripePaymentURL() {
        webView.setVisibility(View.VISIBLE);
        if(paymentType.equalsIgnoreCase("Add_Money")){
            String finalURL = "https://pay.example/gateway/payment/add_wallet_payment" +"/"+id+"/"+amt;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }
        else if(paymentType.equalsIgnoreCase("card")){
            String finalURL = "https://pay.example/gateway/payment/booking_payment"+"/"+crn;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }
        else if(paymentType.equalsIgnoreCase("Cancellation")){
            String finalURL = "https://pay.example/gateway/payment/pay_cancellation_payment"+"/"+crn+"/"+amt;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }

    }

    /**
     * Builds the first gateway's URL, with the same segments per type as callStripePaymentURL but
     * different endpoint paths.
     */
    private void callePayURL() {
        webView.setVisibility(View.VISIBLE);
        if(paymentType.equalsIgnoreCase("Add_Money")){
            String finalURL = "https://pay.example/gateway/payment/wallet_payment" +"/"+id+"/"+amt;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }
        else if(paymentType.equalsIgnoreCase("card")){
            String finalURL = "https://pay.example/gateway/payment/card_payment"+"/"+crn;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }
        else if(paymentType.equalsIgnoreCase("Cancellation")){
            String finalURL = "https://pay.example/gateway/payment/cancellation_payment"+"/"+crn+"/"+amt;
            Log.e("TAG", "loadPaymentURl: "+finalURL );
            webView.loadUrl(finalURL);
        }
    }

    /**
     * Turns on JavaScript, DOM storage and popup windows for the gateway pages. It also exposes
     * MyJavaScriptInterface to page scripts under the name HTMLOUT.
     */
    private void setWebViewProperties() {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
    }

    /**
     * Defers to the default behavior, which finishes the screen without calling setResult, so the
     * caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Keeps gateway navigation inside this WebView and turns finished page URLs into the screen's
     * outcome.
     */
    class PaymentGateWayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every redirect from the gateway loads in this same view, so its final success or
            // error page also reaches onPageFinished.
            view.loadUrl(url);

            return true; // loaded above, so the WebView does not load it again
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished: "+url );

            // Branches first on payment type and then on gateway. Markers are matched with
            // contains, so they can appear anywhere in the URL. The first gateway uses
            // type-specific success pages and a shared payment_failure page; the second uses
            // shared success and error pages for every type.
            if(paymentType.equalsIgnoreCase("Card")) {

                if (paymentMode==1) {
                    if (url.contains("https://pay.example/gateway/payment/payment_success")) {
                        // The Handler is created on the UI thread that calls onPageFinished, so
                        // the delayed Runnable runs there 2000 ms later and can start activities
                        // and finish this one.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment done Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/payment_failure")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment Not done try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 2000L);
                    }
                }
                else
                {
                    if (url.contains("https://pay.example/gateway/payment/success")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment done Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/error")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment Not done try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 2000L);
                    }
                }
            } else if(paymentType.equalsIgnoreCase("Cancellation")){

                if (paymentMode==1) {
                    if (url.contains("https://pay.example/gateway/payment/cancellation_success")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, "Cancellation Charges paid Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/payment_failure")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment Not done try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 2000L);
                    }
                }
                else
                {
                    if (url.contains("https://pay.example/gateway/payment/success")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, "Cancellation Charges paid Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/error")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, crn + " Payment Not done try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PaymentGateWayActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 2000L);
                    }
                }

            }else if(paymentType.equalsIgnoreCase("Add_Money")){
                if (paymentMode==1) {
                    if (url.contains("https://pay.example/gateway/payment/wallet_success")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, "Amount added Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("result", "Success");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/payment_failure")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, " Amount not added try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("result", "FAILURE");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000L);
                    }
                }else{
                    if (url.contains("https://pay.example/gateway/payment/success")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, "Amount added Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("result", "Success");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000L);
                    } else if (url.contains("https://pay.example/gateway/payment/error")) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Toast.makeText(PaymentGateWayActivity.this, " Amount not added try again", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("result", "FAILURE");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 2000L);
                    }
                }

            }
         }
    }

    class MyJavaScriptInterface {

        /**
         * Holds the most recently parsed object; each processHTML call replaces it.
         */
        private JSONObject rootjo;

        @JavascriptInterface
        public void processHTML(String html) throws JSONException
        {
            Log.e(TAG, "processHTML: "+html );
            rootjo = new JSONObject(html);
            Log.e(TAG, "processHTML: "+rootjo );
        }

    }



}
