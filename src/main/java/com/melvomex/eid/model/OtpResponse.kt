/*
 * Gson fills three token strings and extra data from JSON; every field is nullable and mutable, so
 * absent keys leave null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class OtpResponse(
    @SerializedName("shahkarToken")
    var shahkarToken: String?,
    @SerializedName("refreshToken")
    var refreshToken: String?,
    @SerializedName("accessToken")
    var accessToken: String?,
    @SerializedName("extraData")
    var extraData: ExtraData?,
)
