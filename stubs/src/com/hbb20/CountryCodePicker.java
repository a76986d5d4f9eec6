// Stand-in for com.hbb20 CountryCodePicker: shows the selected region and its calling code (from
// libphonenumber); a tap opens a list of the supported regions to pick another.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String nameCode;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(defaultRegion());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCountry();
            }
        });
    }

    /** Selects the region with this ISO code (any case); an unknown code selects the default region. */
    public void setCountryForNameCode(String countryNameCode) {
        String code = countryNameCode == null ? "" : countryNameCode.trim().toUpperCase(Locale.ROOT);
        select(phoneUtil.getSupportedRegions().contains(code) ? code : defaultRegion());
    }

    /** The default locale's region if supported, else US. */
    private String defaultRegion() {
        String region = Locale.getDefault().getCountry();
        return phoneUtil.getSupportedRegions().contains(region) ? region : "US";
    }

    public String getFullNumberWithPlus() {
        return "+" + phoneUtil.getCountryCodeForRegion(nameCode);
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void select(String code) {
        show(code);
        if (listener != null) {
            listener.onCountrySelected();
        }
    }

    private void show(String code) {
        nameCode = code;
        setText(code + " +" + phoneUtil.getCountryCodeForRegion(code));
    }

    private void pickCountry() {
        final List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return name(a).compareToIgnoreCase(name(b));
            }
        });
        String[] items = new String[regions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = name(regions.get(i)) + " (" + regions.get(i) + ") +" + phoneUtil.getCountryCodeForRegion(regions.get(i));
        }
        // A plain AlertDialog list without a search box, unlike the library's own picker dialog.
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(regions.get(which));
                    }
                })
                .show();
    }

    private static String name(String region) {
        return new Locale("", region).getDisplayCountry();
    }
}
