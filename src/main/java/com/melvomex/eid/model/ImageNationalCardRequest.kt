/*
 * Request with two mutable, nullable strings; neither has a default, so callers must pass both,
 * even if null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ImageNationalCardRequest(
    @SerializedName("rearNationalCardPhoto")
    var rearNationalCardPhoto:String?,
    @SerializedName("frontNationalCardPhoto")
    var frontNationalCardPhoto:String?
)
