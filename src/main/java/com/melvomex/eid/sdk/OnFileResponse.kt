/*
 * Callback pair reporting completion or failure of a file-signing operation.
 */
package com.melvomex.eid.sdk

import androidx.annotation.Keep

@Keep interface OnFileResponse { @Keep fun onSuccess(); @Keep fun onError(throwable: Throwable) }
