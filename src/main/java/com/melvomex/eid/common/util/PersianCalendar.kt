package com.melvomex.eid.common.util

import java.util.GregorianCalendar

/**
 * A GregorianCalendar that also reads and sets its date in the Persian calendar (months 1..12).
 */
class PersianCalendar : GregorianCalendar() {
    private val persian get() = PersianCalendarUtils.gregorianToPersian(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))
    val persianYear get() = persian[0]
    val persianMonth get() = persian[1]
    val persianDay get() = persian[2]
    val persianLongDate get() =
        "$persianDay ${PersianCalendarConstants.persianMonthNames[persianMonth - 1]} $persianYear"

    fun setPersianDate(year: Int, month: Int, day: Int) {
        val g = PersianCalendarUtils.persianToGregorian(year, month, day)
        set(g[0], g[1] - 1, g[2])
    }
}
