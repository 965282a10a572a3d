/*
 * Small independent helpers that build strings with StringBuilder, do Int and UInt arithmetic,
 * construct objects, store fresh lists in maps and pass messages along the zzio call chain. No
 * state is kept between calls, so each result depends only on the arguments.
 */
package unnamed

import com.google.android.gms.measurement.internal.zzio
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import java.io.IOException

/**
 * Starts from an empty builder, so a null first or second value is appended as the text "null"
 * rather than failing.
 */
fun newBuilder2(first: String?, second: String?): StringBuilder {
    return StringBuilder().append(first).append(second)
}

/**
 * StringBuilder(String) reads its argument's length, so a null first value throws
 * NullPointerException, while nulls in later positions are appended as "null"; the same holds for
 * every helper here that passes its first text to the constructor.
 */
fun newBuilder3(first: String?, second: String?, third: String?): StringBuilder {
    return StringBuilder(first).append(second).append(third)
}

fun newBuilder5(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder {
    return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
}

fun newLongBuilder(prefix: String?, value: Long, suffix: String?): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
}

fun concat2(first: String?, second: String?): String {
    return first + second
}

fun concat4(first: String?, second: String?, third: String?, fourth: String?): String {
    return StringBuilder(first).append(second).append(third).append(fourth).toString()
}

fun concat5(first: String?, second: String?, third: String?, fourth: String?, fifth: String?): String {
    return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
}

/**
 * Output order is prefix, first, separator, second: (3, 4, "x=", ",") gives "x=3,4".
 */
fun formatInts(first: Int, second: Int, prefix: String?, separator: String?): String {
    return StringBuilder(prefix).append(first).append(separator).append(second).toString()
}

fun appendTwo(builder: StringBuilder, first: String?, second: String?): String {
    return builder.append(first).append(second).toString()
}

fun appendObject(builder: StringBuilder, value: Any?, suffix: String?): String {
    return builder.append(value).append(suffix).toString()
}

fun appendIntChar(builder: StringBuilder, value: Int, suffix: Char): String {
    return builder.append(value).append(suffix).toString()
}

fun appendChar(value: Char, message: String?, builder: StringBuilder): String {
    return builder.append(value).toString()
}

fun appendBool(builder: StringBuilder, value: Boolean, suffix: String?): String {
    return builder.append(value).append(suffix).toString()
}

/**
 * A list of 3 elements with factor 2 and addend 1 gives 7; Int arithmetic wraps on overflow.
 */
fun sizeScaleAdd(list: List<*>, factor: Int, addend: Int): Int {
    return list.size * factor + addend
}

fun sum4(first: Int, second: Int, third: Int, fourth: Int): Int {
    return first + second + third + fourth
}

/**
 * Multiplication runs before the truncating division: (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 is
 * 11. A zero divisor throws ArithmeticException.
 */
fun scaleAdd(value: Int, multiplier: Int, divisor: Int, addend: Int): Int {
    return value * multiplier / divisor + addend
}

/**
 * Equal lists give equal hashes and so equal results; the sum and the product wrap on Int
 * overflow.
 */
fun hashTimes(list: List<*>, addend: Int, factor: Int): Int {
    return (list.hashCode() + addend) * factor
}

/**
 * For 0..9 and addend 5 the result is 14; an empty range such as 5..1 still uses its end value 1.
 */
fun addRangeEnd(range: IntRange, addend: Int): Int {
    return range.endInclusive + addend
}

/**
 * A negative addend converts to a large UInt and the sum wraps modulo 2^32, so 5u with addend -1
 * gives 4u.
 */
fun addUInt(value: UInt, addend: Int): UInt {
    return value + addend.toUInt()
}

fun newPdfNamePair(first: String?, second: String?): PdfName {
    PdfName(first)
    return PdfName(second)
}

fun newPdfNameTriple(first: String?, second: String?, third: String?): PdfName {
    PdfName(first)
    PdfName(second)
    return PdfName(third)
}

fun newPair(firstParent: Asn1Identifier, firstId: String?, secondParent: Asn1Identifier, secondId: String?): Asn1Identifier {
    Asn1Identifier(firstParent, firstId)
    return Asn1Identifier(secondParent, secondId)
}

/**
 * Any list already stored under the key is replaced and drops out of the map; the returned list is
 * the stored one, so items added to it appear in the map.
 */
fun putNewList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

/**
 * Same replacement behaviour as putNewList, for any mutable map.
 */
fun putNewMapList(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun logError(service: zzio, message: String?) {
    service.zzaW().zze().zza(message)
}

fun logInfo(service: zzio, message: String?) {
    service.zzaW().zzk().zza(message)
}

fun doNothing() {
}

fun ignore() {
}

/**
 * Attaches a protobuf tag property built by AtProtobuf to the given descriptor builder, then
 * builds the descriptor.
 */
fun withTag(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()
}

/**
 * A null exception message is appended as "null".
 */
fun ioErrorMessage(exception: IOException, builder: StringBuilder): String {
    return builder.append(exception.message).toString()
}
