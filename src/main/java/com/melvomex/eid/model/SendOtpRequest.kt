/*
 * Gson request body holding a single nullable phoneNumber, with no default.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SendOtpRequest(
    @SerializedName("phoneNumber") var phoneNumber: String?,
)
