/*
 * Wraps an InputStream as typed CMS content so Bouncy Castle can copy it straight to an output
 * stream when it needs the content. The one-argument constructor uses the CMS data type. write
 * copies the stream to its end and then closes it, so each instance can be written only once.
 */
package com.velderex.secure_plugin

import java.io.InputStream
import java.io.OutputStream
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers
import org.bouncycastle.cms.CMSTypedData
import org.bouncycastle.util.io.Streams

class CMSProcessableInputStream : CMSTypedData {

    private val contentType: ASN1ObjectIdentifier
    private val inputStream: InputStream

    constructor(inputStream: InputStream) {
        // Builds a new identifier from the id of the standard CMS data type.
        this.contentType = ASN1ObjectIdentifier(CMSObjectIdentifiers.data.id)
        this.inputStream = inputStream
    }

    constructor(contentType: ASN1ObjectIdentifier, inputStream: InputStream) {
        this.contentType = contentType
        this.inputStream = inputStream
    }

    override fun getContentType(): ASN1ObjectIdentifier {
        return this.contentType
    }

    /**
     * Hands out the live stream, so anything read from it here is missing from a later write.
     */
    override fun getContent(): Any {
        return this.inputStream
    }

    override fun write(out: OutputStream) {
        Streams.pipeAll(inputStream, out)
        inputStream.close()
    }
}
