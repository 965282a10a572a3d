package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for matching a 3D face map against a 2D image.
 * @param auditTrailImage is the AuditTrail Image.
 * @param lowQualityAuditTrailImage is the Low-Quality AuditTrail Image.
 * @param sessionId is the session id.
 * @param faceScan is the face scan, sent as the source face map.
 */
data class Match3d2dRequest(
    @SerializedName("auditTrailImage") val auditTrailImage : String,
    @SerializedName("lowQualityAuditTrailImage") val lowQualityAuditTrailImage : String,
    @SerializedName("sessionId") val sessionId : String,
    @SerializedName("sourceFaceMap") val faceScan : String
)
