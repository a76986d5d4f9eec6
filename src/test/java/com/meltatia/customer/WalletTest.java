/*
 * Opens the wallet from the drawer of a logged-in MainActivity and checks three things: the
 * balance shown against the server's get_wallet_amount answer, the amount checks, and two top-ups
 * that both end unpaid. topUp follows one payment round trip: the wallet starts
 * PaymentGateWayActivity for a result with the amount, and a button there loads a URL in its
 * WebView. load then fetches that URL to find where the redirects end, and the end URL goes to the
 * WebView client's onPageFinished, whose failure result is handed back to the wallet. The balance
 * is read again at the end, so unpaid top-ups must leave it unchanged.
 */
package com.meltatia.customer;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.PaymentGateWayActivity;
import com.meltatia.customer.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, its balance and a top-up through the payment page (which answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Set by the test before amount() or topUp are used, since both read views from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    /** Loads the page as a WebView would, the server setting standing in for the page's host; the URL it ends on. */
    private static String load(String url) throws Exception {
        // HttpURLConnection follows same-protocol redirects by default, so after the response
        // getURL gives the page the chain ends on.
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtils.serverUrl(url)).openConnection();
        assertEquals(200, c.getResponseCode());
        // Only the final path is kept and put on a fixed https host, giving the URL form the
        // payment page's client is expected to see.
        return "https://pay.example" + c.getURL().getPath();
    }

    private String balance() throws Exception {
        // Formatted as the wallet shows it, "Kr", two spaces, then the amount; customer "1" is the
        // one whose session the test creates.
        return "Kr  " + AppHarness.call("/app/api/get_wallet_amount", "customer_id", "1")
                .getJSONObject("response").getString("customer_wallet");
    }

    private EditText amount() {
        return main.findViewById(R.id.edit_enterAmountWallet);
    }

    /** Proceeds to pay, pays on the page with the button, and hands the result back to the wallet. */
    private void topUp(int button, String amt, String endsOn) throws Exception {
        // Cleared so the toast checked below can only come from this top-up.
        ShadowToast.reset();
        main.findViewById(R.id.proceedToPaymentButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(amt, started.intent.getStringExtra("AMT"));
        assertEquals("Add_Money", started.intent.getStringExtra("PAY_TYPE"));
        PaymentGateWayActivity pay = Robolectric.buildActivity(PaymentGateWayActivity.class, started.intent).setup().get();
        pay.findViewById(button).performClick();
        WebView web = pay.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric's WebView fetches nothing and only records the URL, so the server is called
        // here to find where the page would end.
        String end = load(url);
        assertEquals("https://pay.example/gateway/payment/" + endsOn, end);
        shadowOf(web).getWebViewClient().onPageFinished(web, end);
        // Two seconds of looper time let the delayed work started by onPageFinished run before the
        // toast and the finish are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(" Amount not added try again", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals("FAILURE", result.getStringExtra("result"));
        shadowOf(main).receiveResult(started.intent, shadowOf(pay).getResultCode(), result);
        // After a failed payment the wallet empties the amount field.
        assertEquals("", amount().getText().toString());
    }

    @Test
    public void balanceMinimumAndUnpaidTopUps() throws Exception {
        AppHarness.sp().createSession("Demo Customer", "demo@example.com", "+4512345678", "1", "", "250");
        main = (MainActivity) AppHarness.startApp();
        AppHarness.openDrawerItem(main, R.id.nav_wallet);
        final String balance = balance();
        // The balance is waited for rather than checked at once, since it only shows once the
        // wallet has fetched it.
        AppHarness.waitFor("the balance", () -> AppHarness.screenText(main).contains("Balance in wallet\n" + balance + "\n"));
        assertTrue(AppHarness.screenText(main).startsWith("Wallet\n"));

        main.findViewById(R.id.proceedToPaymentButton).performClick();
        assertEquals("Please Enter Your Amount", amount().getError().toString());
        amount().setText("40");
        main.findViewById(R.id.proceedToPaymentButton).performClick();
        // 40 is under the minimum; the message gives the minimum, 50, in the same "Kr" form.
        assertEquals("Please add Minimum amount Kr   50", amount().getError().toString());
        // A decimal or only spaces is not a whole number and gets the general message, not the
        // minimum one.
        for (String typed : new String[]{"60.5", "   "}) { // no whole number
            amount().setText(typed);
            main.findViewById(R.id.proceedToPaymentButton).performClick();
            assertEquals("Please enter amount", amount().getError().toString());
        }

        amount().setText("75");
        // Each button ends on a different path, payment_failure or error, and both must come back
        // to the wallet as FAILURE.
        topUp(R.id.btn_payment1, "75", "payment_failure");
        // The 200 preset fills the field, which becomes the amount sent to the payment page.
        main.findViewById(R.id.txt_rs_two_hundred).performClick();
        assertEquals("Kr  200", amount().getText().toString());
        topUp(R.id.btn_payment2, "200", "error");
        assertEquals(balance, balance());
    }
}
