package com.melvomex.eid.common

import android.annotation.SuppressLint
import com.melvomex.eid.facade.EidModule
import okhttp3.MediaType
import okhttp3.RequestBody
import unnamed.ArrayUtils
import unnamed.Asn1Attribute
import unnamed.Asn1Content
import unnamed.Asn1Identifier
import unnamed.Asn1Object
import unnamed.Asn1Vector
import unnamed.CmsSignedDataParser
import unnamed.CryptoProvider
import unnamed.HashAlgorithms
import unnamed.OcspSettings
import unnamed.PluginBridge
import unnamed.SignerInfoSet
import unnamed.SignerInformation
import unnamed.SignerVerifierBuilder
import unnamed.TimeStampResponse
import unnamed.TimestampRequestBuilder
import java.math.BigInteger
import java.security.MessageDigest
import java.security.Security
import java.util.Hashtable

@SuppressLint("NewApi")
private suspend fun addTimestamp(signedData: CmsSignedDataParser, nonce: BigInteger): CmsSignedDataParser {
    val signers: MutableList<SignerInformation> = signedData.signerInfos.signers

    val signer: SignerInformation = signers.iterator().next()
    val signatureBytes: ByteArray = ArrayUtils.copyOf(signer.signature)
    val timestamp: TimeStampResponse? = getTimeStampToken(signatureBytes, nonce)
    // Throws if the timestamp service gave no response, since getTimeStampToken may return null.
    val timestampToken: ByteArray = timestamp!!.timeStampToken.signedData.getTag("DL")

    val asn1 = Asn1Object(timestampToken)
    val asn1Primitive = asn1.toPrimitive()

    val value = Asn1Content(asn1Primitive)

    // id-aa-timeStampToken attribute
    val timestampAttribute = Asn1Attribute(
        Asn1Identifier("1.2.840.113549.1.9.16.2.14"),
        value
    )

    val asn1Vector = Asn1Vector()

    asn1Vector.add(timestampAttribute)

    // The attribute table is rebuilt empty here, so any unsigned attributes the signer already had
    // are replaced, not merged.
    val builder = SignerVerifierBuilder(1)
    builder.attributes = Hashtable<Asn1Identifier, Asn1Attribute>()


    for (i in 0 until asn1Vector.size) {
        val attribute: Asn1Attribute = Asn1Attribute.getInstance(asn1Vector.get(i))
        builder.put(attribute.type, attribute)
    }

    val signer1: SignerInformation =
        SignerInformation.replaceUnsignedAttributes(signer, builder)
    // The shared signer list is cleared and refilled so the rebuilt set holds exactly the one
    // timestamped signer.
    signers.clear()
    signers.add(signer1)
    return CmsSignedDataParser.replaceSigners(signedData, SignerInfoSet(signers))
}

suspend fun getTimeStampToken(myData: ByteArray, nonce: BigInteger): TimeStampResponse? {
    val apiService = EidModule.apiService.value
    // Registers the provider on every call before any digest or request is built.
    Security.addProvider(CryptoProvider())

    val tsqGenerator = TimestampRequestBuilder()
    tsqGenerator.hashAlgorithm = HashAlgorithms.SHA256

    val md = MessageDigest.getInstance("SHA256")

    md.update(myData)
    // The request carries the SHA-256 digest of the signature, never the raw bytes, and the
    // caller's nonce so the reply can be matched.
    val tsRequest = tsqGenerator.build(OcspSettings.defaults, md.digest(), nonce)
    val ocspBody = RequestBody.create(MediaType.parse("application/ocsp-request"), tsRequest.request.encoded)

    val bitstream = apiService.timestamp(ocspBody).byteStream()
    val bridge = PluginBridge(bitstream)
    // Verification runs against the original request before the response is handed back.
    bridge.verifyTimestamp(tsRequest);
    return bridge.second as TimeStampResponse?
}
