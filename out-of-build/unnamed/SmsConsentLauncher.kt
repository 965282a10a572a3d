/*
 * Acts as a one-argument callback whose behavior is fixed by type at construction. Type 0 takes a
 * PendingIntent and starts the SMS consent dialog from the holder's activity. Type 1 builds a
 * receiver kept in holder.receiver, and any other type builds one kept in holder.fallbackReceiver;
 * each is registered on the activity for SMS Retriever broadcasts. The holder's activity and
 * receiver fields are state shared between these paths.
 */
package unnamed

import android.app.PendingIntent
import android.content.IntentFilter
import android.os.Build
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Launches the consent dialog or registers the SMS receivers, depending on [type].
 */
class SmsConsentLauncher(
    val holder: SmsPluginState,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(from: Any?) {
        when (type) {
            0 -> {
                // The argument must be a PendingIntent here; anything else throws
                // ClassCastException.
                val intent = from as PendingIntent
                val intentSenderRequest = IntentSenderRequest.Builder(intent).build()
                // The result comes back to the activity under request code 1, with no fill-in
                // intent and zero flags; a null activity throws here.
                holder.activity!!.startIntentSenderForResult(
                    intentSenderRequest.intentSender,
                    1,
                    null,
                    0,
                    0,
                    0
                )
            }
            1 -> {
                // Only null passes this cast, since Void has no instances.
                from as Void?
                holder.receiver = holder.let {
                    val receiver =
                        SmsBroadcastReceiver(2)
                    receiver.target = AsnOutputStream(it, 23)
                    receiver
                }
                val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                // Only senders that hold the SMS Retriever send permission can deliver to this
                // receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, ContextCompat registers with RECEIVER_EXPORTED; without an
                    // activity nothing is registered, though holder.receiver still keeps the new
                    // receiver.
                    holder.activity?.let {
                        ContextCompat.registerReceiver(
                            it,
                            holder.receiver!!,
                            intentFilter,
                            SmsRetriever.SEND_PERMISSION,
                            null,
                            ContextCompat.RECEIVER_EXPORTED
                        )
                    }
                } else {
                    // Older releases use the platform overload, which takes no export flag.
                    holder.activity?.registerReceiver(
                        holder.receiver,
                        intentFilter,
                        SmsRetriever.SEND_PERMISSION,
                        null
                    )
                }
            }
            else -> {
                // Same steps as type 1, but with receiver argument 1 and a ButtonsHandler target,
                // stored in fallbackReceiver so both receivers can be held at once.
                from as Void?
                holder.fallbackReceiver = holder.let {
                    val receiver =
                        SmsBroadcastReceiver(1)
                    receiver.target = ButtonsHandler(it, 23)
                    receiver
                }
                val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                // Only senders that hold the SMS Retriever send permission can deliver to this
                // receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    holder.activity?.let {
                        ContextCompat.registerReceiver(
                            it,
                            holder.fallbackReceiver!!,
                            intentFilter,
                            SmsRetriever.SEND_PERMISSION,
                            null,
                            ContextCompat.RECEIVER_EXPORTED
                        )
                    }
                } else {
                    holder.activity?.registerReceiver(
                        holder.fallbackReceiver,
                        intentFilter,
                        SmsRetriever.SEND_PERMISSION,
                        null
                    )
                }
            }
        }
    }
}
