/*
 * Verifies a one-time code for the mobile number kept in preferences, then sends the user on to a
 * next step chosen by which intent extra opened the screen. onCreate binds the views, initVar
 * loads the preference store and any cached code, and getIntentData may ask the server for a fresh
 * code. Verify and resend clicks go to verifyOpt and makeResendApiCall. Server replies come back
 * through getResponse, keyed by the request tag each call passes: 1 for verify, 2 for resend, 3
 * for phone update. The broadcast receiver is registered only between onResume and onPause.
 */
package com.meltatia.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends BaseActivity implements WebInterface,View.OnClickListener {
    private static String TAG="Hello";
    @BindView(R.id.enterOTPCodeEt)     CustomEditText otpEt;
    @BindView(R.id.verifyButton)       CustomTextView verifyButton;
    @BindView(R.id.resendOtpTv)        CustomTextView resendOtp;
    /**
     * Preference store from SpInstance, read for mobNo, customer_id and the session fields; it is
     * set in initVar, so every method that reads it must run after initVar.
     */
    StoreData sp;
    /**
     * Cached code loaded from the "otp" preference in initVar and cleared after a successful
     * resend; verifyOpt compares the typed code against it whenever it is not empty.
     */
    String OTP = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initVar, because initVar attaches click listeners to the bound
        // views and would get nulls otherwise.
        setContentView(R.layout.activity_otp); ButterKnife.bind(this);
        initVar();

        // Runs after initVar because the resend request reads mobNo through sp.
        getIntentData();
    }

    /**
     * Only the login and forgot-password entries request a new code as soon as the screen opens;
     * the FROM, TYPE and social-registration entries do not.
     */
    private void getIntentData() {
        if(getIntent()!=null && (getIntent().hasExtra("intent_extra_otp_verification_from_login") || getIntent().hasExtra("intent_extra_without_otp_very_forgot_pwd_key"))){
            makeResendApiCall();
        }


    }

    /**
     * Clears any typed code, then requests a resend to the stored number; the reply is handled by
     * the type 2 branch of getResponse.
     */
    private void makeResendApiCall() {
        if(!TextUtils.isEmpty(otpEt.getText().toString())){
            otpEt.getText().clear();
        }
        getOtp(sp.getPrefData("mobNo"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for local broadcasts with action "otp" only while the screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("otp"));
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with the registration in onResume, so the receiver is never registered twice
        // across pause and resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }


    private void initVar() {

        verifyButton.setOnClickListener(this);
        resendOtp.setOnClickListener(this);

        sp=SpInstance.getInstance(this);
        OTP=sp.getPrefData("otp");
    }

    private void getOtp(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        // Tag 2 routes the reply to the resend branch of getResponse, or to failureResponse with
        // the same tag.
        new WebServiceController(this,this).sendRequest(Links.RESEND_OTP,params,2);
    }

    @Override
    public void getResponse(String s, int type) throws JSONException {
        if(type==1){
            JSONObject jsonObj = new JSONObject(s);
            if (jsonObj.getString("status").equals("true")) {
                // Builds the logged-in session from values already held in preferences. NEW_TASK
                // and CLEAR_TASK empty the back stack, so Back from MainActivity cannot return
                // here.
                sp.createSession(sp.getPrefData("name"),sp.getPrefData("email"), sp.getPrefData("mobNo"),sp.getPrefData("customer_id"),sp.getPrefData("profileImg"),sp.getPrefData("wallet"));
                Intent sendingIntent = new Intent(OtpActivity.this, MainActivity.class);
                sendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(sendingIntent);
                finish();
            } else if (jsonObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(this, jsonObj.getString("message"), "Alert");
            }

        }
        if(type==2 ){
            JSONObject jsonObj = new JSONObject(s);
            if (jsonObj.getString("status").equals("true")) {

                OTP = ""; // the server keeps the new code and checks the one typed
                CommonUtils.displayToastMsg(this,jsonObj.getString("message"));

            }else if (jsonObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(this, jsonObj.getString("message"), "Alert");
            }
        }
        // Phone-update reply: the "response" object carries the profile, which is written to
        // preferences before any session is built from it.
        if(type==3){

            JSONObject jsonObj = new JSONObject(s);
            if(jsonObj.getString("status").equals("true")){
                JSONObject jsonObject = jsonObj.getJSONObject("response");

                String sCustName = jsonObject.getString( "customer_name");
                String sCustEmail = jsonObject.getString( "customer_email");
                String sCustMobileNo = jsonObject.getString( "customer_mobile");
                String sCustImgUrl = jsonObject.getString( "customer_image");

                StoreData storeData = new StoreData(this);
                storeData.setPrefData("mobNo",sCustMobileNo);
                storeData.setPrefData("email",sCustEmail);
                storeData.setPrefData("name",sCustName);
                storeData.setPrefData("profileImg",sCustImgUrl);

                // A social-registration entry ends in a full login. Every other phone update only
                // shows a toast and closes, returning to the previous screen.
                if(getIntent().hasExtra("intent_extra_verify_mb_for_social_reg_using_login_key")){
                    storeData.createSession(storeData.getPrefData("name"),storeData.getPrefData("email"), storeData.getPrefData("mobNo"),storeData.getPrefData("customer_id"),storeData.getPrefData("profileImg"),storeData.getPrefData("wallet"));
                    Intent sendingIntent = new Intent(OtpActivity.this, MainActivity.class);
                    sendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(sendingIntent);
                    finish();
                }else{
                    CommonUtils.displayToastMsg(this,"Profile Updated Successfully");
                    finish();
                }

            }else if(jsonObj.getString("status").equals("false")){
                // On failure, the screen closes only when the user presses OK in the dialog.
                ViewHolder.showAlertDialog(this, "Alert", jsonObj.getString("message"), "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

        }


    }

    @Override
    public void failureResponse(int type) throws JSONException {
        // Passes the failed request's tag to the shared error display.
        CommonUtils.serverErrorDisplay(type,this);
    }
    /**
     * Routes a typed code. An empty field gets an error, and a typed code that differs from a
     * non-empty cached code gets a toast. Otherwise the intent extras are checked in order: FROM,
     * then TYPE or social registration, then forgot-password, then plain verification. An intent
     * holding several of these extras takes the first match.
     */
    private void verifyOpt() {
        String newOTP = otpEt.getText().toString().trim();
        if (newOTP.equals("")) {
            otpEt.setError("Required");
        } else {
            // With no code held here, the server checks the one typed (typeotp, update_phoneno, update_password)
            if (OTP.isEmpty() || OTP.equals(otpEt.getText().toString().trim())) {
                if (getIntent().hasExtra("FROM")) {
                    // Password-reset path: the typed code and stored number go to ChangePassword
                    // without a server check here.
                    Intent sendingIntent = new Intent(OtpActivity.this, ChangePassword.class);
                    sendingIntent.putExtra("OTP", newOTP);
                    sendingIntent.putExtra("MOB_NO", sp.getPrefData("mobNo"));
                    startActivity(sendingIntent);
                    finish();
                }  else if (getIntent().hasExtra("TYPE") ||
                        getIntent().hasExtra("intent_extra_verify_mb_for_social_reg_using_login_key")) {
                    Log.e(TAG, "verifyOpt: ************************************");
                    RequestParams param = new RequestParams();
                    // The new number comes from the MOBNO extra, not from the stored mobNo; the
                    // reply is handled by the type 3 branch.
                    param.put("phone",getIntent().getStringExtra("MOBNO"));
                    param.put("otp",newOTP);
                    param.put("id",sp.getPrefData("customer_id"));
                    new WebServiceController(this,this).sendRequest(Links.UPDATE_PHONE,param,3);

                } else if(getIntent() != null && getIntent().hasExtra("intent_extra_without_otp_very_forgot_pwd_key")){
                    if(!TextUtils.isEmpty(newOTP)){
                        Intent sendingIntent = new Intent(OtpActivity.this, ChangePassword.class);
                        sendingIntent.putExtra("OTP", newOTP);
                        sendingIntent.putExtra("MOB_NO", sp.getPrefData("mobNo"));
                        startActivity(sendingIntent);
                        finish();
                    }
                }
                else {

                    // Default path: the server checks the code against the stored number, and the
                    // reply goes to the type 1 branch.
                    RequestParams params = new RequestParams();
                    params.put("phone",sp.getPrefData("mobNo"));
                    params.put("otp",newOTP);
                    new WebServiceController(this,this).sendRequest(Links.VERIFY_OTP,params,1);
                }
            } else {
                CommonUtils.displayToastMsg(this,"OTP Mismatch");
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.verifyButton: verifyOpt();break;

            // Resend empties the field and sends a new resend request with tag 2.
            case R.id.resendOtpTv:
                otpEt.setText("");
                makeResendApiCall();
            break;
        }
    }

    /**
     * Receives the local "otp" broadcasts registered in onResume and only logs that one arrived.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("otp")) {
                // The SMS text carries the OTP, so it is not written to the log
                Log.e(TAG, "onReceive: message received");
            }
        }
    };
}
