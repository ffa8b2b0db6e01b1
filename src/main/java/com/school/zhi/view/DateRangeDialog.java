package com.school.zhi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.school.zhi.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dialog with one date picker for the start and one for the end. The positive button reports both
 * dates to the callback. The two dates are not compared with each other.
 */
public class DateRangeDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface DateSetListener {

        /**
         * @param startview        The start date picker.
         * @param startyear        The start year that was set.
         * @param startmonthOfYear The start month that was set (0-11).
         * @param startdayOfMonth  The start day of the month that was set.
         * @param endview          The end date picker.
         * @param endyear          The end year that was set.
         * @param endmonthOfYear   The end month that was set (0-11).
         * @param enddayOfMonth    The end day of the month that was set.
         */
        public void onDatesSet(DatePicker startview, int startyear, int startmonthOfYear, int startdayOfMonth,
                               DatePicker endview, int endyear, int endmonthOfYear, int enddayOfMonth);
    }

    private final DatePicker startPicker;
    private final DatePicker endPicker;

    private final DateSetListener callback;
    private TextView dateText;

    /**
     * @param context  The context the dialog is to run in.
     * @param theme    the theme to apply to this dialog
     * @param callBack How the parent is notified that the date is set.
     * @param year     The initial year of the dialog.
     * @param monthOfYear      The initial month of the dialog.
     * @param dayOfMonth       The initial day of the dialog.
     */
    public DateRangeDialog(Context context, int theme,
                           DateSetListener callBack,
                           int year,
                           int monthOfYear,
                           int dayOfMonth,
                           boolean showday,
                           String datestring) {
        super(context, theme);
        callback = callBack;

        // getContext returns the themed context, so the inflated layout picks up the theme.
        Context themeContext = getContext();
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);
        LayoutInflater inflater =
                (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        setView(view);
        startPicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date mydate = new Date(System.currentTimeMillis());
        endPicker = (DatePicker) view.findViewById(R.id.datePickerEnd);
        dateText = (TextView) view.findViewById(R.id.tv_datastring);
        dateText.setText(datestring);
        // Both pickers start on the same date. Registering this dialog as listener routes every
        // change to onDateChanged.
        startPicker.init(year, monthOfYear, dayOfMonth, this);
        endPicker.init(year, monthOfYear, dayOfMonth, this);
        // When showday is false only year and month are visible, but the day of month is still
        // reported.
        if (!showday) {
            hideDaySpinner(startPicker);
            hideDaySpinner(endPicker);
        }
    }

    /**
     * clearFocus commits a value being typed into a spinner's text field before the values are
     * read.
     */
    private void notifyDateSelected() {
        if (callback != null) {
            startPicker.clearFocus();
            endPicker.clearFocus();
            callback.onDatesSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(), endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        }
    }

    /**
     * 隐藏日
     *
     * @param datePicker
     */
    @SuppressWarnings("rawtypes")
    private void hideDaySpinner(DatePicker datePicker) {
        Field[] pickerFields = datePicker.getClass().getDeclaredFields();
        for (Field pf : pickerFields) {

            if ("mDaySpinner".equals(pf.getName())) {
                pf.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = pf.get(datePicker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            notifyDateSelected();
        }

    }

    /**
     * Re-inits the changed picker with its new value and this listener. Only the two known picker
     * ids are handled.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        {
            if (view.getId() == R.id.datePickerStart) {
                startPicker.init(year, monthOfYear, dayOfMonth, this);
            }
            if (view.getId() == R.id.datePickerEnd) {
                endPicker.init(year, monthOfYear, dayOfMonth, this);
            }

        }
    }

    /**
     * Restores both pickers from the keys onSaveInstanceState writes. A missing key reads as 0.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int startyear = savedInstanceState.getInt("start_year");
        int startMonth = savedInstanceState.getInt("start_month");
        int startday = savedInstanceState.getInt("start_day");
        startPicker.init(startyear, startMonth, startday, this);
        int endyear = savedInstanceState.getInt("end_year");
        int endMonth = savedInstanceState.getInt("end_month");
        int endday = savedInstanceState.getInt("end_day");
        endPicker.init(endyear, endMonth, endday, this);
    }

    /**
     * Months are saved 0-11, as DatePicker reports them.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("start_year", startPicker.getYear());
        state.putInt("start_month", startPicker.getMonth());
        state.putInt("start_day", startPicker.getDayOfMonth());
        state.putInt("end_year", endPicker.getYear());
        state.putInt("end_month", endPicker.getMonth());
        state.putInt("end_day", endPicker.getDayOfMonth());
        return state;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
