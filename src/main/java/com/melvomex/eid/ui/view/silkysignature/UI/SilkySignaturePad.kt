package com.melvomex.eid.ui.view.silkysignature.UI

import android.content.Context
import android.util.AttributeSet
import com.github.gcacace.signaturepad.views.SignaturePad

/**
 * The signature pad of the screens: the signature-pad library's pad.
 */
class SilkySignaturePad(context: Context, attrs: AttributeSet?) : SignaturePad(context, attrs)
