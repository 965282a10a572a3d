/*
 * Maps integer codes 0, 1 and 2 to render modes and back.
 */
package unnamed;

public enum RenderMode implements IntValued {
	SURFACE(0),
	TEXTURE(1),
	GL_SURFACE(2);

	private int value;
	RenderMode(int value) {
		this.value = value;
	}

	static final RenderMode DEFAULT = GL_SURFACE;

	public static RenderMode fromValue(int value) {
		for (RenderMode level : values()) {
			if (level.value == value) {
				return level;
			}
		}
		// Unmatched codes, for example 7, fall back to GL_SURFACE after the linear scan.
		return DEFAULT;
	}

	public final int getValue() {
		return value;
	}
}
