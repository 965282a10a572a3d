package com.melvomex.eid.common

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/** Wraps a request body and reports the bytes written so far while it is uploaded. */
class ProgressRequestBody(private val delegate: RequestBody, private val listener: Listener) : RequestBody() {

    fun interface Listener {
        fun onUploadProgressChanged(uploaded: Long, total: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onUploadProgressChanged(written, total)
            }
        })
        delegate.writeTo(counting)
        counting.flush()
    }
}
