/*
 * Holds the liveness fields of a reply. They are a subset of the keys in FaceEnrollResponseData,
 * without the enrollment and audit-trail ones.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Sits under the data key of GetLivenessResponse. errorMessageFromZoomServer is Any because its
 * JSON type is left open.
 */
data class GetLivenessResponseData(
    @SerializedName("errorMessageFromZoomServer")
    val errorMessageFromZoomServer: Any,
    @SerializedName("errorStatusFromZoomServer")
    val errorStatusFromZoomServer: Int,
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
