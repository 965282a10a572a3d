/*
 * Suspends while Loader.load handles the given items with the loader.
 */
package unnamed

internal suspend fun loadItems(loader: Loader, items: List<Any?>) = Loader.load(loader, items)
