/*
 * Wraps a front national card photo string as a JSON request body.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class FrontNationalCardRequest(
    @SerializedName("frontNationalCardPhoto")
    var frontNationalCardPhoto: String?
)
