/*
 * Gson maps the licenseText key into a nullable, reassignable property.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class LicenseTextResponse(
    @SerializedName("licenseText") var licenseText : String?
)
