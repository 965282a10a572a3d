/*
 * Models a JSON response with a person's identity details, certificate data, address and image.
 * Gson fills each constructor property from its serialized key. The city and state codes and
 * English names may be absent and then stay null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class IndividualAndImageResponse(
    @SerializedName("birthDate") val birthDate: String,
    @SerializedName("certificateNumber") val certificateNumber: String,
    @SerializedName("certificateSerial") val certificateSerial: String,
    @SerializedName("certificateSeries") val certificateSeries: String,
    @SerializedName("deathDate") val deathDate: Any,
    @SerializedName("fatherName") val fatherName: String,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("gender") val gender: Gender,
    @SerializedName("lastName") val lastName: String,
    @SerializedName("lifeState") val lifeState: LifeState,
    @SerializedName("nationalCode") val nationalCode: String,
    @SerializedName("personImage") val personImage: String,
    @SerializedName("postalCode") val postalCode: String,
    @SerializedName("address") val address: String,
    @SerializedName("cityCode") var cityCode: Int? = null,
    @SerializedName("stateCode") var stateCode: Int? = null,
    @SerializedName("englishFirstName") var englishFirstName: String? = null,
    @SerializedName("englishLastName") var englishLastName: String? = null,
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore this and stateName. Both
     * start null and can only be set after construction.
     */
    var cityName: String? = null
    var stateName: String? = null
}
