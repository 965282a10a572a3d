/*
 * Sink that passes every write, flush, timeout and close call straight to the wrapped delegate, so
 * subclasses override only the calls they change.
 */
package unnamed

abstract class ForwardingSink(@get:JvmName("delegate") val delegate: Sink) : Sink {
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * A distinct JVM name keeps this function from clashing with the property getter, which is
     * also named delegate.
     */
    @JvmName("-deprecated_delegate")
    fun delegate(): Sink = delegate

    override fun write(source: Buffer2, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun timeout(): Timeout = delegate.timeout()

    override fun close() {
        delegate.close()
    }

    /**
     * Prints the subclass's simple name around the delegate's own text.
     */
    override fun toString(): String = "${javaClass.simpleName}($delegate)"
}
