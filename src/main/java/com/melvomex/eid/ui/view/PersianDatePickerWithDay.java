/*
 * Lets the user pick a Persian year, month and day with three NumberPickers, and converts that
 * triple to and from a PersianCalendar or a Date. The constructor reads styled attributes for
 * timezone, year range, initial values, month names and the description line, validates them and
 * clamps the day to the month's length. One listener shared by all three pickers keeps the day
 * picker's maximum at 31, 30, or 29 or 30 for month 12 depending on leap year, and refreshes the
 * description. Saved state keeps the shown date as milliseconds and restores it through
 * setDisplayDate.
 */
package com.melvomex.eid.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvomex.eid.R;
import com.melvomex.eid.common.util.PersianCalendar;
import com.melvomex.eid.common.util.PersianCalendarConstants;
import com.melvomex.eid.common.util.PersianCalendarUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PersianDatePickerWithDay extends LinearLayout {
    /**
     * Because all three pickers share this listener, a change of year also rechecks month 12. For
     * example, with month 12 and day 30, moving to a year that is not leap sets the day to 29 and
     * lowers the maximum to 29.
     */
    NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            boolean persianLeapYear = PersianCalendarUtils.isPersianLeapYear(yearPicker.getValue());
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            // Months 1 to 6 have 31 days, so the current day never needs changing here, only the
            // maximum needs restoring.
            if (month < 7) {
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(31);
            } else if (month > 6 && month < 12) {
                // Months 7 to 11 have 30 days. Going from month 6 day 31 to month 7 moves the day
                // to 30.
                if (day == 31) {
                    dayPicker.setValue(30);
                }
                dayPicker.setMinValue(1);
                dayPicker.setMaxValue(30);
            } else if (month == 12) {
                // Month 12 has 29 days in a common year and 30 in a leap year, judged by
                // isPersianLeapYear on the year picker's current value.
                if (!persianLeapYear) {
                    if (day > 29) {
                        dayPicker.setValue(29);
                    }
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(29);
                } else {
                    if (day == 31) {
                        dayPicker.setValue(30);
                    }
                    dayPicker.setMinValue(1);
                    dayPicker.setMaxValue(30);
                }
            }
            if (displayDescription) {
                descriptionView.setText(getDisplayPersianDate().getPersianLongDate());
            }
            if (dateChangedListener != null) {
                // The listener interface declares no callback; the values are only read.
                yearPicker.getValue();
                monthPicker.getValue();
                dayPicker.getValue();
            }
        }
    };
    /**
     * Set once from the displayDescription attribute. When true, every picker change rewrites
     * descriptionView with the long Persian date.
     */
    private boolean displayDescription;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private TextView descriptionView;
    private PersianDatePickerWithDay.OnDateChangedListener dateChangedListener;
    /**
     * Used only to build the calendar that supplies the constructor's defaults.
     * getDisplayPersianDate and setDisplayDate build calendars without it.
     */
    private String timeZoneId = null;


    /**
     * yearRange defaults to 90 and is reused by setDisplayPersianDate to centre new bounds on a
     * given year.
     */
    private int maxYear, minYear, yearRange;


    public PersianDatePickerWithDay(Context context) {
        this(context, null);
    }


    public PersianDatePickerWithDay(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public PersianDatePickerWithDay(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this layout as root makes the pickers and the description view children
        // of this LinearLayout.
        View view = inflater.inflate(R.layout.gss_eid_sl_persian_date_picker_with_day,
                this);

        yearPicker = view.findViewById(R.id.yearNumberPicker);
        monthPicker = view.findViewById(R.id.monthNumberPicker);
        dayPicker = view.findViewById(R.id.dayNumberPicker);
        descriptionView = view
                .findViewById(R.id.descriptionTextView);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PersianDatePicker, 0, 0);

        timeZoneId = a.getString(R.styleable.PersianDatePicker_timezone);
        PersianCalendar persianCalendar = null;
        // The timezone changes only which "today" supplies the default year, month and day.
        if (timeZoneId == null || timeZoneId.isEmpty()) {
            persianCalendar = new PersianCalendar();
        } else {
            persianCalendar = new PersianCalendar();
            persianCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }

        yearRange = a.getInteger(R.styleable.PersianDatePicker_yearRange, 90);

        // The defaults are today's Persian year minus and plus yearRange, so 1403 with a range of
        // 90 gives 1313 to 1493.
        minYear = a.getInt(R.styleable.PersianDatePicker_minYear, persianCalendar.getPersianYear() - yearRange);
        maxYear = a.getInt(R.styleable.PersianDatePicker_maxYear, persianCalendar.getPersianYear() + yearRange);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);

        int selectedYear = a.getInt(R.styleable.PersianDatePicker_selectedYear, persianCalendar.getPersianYear());
        // An explicit selectedYear outside the bounds throws IllegalArgumentException instead of
        // being clamped.
        if (selectedYear > maxYear || selectedYear < minYear) {
            throw new IllegalArgumentException(String.format(Locale.US, "Selected year (%d) " +
                "must be between minYear(%d) and maxYear(%d)", selectedYear, minYear, maxYear));
        }

        yearPicker.setValue(selectedYear);
        yearPicker.setOnValueChangedListener(valueChangeListener);


        boolean displayMonthNames = a.getBoolean(R.styleable.PersianDatePicker_displayMonthNames,
            false);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        if (displayMonthNames) {
            // Names replace the numbers 1 to 12 in the display only; getMonth still returns the
            // number.
            monthPicker.setDisplayedValues(PersianCalendarConstants.persianMonthNames);
        }

        int selectedMonth = a.getInteger(R.styleable.PersianDatePicker_selectedMonth,
            persianCalendar.getPersianMonth());
        if (selectedMonth < 0 || selectedMonth > 12) {
            throw new IllegalArgumentException(String.format(Locale.US, "Selected month (%d) " +
                "must be between 1 and 12", selectedMonth));
        }
        monthPicker.setValue(selectedMonth);
        monthPicker.setOnValueChangedListener(valueChangeListener);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);


        int selectedDay = a.getInteger(R.styleable.PersianDatePicker_selectedDay,
            persianCalendar.getPersianDay());
        if (selectedDay > 31 || selectedDay <= 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Selected day (%d) " +
                "must be between 1 and 31", selectedDay));
        }

        // This applies the same clamp as the listener, so month 8 with day 31 becomes 30. The day
        // picker's maximum stays at 31 until a picker value changes.
        if (selectedMonth > 6 && selectedMonth < 12 && selectedDay == 31 || (selectedMonth == 12 && PersianCalendarUtils.isPersianLeapYear(selectedYear) && selectedDay == 31))
            selectedDay = 30;
        else if (selectedMonth == 12 && !PersianCalendarUtils.isPersianLeapYear(selectedYear) && selectedDay > 29)
            selectedDay = 29;

        dayPicker.setValue(selectedDay);
        dayPicker.setOnValueChangedListener(valueChangeListener);

        displayDescription = a.getBoolean(R.styleable.PersianDatePicker_displayDescription,
            false);
        if (displayDescription) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(getDisplayPersianDate().getPersianLongDate());
        }

        // recycle comes after the last attribute read; the TypedArray must not be used after it.
        a.recycle();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    /**
     * Each call builds a new calendar from the three picker values at that moment, so earlier
     * results are not updated later.
     */
    public Date getDisplayDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(yearPicker.getValue(),
            monthPicker.getValue(), dayPicker.getValue());
        return persianCalendar.getTime();
    }

    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(yearPicker.getValue(),
            monthPicker.getValue(), dayPicker.getValue());
        return persianCalendar;
    }


    public int getMonth() {
        return monthPicker.getValue();
    }


    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * Only the displayed date is saved, as milliseconds. Year bounds are not part of this state.
     */
    public static final class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        long displayMillis;

        /**
         * The read order must match writeToParcel: the superclass state first, then the long.
         */
        private SavedState(Parcel in) {
            super(in);
            displayMillis = in.readLong();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(displayMillis);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restoring goes through setDisplayPersianDate, which also centres the year bounds on the
        // restored year.
        setDisplayDate(new Date(ss.displayMillis));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.displayMillis = getDisplayDate().getTime();
        return ss;
    }

    public void setDisplayDate(Date date) {
        PersianCalendar pc = new PersianCalendar();
        pc.setTimeInMillis(date.getTime());
        setDisplayPersianDate(pc);
    }

    public void setDisplayPersianDate(PersianCalendar persianCalendar) {
        int year = persianCalendar.getPersianYear();
        int month = persianCalendar.getPersianMonth();
        int day = persianCalendar.getPersianDay();

        // This applies the same month-length clamp as the constructor, for example month 12 day 30
        // in a common year becomes 29.
        if (month > 6 && month < 12 && day == 31 || (month == 12 && PersianCalendarUtils.isPersianLeapYear(year) && day == 31))
            day = 30;
        else if (month == 12 && !PersianCalendarUtils.isPersianLeapYear(year) && day > 29)
            day = 29;

        // The day is set before the year and month pickers change, then set again once they hold
        // their new values.
        dayPicker.setValue(day);

        // The bounds become year ± yearRange, replacing any values set through setMinYear or
        // setMaxYear. For a year of 1380 with a range of 90, the bounds are 1290 to 1470.
        minYear = year - yearRange;
        maxYear = year + yearRange;
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
    }


    /**
     * Only the upper bound changes; the day picker's maximum is not recomputed.
     */
    public void setMaxYear(int max) {
        this.maxYear = max;
        yearPicker.setMaxValue(maxYear);
    }


    public void setMinYear(int min) {
        this.minYear = min;
        yearPicker.setMinValue(min);
    }


    public void setOnDateChangedListener(
        PersianDatePickerWithDay.OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    /**
     * The interface declares no methods, so registering a listener only makes the change handler
     * read the picker values.
     */
    public interface OnDateChangedListener {

    }

}
