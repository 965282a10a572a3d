/*
 * Adapts an idle-timeout node to a socket. Timeouts are reported as SocketTimeoutException, and
 * when the timer fires the socket is closed, with close failures logged rather than thrown.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketTimeout(val socket: Socket) : IdleNode() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            OkioLogHolder.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only AssertionErrors that MessageUtils.isGetsocknameError recognises are logged and
            // swallowed; any other is rethrown.
            if (MessageUtils.isGetsocknameError(e)) {
                OkioLogHolder.logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
