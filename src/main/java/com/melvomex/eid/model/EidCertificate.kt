/*
 * Plain record of one certificate's keystore alias, level, type, expiry flag and two Long
 * timestamps, with every field nullable.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep

@Keep
data class EidCertificate(
    var keyStoreAlias: String? = null,
    var loadCACertificate: Boolean? = null,
    var crateKeyAt: Long? = null,
    var loadCACertificateAt: Long? = null,
    var certificateLevel: String? = null,
    var certificateType: String? = null,
    var certificateIsExpired: Boolean? = null
)
