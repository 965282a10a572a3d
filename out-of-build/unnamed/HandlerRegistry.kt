/*
 * Keeps handlers in a sparse array keyed by each handler's type.
 */
package unnamed

import android.util.SparseArray

object HandlerRegistry {
    val handlers = SparseArray<TypedHandler?>()

    fun register(handler: TypedHandler) {
        handlers.append(handler.type, handler)
    }
}
