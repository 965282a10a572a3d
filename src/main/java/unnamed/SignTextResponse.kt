/*
 * Maps the text callback to the listener's model: the signed text goes into data with status 200,
 * and an error gives status 500 with the throwable's message.
 */
package unnamed

import com.melvomex.eid.sdk.OnResponse
import com.velderex.secure_plugin.ResponseDataModel
import com.velderex.secure_plugin.SignDataListener

/**
 * Turns the answer of eidSignText into a [ResponseDataModel] for the listener.
 */
class SignTextResponse(
    private val listener: SignDataListener,
    session: EidSession
) : OnResponse {
    /**
     * signed may be null and is passed on as it is, still marked as a success.
     */
    override fun onSignedText(signed: String?) {
        listener.signedData(ResponseDataModel().apply { statusCode = 200; isSuccess = true; data = signed })
    }

    override fun onError(throwable: Throwable) {
        listener.signedData(ResponseDataModel().apply { statusCode = 500; isSuccess = false; message = throwable.message })
    }
}
