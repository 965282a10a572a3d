package com.melvomex.eid.common

import com.melvomex.eid.common.util.PersianCalendarUtils
import java.util.GregorianCalendar

/** A calendar set to the start of the given Jalali (Persian) day; month is 0-based. */
class JalaliCalendar(year: Int, month: Int, day: Int) : GregorianCalendar() {
    init {
        // toGregorian takes and returns 1-based months, hence the +1 here and the -1 below.
        val g = PersianCalendarUtils.toGregorian(year, month + 1, day)
        // clear() zeroes the time fields, so the result is midnight rather than the current time.
        clear()
        set(g[0], g[1] - 1, g[2])
    }
}
