/*
 * The twelve Jalali month names in order; PersianCalendar indexes them by month minus one.
 */
package com.melvomex.eid.common.util

object PersianCalendarConstants {
    @JvmField
    val persianMonthNames = arrayOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )
}
