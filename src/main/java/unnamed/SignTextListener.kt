package unnamed

import android.os.Handler
import android.os.Looper
import com.velderex.secure_plugin.ResponseDataModel
import com.velderex.secure_plugin.SignDataListener

/**
 * Answers a `sign` call with the signed text, or with the error, on the main thread.
 */
class SignTextListener(private val result: MethodResult) : SignDataListener {
    override fun signedData(responseDataModel: ResponseDataModel) {
        // Posting keeps every answer on the main thread, whatever thread signedData runs on.
        Handler(Looper.getMainLooper()).post { answer(result, responseDataModel) }
    }
}

/**
 * Only isSuccess == true counts; null or false answer with the status code as the error code.
 */
internal fun answer(result: MethodResult, response: ResponseDataModel) {
    if (response.isSuccess == true) {
        result.success(response.data)
    } else {
        result.error(response.statusCode.toString(), response.message, null)
    }
}
