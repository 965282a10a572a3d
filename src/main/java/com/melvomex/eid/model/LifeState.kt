/*
 * Gson form of a life state entry: code and name.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class LifeState(
    @SerializedName("code") val code: Int?,
    @SerializedName("name") val name: String?,
)
