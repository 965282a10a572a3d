/*
 * Holds the same four face-check flags as SourceFaceMap, but for the target face map, bound by
 * Gson to the annotated JSON names.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class TargetFaceMap(
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
