/*
 * Holds a token, URL and package name, which Gson binds to same-named JSON keys.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Environment(
    @SerializedName("token")
    var token: String?,
    @SerializedName("url")
    var url: String?,
    @SerializedName("packageName")
    var packageName: String?
)
