/*
 * Uploads the wrapped body unchanged while counting bytes: writeTo sends it through a buffered
 * forwarding sink whose write adds each chunk's size and calls the listener with the running count
 * and the total from contentLength.
 */
package com.melvomex.eid.common

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/** Wraps a request body and reports the bytes written so far while it is uploaded. */
class ProgressRequestBody(private val body: RequestBody, private val listener: Listener) : RequestBody() {

    fun interface Listener {
        fun onUploadProgressChanged(uploaded: Long, total: Long)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            private var uploaded = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                uploaded += byteCount
                listener.onUploadProgressChanged(uploaded, total)
            }
        })
        body.writeTo(counting)
        // Without the flush, bytes still held in the buffer would not reach the real sink and the
        // last progress call would not fire.
        counting.flush()
    }
}
