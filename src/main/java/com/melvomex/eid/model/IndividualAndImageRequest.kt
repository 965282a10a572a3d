/*
 * Request of six nullable strings, each defaulting to null, so callers can set by name only the
 * fields they have.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Only birthDate is a var; the other five fields cannot be changed after construction, so use
 * copy() to alter them.
 */
data class IndividualAndImageRequest(
    @SerializedName("birthDate")
    var birthDate:String? = null,
    @SerializedName("nationalCode")
    val nationalCode:String? = null,
    @SerializedName("os")
    val os:String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber:String? = null,
    @SerializedName("serialNumber")
    val serialNumber:String? = null,
    @SerializedName("udId")
    val udId:String? = null

)
