/*
 * The server's access and refresh tokens, as Gson reads them and Hawk stores them.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ValidationResponse(
    @SerializedName("accessToken") var accessToken: String,
    @SerializedName("refreshToken") var refreshToken: String,
)
