/*
 * Gson reads optional csr and traceId strings; each stays null when missing.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RenewResponse(
	@SerializedName("csr")
	var csr: String? = null,
	@SerializedName("traceId")
	var traceId: String? = null
)
