/*
 * Gson reads a single accessToken string from a JSON body.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class NewAccessTokenResponse(
    @SerializedName("accessToken")
    val accessToken: String
)
