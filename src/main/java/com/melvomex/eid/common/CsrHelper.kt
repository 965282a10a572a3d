package com.melvomex.eid.common

import java.security.KeyPair
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

/** Builds the PKCS#10 request that enrolment sends to `csr/sign`, signed with the key pair. */
object CsrHelper {
    /**
     * A null keyPair throws NullPointerException. The subject must parse as an X.500 name such as
     * "CN=device", and the key must be RSA to suit SHA256withRSA.
     */
    fun generateCSR(keyPair: KeyPair?, subject: String?): PKCS10CertificationRequest {
        val signer = JcaContentSignerBuilder("SHA256withRSA").build(keyPair!!.private)
        return JcaPKCS10CertificationRequestBuilder(X500Name(subject), keyPair.public).build(signer)
    }
}
