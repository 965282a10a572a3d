/*
 * Wraps a possibly null EGL context so that two wrappers are equal, and hash alike, exactly when
 * their native contexts are equal.
 */
package unnamed

import android.opengl.EGLContext

class EglContextWrapper(val nativeContext: EGLContext?) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EglContextWrapper) return false

    if (nativeContext != other.nativeContext) return false

    return true
  }

  override fun hashCode(): Int {
    // A null context hashes to zero, which agrees with equals treating two null contexts as equal.
    return nativeContext?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "EglContext(native=$nativeContext)"
  }
}
