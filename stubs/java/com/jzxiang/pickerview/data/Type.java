/*
 * Stand-in for com.jzxiang.pickerview.data.Type of the TimePickerDialog library, which no
 * registry serves: which fields the dialog lets the user pick, from the year on (ALL: year to
 * minute; YEAR_MONTH_DAY_HOUR: year to hour).
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL(5),
    YEAR_MONTH_DAY_HOUR(4);

    /** How many of year, month, day, hour and minute are shown. */
    public final int fieldCount;

    Type(int fieldCount) {
        this.fieldCount = fieldCount;
    }
}
