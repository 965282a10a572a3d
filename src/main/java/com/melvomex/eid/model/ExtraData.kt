/*
 * Holds optional flags that Gson reads from or writes to the JSON keys named in each annotation.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Each flag defaults to null, so a key absent from the JSON leaves it null, not false.
 */
data class ExtraData(
    @SerializedName("civilRegistrationInquiry")
    var civilRegistrationInquiry: Boolean? = null,

    @SerializedName("hasIdentityCardPhoto")
    var hasIdentityCardPhoto: Boolean? = null,

    @SerializedName("hasNationalCardPhoto")
    var hasNationalCardPhoto: Boolean? = null,

    @SerializedName("hasSignaturePhoto")
    var hasSignaturePhoto: Boolean? = null,

    @SerializedName("shahkarInquiry")
    var shahkarInquiry: Boolean? = null
)
