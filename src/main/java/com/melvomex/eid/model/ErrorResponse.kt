/*
 * Gson maps an error body's code and message here; either may be null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ErrorResponse (

    @SerializedName("code")
    var code : Int?,

    @SerializedName("message")
    var message : String?
)
