/*
 * Has the same single "sessionToken" field as GetSessionTokenResponse, also mapped by Gson.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetSessionTokenResponseData(
    @SerializedName("sessionToken")
    val sessionToken:String
)
