/*
 * Deletes one contact group, chosen by the "id" entry of the first map in arguments.value, as a
 * single-operation ContentProvider batch, then calls onDone on the main dispatcher through the
 * plugin's scope.
 */
package unnamed

import android.content.ContentProviderOperation
import android.net.Uri
import android.provider.ContactsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteContactGroupAction(
  val contactsHolder: ContactsPlugin,
  val arguments: Arguments,
  val onDone: ReplyCallback
) {
  suspend operator fun invoke() {
    val contactGroup = (arguments.value as List<Any>)[0] as Map<String, Any>
    val contentResolver = ContactsPlugin.contentResolver!!
    val operations: ArrayList<ContentProviderOperation> = ArrayList()
    val id = contactGroup["id"] as String
    val name = contactGroup["name"] as String
    val uri: Uri = ContactsContract.Groups.CONTENT_URI
    // The URI carries CALLER_IS_SYNCADAPTER=true, and the id is bound as a selection argument
    // against Groups._ID.
    val newDelete = ContentProviderOperation.newDelete(
      uri.buildUpon()
        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
        .build()
    ).withSelection(
      "${ContactsContract.Groups._ID}=?",
      arrayOf(id)
    ).build()

    operations.add(newDelete)
    contentResolver.applyBatch(
      ContactsContract.AUTHORITY,
      ArrayList(operations)
    )
    // Runs only after applyBatch returns; if the batch throws, onDone is not called.
    contactsHolder.scope.launch(Dispatchers.Main) {
      onDone()
    }
  }
}
