/*
 * Response whose three nullable, mutable fields stay null when the JSON lacks their keys.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ImageNationalCardResponse(
    @SerializedName("birthDate")
    var birthDate:String?,
    @SerializedName("nationalCode")
    var nationalCode:String?,
    @SerializedName("serialNumber")
    var serialNumber:String?
)
