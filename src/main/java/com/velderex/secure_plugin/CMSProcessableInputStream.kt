package com.velderex.secure_plugin

import java.io.InputStream
import java.io.OutputStream
import unnamed.Asn1Identifier
import unnamed.ObjectIds
import unnamed.ProcessableContent
import unnamed.StreamCopier

/**
 * The stream is consumed and closed by write, so the content can be written only once.
 */
class CMSProcessableInputStream : ProcessableContent {

    private val contentType: Asn1Identifier
    private val inputStream: InputStream

    constructor(inputStream: InputStream) {
        // Without an explicit type, the content is labelled as plain data.
        this.contentType = Asn1Identifier(ObjectIds.DATA.id)
        this.inputStream = inputStream
    }

    constructor(contentType: Asn1Identifier, inputStream: InputStream) {
        this.contentType = contentType
        this.inputStream = inputStream
    }

    override fun getContentType(): Asn1Identifier {
        return this.contentType
    }

    /**
     * The live stream is returned, and reading it uses up what write would copy.
     */
    override fun getContent(): Any {
        return this.inputStream
    }

    override fun write(out: OutputStream) {
        StreamCopier.pipeAll(inputStream, out)
        inputStream.close()
    }
}
