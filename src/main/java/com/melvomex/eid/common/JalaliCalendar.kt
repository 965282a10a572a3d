package com.melvomex.eid.common

import com.melvomex.eid.common.util.PersianCalendarUtils
import java.util.GregorianCalendar

/**
 * The start of a Persian (Jalali) day; month is 0-based, as in java.util.Calendar.
 */
class JalaliCalendar(year: Int, month: Int, day: Int) : GregorianCalendar() {
    init {
        val g = PersianCalendarUtils.persianToGregorian(year, month + 1, day)
        clear()
        set(g[0], g[1] - 1, g[2])
    }
}
