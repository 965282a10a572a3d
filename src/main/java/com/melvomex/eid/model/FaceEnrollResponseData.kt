/*
 * Holds the parsed JSON body of a face enrollment reply. Gson fills each property from the JSON
 * key named in its @SerializedName, not from the Kotlin property name.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is a constructor val, so an instance does not change once parsed.
 * errorMessageFromZoomServer is typed Any, so Gson stores whatever JSON type arrives there, such
 * as a string, number, map or list.
 */
data class FaceEnrollResponseData(
    @SerializedName("auditTrailVerificationMessage")
    val auditTrailVerificationMessage: String,
    @SerializedName("auditTrailVerificationStatus")
    val auditTrailVerificationStatus: Int,
    @SerializedName("createdDate")
    val createdDate: String,
    @SerializedName("enrollmentIdentifier")
    val enrollmentIdentifier: String,
    @SerializedName("errorMessageFromZoomServer")
    val errorMessageFromZoomServer: Any,
    @SerializedName("errorStatusFromZoomServer")
    val errorStatusFromZoomServer: Int,
    @SerializedName("faceMapType")
    val faceMapType: Int,
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isEnrolled")
    val isEnrolled: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
