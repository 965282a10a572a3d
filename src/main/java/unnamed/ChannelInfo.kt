package unnamed

import com.melvomex.eid.sdk.OnResponse
import com.velderex.secure_plugin.ResponseDataModel
import com.velderex.secure_plugin.SignDataListener

/**
 * Turns the answer of eidSignText into a [ResponseDataModel] for the listener.
 */
class ChannelInfo(
    private val listener: SignDataListener,
    kind: Int,
    session: EidSession,
    flag: Boolean
) : OnResponse {
    override fun onSignedText(signed: String?) {
        listener.signedData(ResponseDataModel().apply { statusCode = 200; isSuccess = true; data = signed })
    }

    override fun onError(throwable: Throwable) {
        listener.signedData(ResponseDataModel().apply { statusCode = 500; isSuccess = false; message = throwable.message })
    }
}
