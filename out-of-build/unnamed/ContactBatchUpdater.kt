/*
 * Applies an edited contact to the contacts provider and returns the re-read result. update parses
 * the two call arguments, queues deletes of the contact's existing data rows, appends new field
 * operations, applies them as one batch and sets the starred flag separately. It then queries the
 * raw contact and reports the outcome through result on the main dispatcher.
 */
package unnamed

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactBatchUpdater(
    val plugin: ContactsPlugin,
    val call: Call,
    val result: ResultCallback
) {
    fun update() {
        // The casts are unchecked: the list must hold the contact map first and the group-deletion
        // flag second, or a cast or index exception is thrown.
        val args = call.arguments as List<Any>
        val contactMap = args[0] as Map<String, Any>
        val deleteGroup = args[1] as Boolean
        
        val resolver = ContactsPlugin.resolver!!
        val operations = ArrayList<ContentProviderOperation>()
        
        val contact = ErrorUtils.parseContact(contactMap)
        // first() throws if the parsed contact has no accounts; only the first account's raw id is
        // used for new rows, the photo and the final query.
        val rawContactId = contact.accounts.first().rawId
        
        // Batch operations apply in list order, so these deletes run before whatever
        // addFieldOperations appends and cannot remove rows it adds.
        operations.add(
            ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                    "contact_id=? and mimetype in (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    arrayOf(
                        contact.id,
                        "vnd.android.cursor.item/name",
                        "vnd.android.cursor.item/nickname",
                        "vnd.android.cursor.item/phone_v2",
                        "vnd.android.cursor.item/email_v2",
                        "vnd.android.cursor.item/postal-address_v2",
                        "vnd.android.cursor.item/organization",
                        "vnd.android.cursor.item/website",
                        "vnd.android.cursor.item/im",
                        "vnd.android.cursor.item/contact_event",
                        "vnd.android.cursor.item/note"
                    )
                )
                .build()
        )
        
        // An existing photo row is removed only when both photo and thumbnail are null; a
        // thumbnail alone keeps it.
        if (contact.photo == null && contact.thumbnail == null) {
            operations.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                        "contact_id=? and mimetype=?",
                        arrayOf(contact.id, "vnd.android.cursor.item/photo")
                    )
                    .build()
            )
        }
        
        if (deleteGroup) {
            operations.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                        "contact_id=? and mimetype=?",
                        arrayOf(contact.id, "vnd.android.cursor.item/group_membership")
                    )
                    .build()
            )
        }
        
        ContactsHelper.addFieldOperations(contact, operations, rawContactId)
        
        val photo = contact.photo
        if (photo != null) {
            // setPhoto runs at once, before applyBatch, so it is not part of the batch.
            ContactsHelper.setPhoto(resolver, photo, rawContactId.toLong())
        }
        
        resolver.applyBatch("com.android.contacts", ArrayList(operations))
        
        // Starred is written to the contact row by id in a separate update after the batch, as 1
        // for true and 0 for false.
        val starredValues = ContentValues()
        starredValues.put("starred", if (contact.starred) 1 else 0)
        resolver.update(
            ContactsContract.Contacts.CONTENT_URI,
            starredValues,
            "_id=?",
            arrayOf(contact.id)
        )
        
        val contacts = ContactsHelper.queryContacts(
            resolver,
            rawContactId,
            true, true, true, false, true, true, true, true
        )
        
        // An empty query result becomes null, which the main-thread block reports as an error
        // instead of success.
        val updatedContact = if (contacts.isEmpty()) null else contacts[0]
        
        plugin.scope.launch(Dispatchers.Main) {
            if (updatedContact != null) {
                result.success(updatedContact)
            } else {
                result.error("", "failed to update contact", "")
            }
        }
    }
}
