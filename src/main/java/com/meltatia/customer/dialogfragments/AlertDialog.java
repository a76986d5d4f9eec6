/*
 * Shows a yes/no question without a title bar and, on "yes", hands the user on to a
 * CancelReasonDialog aimed at the fragment that asked. One of the two caller fields is set by the
 * constructor used, and that field decides which fragment gets the chosen reason. A copy the
 * framework re-creates has neither caller, so it closes itself as soon as its view is built.
 */
package com.meltatia.customer.dialogfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.fragments.WaitingForDriverFrag;
import com.meltatia.customer.fragments.YourRides;

@SuppressLint("ValidFragment")
public class AlertDialog extends DialogFragment {

    @BindView(R.id.noTv)
    CustomTextView noTv;
    @BindView(R.id.yesTv)
    CustomTextView yesTv;
    /**
     * At most one of these two is non-null, chosen by the constructor; both stay null in the
     * no-argument case.
     */
    WaitingForDriverFrag frag = null;
    YourRides yourfrag = null;

    /** For the framework, which re-creates a shown dialog (after a rotation, say); see onCreateView. */
    public AlertDialog() {
    }

    public AlertDialog(WaitingForDriverFrag frag) {
        this.frag = frag;
    }

    public AlertDialog(YourRides yourRides) {
        this.yourfrag = yourRides;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content view is set, so this
        // must stay ahead of anything that adds content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_alert_dialog, container, false);
        // Fills noTv and yesTv; initVar reads them, so it must come after this call.
        ButterKnife.bind(this, view);
        initVar();
        // Re-created by the framework: the screen that asked is gone, and so is its question.
        if (frag == null && yourfrag == null) dismiss();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only touches outside the dialog are blocked from closing it; the back button can still
        // cancel it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void initVar() {
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, so only the reason list stays on screen.
                dismiss();
                CancelReasonDialog cancelReasonDialog = new CancelReasonDialog();
                // The caller that is non-null becomes the target, and request code 1 is passed
                // along so CancelReasonDialog can report it back through getTargetRequestCode.
                if (frag == null) {
                    cancelReasonDialog.setTargetFragment(yourfrag, 1);
                } else if (yourfrag == null) {
                    cancelReasonDialog.setTargetFragment(frag, 1);
                }

                cancelReasonDialog.show(getFragmentManager(), "dialog");
            }
        });
    }
}
