/*
 * Renames a contact group. The group map is taken from the first call argument, its title is
 * updated by id through one ContentProvider batch, and the same map is returned as the success
 * result on the main dispatcher.
 */
package unnamed

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UpdateContactGroupCoroutine(
    val owner: ContactsPlugin,
    val argHolder: Arguments,
    val result: MethodResult
) {

    fun updateContactGroup() {
        // Destructuring takes element 0, so the argument list must be non-empty, and that element
        // must be a map with String "id" and "name".
        val (group) = argHolder.value as List<*>
        val groupMap = group as Map<*, *>
        val contentResolver = ContactsPlugin.contentResolver!!
        val operations = ArrayList<ContentProviderOperation?>()
        operations.add(
            ContentProviderOperation.newUpdate(ContactsContract.Groups.CONTENT_URI)
                .withSelection(ContactsContract.Groups._ID + "=?", arrayOf<String?>(groupMap["id"] as String))
                .withValue(
                    ContactsContract.Groups.TITLE,
                    groupMap["name"] as String
                )
                .build()
        )
        // applyBatch runs on the calling thread; if it throws, success is never reported.
        contentResolver.applyBatch(ContactsContract.AUTHORITY, ArrayList<ContentProviderOperation?>(operations))

        // The result is delivered on the main dispatcher of the owner's scope.
        owner.scope.launch(Dispatchers.Main) {
            result.success(groupMap)
        }
    }
}
