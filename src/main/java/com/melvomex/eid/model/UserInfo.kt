package com.melvomex.eid.model

import androidx.annotation.Keep
import java.io.Serializable

/** Address and contact data the host app already knows; fills the last enrolment form. */
@Keep
data class UserInfo(
    var address: String? = null,
    var postalCode: String? = null,
    var cityCode: Int? = null,
    var cityName: String? = null,
    var stateCode: Int? = null,
    var stateName: String? = null,
    var englishFirstName: String? = null,
    var englishLastName: String? = null,
    var job: String? = null,
    var telNumber: String? = null,
    var email: String? = null,
) : Serializable
