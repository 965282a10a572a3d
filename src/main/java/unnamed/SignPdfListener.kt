package unnamed

import com.velderex.secure_plugin.ResponseDataModel

/**
 * Answers a `signPdfWithSignature` call once the PDF is signed, or with the error.
 */
class SignPdfListener(private val result: MethodResult) : com.velderex.secure_plugin.SignPdfListener {
    /**
     * Answers on the calling thread, unlike SignTextListener, which posts to main.
     */
    override fun signedPdf(responseDataModel: ResponseDataModel) = answer(result, responseDataModel)
}
