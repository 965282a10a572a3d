/*
 * Serves as a single broadcast receiver whose behaviour is chosen by kind. Kind 0 tracks
 * connectivity changes on a NetworkWatcher. Kinds 1 and 2 handle SMS Retriever broadcasts: kind 1
 * delivers the message text to a pending result, and kind 2 launches the user consent intent. Both
 * answer a timeout with an error. Any other kind finishes a WebViewActivity on a "close action"
 * intent. The target field must hold the object type expected by the kind, or the casts in
 * onReceive throw.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import io.flutter.plugins.urllauncher.WebViewActivity

class SmsBroadcastReceiver : BroadcastReceiver {

    /**
     * Fixed at construction; it selects the branch that onReceive takes.
     */
    private val kind: Int
    /**
     * Untyped and mutable, so it can be assigned after construction; each branch casts it to its
     * own expected type.
     */
    var target: Any? = null

    constructor(kind: Int) : super() {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val manager = (target as NetworkWatcher)
                val currentType = manager.readConnectionType()
                // Callbacks are posted to the handler only on a real change, so repeated
                // broadcasts with the same type post nothing.
                if (currentType != manager.lastConnectionType) {
                    val callbacks = manager.callbacks
                    (callbacks.handler as Handler).post(DeferredTask(callbacks, currentType, 24))
                }
                // Stored on every broadcast, so the next comparison is against the latest reading.
                manager.lastConnectionType = currentType
            }
            1 -> {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
                    val extras = intent!!.extras
                    // The status extra is required; if extras or the status are missing, the
                    // non-null cast throws.
                    val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                    when (status.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                            if (message != null) {
                                // A null target throws with a lateinit-style message, and on the
                                // success path nothing catches it.
                                val receiverListener = target as SignerVerifierBuilder?
                                    ?: throw UninitializedPropertyAccessException("lateinit property smsBroadcastReceiverListener has not been initialized")
                                val smsPlugin = receiverListener.owner as SmsPluginState
                                smsPlugin.pendingResult?.success(message as String)
                                // Clearing the pending result makes sure it is answered once; a
                                // later broadcast finds null and sends nothing.
                                smsPlugin.pendingResult = null
                            }
                        }

                        CommonStatusCodes.TIMEOUT -> {
                            // Unlike the success path, any failure here, including a missing
                            // listener, is swallowed.
                            try {
                                val receiverListener = target as SignerVerifierBuilder?
                                    ?: throw UninitializedPropertyAccessException("lateinit property smsBroadcastReceiverListener has not been initialized")
                                val smsPlugin = receiverListener.owner as SmsPluginState
                                smsPlugin.pendingResult?.error("408", "Timeout exception", null)
                                smsPlugin.pendingResult = null
                            } catch (ex: Exception) {
                                // Ignored
                            }
                        }
                    }
                }
            }
            // Consent-flow variant: success hands the user-consent intent to the activity instead
            // of reading a message.
            2 -> {
                val action = intent?.action
                if (SmsRetriever.SMS_RETRIEVED_ACTION == action) {
                    val extras = intent!!.extras
                    val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status
                    when (status.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // Launch the consent intent provided
                            val consentIntent =
                                extras!!.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            if (consentIntent != null) {
                                val receiverListener = target as AsnOutputStream?
                                    ?: throw UninitializedPropertyAccessException("lateinit property smsBroadcastReceiverListener has not been initialized")
                                val smsPlugin = receiverListener.owner as SmsPluginState
                                 // Request code 2 lets the activity's result handling recognise
                                 // this consent screen; nothing starts if the activity is null.
                                 smsPlugin.activity?.startActivityForResult(consentIntent, 2)
                            }
                        }

                        CommonStatusCodes.TIMEOUT -> {
                            try {
                                val receiverListener = target as AsnOutputStream?
                                    ?: throw UninitializedPropertyAccessException("lateinit property smsBroadcastReceiverListener has not been initialized")
                                val smsPlugin = receiverListener.owner as SmsPluginState
                                smsPlugin.pendingResult?.error("408", "Timeout exception", null)
                                // The pending result is cleared after the error, as in the kind 1
                                // timeout path.
                                smsPlugin.pendingResult = null
                            } catch (ex: Exception) {
                                // Ignored
                            }
                        }
                    }
                }
            }
            else -> if ("close action" == intent!!.action) {
                (target as WebViewActivity).finish()
            }
        }
    }
}
