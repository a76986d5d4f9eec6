/*
 * Collects sign-up details and posts them to a registration endpoint. When the launching intent
 * carries the social-login marker extra, it instead pre-fills and locks the name and email fields,
 * hides the password card and posts an info update. The button's text decides which request is
 * sent. Both replies arrive in getResponse, which saves the customer fields to preferences and,
 * when the server reports the phone as unverified, opens OtpActivity with an extra naming the
 * flow. mCountryCode is written only from the picker's change callback and is put in front of the
 * typed number in both requests.
 */
package com.meltatia.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, its own WebInterface callback target for getResponse and
 * failureResponse, and its own country-change listener, so all three flows share the fields below.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, WebInterface, CountryCodePicker.OnCountryChangeListener {
    //View variable.
    @BindView(R.id.fullNameEt)
    CustomEditText fullNameEt;
    @BindView(R.id.emailEt)
    CustomEditText emailEt;
    @BindView(R.id.pwdEt)
    CustomEditText pwdEt;
    @BindView(R.id.signUpButton)
    CustomTextView signUpButton;
    @BindView(R.id.alRegTv)
    LinearLayout alRegTv;
    @BindView(R.id.mobileEt)
    CustomEditText mobileEt;
    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.registerPwdLayout)
    CardView lytPwd;
    /**
     * Preferences store set in initVar; registerUser and getResponse use it, so initVar must run
     * before any click can arrive.
     */
    StoreData sp;
    private static String TAG = "Hello";
    //social login params.
    private String mSocialId;
    /**
     * The social values are filled from intent extras and later overwritten by getResponse; the
     * update request reads mSocialName from here rather than from fullNameEt.
     */
    private String mSocialName;
    private String mSocialEmail = "";
    private String mSocialMbNo;
    private String mSocialProfilePickUrl;
    /**
     * Also serves as the mode flag: onClick compares the button's current text against this label.
     */
    private String mSocialLoginBtnLbl;
    private int mSocialLoginType;

    //Country code.
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Binding must follow setContentView so the views exist, and it must come before initVar
        // and getSocialIntentData, which dereference the bound fields.
        ButterKnife.bind(this);
        initVar();
        getSocialIntentData();
        //Set default country code.
        countryCodePicker.setCountryForNameCode(CommonUtils.getCountryCodeOnly(SignUpActivity.this));
    }

    /**
     * layout initialization
     */
    private void initVar() {

        alRegTv.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        sp = SpInstance.getInstance(this);
        // Keeps mCountryCode current, because both requests read that field rather than asking the
        // picker.
        countryCodePicker.setOnCountryChangeListener(this);

    }

    /**
     * Caches whatever the picker's getFullNumberWithPlus returns in mCountryCode; with no picker
     * bound it returns an empty string and leaves the field untouched.
     */
    private String getCountryCode() {
        if (countryCodePicker != null) {
            mCountryCode = countryCodePicker.getFullNumberWithPlus();
            return mCountryCode;
        } else {
            return "";
        }
    }

    /**
     * Only the presence of the marker extra chooses social mode. Each value is copied only if its
     * own extra exists, so an absent one keeps its default: null, an empty string for email, or 0
     * for the type.
     */
    private void getSocialIntentData() {
        if (getIntent() != null && getIntent().hasExtra("intent_extra_social_login_key")) {

            if (getIntent().hasExtra("intent_extra_social_user_id")) {
                mSocialId = getIntent().getStringExtra("intent_extra_social_user_id");
            }
            if (getIntent().hasExtra("intent_extra_social_user_name")) {
                mSocialName = getIntent().getStringExtra("intent_extra_social_user_name");
            }
            if (getIntent().hasExtra("intent_extra_social_user_email")) {
                mSocialEmail = getIntent().getStringExtra("intent_extra_social_user_email");
            }
            if (getIntent().hasExtra("intent_extra_social_profile_pick_url")) {
                mSocialProfilePickUrl = getIntent().getStringExtra("intent_extra_social_profile_pick_url");
            }

            if (getIntent().hasExtra("intent_extra_social_login_type")) {
                mSocialLoginType = getIntent().getIntExtra("intent_extra_social_login_type", 0);
            }
            if (getIntent().hasExtra("intent_extra_social_login_with_key")) {
                mSocialLoginBtnLbl = getIntent().getStringExtra("intent_extra_social_login_with_key");
            }


            setViews();

            setSinnUpBtnLbl(mSocialLoginBtnLbl);


            // Social users send no password, so the password card is removed from the layout.
            setVisibilityOfViews(lytPwd, View.GONE);


        } else {
            // The normal sign-up shows the password card and the standard label, which never
            // equals the null social label.
            setVisibilityOfViews(lytPwd, View.VISIBLE);
            setSinnUpBtnLbl(getString(R.string.sign_up_button));

        }
    }

    private void setVisibilityOfViews(View view, int visibilityInt) {
        if (view != null) {
            view.setVisibility(visibilityInt);
        }
    }

    /**
     * An empty or null label is ignored, so the button keeps the text it already had.
     */
    private void setSinnUpBtnLbl(String btnLbl) {
        if (signUpButton != null && !TextUtils.isEmpty(btnLbl)) {
            signUpButton.setText(btnLbl);
        }
    }

    /**
     * Pre-fills the name and email from the social account and locks them, so the update request
     * sends those values as received. A field whose social value is empty stays editable.
     */
    private void setViews() {
        if (emailEt != null && !TextUtils.isEmpty(mSocialEmail)) {
            emailEt.setText(mSocialEmail);
            emailEt.setError(null);
            emailEt.setEnabled(false);
            // Turning off both kinds of focus blocks editing by keyboard as well as by touch.
            emailEt.setFocusable(false);
            emailEt.setFocusableInTouchMode(false);
        }

        if (fullNameEt != null && !TextUtils.isEmpty(mSocialName)) {
            fullNameEt.setText(mSocialName);
            fullNameEt.setError(null);
            fullNameEt.setEnabled(false);
            fullNameEt.setFocusable(false);
            fullNameEt.setFocusableInTouchMode(false);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUpButton:
                // An exact text match selects the update call. Outside social mode
                // mSocialLoginBtnLbl is null, equals returns false, and registration runs.
                if (signUpButton.getText().toString().equals(mSocialLoginBtnLbl)) {
                    makeInfoUpdateApiCall();

                } else {
                    registerUser();

                }
                break;

            case R.id.alRegTv:
                finish();
                break;
        }
    }


    //Register the user.
    private void registerUser() {
        String firebaseKey = FirebaseInstanceId.getInstance().getToken();
        // The token is stored first and then read back from preferences as device_id when the
        // request is built.
        sp.setPrefData("firebase_key", firebaseKey);
        //Edit Text values.
        String name = fullNameEt.getText().toString().trim();
        String email = emailEt.getText().toString().trim();
        String phone = mobileEt.getText().toString().trim();
        String phoneCountryCOde = mCountryCode;
        String password = pwdEt.getText().toString().trim();

        // Any blank field gives one shared toast. Only when all four are filled do the per-field
        // checks below run.
        if (name.equals("") || email.equals("") || phone.equals("") || password.equals("")) {
            CommonUtils.displayToastMsg(this, "All the fields are Required");
        } else {
            // The checks run in order, and only the first failing field gets an error message; an
            // invalid email is marked "Required".
            if (name.equals("")) {
                fullNameEt.setError("Required");
            } else if (!CommonUtils.isValidEmail(email)) {
                emailEt.setError("Required");
            } else if (!CommonUtils.isValidPhone(phone)) {
                mobileEt.setError("Invalid Mobile number");
            } else if (password.equals("")) {
                pwdEt.setError("Required");
            } else {

                RequestParams requestParams = new RequestParams();
                requestParams.put("name", name);
                requestParams.put("email", email);
                //Concatenation of country code and phone number.
                requestParams.put("phone", phoneCountryCOde + phone);
                requestParams.put("password", password);
                requestParams.put("device_id", sp.getPrefData("firebase_key"));
                requestParams.put("device_type", 1);
                WebServiceController webServiceController = new WebServiceController(this, this);
                // Request code 1 routes the reply into getResponse's registration path.
                webServiceController.sendRequest("https://203.0.113.10/shop/api/registration", requestParams, 1);
            }
        }
    }


    /**
     * method to get response of webservices.
     *
     * @param response
     * @param code
     * @throws JSONException
     */
    @Override
    public void getResponse(String response, int code) throws JSONException {
        // Replies from codes other than these three are ignored without any message.
        if (code == 1 || code == 16 || code == Links.UPDATE_INFO_FLAG) {
            JSONObject jsonObject = new JSONObject(response);
            // The status is compared as a string; a value other than "true" or "false" leads to no
            // action.
            if (jsonObject.getString("status").equals("true")) {
                JSONObject responseObj = jsonObject.getJSONObject("response");
                // Every getString below throws JSONException to the caller if its key is missing,
                // including the two values read and discarded. customer_id and mobNo are saved
                // even if the OTP step is never reached.
                String customer_id = responseObj.getString("customer_id");
                sp.setPrefData("customer_id", customer_id);
                String name = responseObj.getString("customer_name");
                // Keeping the server's name here lets a later update request send it, because
                // getUpdateInfoRequestParam reads mSocialName.
                mSocialName = responseObj.getString("customer_name");
                String mobNo = responseObj.getString("customer_mobile");
                mSocialMbNo = responseObj.getString("customer_mobile");
                sp.setPrefData("mobNo", mobNo);
                String email = responseObj.getString("customer_email");
                mSocialEmail = responseObj.getString("customer_email");
                String image = responseObj.getString("customer_image");
                String wallet = responseObj.getString("customer_wallet");
                responseObj.getString("customer_status");
                responseObj.getString("customer_address");
                String otp = responseObj.getString("customer_verification");

                Log.e(TAG, "getResponse: AFTER RETURN" );
                // The OTP screen opens only when the key exists and equals "0". Otherwise the
                // reply is stored and this screen stays open.
                if(responseObj.has("customer_verification_status")){
                    String phoneVerified =  responseObj.getString("customer_verification_status");
                    if(phoneVerified.equals("0")) {

                        // The full profile is saved only on the path to OTP verification.
                        sp.setPrefData("name", name);
                        sp.setPrefData("mobNo", mobNo);
                        sp.setPrefData("email", email);
                        sp.setPrefData("customer_id", customer_id);
                        sp.setPrefData("profileImg", image);
                        sp.setPrefData("wallet", wallet);
                        sp.setPrefData("otp", otp);

                        Intent otpIntent = new Intent(SignUpActivity.this, OtpActivity.class);

                        // The extra tells OtpActivity which flow led there; the update flow also
                        // passes the mobile number under "MOBNO".
                        if(code==Links.UPDATE_INFO_FLAG){
                            otpIntent.putExtra("intent_extra_verify_mb_for_social_reg_using_login_key","PHONE_VERIFIY_THROUHG_OF_SOCIAL_LOGIN");
                            Log.e(TAG, "getResponse: Put PHONE*******************" );
                            otpIntent.putExtra("MOBNO",mobNo);
                        }else {

                            otpIntent.putExtra("intent_extra_otp_verification_from_sigh_up", "intent_extra_otp_verification_from_sign_up_val");
                        }
                        startActivity(otpIntent);
                    }
                }


            } else if (jsonObject.getString("status").equals("false")) {
                // The server's message is shown in an error dialog.
                CommonUtils.showAlertDialog(SignUpActivity.this, jsonObject.getString("message"), "Error");
            }
        }
    }

    /**
     * A null parameter set means validation already showed a toast, so no request is sent.
     */
    private void makeInfoUpdateApiCall() {
        RequestParams mRequestParam = null;
        mRequestParam = getUpdateInfoRequestParam();
        if (mRequestParam != null && URLUtil.isValidUrl("https://203.0.113.10/shop/api/update_info")) {
            WebServiceController mWebServiceController = new WebServiceController(this, this);
            mWebServiceController.sendRequest("https://203.0.113.10/shop/api/update_info", mRequestParam, Links.UPDATE_INFO_FLAG);
        }
    }

    /**
     * Checks customer_id, email, phone and name in that order. The first empty value shows a toast
     * and returns null. customer_id must already be in preferences, for example saved by an
     * earlier getResponse.
     */
    private RequestParams getUpdateInfoRequestParam() {
        RequestParams mRequestParam = new RequestParams();
        if (SpInstance.getInstance(SignUpActivity.this) != null) {

            if (!TextUtils.isEmpty(SpInstance.getInstance(SignUpActivity.this).getPrefData("customer_id"))) {
                mRequestParam.put("customer_id", SpInstance.getInstance(SignUpActivity.this).getPrefData("customer_id"));
            } else {
                CommonUtils.displayToastMsg(SignUpActivity.this, "Please Provide Customer Id");
                return null;
            }

            // The email is read from the field without trimming; in social mode that field holds
            // the locked social value.
            mSocialEmail = emailEt.getText().toString();
            if (!TextUtils.isEmpty(mSocialEmail)) {
                mRequestParam.put("email", mSocialEmail);
            } else {
                CommonUtils.displayToastMsg(SignUpActivity.this, "Please Provide Email Id");
                return null;
            }


            mSocialMbNo = mobileEt.getText().toString();
            if (!TextUtils.isEmpty(mSocialMbNo)) {
                // The same country-code prefix as in registration, for example "+44" +
                // "7700900123".
                mRequestParam.put("phone", mCountryCode + mSocialMbNo);
            } else {
                CommonUtils.displayToastMsg(SignUpActivity.this, "Please Provide Phone Number");
                return null;
            }

            if (!TextUtils.isEmpty(mSocialName)) {
                mRequestParam.put("name", mSocialName);
            } else {
                CommonUtils.displayToastMsg(SignUpActivity.this, "Please Provide User Name");
                return null;
            }


        }
        return mRequestParam;
    }


    /**
     * failure response of webservice will here.
     *
     * @param error
     * @throws JSONException
     */
    @Override
    public void failureResponse(int error) throws JSONException {
        // Error codes are passed to a shared handler, which decides what the user sees.
        CommonUtils.serverErrorDisplay(error, SignUpActivity.this);
    }

    /**
     * country code will get here after the country change.
     */
    @Override
    public void onCountrySelected() {
        // Runs on every picker change and stores the picker's full value for the next request.
        mCountryCode = getCountryCode();

    }
}
