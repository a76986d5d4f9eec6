/*
 * Shows a dialog where the user picks a date on a DatePicker and an hour (0–23) and minute (0–59)
 * on two NumberPickers, starting one minute after the view is created. initCalendar must run
 * before the pickers are set up, because initTimePicker and the range and value calls read the
 * year, month, day, hour and minute it captures. onValueChange snaps hours and minutes back to the
 * starting time while mCalendar's date is today, then rewrites user_time and the time label.
 * onDateChanged moves mCalendar to the picked date and rewrites user_date. OK hands both strings
 * to the target fragment with result code 111.
 */
package com.meltatia.customer.dialogfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.meltatia.customer.R;
import com.meltatia.customer.custom.CustomTextView;

import java.util.Calendar;

public class DateAndTimeDialog extends DialogFragment
        implements NumberPicker.OnValueChangeListener,
        DatePicker.OnDateChangedListener,
        View.OnClickListener {

    private static String TAG = "Hello";
    private static final int HOURS_IN_HALF_DAY = 12;
    /**
     * 60 * 60 * 1000 is one hour in milliseconds, 3,600,000.
     */
    private static final int UPDATE_AM_PM_HANDLER_TIME_INTERVAL = 60 * 60 * 1000;

    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private DatePicker mDatePicker;
    private int mCurrentMonth;
    private int mCurrentDay;
    private int mCurrentYear, mCurrentHour, mCurrentMin, mCalendarAmPmValue, mHourOfDay, mDisplayCurrentHour;
    private Calendar mCalendar, mYearCalendar;
    private String displayCurrentTime;
    private int selectedHour;
    private Handler mHandler;

    /**
     * An empty string means not yet set; setCurrentDateTime fills only the empty ones, so a value
     * a caller assigns before the view is created is kept.
     */
    public String user_date = "";
    public String user_time = "";

    private CustomTextView selectedDateTv, selectedTimeTv, cancel_tv, ok_tv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView: DateAndTimeDialog *********");
        // Must come first: DatePicker.init and setCurrentValues below read the fields this fills.
        initCalendar();
        mHandler = new Handler();
        // Called before the view is attached, since Window.requestFeature must precede adding
        // content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_date_time, container, false);
        initTimePicker(view);
        addListner();
        setOnValueChangeListener(mHourPicker);
        setOnValueChangeListener(mMinutePicker);
        // A range of 0–23 makes the hour picker a 24-hour wheel, and wrapping lets scrolling past
        // 23 continue at 0.
        setRange(mHourPicker, 0, 23);
        setCurrentValues(mHourPicker, mCurrentHour);
        mHourPicker.setWrapSelectorWheel(true);
        setRange(mMinutePicker, 0, 59);
        setCurrentValues(mMinutePicker, mCurrentMin);
        mMinutePicker.setWrapSelectorWheel(true);
        // Only minutes get the two-digit formatter, so hours below 10 show as one digit on the
        // wheel, while the time label pads both through valFormat.
        TwoDigitFormatter formatter = new TwoDigitFormatter();
        mMinutePicker.setFormatter(formatter);
        // Runs after both pickers hold their starting values, so the first user_time is built from
        // them.
        setCurrentDateTime();

        return view;
    }

    private void addListner() {
        if (ok_tv != null)
            ok_tv.setOnClickListener(this);
        if (cancel_tv != null)
            cancel_tv.setOnClickListener(this);
    }

    /**
     * @param numberPicker NumberPicker Object
     * @return final range by substracting min value from max value
     */
    int getRange(NumberPicker numberPicker) {
        if (numberPicker != null) {
            Log.e(TAG, "getRange: numberPicker.getMaxValue()" + numberPicker.getMaxValue());
            Log.e(TAG, "getRange: numberPicker.getMinValue()" + numberPicker.getMinValue());
            return numberPicker.getMaxValue() - numberPicker.getMinValue();
        } else {
            return 0;
        }
    }


    private void setCurrentValues(NumberPicker numberPicker, int value) {
        if (numberPicker != null)
            numberPicker.setValue(value);
    }

    private void setRange(NumberPicker numberPicker, int min, int max) {
        if (numberPicker != null) {
            numberPicker.setMinValue(min);
            numberPicker.setMaxValue(max);
        }
    }

    private void setOnValueChangeListener(NumberPicker numberPicker) {
        if (numberPicker != null)
            numberPicker.setOnValueChangedListener(this);
    }

    private void initTimePicker(View view) {
        if (view != null) {
            ok_tv = view.findViewById(R.id.ok_tv);
            cancel_tv = view.findViewById(R.id.cancel_tv);
            selectedTimeTv = view.findViewById(R.id.selectedTimeTv);
            selectedDateTv = view.findViewById(R.id.selectedDateTv);
            mHourPicker = view.findViewById(R.id.hour_picker);
            mMinutePicker = view.findViewById(R.id.mintue_picker);
            mDatePicker = view.findViewById(R.id.datePicker);
            mDatePicker.init(mCurrentYear, mCurrentMonth, mCurrentDay, this);
            // A minimum one second before now keeps today selectable while blocking earlier days.
            mDatePicker.setMinDate(System.currentTimeMillis() - DateUtils.SECOND_IN_MILLIS);
            setDateOfDatePicker();
        }

    }

    /**
     * Does nothing until initCalendar has created mCalendar.
     */
    private void setDateOfDatePicker() {
        if (mCalendar != null && mDatePicker != null)
            mDatePicker.updateDate(mCurrentYear, mCurrentMonth, mCurrentDay);
    }


    /**
     * init calendar and set values in calendar
     */

    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        // For example, at 23:59 on the last day of a year, adding one minute gives 00:00 on the
        // first day of the next year, so every field read below comes from the shifted time.
        mCalendar.add(Calendar.MINUTE, 1); // one minute from now, carried into the hour and day
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        mCurrentMonth = mCalendar.get(Calendar.MONTH);
        mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY); // 24 hrs format
        Log.e(TAG, "initCalendar: " + mHourOfDay);
        mCurrentHour = mHourOfDay;// current selected hour
        mDisplayCurrentHour = mHourOfDay; // display value for hour
        mCurrentMin = mCalendar.get(Calendar.MINUTE);

    }


    /**
     * DatePicker months are 0-based, hence the + 1; a month index of 2 with day 5 becomes "03" and
     * "05" in the year-month-day string.
     */
    private void setCurrentDateTime() {
        if (user_time.equals("")) {
            setTimeValues();
        }
        if (user_date.equals("")) {
            int  month=mDatePicker.getMonth() + 1;
            user_date = mDatePicker.getYear() + "-" + valFormat(month) + "-" + valFormat( mDatePicker.getDayOfMonth() );
            selectedDateTv.setText(user_date);
        }
    }

    /**
     * update the time values
     */
    private void setTimeValues() {
        Log.e(TAG, "setCurrentDateTime: PM" + mHourPicker.getValue());
        int value = mHourPicker.getValue();
        selectedHour = mHourPicker.getValue();
        user_time = valFormat(value) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
        Log.e(TAG, "setCurrentDateTime: pm " + user_time);
        String time = valFormat(mHourPicker.getValue()) + ":" + valFormat(mMinutePicker.getValue()) + ":00";
        selectedTimeTv.setText(time);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        Log.e(TAG, "onValueChange: " + numberPicker + "Old  " + oldVal + "New  " + newVal);
        switch (numberPicker.getId()) {
            case R.id.hour_picker:
                // When the chosen day is today, the hour cannot go below the starting hour. Any
                // value at or below mHourOfDay snaps back to it.
                if (mCalendar != null && DateUtils.isToday(mCalendar.getTimeInMillis())) {
                    // if day picker is same as current date
                    mCurrentHour = mHourOfDay;
                    mHourPicker.setValue(mCurrentHour);
                    if (newVal <= mCurrentHour) {
                        mHourPicker.setValue(mCurrentHour);
                    } else
                        mHourPicker.setValue(newVal);
                }
                Log.e(TAG, "onValueChange: Hour" + mHourPicker.getValue());
                setTimeValues();
                break;
            case R.id.mintue_picker:

                int minValue = mMinutePicker.getMinValue();
                final int maxValue = mMinutePicker.getMaxValue();
                // mCalendar holds the starting time, one minute after the dialog was opened.
                // onDateChanged only changes its date fields, so these reads always return the
                // starting hour and minute.
                mCurrentHour = mCalendar.get(Calendar.HOUR_OF_DAY);// reset the hour value
                mCurrentMin = mCalendar.get(Calendar.MINUTE); //rest the min value
                if (mCalendar != null && DateUtils.isToday(mCalendar.getTimeInMillis())) {

                    // On today, with the starting hour selected, minutes at or before the starting
                    // minute snap back to it.
                    if ((mHourPicker.getValue() == mCurrentHour) && (mMinutePicker.getValue() <= mCurrentMin)) {
                        mMinutePicker.setValue(mCurrentMin);
                    } else {
                        mMinutePicker.setValue(newVal);
                    }
                }
                // Detects a wheel wrap: going from 59 to 0 counts as a forward roll and advances
                // the hour, so 10:59 scrolled on becomes 11:00; going from 0 to 59 steps the hour
                // back.
                if (oldVal == maxValue && newVal == minValue) {
                    mHourPicker.setValue(mHourPicker.getValue() + 1); // first it sets the hour value
                    // When the advanced hour equals the starting hour, the minute keeps the value
                    // the today check above gave it instead of newVal.
                    if (mHourPicker.getValue() != mCurrentHour) {//Compare for current hour
                        mMinutePicker.setValue(newVal); // than sets the min value
                    }
                } else if (oldVal == minValue && newVal == maxValue) {
                    mHourPicker.setValue(mHourPicker.getValue() - 1);
                }
                Log.e(TAG, "onValueChange: MinutePicker" + mMinutePicker.getValue());
                setTimeValues();
                break;
        }

    }

    /**
     * @param i  integer value get for two digit string format
     * @return String Foramatted value on the base of Integer value
     */
    public String valFormat(int i) {
        String value = (i <= 9 ? "0" + i : i + "");
        return value;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        //set Current values if date changed manually
        user_date = year + "-" + valFormat(month + 1) + "-" + valFormat(dayOfMonth);
        selectedDateTv.setText(user_date);

    }

    /**
     * Pads 0–9 with a leading zero for the minute wheel, the same rule valFormat applies to the
     * label strings.
     */
    private static class TwoDigitFormatter implements NumberPicker.Formatter {
        public TwoDigitFormatter() {
            Log.e(TAG, "TwoDigitFormatter: Constructor.....");
        }

        @Override
        public String format(int value) {
            if ((Integer.valueOf(value).compareTo(0) >= 0) && (Integer.valueOf(value).compareTo(9) <= 0)) {
                return "0" + String.valueOf(value);
            } else {
                return String.valueOf(value);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.ok_tv:
                Intent intent = new Intent();
                intent.putExtra("DATE", user_date);
                intent.putExtra("TIME", user_time);
                getTargetFragment().onActivityResult(getTargetRequestCode(), 111, intent);
                dismiss();
                break;
        }
    }
}
