/*
 * Holds a required license and optional identity fields; @Keep stops code shrinkers from renaming
 * or removing the class.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep

@Keep
data class Config(
    val license: String,
    val nationalId: String? = null,
    val phoneNumber: String? = null,
    val userInfo: UserInfo? = null
)
