/*
 * Converts exceptions into ErrorResponse values and swaps digits between Persian and ASCII forms.
 * parseError first hands the exception to EidModule's optional error handler, then builds a
 * response from an HTTP error body or a generic network message.
 */
package com.melvomex.eid.common

import com.google.gson.Gson
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.R
import com.melvomex.eid.model.ErrorResponse
import retrofit2.HttpException

fun Exception.parseError(): ErrorResponse? {
    val context = EidModule.context
    val errorCall = EidModule.errorHandler
    errorCall?.invoke(this)
    // The error handler sees every exception first; only HttpException bodies are parsed as JSON.
    if (this is HttpException) {
        // A missing body makes Gson return null, so the result can be null.
        val errorMessage = try {
            Gson().fromJson(response()?.errorBody()?.string(), ErrorResponse::class.java)
        } catch (e: Exception) {

            // If the body can't be read or parsed, falls back to the HTTP status code with the
            // network message.
            ErrorResponse(
                response()?.raw()?.code(),
                context?.getString(R.string.gss_eid_error_network_message)
            )
        }
        return errorMessage
    } else {
        return ErrorResponse(
            -1,
            context?.getString(R.string.gss_eid_error_network_message)
        )
    }
}

/**
 * Null input yields an empty string, e.g. "۱۲a" becomes "12a".
 */
fun String?.toEnglishNumber(): String? {
    return this?.replace("۰", "0")?.replace("۱", "1")?.replace("۲", "2")?.replace("۳", "3")?.replace("۴", "4")?.replace("۵", "5")
        ?.replace("۶", "6")?.replace("۷", "7")?.replace("۸", "8")?.replace("۹", "9") ?: ""
}

fun toPersianNumber(text: String?): String? {

    return text?.replace("0", "۰")?.replace("1", "۱")?.replace("2", "۲")?.replace("3", "۳")?.replace("4", "۴")?.replace("5", "۵")
        ?.replace("6", "۶")?.replace("7", "۷")?.replace("8", "۸")?.replace("9", "۹") ?: ""
}
