/*
 * Request with one mutable, nullable field that defaults to null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class IdentityCardRequest(
    @SerializedName("firstPageIdentityCard")
    var firstPageIdentityCard: String? = null
)
