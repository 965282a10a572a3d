/*
 * Every field is a mutable nullable string defaulting to null, so callers can set only what they
 * have; @Keep stops code shrinking from removing the class.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RenewRequest(
	@SerializedName("auditTrailImage")
	var auditTrailImage: String? = null,
	@SerializedName("csr")
	var csr: String? = null,
	@SerializedName("lowQualityAuditTrailImage")
	var lowQualityAuditTrailImage: String? = null,
	@SerializedName("sessionId")
	var sessionId: String? = null,
	@SerializedName("sourceFaceMap")
	var faceScan: String? = null,
	@SerializedName("traceId")
	var traceId: String? = null
)
