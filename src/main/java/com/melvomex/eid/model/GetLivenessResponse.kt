/*
 * Pairs a liveness result, read from the JSON key data, with a Meta block.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetLivenessResponse(
    @SerializedName("data")
    val getLivenessResponseData: GetLivenessResponseData,
    @SerializedName("meta")
    val meta: Meta
)
