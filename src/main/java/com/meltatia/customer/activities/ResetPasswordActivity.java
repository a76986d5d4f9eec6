/*
 * Lets a user ask for a password reset by phone number. The picker's prefix and the typed number
 * are joined into one phone string, which is validated, stored in preferences under "mobNo" and
 * posted to the forgot-password endpoint with request code 1. The reply comes back through
 * getResponse. On success it opens OtpActivity. When the number is unverified it offers OTP
 * verification, and otherwise it shows the server message. countryCode is shared state, refreshed
 * both when the picker changes and on each click.
 */
package com.meltatia.customer.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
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

/**
 * Implements WebInterface so WebServiceController can hand replies back here, and the picker's
 * change listener so countryCode follows the user's choice.
 */
public class ResetPasswordActivity extends BaseActivity implements WebInterface, CountryCodePicker.OnCountryChangeListener {
    @BindView(R.id.etMobileNo)
    CustomEditText etMoileNo;
    @BindView(R.id.resetButton)
    CustomTextView resetBtn;
    StoreData sp=null;
    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    private String countryCode;
    private static String TAG="Hello";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        findViews();
        // Preselects the picker's country from the name code that CommonUtils.getCountryCodeOnly
        // gives for this context. The user can still change it afterwards.
        countryCodePicker.setCountryForNameCode(CommonUtils.getCountryCodeOnly(this));

    }

    private void findViews() {
        // sp must be set before the click handler or getResponse runs, since both write
        // preferences through it.
        sp= SpInstance.getInstance(this);
         countryCodePicker.setOnCountryChangeListener(this);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobNo=etMoileNo.getText().toString().trim();
                // The picker is read again at click time, so the prefix that is sent always
                // matches what the picker shows now.
                countryCode = getCountryCode();
                // Only the typed part is validated, and the prefix is added after. On failure
                // nothing is stored or sent, and the error is shown on the field.
                if(CommonUtils.isValidPhone(mobNo)) {

                    // The full number is stored so later screens can read it. For example, prefix
                    // "+47" and "12345678" become "+4712345678".
                    sp.setPrefData("mobNo",countryCode +mobNo);
                    RequestParams params=new RequestParams();
                              params.put("phone",countryCode+mobNo);
                    // Request code 1 is the value getResponse checks, so changing one means
                    // changing the other.
                    new WebServiceController(ResetPasswordActivity.this,ResetPasswordActivity.this).sendRequest(Links.FORGOT_PASSWORD,
                            params,1);

                }
               else
                    etMoileNo.setError("Invalid Mobile number");
            }
        });
    }
 @Override
    public void onCountrySelected() {
       countryCode=getCountryCode();
    }
    /**
     * Returns the empty string when the picker is not bound, in which case the phone is sent
     * without a prefix. It also overwrites the countryCode field as a side effect.
     */
    private String getCountryCode() {
        if (countryCodePicker != null) {
            countryCode = countryCodePicker.getFullNumberWithPlus();
            return countryCode;
        }
        return "";

    }
    @Override
    public void getResponse(String response, int reqCode) throws JSONException {
        Log.e(TAG, "getResponse: "+reqCode );
        // Replies with any other request code are ignored.
        if(reqCode==1){
            JSONObject json=new JSONObject(response);
            // status is compared as text, so only the exact string "true" counts as success. A
            // missing key makes getString throw JSONException to the caller.
            if(json.getString("status").equals("true")){
                Intent intent=new Intent(ResetPasswordActivity.this,OtpActivity.class);
                // FROM tells OtpActivity this screen was reached through the forgot-password flow.
                intent.putExtra("FROM","FORGOT_PASS");
                sp.setPrefData("otp",""); // the code goes by SMS only; update_password checks it
                startActivity(intent);

                }else
                if(!isFinishing())
                if(json.getString("message").equals("Mobile no is not verified")) {
                    // Only this exact message text selects the verify path. Its button opens
                    // OtpActivity with a different extra than the success path uses.
                    ViewHolder.showAlertDialog(ResetPasswordActivity.this, "Alert!", json.getString("message"), "Please Verify Otp", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ResetPasswordActivity.this, OtpActivity.class);
                            intent.putExtra("intent_extra_without_otp_very_forgot_pwd_key", "intent_extra_otp_verification_from_login_value");
                            startActivity(intent);
                        }
                    });
                }else {
                    // Any other failure message is shown to the user as the server sent it.
                    CommonUtils.showAlertDialog(this, json.getString("message"), "Error");
                }
        }
    }

    @Override
    public void failureResponse(int reqCode) throws JSONException {
        // Server errors are passed with their request code to CommonUtils.serverErrorDisplay.
        CommonUtils.serverErrorDisplay(reqCode,this);

    }
}
