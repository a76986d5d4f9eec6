/*
 * Reads the invoice JSON once in onCreate and fills the text views from it. The pay button appears
 * only for card invoices and carries the CRN and amount on to the payment screen. Every exit,
 * whether pay, close or back, finishes this screen so it is not left on the back stack.
 */
package com.meltatia.customer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invoice of a finished ride (extra "Invoice", the server's invoice JSON). A card payment is
 * paid through PaymentGateWayActivity; closing leads back to MainActivity.
 */
public class CardInvoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts out empty so that the labels can still be filled when parsing fails.
     */
    private JSONObject invoice = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_invoice);
        // If the extra is missing or is not valid JSON, the catch below keeps the empty object.
        // optString then returns "", so the labels show only their prefixes, such as "CRN " and
        // "Kr  ".
        try {
            invoice = new JSONObject(getIntent().getStringExtra("Invoice"));
        } catch (JSONException | NullPointerException e) {
            Log.e("CardInvoiceActivity", "invoice", e);
        }
        ((CustomTextView) findViewById(R.id.txt_crn)).setText("CRN " + invoice.optString("crn"));
        ((CustomTextView) findViewById(R.id.txt_base_fare)).setText("Kr  " + invoice.optString("basic_amount"));
        ((CustomTextView) findViewById(R.id.txt_tax)).setText("Kr  " + invoice.optString("total_tax"));
        ((CustomTextView) findViewById(R.id.txt_total)).setText("Kr  " + invoice.optString("final_amount"));
        ((CustomTextView) findViewById(R.id.txt_payment_type)).setText(invoice.optString("payment_type"));
        View pay = findViewById(R.id.btn_pay);
        // The match on "card" ignores case, so "Card" also shows the button. Any other payment
        // type, or no type at all, hides it.
        pay.setVisibility(invoice.optString("payment_type").equalsIgnoreCase("card") ? View.VISIBLE : View.GONE);
        pay.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.btn_pay) {
            intent = new Intent(this, PaymentGateWayActivity.class);
            // The CRN and final amount are passed on exactly as the invoice text has them, with no
            // parsing or formatting.
            intent.putExtra("CRN", invoice.optString("crn"));
            intent.putExtra("PAY_TYPE", "card");
            intent.putExtra("AMT", invoice.optString("final_amount"));
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing here means that going back from the next screen cannot return to this invoice.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back follows the close path, which opens MainActivity and finishes this screen.
        onClick(findViewById(R.id.btn_close));
    }
}
