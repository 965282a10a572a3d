/*
 * Loads the certificate list from Hawk once, and edits to it persist only when save() writes it
 * back under the same key.
 */
package com.melvomex.eid.model

import com.orhanobut.hawk.Hawk

object EidCertificateStore {
    var eidCertificate: ArrayList<EidCertificate> = Hawk.get("gss_eid_certificate_list", ArrayList())
    fun find(certificateLevel: String): EidCertificate? {
        for (item in eidCertificate) {
            // If several entries share a level, the first one wins; null comes back when none
            // match.
            if (item.certificateLevel == certificateLevel)
                return item
        }
        return null
    }

    fun save() {
        Hawk.put("gss_eid_certificate_list", eidCertificate)
    }
}
