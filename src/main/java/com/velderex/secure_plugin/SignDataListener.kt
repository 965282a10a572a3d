/*
 * Callback that receives the signing result as a ResponseDataModel.
 */
package com.velderex.secure_plugin

interface SignDataListener{
    fun signedData(responseDataModel: ResponseDataModel)
}
