/*
 * Holds a parsed address reply: Gson maps each JSON key to a nullable field that defaults to null,
 * so any key missing from the JSON leaves its field null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class AddressResponse(
    @SerializedName("detail")
    var detail: Detail? = null,
    @SerializedName("fullAddress")
    var fullAddress: String? = null,
    @SerializedName("responseCode")
    var responseCode: String? = null,
    @SerializedName("responseDescription")
    var responseDescription: String? = null,
    @SerializedName("trackingId")
    var trackingId: String? = null
)
