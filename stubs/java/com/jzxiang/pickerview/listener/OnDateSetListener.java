/*
 * Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener of the TimePickerDialog library,
 * which no registry serves: gets the chosen time, in milliseconds since the epoch.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
