/*
 * Runs the customer sign-in screen, where a phone-and-password form and Facebook and Google
 * sign-in buttons all end in a backend request whose reply is handled in one place. The password
 * path builds its parameters in login() and sends request id 1. The social paths fill the shared
 * mSocial* fields from the provider's profile; getSocialLoginParam then checks them and
 * makeSocialLoginApiCall sends request id 16. getResponse handles both ids: a reply with no mobile
 * number leads to SignUpActivity, an unverified account to OtpActivity, and a verified one to a
 * stored session and MainActivity. Provider results only arrive if onActivityResult passes them
 * on.
 */
package com.meltatia.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.loopj.android.http.RequestParams;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.meltatia.customer.R;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.helpers.GooglePlusHelper;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the click, country-change, web-reply and Google sign-in callbacks itself, so all its
 * state lives in the fields below and is shared across those callbacks.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, WebInterface, GooglePlusHelper.OnGoogleSignInListener, CountryCodePicker.OnCountryChangeListener {
    private static String TAG = "Hello";
    @BindView(R.id.mobileEt)
    CustomEditText phoneEt;
    @BindView(R.id.passwordEt)
    CustomEditText passwordEt;
    @BindView(R.id.loginButton)
    CustomTextView loginButton;
    @BindView(R.id.forgotPassBtnTv)
    CustomTextView forgotPassBtnTv;
    @BindView(R.id.newUserTv)
    LinearLayout newUserTv;
    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    /**
     * Preference store, set in initVar; login, getSocialLoginParam and getResponse all read or
     * write through it, so it must exist before any of them run.
     */
    StoreData sp;
    @BindView(R.id.img_gmail)
    ImageView imgGmail;
    @BindView(R.id.img_facebook)
    ImageView imgFacebook;

    GooglePlusHelper gplus_helper;
    private CallbackManager mCallBackManager;
    private LoginManager mFbLoginManager;
    private String mCountryCode;

    /**
     * Social profile fields filled by whichever provider callback succeeds last.
     * getSocialLoginParam reads them to build the request, and getResponse reads them again to
     * pass them on to SignUpActivity. mSocialEmail starts as an empty string rather than null, so
     * it is sent as "email" even when the provider gave none.
     */
    private String mSocialId;
    private String mSocialName;
    private String mSocialEmail = "";
    private String mSocialProfilePickUrl;
    private String mSocialMbNo;
    /**
     * 2 for Facebook and 3 for Google; getSocialLoginParam rejects any other value, including the
     * default 0.
     */
    private int mSocialLoginType;
    private String mSocialLoginBtnLbl;
    private FirebaseAuth mAuth;
    private TwitterAuthClient mTwitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initVar and addListner, because both attach listeners to the
        // bound views.
        ButterKnife.bind(this);
        initVar();
        addListner();

        mTwitterAuthClient = new TwitterAuthClient();
        // A Facebook token still held from an earlier visit is logged out and Firebase is signed
        // out, so every visit to this screen starts with no provider session.
        if (AccessToken.getCurrentAccessToken() != null) {
            Log.e(TAG, "onClick: Fb*****oncreate*");
            LoginManager.getInstance().logOut();
            CommonUtils.displayToastMsg(this, "Already login throuhg this facebook id");
        }
        if (FirebaseAuth.getInstance() != null)
            FirebaseAuth.getInstance().signOut();

        mAuth = FirebaseAuth.getInstance();
        gplus_helper = GooglePlusHelper.getInstance();
        gplus_helper.initialize(this, this);

        mFbLoginManager = LoginManager.getInstance();
        // The callback manager must exist before registerFacebookCallBack, which registers against
        // it, and before onActivityResult passes results to it.
        mCallBackManager = CallbackManager.Factory.create();
        registerFacebookCallBack();
        // Preselects the picker from the device's country, as given by CommonUtils.
        countryCodePicker.setCountryForNameCode(CommonUtils.getCountryCodeOnly(this));
    }

    /**
     * Caches the picker's value in mCountryCode, which login() puts in front of the typed phone
     * number, and returns the same value. Returns an empty string without touching the cache when
     * the picker is not bound.
     */
    private String getCountryCode() {
        if (countryCodePicker != null) {
            mCountryCode = (countryCodePicker.getFullNumberWithPlus());
            return mCountryCode;
        }
        return "";
    }

    /**
     * Facebook results reach this callback only through mCallBackManager, which onActivityResult
     * feeds, so nothing fires unless that relay runs.
     */
    private void registerFacebookCallBack() {
        if (mFbLoginManager != null) {
            mFbLoginManager.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e(TAG, "onSuccess: Facebook" + loginResult);

                    // After sign-in a Graph "me" request fetches the profile, asking for the
                    // fields named in string resources. The reply fills the social fields and then
                    // sends the backend call.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    if (object != null) {
                                        Log.e(TAG, "onCompleted: FaceBook Login" + object.toString());

                                        // Each field is copied only when the key is present, so a
                                        // field that is missing keeps whatever value an earlier
                                        // attempt left.
                                        try {
                                            if (object.has("id")) {
                                                mSocialId = object.getString("id");
                                            }
                                            if (object.has("name")) {
                                                mSocialName = object.getString("name");
                                            }

                                            if (object.has("email")) {
                                                mSocialEmail = object.getString("email");
                                            }
                                            if (object.has("picture")) {
                                                // The picture entry is read as a string and parsed
                                                // again to reach picture.data.url. Any JSONException
                                                // along the way skips makeSocialLoginApiCall
                                                // entirely, so no request is sent.
                                                JSONObject pictureJsonObj = new JSONObject(object.getString("picture"));
                                                if (pictureJsonObj.has("data")) {
                                                    JSONObject jsonObj = pictureJsonObj.getJSONObject("data");
                                                    if (jsonObj != null) {
                                                        if (jsonObj.has("url")) {
                                                            mSocialProfilePickUrl = jsonObj.getString("url");
                                                        }
                                                    }

                                                }
                                            }

                                            makeSocialLoginApiCall();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    // The parameters must be set before executeAsync, or the requested fields are
                    // not part of the request.
                    Bundle parameters = new Bundle();
                    parameters.putString(getString(R.string.graph_api_field), getString(R.string.graph_api_field_value));
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "onCancel: ");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG, "onError:FaceBook " + error);

                    // On an authorization error a leftover token is logged out, so the next tap
                    // starts a fresh login instead of reusing a bad token.
                    if (error instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    CommonUtils.displayToastMsg(LoginActivity.this, error.toString());
                }
            });
        }
    }

    private void initVar() {
        loginButton.setOnClickListener(this);
        forgotPassBtnTv.setOnClickListener(this);
        newUserTv.setOnClickListener(this);
        sp = SpInstance.getInstance(this);
    }

    private void addListner() {
        if (countryCodePicker != null) {
            countryCodePicker.setOnCountryChangeListener(this);
        }
        if (imgGmail != null) {
            imgGmail.setOnClickListener(this);
        }

        if (imgFacebook != null)
            imgFacebook.setOnClickListener(this);
    }


    /**
     * Routes the screen's taps. Only the Facebook case sets mSocialLoginType and the button label
     * up front; the Google case sets them later, in OnGSignSuccess.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                login();
                break;
            case R.id.forgotPassBtnTv:
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.newUserTv:
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;

            case R.id.img_gmail:
                gplus_helper.signIn(LoginActivity.this);
                break;
            case R.id.img_facebook:
                // 2 = Facebook social login type
                mSocialLoginType = 2;
                mSocialLoginBtnLbl = "Update Info With FaceBook";
                try {
                    // The SDK call is wrapped so that an exception thrown while starting the login
                    // is logged rather than ending the activity.
                    if (mFbLoginManager != null)
                        mFbLoginManager.logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile"));
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ImgFacebOOOK "+e.getMessage());
                    e.printStackTrace();
                }
                break;
        }

    }

    private void handleTwitterSession(TwitterSession session) {
        Log.d(TAG, "handleTwitterSession:" + session);

        AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token,
                session.getAuthToken().secret);
        if (mAuth != null)
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                Log.e(TAG, "onComplete: Get User Id" + mAuth.getUid());
                                Log.e(TAG, "onComplete: getDisplayName" + user.getDisplayName());
                                Log.e(TAG, "onComplete: getEmail" + user.getEmail());
                                Log.e(TAG, "onComplete: getPhoneNumber" + user.getPhoneNumber());
                                Log.e(TAG, "onComplete:getPhotoUrl " + user.getPhotoUrl());
                                if (user != null) {
                                    mSocialId = user.getUid();
                                    mSocialName = user.getDisplayName();
                                    mSocialEmail = user.getEmail();
                                    mSocialMbNo = user.getPhoneNumber();
                                    mSocialProfilePickUrl = user.getPhotoUrl().toString();
                                    makeSocialLoginApiCall();
                                }
                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(LoginActivity.this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
    }


    /**
     * Sends nothing when getSocialLoginParam returns null, meaning a required field was missing
     * and a toast was already shown, or when the social login URL fails URLUtil's check. Request
     * id 16 makes getResponse treat the reply as a social login.
     */
    private void makeSocialLoginApiCall() {
        RequestParams urlParams = getSocialLoginParam();
        Log.e(TAG, "makeSocialLoginApiCall: Param" + urlParams);
        if (urlParams != null) {
            if (URLUtil.isValidUrl(Links.SOCIAL_LOGIN_URL)) {
                WebServiceController webServiceController = new WebServiceController(this, this);
                webServiceController.sendRequest(Links.SOCIAL_LOGIN_URL, urlParams, 16);
            }

        }
    }

    /**
     * Refreshes the Firebase instance token into preferences and then reads it back as device_id.
     * Name, social type and social id are required: the first one that is missing shows a toast
     * and makes the method return null. For example, a Google account with no display name leaves
     * mSocialName as "", so the method stops at the name check. Email and image are added only
     * when they are not null.
     */
    private RequestParams getSocialLoginParam() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sp.setPrefData("firebase_key", refreshedToken);

        RequestParams socialLoginParam = new RequestParams();
        if (!TextUtils.isEmpty(mSocialName)) {
            socialLoginParam.put("name", mSocialName);
        } else {
            CommonUtils.displayToastMsg(this, "Please Provide User Name");
            return null;
        }
        // 2 = Facebook, 3 = Google
        if ((mSocialLoginType == 2) || (mSocialLoginType == 3)) {
            socialLoginParam.put("social_type", mSocialLoginType);
        } else {
            CommonUtils.displayToastMsg(this, "Please Provide Social Login Type");
            return null;
        }
        if (!TextUtils.isEmpty(mSocialId)) {
            socialLoginParam.put("social_id", mSocialId);
        } else {
            CommonUtils.displayToastMsg(this, "Please Provide Social Id");
            return null;
        }

        // device_type is always 1 for both the social and the password request.
        socialLoginParam.put("device_type", 1);
        socialLoginParam.put("device_id", sp.getPrefData("firebase_key"));

        if (mSocialEmail != null) {
            socialLoginParam.put("email", mSocialEmail);
        }
        if (mSocialProfilePickUrl != null) {
            socialLoginParam.put("image", mSocialProfilePickUrl);
        }

        return socialLoginParam;
    }


    /**
     * Checks the form in order (phone present, phone valid, password present) and puts an error on
     * the first field that fails before returning. The phone value sent is mCountryCode followed
     * by the trimmed number, so the country code comes from the last onCountrySelected. The reply
     * comes back through getResponse with request id 1.
     */
    private void login() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sp.setPrefData("firebase_key", refreshedToken);

        String phoneNo = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String code = mCountryCode;
        if (phoneNo.equals("")) {
            phoneEt.setError("Please enter mobile number");
            return;

        }
        if (!CommonUtils.isValidPhone(phoneNo)) {
            phoneEt.setError("Invalid Mobile number");
            return;
        }
        if (password.equals("")) {
            passwordEt.setError("Required");
            return;
        }

        RequestParams urlParams = new RequestParams();
        urlParams.put("phone", code + phoneNo);
        urlParams.put("device_type", 1);
        urlParams.put("device_id", sp.getPrefData("firebase_key"));
        urlParams.put("password", password);

        WebServiceController webServiceController = new WebServiceController(this, this);
        webServiceController.sendRequest(Links.LOGIN, urlParams, 1);

    }


    /**
     * Handles both login kinds; replies for any other request id are ignored. Every field is read
     * with getString, so a key missing from a successful reply throws a JSONException before
     * anything is stored or opened.
     */
    @Override
    public void getResponse(String response, int requestId) throws JSONException {
        if ((requestId == 1) || (requestId == 16)) {
            JSONObject jObj = new JSONObject(response);
            if (jObj.getString("status").equals("true")) {
                JSONObject response1 = jObj.getJSONObject("response");
                String customerId = response1.getString("customer_id");
                sp.setPrefData("customer_id", customerId);
                String customerName = response1.getString("customer_name");
                String customerMobile = response1.getString("customer_mobile");
                // mSocialMbNo is overwritten from the reply, so the check below depends on what
                // the server returned and not on the provider profile. A password login whose
                // reply has an empty mobile number also goes to sign-up.
                mSocialMbNo = response1.getString("customer_mobile");
                String customerEmail = response1.getString("customer_email");
                mSocialEmail = response1.getString("customer_email");
                String customerImage = response1.getString("customer_image");
                String customerWallet = response1.getString("customer_wallet");
                response1.getString("customer_status");
                response1.getString("customer_address");
                String customerOtp = response1.getString("customer_verification");

                // for social login
                if (TextUtils.isEmpty(mSocialMbNo)) {
                    Intent mSignUp = new Intent(this, SignUpActivity.class);
                    mSignUp.putExtra("intent_extra_social_login_key", "intent_extra_social_login_val");
                    mSignUp.putExtra("intent_extra_social_user_id", mSocialId);
                    mSignUp.putExtra("intent_extra_social_user_name", mSocialName);
                    mSignUp.putExtra("intent_extra_social_user_email", mSocialEmail);
                    mSignUp.putExtra("intent_extra_social_profile_pick_url", mSocialProfilePickUrl);
                    mSignUp.putExtra("intent_extra_social_login_type", mSocialLoginType);
                    mSignUp.putExtra("intent_extra_social_login_with_key", mSocialLoginBtnLbl);
                    startActivity(mSignUp);
                    finish();

                } else {
                    // A status of "0" shows the server message and stops, so no session is
                    // created.
                    if (response1.getString("customer_status").equals("0")) {
                        CommonUtils.showAlertDialog(this, jObj.getString("message"), "Error");
                        return;
                    }
                    // An unverified account has its details stored in preferences and opens
                    // OtpActivity. This screen is not finished, so it stays on the back stack.
                    if (response1.getString("customer_verification_status").equals("0")) {
                        sp.setPrefData("name", customerName);
                        sp.setPrefData("mobNo", customerMobile);
                        sp.setPrefData("email", customerEmail);
                        sp.setPrefData("customer_id", customerId);
                        sp.setPrefData("profileImg", customerImage);
                        sp.setPrefData("wallet", customerWallet);
                        sp.setPrefData("otp", customerOtp);
                        Intent mOtpVerification = new Intent(this, OtpActivity.class);
                        mOtpVerification.putExtra("intent_extra_otp_verification_from_login", "intent_extra_otp_verification_from_login_value");
                        startActivity(mOtpVerification);
                    } else {
                        sp.createSession(customerName, customerEmail, customerMobile,
                                customerId, customerImage, customerWallet);
                        Intent returnIntent = new Intent(this, MainActivity.class);
                        // Clearing the task puts MainActivity at the root, so Back cannot return
                        // to the login screen.
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(returnIntent);
                        finish();
                    }
                }

            } else if (jObj.getString("status").equals("false")) {
                CommonUtils.showAlertDialog(this, jObj.getString("message"), "Error");
            }
        }
    }

    /**
     * Every result is passed to the Google helper, the Twitter client and the Facebook callback
     * manager in turn; each one acts only on its own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        gplus_helper.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Failures for both request ids go to the shared server-error display.
     */
    @Override
    public void failureResponse(int requestId) throws JSONException {
        CommonUtils.serverErrorDisplay(requestId, this);
    }

    @Override
    public void OnGSignSuccess(GoogleSignInAccount account) {

        mSocialName = account.getDisplayName() == null ? "" : account.getDisplayName();
        mSocialEmail = account.getEmail();
        mSocialId = account.getId();
        mSocialLoginBtnLbl = "Login With Google";
        mSocialProfilePickUrl = null;
        Uri profilePickUrl = account.getPhotoUrl();
        if (profilePickUrl != null)
            mSocialProfilePickUrl = profilePickUrl.toString();
        else
            mSocialProfilePickUrl = "";

        // 3 = Google social login type
        mSocialLoginType = 3;
        makeSocialLoginApiCall();
        Log.e("googlePlusDetails", mSocialName + "  " + mSocialEmail + "  " + mSocialId + " " + mSocialProfilePickUrl);

    }


    @Override
    public void OnGSignError(GoogleSignInResult result) {
        Log.e("GplusError", result.toString());
    }

    @Override
    public void onCountrySelected() {
        mCountryCode = getCountryCode();
    }
}
