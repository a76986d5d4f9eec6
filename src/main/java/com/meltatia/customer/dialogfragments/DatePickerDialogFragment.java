/*
 * Shows a date-only picker that starts at today and returns the chosen year, month and day to the
 * target fragment. ButterKnife binds the views in onCreateView before the listeners and the
 * starting date are set, since both steps need the bound fields. onDateChanged keeps the three
 * fields in step with the picker, and Set sends them as int extras with result code 121. onResume
 * makes the dialog non-cancelable, so only the two buttons close it.
 */
package com.meltatia.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener, DatePicker.OnDateChangedListener {

    private Calendar mCalendar;
    /**
     * The month is 0-based, as Calendar gives it.
     */
    private int mCurrentYear, mCurrentMonth, mCurrentDay;

    @BindView(R.id.datePicker)
    DatePicker mDatePicker;

    @BindView(R.id.btn_cancel)
    CustomTextView mBtnCancel;
    @BindView(R.id.btn_set)
    CustomTextView mBtnSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initCalendar();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.lyt_date_picker_dialog_fragment, container, false);
        // Must run before addListener and setDateOfDatePicker, which read the bound fields.
        ButterKnife.bind(this, view);
        addListener();
        setDateOfDatePicker();

        return view;

    }

    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
    }


    private void setDateOfDatePicker() {
        if (mDatePicker != null) {
            mDatePicker.init(mCurrentYear, mCurrentMonth, mCurrentDay, this);
            // 1000 ms before now keeps today selectable and blocks earlier days.
            mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
            if (mCalendar != null && mDatePicker != null)
                mDatePicker.updateDate(mCurrentYear, mCurrentMonth, mCurrentDay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set Dialog as cancelable or not
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_set:
                Intent intent = new Intent();
                // intent_extra_month carries the 0-based month, so the receiver adds one for
                // display.
                intent.putExtra("intent_extra_year", mCurrentYear);
                intent.putExtra("intent_extra_month", mCurrentMonth);
                intent.putExtra("intent_extra_day_of_month", mCurrentDay);
                getTargetFragment().onActivityResult(getTargetRequestCode(), 121, intent);
                dismiss();
                break;
        }
    }

    private void addListener() {
        if (mBtnCancel != null)
            mBtnCancel.setOnClickListener(this);
        if (mBtnSet != null)
            mBtnSet.setOnClickListener(this);
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        this.mCurrentYear = year;
        this.mCurrentMonth = monthOfYear;
        this.mCurrentDay = dayOfMonth;

    }
}
