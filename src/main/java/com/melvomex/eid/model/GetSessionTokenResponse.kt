/*
 * Data class holding one non-null String that Gson maps to the "sessionToken" key.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetSessionTokenResponse (
    @SerializedName("sessionToken")
    val sessionToken:String
    )
