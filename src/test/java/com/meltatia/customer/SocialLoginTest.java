/*
 * Drives LoginActivity's Google and Facebook buttons with the account set in the meltatia.signin
 * system property (id, name and email, comma-separated) and checks where each sign-in lands.
 * signIn replays Android's activity-result round trip: it takes the intent the button started for
 * a result, builds that screen, feeds its result back to the login screen, then drains the main
 * looper. The first test takes a new account through SignUpActivity and OtpActivity to
 * MainActivity, then asks the server's social_login endpoint whether the account is now verified.
 * The second sets up a verified account on the server first, so sign-in goes straight to main.
 */
package com.meltatia.customer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.meltatia.customer.activities.LoginActivity;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.OtpActivity;
import com.meltatia.customer.activities.SignUpActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with Google or Facebook through the sign-in stand-ins (setting meltatia.signin). */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    @Before
    public void setUp() throws Exception {
        // Port 0 here, where Start passes the port it reads from -Dport.
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so the account is cleared here;
        // noAccountOrNoNameStaysOnLogin relies on it being unset for its first two sign-ins.
        System.clearProperty("meltatia.signin");
        // LoginManager.getInstance is process-wide, so logging out keeps one test's Facebook
        // sign-in from carrying into the next.
        LoginManager.getInstance().logOut();
    }

    /** Taps the sign-in button, runs the sign-in screen it opens and hands its result back, as Android does. */
    @SuppressWarnings("unchecked")
    private static void signIn(LoginActivity login, int button) throws Exception {
        login.findViewById(button).performClick();
        // The for-result record holds the exact intent that receiveResult must be given later to
        // match the request.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The same start is also queued among plain started activities; taking it off here means a
        // later getNextStartedActivity, such as the null check in noAccountOrNoNameStaysOnLogin,
        // sees only what the login screen starts next.
        shadowOf(login).getNextStartedActivity();
        // The screen class comes from the intent's component, so one helper serves both the Google
        // and the Facebook button.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        // Only create() runs, so the screen's result must already be set by the end of onCreate;
        // the code and intent are read straight after.
        Activity screen = Robolectric.buildActivity(cls, request.intent).create().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Work the login screen posts while handling the result, such as starting the next screen,
        // runs here before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInOfANewAccountCompletesItThroughOtp() throws Exception {
        // Id "g-2001", name, then email.
        System.setProperty("meltatia.signin", "g-2001,Gina Google,gina@example.com");
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        signIn(login, R.id.img_gmail);
        SignUpActivity signUp = AppHarness.awaitNext(login);
        EditText name = signUp.findViewById(R.id.fullNameEt), email = signUp.findViewById(R.id.emailEt);
        assertEquals("Gina Google", name.getText().toString());
        assertEquals("gina@example.com", email.getText().toString());
        // Both fields are filled from the account and locked, and the password block is hidden,
        // since a social account signs up without one.
        assertFalse(name.isEnabled() || email.isEnabled());
        assertEquals(View.GONE, signUp.findViewById(R.id.registerPwdLayout).getVisibility());
        TextView button = signUp.findViewById(R.id.signUpButton);
        assertEquals("Login With Google", button.getText().toString());
        // The first click has no mobile number yet and must be refused with a toast before any OTP
        // is sent.
        button.performClick();
        assertEquals("Please Provide Phone Number", ShadowToast.getTextOfLatestToast());
        ((EditText) signUp.findViewById(R.id.mobileEt)).setText("5550200001");
        button.performClick();
        OtpActivity otp = AppHarness.awaitNext(signUp);
        ((EditText) otp.findViewById(R.id.enterOTPCodeEt)).setText(AppHarness.otp("+15550200001"));
        otp.findViewById(R.id.verifyButton).performClick();
        assertTrue(AppHarness.awaitNext(otp) instanceof MainActivity);
        assertTrue(AppHarness.sp().isLoggedIn());
        assertEquals("Gina Google", AppHarness.sp().getPrefData("name"));
        assertEquals("+15550200001", AppHarness.sp().getPrefData("mobNo"));
        // Social type "3" is Google and "2" Facebook in these calls; asking again with the same id
        // shows the server now marks the account verified ("1").
        JSONObject again = AppHarness.call("/app/api/social_login", "social_type", "3", "social_id", "g-2001", "name", "Gina Google");
        assertEquals("1", again.getJSONObject("response").getString("customer_verification_status"));
    }

    @Test
    public void facebookSignInOfAKnownAccountOpensMain() throws Exception {
        // Create, give a phone, and confirm it by OTP straight against the server, so the app's
        // sign-in finds a known, verified account.
        String id = AppHarness.call("/app/api/social_login", "social_type", "2", "social_id", "fb-3001", "name", "Fred Facebook",
                "email", "fred@example.com").getJSONObject("response").getString("customer_id");
        AppHarness.call("/app/api/update_info", "customer_id", id, "phone", "+15550200002");
        AppHarness.call("/app/api/update_phoneno", "id", id, "phone", "+15550200002", "otp", AppHarness.otp("+15550200002"));
        System.setProperty("meltatia.signin", "fb-3001,Fred Facebook,fred@example.com");
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        signIn(login, R.id.img_facebook);
        assertTrue(AppHarness.awaitNext(login) instanceof MainActivity);
        assertTrue(AppHarness.sp().isLoggedIn());
        // The session keeps the customer id the server issued, not one the app made up.
        assertEquals(id, AppHarness.sp().getPrefData("customer_id"));
        assertEquals("Fred Facebook", AppHarness.sp().getPrefData("name"));
    }

    @Test
    public void noAccountOrNoNameStaysOnLogin() throws Exception {
        // The property is still unset for these two sign-ins; they only have to leave the login
        // screen in place without throwing.
        LoginActivity login = (LoginActivity) AppHarness.startApp();
        signIn(login, R.id.img_gmail);
        signIn(login, R.id.img_facebook);
        // Id "g-2003" with both name and email empty.
        System.setProperty("meltatia.signin", "g-2003,,");
        signIn(login, R.id.img_gmail);
        assertEquals("Please Provide User Name", ShadowToast.getTextOfLatestToast());
        // signIn already consumed the sign-in screen's start, so anything here would be a move
        // away from login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
