/*
 * Delegates item processing to the loader and returns its result.
 */
package unnamed

suspend fun processItems(repository: Loader, items: MutableList<Any?>) = repository.processItems(items)
