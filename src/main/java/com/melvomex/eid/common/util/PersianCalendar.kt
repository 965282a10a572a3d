/*
 * Each Jalali getter converts the calendar's current Gregorian year, month and day afresh, so it
 * follows any later set or add.
 */
package com.melvomex.eid.common.util

import java.util.GregorianCalendar

/** A GregorianCalendar read and set in Jalali (Persian) dates; months are 1-based. */
class PersianCalendar : GregorianCalendar() {
    val persianYear: Int get() = jalali()[0]
    val persianMonth: Int get() = jalali()[1]
    val persianDay: Int get() = jalali()[2]
    val persianLongDate: String
        get() = "$persianDay ${PersianCalendarConstants.persianMonthNames[persianMonth - 1]} $persianYear"

    /**
     * Only year, month and day change; the time-of-day fields keep their values.
     */
    fun setPersianDate(year: Int, month: Int, day: Int) {
        val g = PersianCalendarUtils.toGregorian(year, month, day)
        set(g[0], g[1] - 1, g[2])
    }

    private fun jalali() = PersianCalendarUtils.toJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))
}
