/*
 * Holds one integer handle whose meaning depends on a kind code set by the constructor. The shader
 * constructor compiles source and keeps the shader id, and the texture constructor keeps or
 * creates a texture id. matches() reads the handle as a size limit, and handleDeadKey() keeps a
 * pending accent in it.
 */
package unnamed

import android.opengl.GLES20
import android.view.KeyCharacterMap

class GlResource : Matcher {
    constructor() {
        this.kind = 3
        this.handle = 0
    }

    constructor(handle: Int, kind: Int) {
        this.kind = kind
        this.handle = handle
    }

    /**
     * Compares the rect against handle as a limit: kinds 7 and 8 bound width, 9 and 10 bound
     * height, and 11 and every other kind bound area from above or below; for example, kind 11
     * with handle 100 and an 8x12 rect gives 96 ≤ 100, so true.
     */
    override fun matches(rect: Dimensions): Boolean {
        return when (this.kind) {
            7 -> rect.width <= this.handle
            8 -> rect.width >= this.handle
            9 -> rect.height <= this.handle
            10 -> rect.height >= this.handle
            11 -> rect.height * rect.width <= this.handle
            else -> rect.height * rect.width >= this.handle
        }
    }

    /**
     * Returns the character to emit and keeps any pending accent in handle between calls, where 0
     * means none; an accent key returns the low 16 bits of keyChar.
     */
    fun handleDeadKey(keyChar: Int): Char? {
        var char = keyChar.toChar()
        // The high bit marks a combining accent that is kept for the next key.
        if ((keyChar and Int.MIN_VALUE) != 0) {
            val dead = keyChar and Int.MAX_VALUE
            // A second accent is merged into the one already pending.
            if (this.handle != 0) {
                this.handle = KeyCharacterMap.getDeadChar(this.handle, dead)
            } else {
                this.handle = dead
            }
        } else if (this.handle != 0) {
            val deadChar = KeyCharacterMap.getDeadChar(this.handle, keyChar)
            // A result of 0 means no combination, so the plain key is returned; the pending accent
            // is cleared either way.
            if (deadChar > 0) {
                char = deadChar.toChar()
            }
            this.handle = 0
        }
        return char
    }

    // Selects which role this instance plays.
    @JvmField
    val kind: Int

    @JvmField
    var handle: Int

    fun getHandle(): Int {
        return when (this.kind) {
            4, 5 -> this.handle
            else -> this.handle
        }
    }

    constructor(shaderId: Int, shaderSource: String) {
        this.kind = 0
        val shader = GLES20.glCreateShader(shaderId)
        GlUtils.checkGlError("glCreateShader type=" + shaderId)
        GLES20.glShaderSource(shader, shaderSource)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GlConstants.compileStatus, compiled, 0)
        if (compiled[0] == 0) {
            val info = Formats.builderOf(shaderId, "Could not compile shader ", ": '").append(GLES20.glGetShaderInfoLog(shader)).append("' source: ").append(shaderSource).toString()
            // The shader is deleted before throwing, so a failed compile leaves no shader object
            // behind.
            GLES20.glDeleteShader(shader)
            throw RuntimeException(info)
        }
        this.handle = shader
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    constructor(textureId: Int, externalTextureId: Int, texture: Int?) {
        this.kind = 1
        var tex = texture
        // A null texture makes a new one, which is bound, set up by TextureInitBlock, then
        // unbound; a given id is stored without binding.
        if (texture == null) {
            val textures = UIntArray(1)
            val ids = IntArray(textures.size) { textures[it].toInt() }
            GLES20.glGenTextures(1, ids, 0)
            textures[0] = ids[0].toUInt()
            GlUtils.checkGlError("glGenTextures")
            tex = textures[0].toInt()
        }
        this.handle = tex ?: 0
        if (texture == null) {
            val bindTex = this.handle
            val block = TextureInitBlock(this, 0)
            GLES20.glActiveTexture(33984)
            GLES20.glBindTexture(36197, bindTex)
            GlUtils.checkGlError("bind")
            block.invoke()
            GLES20.glBindTexture(36197, 0)
            GLES20.glActiveTexture(GlConstants.defaultTextureUnit)
            GlUtils.checkGlError("unbind")
        }
    }
}
