/*
 * Gson body with the validation fields; nationalCode, otp and udId are optional and default to
 * null, while the other three must be given.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ValidationRequest(
    @SerializedName("nationalCode") var nationalCode: String? = null,
    @SerializedName("type") var type: String,
    @SerializedName("phoneNumber") var phoneNumber: String,
    @SerializedName("internalTransactionId") var internalTransactionId: String,
    @SerializedName("otp") var otp: String? = null,
    @SerializedName("udId") var udId: String? = null,
)
