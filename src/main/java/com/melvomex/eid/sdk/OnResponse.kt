/*
 * Callback pair delivering a signed string, possibly null, or the signing failure.
 */
package com.melvomex.eid.sdk

import androidx.annotation.Keep

@Keep interface OnResponse { @Keep fun onSignedText(signed: String?); @Keep fun onError(throwable: Throwable) }
