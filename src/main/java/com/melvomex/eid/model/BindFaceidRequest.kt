/*
 * Request body whose single faceId value Gson writes under the key faceId.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class BindFaceidRequest(
    @SerializedName("faceId")
    val faceId: String
)
