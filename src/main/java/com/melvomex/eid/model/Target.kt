/*
 * Carries a face map and an image as nullable strings, both defaulting to null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Target(
    @SerializedName("faceMap")
    var faceMap: String? = null,
    @SerializedName("image")
    var image: String? = null
)
