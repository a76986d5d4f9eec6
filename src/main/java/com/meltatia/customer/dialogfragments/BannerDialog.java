/*
 * Shows a banner without a title bar, with an image, a title and a description taken from the
 * argument bundle, and closes when the close button is tapped. The views are bound in
 * onCreateView. The bundle is read later, in onActivityCreated, so the views already exist when
 * they are filled.
 */
package com.meltatia.customer.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.utils.LoadImage;

public class BannerDialog extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.img_banner)
    ImageView imagBanner;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_description)
    TextView txtDescription;

    @BindView(R.id.btn_close)
    ImageView btnClose;

    /**
     * Used only as the tag of the image-path log line.
     */
    private static String TAG = "Hello";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lty_banner_dialog, container, false);
        ButterKnife.bind(this, view);
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound by this point, because onCreateView runs before onActivityCreated.
        getBundleData();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        // With no arguments, the layout keeps whatever its views show by default.
        if (bundle != null) {
            if (imagBanner != null) {
                Log.e(TAG, "getBundleData: " + bundle.getString("BANNER_IMAGE"));
                LoadImage.imageLoader(imagBanner, bundle.getString("BANNER_IMAGE"));
            }

            if (txtTitle != null) {
                // A missing key makes getString return null, and that null is what gets passed to
                // setText.
                txtTitle.setText(bundle.getString("BANNER_TITLE"));
            }

            if (txtDescription != null) {
                txtDescription.setText(bundle.getString("BANNER_DESCRIPTION"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnClose is registered, so every click that reaches here comes from the close
        // button.
        dismiss();
    }

    private void setListener() {
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }
}
