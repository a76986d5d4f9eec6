/*
 * Checks the new password locally and then posts it to UPDATE_PASSWORD together with the phone
 * number and OTP from the intent. On success the whole task is replaced by the login screen. A
 * reply with a false status shows the server's message, and a transport failure is handed to
 * CommonUtils.serverErrorDisplay.
 */
package com.meltatia.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomEditText;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New password with the OTP typed (extras "MOB_NO" and "OTP"), which the server checks; success leads to the login screen.
 */
public class ChangePassword extends BaseActivity implements WebInterface {
    private CustomEditText etPassword, etConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        etPassword = findViewById(R.id.et_new_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        // Both fields are trimmed before use, so input made only of spaces counts as empty and the
        // trimmed password is what gets sent.
        String password = etPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        // The checks run in order and only the first one that fails sets an error. For example, an
        // empty new password is flagged even when the confirm field does not match.
        if (password.equals("")) {
            etPassword.setError("Required");
        } else if (confirm.equals("")) {
            etConfirmPassword.setError("Required");
        } else if (!password.equals(confirm)) {
            etConfirmPassword.setError("Passwords do not match");
        } else {
            RequestParams params = new RequestParams();
            // The phone number and OTP are forwarded exactly as the previous screen supplied them;
            // they are not checked here.
            params.put("phone", getIntent().getStringExtra("MOB_NO"));
            params.put("otp", getIntent().getStringExtra("OTP"));
            params.put("password", password);
            // Flag 1 is the only request this screen makes, so getResponse does not branch on it.
            new WebServiceController(this, this).sendRequest(Links.UPDATE_PASSWORD, params, 1);
        }
    }

    @Override
    public void getResponse(String response, int flag) throws JSONException {
        JSONObject json = new JSONObject(response);
        // status is compared as the string "true". A missing key makes getString throw, and
        // WebServiceController logs that JSONException.
        if (json.getString("status").equals("true")) {
            CommonUtils.displayToastMsg(this, json.getString("message"));
            Intent intent = new Intent(this, LoginActivity.class);
            // Clearing the task removes the OTP and password screens, so back from login cannot
            // return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (!isFinishing()) {
            CommonUtils.showAlertDialog(this, json.getString("message"), "Error");
        }
    }

    @Override
    public void failureResponse(int flag) throws JSONException {
        CommonUtils.serverErrorDisplay(flag, this);
    }
}
