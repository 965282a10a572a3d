/*
 * Maps the file callback to the listener's model: success becomes status 200, and an error becomes
 * status 500 with the throwable's message; nothing else is filled in.
 */
package unnamed

import com.melvomex.eid.sdk.OnFileResponse
import com.velderex.secure_plugin.ResponseDataModel
import com.velderex.secure_plugin.SignPdfListener

/**
 * Turns the answer of eidSignWithVisualPdf into a [ResponseDataModel] for the listener.
 */
class SignPdfResponse(
    session: EidSession,
    private val listener: SignPdfListener
) : OnFileResponse {
    override fun onSuccess() {
        listener.signedPdf(ResponseDataModel().apply { statusCode = 200; isSuccess = true })
    }

    override fun onError(throwable: Throwable) {
        listener.signedPdf(ResponseDataModel().apply { statusCode = 500; isSuccess = false; message = throwable.message })
    }
}
