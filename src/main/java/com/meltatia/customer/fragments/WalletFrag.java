/*
 * Shows the customer's wallet balance and lets them pick or type an amount to add, then passes
 * that amount to PaymentGateWayActivity. When the activity is created, and again whenever a
 * launched activity returns, it posts the stored customer_id to the wallet-amount endpoint.
 * getResponse parses the JSON reply and writes "Kr  " plus the balance into the balance view. The
 * four preset buttons share one click handler that highlights the tapped button and fills the
 * amount field with "Kr  " plus its label, while touching the field clears that highlight and
 * opens the keyboard. getWalletAmt strips the prefix again, both for the minimum-50 check and for
 * the payment extra.
 */
package com.meltatia.customer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.PaymentGateWayActivity;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is used for managing customers wallet
 */
public class WalletFrag extends Fragment implements SocketDataParser, View.OnClickListener, TextWatcher, WebInterface, View.OnTouchListener {
    /**
     * Preferences store read for customer_id; it is obtained in onCreate only when mCtx is set,
     * which holds because the framework calls onAttach before onCreate. While it is null no
     * customer_id is sent and the balance request is skipped.
     */
    private StoreData mStoreData;
    /**
     * Context captured in onAttach; makeGetAmtFromWalletApiCall sends nothing while it is null.
     */
    private Context mCtx;
    private static String TAG = "Hello";

    /**
     * The view fields below are filled by WalletFrag_ViewBinding when ButterKnife.bind runs in
     * onCreateView and set back to null by unbind, so they are only usable between onCreateView
     * and onDestroyView.
     */
    @BindView(R.id.proceedToPaymentButton)
    TextView txtMakePayment;

    @BindView(R.id.txt_rs_hundress)
    TextView txtRsHundred;

    @BindView(R.id.txt_rs_five_hundred)
    TextView txtRsFiveHundred;

    @BindView(R.id.txt_rs_two_hundred)
    TextView txtRsTwoHundred;

    @BindView(R.id.txt_rs_one_thousend)
    TextView txtRsOneThousand;

    @BindView(R.id.balanceInWallet)
    TextView txtBalanceInWallet;

    @BindView(R.id.edit_enterAmountWallet)
    EditText editWalletMoney;
    /**
     * Handle returned by ButterKnife.bind; calling unbind a second time throws, so it is released
     * exactly once, in onDestroyView.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCtx != null) {
            mStoreData = SpInstance.getInstance(mCtx);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setToolbarTitle("Wallet");

        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // Binding must come before setOnClickListener; otherwise every view field is still null
        // and the null checks there would skip all listeners.
        unbinder = ButterKnife.bind(this, view);

        setOnClickListener();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The balance request runs here, after onAttach and onCreate have set mCtx and mStoreData;
        // its reply reaches getResponse with GET_MENENY_FROM_WALLET_FLAG.
        makeGetAmtFromWalletApiCall();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
    }

    /**
     * OnClick Events
     */
    @Override
    public void onClick(View v) {
        // Each preset button takes the same two steps: highlight the tapped button, then put its
        // label into the amount field with the "Kr  " prefix, so a label of "200" becomes "Kr
        // 200".
        switch (v.getId()) {
            case R.id.txt_rs_five_hundred:
                updateSelectedViewBackground(txtRsFiveHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsFiveHundred.getText().toString());
                break;
            case R.id.txt_rs_hundress:
                Log.e(TAG, "onClick: txt_rs_hundress ");
                updateSelectedViewBackground(txtRsHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsHundred.getText().toString());
                break;
            case R.id.txt_rs_one_thousend:
                updateSelectedViewBackground(txtRsOneThousand, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsOneThousand.getText().toString());
                break;
            case R.id.txt_rs_two_hundred:
                updateSelectedViewBackground(txtRsTwoHundred, R.color.colorOrange, R.color.white);
                updateBalanceInWallet(txtRsTwoHundred.getText().toString());
                break;
            case R.id.proceedToPaymentButton:
                // Checks run in order: empty text, whitespace-only text, non-numeric text, then
                // the minimum of 50. Each failure sets an error on the field and returns without
                // launching payment.
                String enteredAmtToAdd = editWalletMoney.getText().toString();
                if (enteredAmtToAdd.isEmpty()) {
                    editWalletMoney.setError("Please Enter Your Amount");
                    return;
                }

                if (enteredAmtToAdd != null && enteredAmtToAdd.trim().isEmpty()) {
                    editWalletMoney.setError("Please enter amount");
                    return;
                }

                int walletAmt;
                try {
                    // getWalletAmt drops the prefix, so "Kr  500" parses to 500 and a typed "75"
                    // to 75, while "Kr  12.5" or "abc" throws and is caught below.
                    walletAmt = Integer.parseInt(getWalletAmt(enteredAmtToAdd));
                } catch (NumberFormatException e) {
                    editWalletMoney.setError("Please enter amount");
                    return;
                }
                if (walletAmt >= 50) {
                    // The prefix is added only when missing, so getWalletAmt always reads the
                    // second token. For a typed "300", text becomes "Kr  300" and the AMT extra is
                    // "300".
                    String text = !enteredAmtToAdd.startsWith("Kr  ") ? "Kr  ".concat(enteredAmtToAdd) : enteredAmtToAdd;

                    Intent intent = new Intent(getActivity(), PaymentGateWayActivity.class);
                    intent.putExtra("AMT", getWalletAmt(text));
                    intent.putExtra("PAY_TYPE", "Add_Money");
                    startActivityForResult(intent, 2);
                } else {
                    editWalletMoney.setError("Please add Minimum amount" + " Kr   50");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returning activity, whatever its request or result code: it empties the
        // amount field and requests the balance again, so the view shows any change the payment
        // screen made.
        editWalletMoney.setText("");
        makeGetAmtFromWalletApiCall();
    }

    /**
     * Extracts the amount from text such as "Kr  100", or returns the text itself if it has no currency prefix
     */
    private String getWalletAmt(String enteredAmtToAdd) {
        String enteredAmt = "";

        // Splits on runs of whitespace and keeps the second token when there are several, so "Kr
        // 100" gives ["Kr", "100"] and returns "100". A single token such as "100" is returned
        // unchanged, and tokens after the second are ignored.
        String data[] = enteredAmtToAdd.split("\\s+");
        if (data != null && data.length > 1) {
            enteredAmt = data[1];
        }else{
            enteredAmt = data[0];
        }

        return enteredAmt;
    }

    /**
     * Set OnClick Listeners
     */
    private void setOnClickListener() {
        // Each bound view is null-checked before a listener is attached. The amount field gets a
        // touch listener, not a click listener, so onTouch can clear the preset highlight and
        // bring up the keyboard.
        if (txtRsHundred != null) {
            txtRsHundred.setOnClickListener(this);
        }

        if (txtRsTwoHundred != null) {
            txtRsTwoHundred.setOnClickListener(this);
        }

        if (txtRsFiveHundred != null) {
            txtRsFiveHundred.setOnClickListener(this);
        }

        if (txtRsOneThousand != null) {
            txtRsOneThousand.setOnClickListener(this);
        }

        if (txtMakePayment != null) {
            txtMakePayment.setOnClickListener(this);
        }

        if (editWalletMoney != null) {
            editWalletMoney.setOnTouchListener(this);
        }
    }

    /**
     * Adding Listener to the amount field
     */
    private void addTxtWatcherListener() {
        // Registers this fragment as the field's TextWatcher; removeTxtWatcherListener below
        // detaches the same instance.
        if (editWalletMoney != null) {
            editWalletMoney.addTextChangedListener(this);
        }
    }

    private void removeTxtWatcherListener() {
        if (editWalletMoney != null) {
            editWalletMoney.removeTextChangedListener(this);
        }
    }


    /**
     * Api Call
     */

    private RequestParams getAddAmtParam(String amount) {
        // Builds customer_id plus amount; when mStoreData is null only the amount is included.
        RequestParams param = new RequestParams();
        if (mStoreData != null) {
            param.put("customer_id", mStoreData.getPrefData("customer_id"));
        }
        param.put("amount", amount);

        return param;
    }

    /**
     * Add Selected amount to wallet balance field
     */
    private void updateBalanceInWallet(String text) {
        if (editWalletMoney != null && text != null) {
            // Replaces whatever the user typed. The prefix must be exactly "Kr  " with two spaces,
            // because onClick tests for it with startsWith before adding it.
            editWalletMoney.setText("Kr  " + text);
        }
    }

    /**
     * Update Selected view background
     *
     * @param view
     * @param selectedBgColor
     * @param selectedTxtColor
     */
    private void updateSelectedViewBackground(TextView view, int selectedBgColor, int selectedTxtColor) {
        // All four presets are first reset to the transparent background and gray text, then the
        // given view gets the filled background and white text, so only one preset appears
        // selected at a time.
        setUnSelectedViewBackground(txtRsHundred);
        setUnSelectedViewBackground(txtRsTwoHundred);
        setUnSelectedViewBackground(txtRsFiveHundred);
        setUnSelectedViewBackground(txtRsOneThousand);

        txtRsHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));
        txtRsTwoHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));
        txtRsFiveHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));
        txtRsOneThousand.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));

        setUnSelectedViewBackground(view);

        // setBackground is available only from API 16 (JELLY_BEAN); older devices fall back to
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ContextCompat.getDrawable(this.getActivity(), R.drawable.two_side_rounded_button_filled));
        }else{
            view.setBackgroundDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.two_side_rounded_button_filled));
        }
        view.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.white));
    }

    /**
     * Set text view background
     */
    private void setUnSelectedViewBackground(TextView view) {
        // Same API 16 split as in updateSelectedViewBackground, here with the transparent
        // drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ContextCompat.getDrawable(this.getActivity(), R.drawable.two_side_rounded_button_transparent));
        }else{
            view.setBackgroundDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.two_side_rounded_button_transparent));
        }
    }

    /**
     * TEXTWATCHER
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editWalletMoney != null) {
            String enteredAmtToAdd = editWalletMoney.getText().toString();
        }
    }

    @Override
    public void parseResponse(String response) {

    }

    @Override
    public void getResponse(String response, int flag) {
        Log.e(TAG, "getResponse: " + response + "Flag  " + flag);
        // Handles replies for both the add-money and the get-balance flags. A status-true reply
        // updates the balance view and, for an add, also shows a success toast. A status-false
        // reply that has a message shows that message. Anything else is ignored.
        if (response != null && flag == Links.ADD_MENENY_IN_WALLET_FLAG || flag == Links.GET_MENENY_FROM_WALLET_FLAG) {
            try {
                JSONObject reader = new JSONObject(response);
                if (reader.has("status") && reader.getBoolean("status")) {
                    if (flag == Links.ADD_MENENY_IN_WALLET_FLAG) {
                        CommonUtils.displayToastMsg(getActivity(), "Amount is added to wallet successfully");
                    }

                    // getJSONObject throws when "response" is missing, so such a reply ends in the
                    // catch below and the balance text stays as it was.
                    JSONObject object = reader.getJSONObject("response");
                    if (object != null && object.has("customer_wallet")) {
                        String amt = object.getString("customer_wallet");
                        if (amt != null) {
                            setBalanceAmtView(object.getString("customer_wallet"));
                        }
                    }

                } else if (reader.has("status") && !reader.getBoolean("status") && reader.has("message")) {
                    String message = reader.getString("message");
                    CommonUtils.displayToastMsg(getActivity(), message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failureResponse(int errorCode) throws JSONException {

    }

    private void setBalanceAmtView(String walletAmt) {
        // Null or empty balances are skipped, so the previous text remains; "250" is shown as "Kr
        // 250".
        if (txtBalanceInWallet != null && !TextUtils.isEmpty(walletAmt)) {
            txtBalanceInWallet.setText("Kr  " + walletAmt);
        }
    }


    /*----- WALLET BALANCE API CALL -------*/

    private void makeGetAmtFromWalletApiCall(){
        RequestParams requestParams = getGetAmtFromApiCallRequestParam();
        // Sends only when a context exists and customer_id was added, which needs mStoreData;
        // otherwise the balance view keeps its old text.
        if(mCtx != null && requestParams != null && requestParams.has("customer_id")) {
            WebServiceController webServiceController = new WebServiceController(mCtx, this);
            webServiceController.sendRequest("https://203.0.113.10/meltatia/api/get_wallet_amount", requestParams, Links.GET_MENENY_FROM_WALLET_FLAG);
        }
    }

    private RequestParams getGetAmtFromApiCallRequestParam(){
        // customer_id is the only parameter, and it is left out when mStoreData is null, which
        // stops the request in makeGetAmtFromWalletApiCall.
        RequestParams params = new RequestParams();
        if(mStoreData != null){
            params.put("customer_id", mStoreData.getPrefData("customer_id"));
        }

        return params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the touch, so the EditText's own touch handling never runs;
        // focus, cursor and keyboard are set up here by hand instead. The listener fires for every
        // event of a gesture, down, move and up, so this block repeats within one touch.
        editWalletMoney.setEnabled(true);
        editWalletMoney.requestFocus();
        editWalletMoney.setFocusableInTouchMode(true);
        editWalletMoney.setFocusable(true);

        // Places the cursor after the existing text, such as "Kr  200", so typing continues at the
        // end.
        editWalletMoney.setSelection(editWalletMoney.getText().length());

        // Removes the preset highlight, because the amount is now being typed rather than picked.
        setUnSelectedViewBackground(txtRsHundred);
        txtRsHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));

        setUnSelectedViewBackground(txtRsTwoHundred);
        txtRsTwoHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));

        setUnSelectedViewBackground(txtRsFiveHundred);
        txtRsFiveHundred.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));

        setUnSelectedViewBackground(txtRsOneThousand);
        txtRsOneThousand.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.text_gray));

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the touch itself was consumed above.
        imm.showSoftInput(editWalletMoney, InputMethodManager.SHOW_FORCED);

        return true;
    }
}
