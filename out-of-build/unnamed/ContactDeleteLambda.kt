/*
 * Deletes every raw contact belonging to a list of contact ids in one batch, then reports success
 * to the method result on the main dispatcher.
 */
package unnamed

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.provider.ContactsContract

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactDeleteLambda(
    val owner: ContactsPlugin,
    val contactHolder: MethodCall,
    val callback: MethodResult,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Throws if no resolver has been set.
        val cr: ContentResolver = ContactsPlugin.resolver!!
        @Suppress("UNCHECKED_CAST")
        val ids = contactHolder.value as List<String>
        val ops = ArrayList<ContentProviderOperation>()
        for (contactId in ids) {
            // One operation per id; an empty list applies an empty batch and still reports
            // success.
            ops += ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection("${ContactsContract.RawContacts.CONTACT_ID}=?", arrayOf(contactId))
                .build()
        }
        cr.applyBatch(ContactsContract.AUTHORITY, ArrayList(ops))
        // Reached only if applyBatch returned without throwing.
        owner.scope.launch(Dispatchers.Main) { callback.success(null) }
    }
}
