/*
 * Immutable crop rectangle stored as four long values: left, top, width and height. It compares
 * field by field, hashes all four fields and prints them in a readable string.
 */
package unnamed;

public final class CropRect {
    public final long left;
    public final long top;
    public final long width;
    public final long height;

    public CropRect(long left, long top, long width, long height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Equal only to another CropRect whose four fields all match. Because the class is final, the
     * instanceof check cannot admit a subclass.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CropRect)) {
            return false;
        } else {
            CropRect that = (CropRect)other;
            if (this.left != that.left) {
                return false;
            } else if (this.top != that.top) {
                return false;
            } else if (this.width != that.width) {
                return false;
            } else {
                return this.height == that.height;
            }
        }
    }

    /**
     * Folds the fields in order. It starts with left's hash times 31, feeds top and then width to
     * HashCodeHelper.d with the running result and 31, and finally adds height's hash without
     * multiplying.
     */
    public int hashCode() {
        int result = Long.hashCode(this.left) * 31;
        int topHash = HashCodeHelper.d(this.top, result, 31);
        int widthHash = HashCodeHelper.d(this.width, topHash, 31);
        return Long.hashCode(this.height) + widthHash;
    }

    public String toString() {
        // The label printed is CropRectWrapper, not the class name.
        return "CropRectWrapper(left=" + this.left + ", top=" + this.top + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
