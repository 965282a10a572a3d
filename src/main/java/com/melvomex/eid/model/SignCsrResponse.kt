/*
 * Gson response model whose csr and traceId are declared non-null strings.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SignCsrResponse(
    @SerializedName("csr") val csr: String,
    @SerializedName("traceId") val traceId: String,
)
