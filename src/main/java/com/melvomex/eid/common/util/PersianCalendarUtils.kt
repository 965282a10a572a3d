/*
 * Converts whole dates with integer day counts: toJalali turns the Gregorian date into a day count
 * from a fixed base, splits it into year cycles and then a month and day; toGregorian does the
 * reverse and walks the month lengths.
 */
package com.melvomex.eid.common.util

/** Jalali (Persian) <-> Gregorian date arithmetic; months are 1-based. */
object PersianCalendarUtils {
    @JvmStatic
    fun isPersianLeapYear(year: Int): Boolean =
        ((((year - if (year > 0) 474 else 473) % 2820) + 474 + 38) * 682) % 2816 < 682

    @JvmStatic
    fun toJalali(gy: Int, gm: Int, gd: Int): IntArray {
        val gdm = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        // The first six months have 31 days: a day offset of 40 gives month 2, day 10, and offset
        // 186 starts month 7, day 1.
        return if (days < 186) intArrayOf(jy, 1 + days / 31, 1 + days % 31)
        else intArrayOf(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
    }

    @JvmStatic
    fun toGregorian(jy: Int, jm: Int, jd: Int): IntArray {
        val y = jy + 1595
        // Months 1 to 6 add 31 days for each earlier month, later months add 186 plus 30 each, so
        // month 8 adds 216.
        var days = -355668 + 365 * y + (y / 33) * 8 + ((y % 33) + 3) / 4 + jd +
            if (jm < 7) (jm - 1) * 31 else (jm - 7) * 30 + 186
        var gy = 400 * (days / 146097)
        days %= 146097
        if (days > 36524) {
            days--
            gy += 100 * (days / 36524)
            days %= 36524
            if (days >= 365) days++
        }
        gy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            gy += (days - 1) / 365
            days = (days - 1) % 365
        }
        var gd = days + 1
        val leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0
        val monthDays = intArrayOf(31, if (leap) 29 else 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        var gm = 0
        // Subtracts month lengths until the day fits; day 60 of a non-leap year ends as month 3,
        // day 1.
        while (gm < 12 && gd > monthDays[gm]) gd -= monthDays[gm++]
        return intArrayOf(gy, gm + 1, gd)
    }
}
