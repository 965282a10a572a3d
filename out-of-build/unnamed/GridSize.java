/*
 * Holds a row count, a column count and a kind that selects how toString formats them.
 */
package unnamed;

public final class GridSize {
    public final int kind;
    public int rows;
    public int cols;

    public GridSize(int kind) {
        this.kind = kind;
    }

    /**
     * Sets kind 1, which toString handles in its default branch, so these instances print with
     * Object.toString.
     */
    public GridSize(int n_rows, int n_cols) {
        this.kind = 1;
        this.rows = n_rows;
        this.cols = n_cols;
    }

    @Override
    public String toString() {
        // Kind 0 labels rows as code and cols as sid through helper builders, kind 2 labels them
        // rows and cols, and any other kind falls back to Object.toString.
        switch (kind) {
            case 0: {
                Class<GridSize> type = GridSize.class;
                StringBuilder builder = new StringBuilder();
                ClassNames.appendClassName(type, builder, "[code=");
                return TextBuilders.appendValue(builder.append(rows).append(", sid="), "]", cols);
            }
            case 2:
                return CommonUtils.appendWithSuffix(new StringBuilder("GridSize{rows=").append(rows).append(", cols="), cols, '}');
            default:
                return super.toString();
        }
    }
}
