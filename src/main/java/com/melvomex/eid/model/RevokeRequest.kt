/*
 * Gson model holding one nullable traceId, which defaults to null.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RevokeRequest(
    @SerializedName("traceId")
    var traceId: String? = null
)
