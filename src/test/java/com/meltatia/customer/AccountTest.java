/*
 * Robolectric tests that drive the account screens through their views against the test server.
 * setUp starts the server and prepares the device for each test. Each test seeds accounts with
 * register or direct API calls, launches the app through AppHarness.startApp, then types, clicks
 * and waits for the screen each reply opens. Server-side state is checked with AppHarness.call and
 * the stored session with AppHarness.sp(). OTPs are read from the server's /test/otp endpoint,
 * never from the app.
 */
package com.meltatia.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.meltatia.customer.activities.ChangePassword;
import com.meltatia.customer.activities.LoginActivity;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.OtpActivity;
import com.meltatia.customer.activities.ResetPasswordActivity;
import com.meltatia.customer.activities.SignUpActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, sign up with an OTP, forgot password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** The picker's country on this device (US). */
    private static final String CODE = "+1";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the first test pick a free port; the server then stays up for later tests,
        // while prepareDevice resets app statics and device state for each test.
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    /** Registers a customer on the server (verified when asked); its id. */
    static String register(String number, String password, boolean verify) throws Exception {
        // Worked example: number 5550100001 gives phone +15550100001, the same string the picker's
        // +1 prefix produces in the app.
        String phone = CODE + number;
        JSONObject r = AppHarness.call("/app/api/registration", "name", "Test " + number, "email", number + "@example.com",
                "phone", phone, "password", password);
        // Without verify the account stays unverified, which sends a later login or password reset
        // through the OTP screen.
        if (verify) AppHarness.call("/app/api/typeotp", "phone", phone, "otp", AppHarness.otp(phone));
        // The id is read from the registration reply, not from the verify reply.
        return r.getJSONObject("response").getString("customer_id");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into the text "null", so comparisons still work
        // when no error is set.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private static String alert() throws Exception {
        // Returns the newest alert's message, which may be an earlier alert of the same test;
        // where a second alert follows, callers wait on its expected text instead.
        AppHarness.waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Activity logIn(LoginActivity login, String number, String password) throws Exception {
        type(login, R.id.mobileEt, number);
        type(login, R.id.passwordEt, password);
        click(login, R.id.loginButton);
        // Returns whichever screen the login reply opens, MainActivity or OtpActivity, so callers
        // cast it or check its type.
        return AppHarness.awaitNext(login);
    }

    @Test
    public void logInOpensMain() throws Exception {
        // The account is verified, so the login reply opens MainActivity straight away.
        String id = register("5550100001", "pass1234", true);
        assertTrue(logIn((LoginActivity) AppHarness.startApp(), "5550100001", "pass1234") instanceof MainActivity);
        assertTrue(AppHarness.sp().isLoggedIn());
        assertEquals(id, AppHarness.sp().getPrefData("customer_id"));
        assertEquals("Test 5550100001", AppHarness.sp().getPrefData("name"));
    }

    @Test
    public void signUpVerifiesTheOtpAndOpensMain() throws Exception {
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        click(login, R.id.newUserTv);
        SignUpActivity signUp = AppHarness.next(login);
        type(signUp, R.id.fullNameEt, "Sara Signup");
        type(signUp, R.id.emailEt, "sara@example.com");
        type(signUp, R.id.mobileEt, "5550100002");
        type(signUp, R.id.pwdEt, "pass1234");
        click(signUp, R.id.signUpButton);
        OtpActivity otp = AppHarness.awaitNext(signUp);
        assertEquals("", AppHarness.sp().getPrefData("otp")); // the code goes by SMS only
        // The code is fetched from the server's record for +15550100002.
        type(otp, R.id.enterOTPCodeEt, AppHarness.otp(CODE + "5550100002"));
        click(otp, R.id.verifyButton);
        assertTrue(AppHarness.awaitNext(otp) instanceof MainActivity);
        assertTrue(AppHarness.sp().isLoggedIn());
        assertEquals("Sara Signup", AppHarness.sp().getPrefData("name"));
        JSONObject account = AppHarness.call("/app/api/login", "phone", CODE + "5550100002", "password", "pass1234");
        assertEquals("1", account.getJSONObject("response").getString("customer_verification_status"));
    }

    @Test
    public void signUpChecks() throws Exception {
        // The number is registered first, so the last submit reaches the server's duplicate check.
        register("5550100006", "pass1234", true);
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        click(login, R.id.newUserTv);
        SignUpActivity signUp = AppHarness.next(login);
        type(signUp, R.id.fullNameEt, "Sam Signup");
        type(signUp, R.id.mobileEt, "5550100006");
        type(signUp, R.id.pwdEt, "pass1234");
        click(signUp, R.id.signUpButton);
        assertEquals("All the fields are Required", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.emailEt, "sam@example.com");
        // A five-digit number is rejected in the app with a field error.
        type(signUp, R.id.mobileEt, "55501");
        click(signUp, R.id.signUpButton);
        assertEquals("Invalid Mobile number", error(signUp, R.id.mobileEt));
        type(signUp, R.id.mobileEt, "5550100006");
        click(signUp, R.id.signUpButton);
        // The server's refusal quotes the full number, country code included.
        assertEquals("Mobile number +15550100006 is already registered", alert());
        assertFalse(AppHarness.sp().isLoggedIn());
    }

    @Test
    public void logInChecks() throws Exception {
        // The account is unverified, so the correct password later leads to the OTP screen rather
        // than home.
        register("5550100005", "pass1234", false);
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        // Checks run in order (empty mobile, invalid mobile, empty password), and each click stops
        // at the first one that fails.
        click(login, R.id.loginButton);
        assertEquals("Please enter mobile number", error(login, R.id.mobileEt));
        type(login, R.id.mobileEt, "12345");
        click(login, R.id.loginButton);
        assertEquals("Invalid Mobile number", error(login, R.id.mobileEt));
        type(login, R.id.mobileEt, "5550100005");
        click(login, R.id.loginButton);
        assertEquals("Required", error(login, R.id.passwordEt));
        type(login, R.id.passwordEt, "wrong123");
        click(login, R.id.loginButton);
        // This password passes the app's checks and is refused by the server.
        assertEquals("Incorrect mobile number or password", alert());
        // The account is not verified yet: the OTP screen sends a new OTP.
        OtpActivity otp = (OtpActivity) logIn(login, "5550100005", "pass1234");
        // Waiting for this toast before reading the code makes sure otp() sees the newly sent one.
        AppHarness.waitForToast("OTP sent to +15550100005");
        // A two-digit code passes the app and is rejected by the server, which shows the check is
        // made on the server.
        type(otp, R.id.enterOTPCodeEt, "12");
        click(otp, R.id.verifyButton);
        // The earlier password alert stays the latest until this one shows, so the wait is on the
        // text.
        AppHarness.waitFor("the server's refusal", () -> "Invalid OTP".equals(alert()));
        type(otp, R.id.enterOTPCodeEt, AppHarness.otp(CODE + "5550100005"));
        click(otp, R.id.verifyButton);
        assertTrue(AppHarness.awaitNext(otp) instanceof MainActivity);
        assertTrue(AppHarness.sp().isLoggedIn());
    }

    @Test
    public void blockedAccountIsRefused() throws Exception {
        // No account is registered; the test expects the server to refuse this number as blocked.
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("DK");
        // With the picker set to DK, the number is sent with that country's code instead of CODE.
        type(login, R.id.mobileEt, "11223344");
        type(login, R.id.passwordEt, "secret123");
        click(login, R.id.loginButton);
        assertEquals("Your account is blocked. Please contact support", alert());
        assertFalse(AppHarness.sp().isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Forgot password for a verified number, the code typed, the new password asked for; the screen that answers. */
    private ChangePassword forgotPassword(String phone, String code) throws Exception {
        // Always registers a verified account, so the reset goes straight to the OTP screen.
        register(phone, "oldpass1", true);
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        click(login, R.id.forgotPassBtnTv);
        ResetPasswordActivity reset = AppHarness.next(login);
        type(reset, R.id.etMobileNo, phone);
        click(reset, R.id.resetButton);
        OtpActivity otp = AppHarness.awaitNext(reset);
        assertEquals("", AppHarness.sp().getPrefData("otp")); // the code goes by SMS only
        // A null code uses the server's current OTP; any other value is typed as given.
        type(otp, R.id.enterOTPCodeEt, code == null ? AppHarness.otp(CODE + phone) : code);
        click(otp, R.id.verifyButton);
        // The OTP screen opens ChangePassword synchronously on verify, before any server reply;
        // the code is checked when the new password is submitted, as the invalid-code test shows.
        ChangePassword change = AppHarness.next(otp);
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass1");
        click(change, R.id.btn_change_password);
        // Returns the screen at once; callers wait for the reply that the submit triggers.
        return change;
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        LoginActivity login = AppHarness.awaitNext(forgotPassword("5550100003", null));
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn(login, "5550100003", "newpass1") instanceof MainActivity);
    }

    @Test
    public void forgotPasswordCodeIsCheckedByTheServer() throws Exception {
        // The wrong code still reaches ChangePassword and fails only on submit.
        forgotPassword("5550100008", "12");
        assertEquals("Invalid OTP", alert());
        // The old password still logs in, so the refused reset left the account unchanged.
        assertEquals("Login successful", AppHarness.call("/app/api/login", "phone", CODE + "5550100008", "password", "oldpass1").getString("message"));
    }

    @Test
    public void forgotPasswordChecks() throws Exception {
        register("5550100007", "oldpass1", false);
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        click(login, R.id.forgotPassBtnTv);
        ResetPasswordActivity reset = AppHarness.next(login);
        click(reset, R.id.resetButton);
        assertEquals("Invalid Mobile number", error(reset, R.id.etMobileNo));
        // A well-formed number that was never registered passes the app and is refused by the
        // server.
        type(reset, R.id.etMobileNo, "5550100099");
        click(reset, R.id.resetButton);
        assertEquals("Mobile number is not registered", alert());
        // An unverified number verifies an OTP first, then sets the password.
        type(reset, R.id.etMobileNo, "5550100007");
        click(reset, R.id.resetButton);
        AppHarness.waitFor("the verify alert", () -> "Mobile no is not verified".equals(alert()));
        // Its positive button leads on to the OTP screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OtpActivity otp = AppHarness.awaitNext(reset);
        AppHarness.waitForToast("OTP sent to +15550100007");
        type(otp, R.id.enterOTPCodeEt, AppHarness.otp(CODE + "5550100007"));
        click(otp, R.id.verifyButton);
        ChangePassword change = AppHarness.next(otp);
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass2");
        click(change, R.id.btn_change_password);
        assertEquals("Passwords do not match", error(change, R.id.et_confirm_password));
        type(change, R.id.et_confirm_password, "newpass1");
        click(change, R.id.btn_change_password);
        assertTrue(logIn((LoginActivity) AppHarness.awaitNext(change), "5550100007", "newpass1") instanceof MainActivity);
    }

    @Test
    public void logOutDisconnectsClearsTheSessionAndOpensLogin() throws Exception {
        final String id = register("5550100004", "pass1234", true);
        // The session is written straight into storage, skipping the login screens, so startApp
        // opens MainActivity.
        AppHarness.sp().createSession("Test 5550100004", "5550100004@example.com", CODE + "5550100004", id, "", "0");
        MainActivity main = (MainActivity) AppHarness.startApp();
        // The server's /test/sockets count for this customer must reach 1 before logout is tested.
        AppHarness.waitFor("the socket", () -> AppHarness.call("/test/sockets", "customer_id", id).getInt("open") == 1);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Logout", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Cancel"
        assertTrue(AppHarness.sp().isLoggedIn());
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Logout sits on the negative button, labelled Ok; the label is checked so that swapped
        // buttons fail here first.
        assertEquals("Ok", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHarness.awaitNext(main) instanceof LoginActivity);
        assertFalse(AppHarness.sp().isLoggedIn());
        // logout clears the whole preferences file, so every stored key reads back as an empty
        // string.
        assertEquals("", AppHarness.sp().getPrefData("customer_id"));
        AppHarness.waitFor("the socket to close", () -> AppHarness.call("/test/sockets", "customer_id", id).getInt("open") == 0);
    }
}
