/*
 * Defines the callbacks a reader of HTTP/2 frames invokes for each stream: data payloads, request
 * and response headers, and stream resets, each tagged with its stream id. NO_OP is a ready-made
 * implementation that ignores everything and returns true from every Boolean callback.
 */
package app.http2

import java.io.IOException
import okio.BufferedSource
import okhttp3.internal.http2.Header

interface FrameHandler {
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header?>): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header?>, inFinished: Boolean): Boolean

    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        @JvmField
        val NO_OP: FrameHandler = object : FrameHandler {
            @Throws(IOException::class)
            override fun onData(
                streamId: Int,
                source: BufferedSource,
                byteCount: Int,
                inFinished: Boolean
            ): Boolean {
                // Skips the payload bytes so that the shared source is left positioned after this
                // frame. Otherwise the next read would start inside this payload.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onRequestHeaders(
                streamId: Int,
                requestHeaders: List<Header?>
            ): Boolean {
                return true
            }

            override fun onResponseHeaders(
                streamId: Int,
                responseHeaders: List<Header?>,
                inFinished: Boolean
            ): Boolean {
                return true
            }

            override fun onRstStream(streamId: Int, errorCode: ErrorCode) = Unit
        }
    }
}
