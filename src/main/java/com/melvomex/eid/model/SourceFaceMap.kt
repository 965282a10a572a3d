/*
 * Holds face-check flags for the source face map, read by Gson from the JSON field names in each
 * annotation.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SourceFaceMap(
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
