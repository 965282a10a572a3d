/*
 * Splits an enrollment reply into its data and meta JSON objects.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class FaceEnrollResponse(
    @SerializedName("data")
    val faceEnrollResponseData: FaceEnrollResponseData,

    @SerializedName("meta")
    val meta: Meta
)
