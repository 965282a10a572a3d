package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * The "data" and "meta" keys map to renamed properties. If either key is absent, Gson leaves that
 * property null even though its type is non-null.
 */
data class GetLivenessReponse(
    @SerializedName("data")
    val getLivenessReponseData: GetLivenessReponseData,
    @SerializedName("meta")
    val meta: Meta
)
