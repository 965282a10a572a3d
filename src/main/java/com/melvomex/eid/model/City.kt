/*
 * Gson maps a city record's JSON keys to these fields; createdBy and creationDate are typed Any,
 * so their parsed type depends on the JSON value.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class City(
    @SerializedName("code")
    val code: Int,
    @SerializedName("createdBy")
    val createdBy: Any,
    @SerializedName("creationDate")
    val creationDate: Any,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("stateCode")
    val stateCode: Int
)
