/*
 * Gson request body carrying one nullable signature string, with no default.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SignatureRequest(
    @SerializedName("signature") var signature: String?
)
