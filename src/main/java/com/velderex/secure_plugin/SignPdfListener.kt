/*
 * Callback that gets a ResponseDataModel through signedPdf when signing ends.
 */
package com.velderex.secure_plugin

interface SignPdfListener{
    fun signedPdf(responseDataModel: ResponseDataModel)
}
